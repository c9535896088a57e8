package com.daltevia.ajx.net.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a page's parameter map through an Intent extra.
 */
public class SerializableBaseMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
