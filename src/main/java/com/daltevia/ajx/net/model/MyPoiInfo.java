/*
 * Plain holder of a place suggestion's city, district, address and name. The getters and setters
 * do no checking, so any field is null until it is set.
 */
package com.daltevia.ajx.net.model;

/**
 * A place suggestion as the page receives it.
 */
public class MyPoiInfo {
    private String city;
    private String district;
    private String address;
    private String name;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
