package com.baidu.mapapi.map;

/** Stand-in for the map service's "my location" point. */
public class MyLocationData {
    final double latitude;
    final double longitude;
    final float direction;

    MyLocationData(Builder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        direction = builder.direction;
    }

    /**
     * This stub's Builder has no accuracy(float) setter, which Baidu's MyLocationData.Builder
     * offers.
     */
    public static class Builder {
        private double latitude;
        private double longitude;
        private float direction;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
