package com.daltevia.ajx.net.response;

/**
 * Plain holder with public fields; any field never assigned stays null.
 */
public class RegisterRes{
    /**
     * userid: 返回用户id
     * cellphone: 返回手机号
     * authkey: 返回authkey用来登录
     */
    public String userid;
    public String cellphone;
    public String authkey;
}
