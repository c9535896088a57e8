/*
 * Serializable user record with public string fields and nested market info. getMarketinfo returns
 * null when none was set, so callers check it before calling getMarketname.
 */
package com.daltevia.ajx.net.model;

import java.io.Serializable;

public class User implements Serializable {
    public String userid;
    public String cellphone;
    public String authkey;
    public String avatarpath;
    public String nickname;
    public String realname;
    private MarketInfo marketinfo;

    public MarketInfo getMarketinfo() {
        return marketinfo;
    }

    public static class MarketInfo implements Serializable {
        private String marketname;

        public String getMarketname() {
            return marketname;
        }
    }
}
