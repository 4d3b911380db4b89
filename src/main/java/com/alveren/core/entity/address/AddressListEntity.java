/*
 * Holds the user's saved addresses, each with contact, region names, region ids, coordinates and a
 * default marker. Nothing in the class assigns the fields, so they stay null until filled from
 * outside.
 */
package com.alveren.core.entity.address;

import java.util.List;

/** Response listing the user's addresses. */
public class AddressListEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String id;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String area;
        private String address;
        /**
         * cityId and areaId sit beside the city and area names, so one entry carries both the
         * shown text and the ids.
         */
        private String cityId;
        private String areaId;
        /**
         * lng and lat are strings; parse them before using them as coordinates, since
         * Double.parseDouble throws on null.
         */
        private String lng;
        private String lat;
        /**
         * A String, not a boolean, so test it by comparing its text.
         */
        private String isdefault;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getCityId() {
            return cityId;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getIsdefault() {
            return isdefault;
        }
    }
}
