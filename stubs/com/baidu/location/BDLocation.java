// Stand-in for the Baidu location SDK's fix. Without a fix both coordinates are Double.MIN_VALUE
// and the type is 62; a GPS fix has type 61, a network or passive one 161.
package com.baidu.location;

public final class BDLocation {
    private final double latitude;
    private final double longitude;
    private final int locType;

    BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
