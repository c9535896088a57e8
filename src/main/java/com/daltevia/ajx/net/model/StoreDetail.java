/*
 * Read-only, serializable store record with id, name, address, coordinates and photo list. Without
 * setters or a constructor, fields keep their defaults (0, 0.0 or null) unless written directly.
 */
package com.daltevia.ajx.net.model;

import java.io.Serializable;
import java.util.List;

public class StoreDetail implements Serializable {
    private int id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private List<String> photos;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<String> getPhotos() {
        return photos;
    }
}
