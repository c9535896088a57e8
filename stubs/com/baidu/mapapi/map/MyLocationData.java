// Stand-in for the Baidu map SDK's "my location" point data.
package com.baidu.mapapi.map;

public final class MyLocationData {
    public final float direction;
    public final float accuracy;
    public final double latitude;
    public final double longitude;

    MyLocationData(Builder b) {
        direction = b.direction;
        accuracy = b.accuracy;
        latitude = b.latitude;
        longitude = b.longitude;
    }

    public static final class Builder {
        private float direction;
        private float accuracy;
        private double latitude;
        private double longitude;

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
