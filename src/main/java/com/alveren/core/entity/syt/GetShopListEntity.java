/*
 * Holds a list of pharmacies under a state code and message, each with an int id, a name,
 * coordinates, a distance and an address. Distance and coordinates are Strings exactly as sent, so
 * sorting by distance needs a numeric parse first; comparing the Strings would put "10" before
 * "9".
 */
package com.alveren.core.entity.syt;

import java.util.List;

/** Pharmacy list response. */
public class GetShopListEntity {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int id;
        private String name;
        private String lat;
        private String lng;
        private String distance;
        private String address;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getDistance() {
            return distance;
        }

        public String getAddress() {
            return address;
        }
    }
}
