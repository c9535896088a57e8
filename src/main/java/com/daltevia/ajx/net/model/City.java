package com.daltevia.ajx.net.model;

/**
 * A row of city.db: the city's name and its index letter ("#" for a hot city).
 */
public class City {
    private final String name;
    private final String index;

    public City(String name, String index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }
}
