/*
 * Holds the saved address returned after creating one: its new addr_id plus the contact, region
 * and coordinate values.
 */
package com.alveren.core.entity.address;

/** Response of saving an address. */
public class CreateAddressEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Named addr_id here, whereas AddressListEntity calls the same kind of key id.
         */
        private String addr_id;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String area;
        private String address;
        /**
         * Coordinates come back as strings, as in AddressListEntity.
         */
        private String lng;
        private String lat;

        public String getAddr_id() {
            return addr_id;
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

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }
    }
}
