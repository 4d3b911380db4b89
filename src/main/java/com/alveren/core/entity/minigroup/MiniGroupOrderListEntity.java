/*
 * Holds an int state code and a list of orders. Each order has its own string state, an order
 * number, group and captain ids, a product picture, name and prices, and address fields in both
 * addr_ and plain form. Every field is read only through getters, and the list stays null if it
 * was never set.
 */
package com.alveren.core.entity.minigroup;

import java.util.List;

/** Response listing the user's group buy orders. */
public class MiniGroupOrderListEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * This state is a string and is separate from the outer int state, so getState() on the
         * list and on an order return different types.
         */
        private String state;
        private String ordnum;
        private String group_id;
        /**
         * captain_id is an int while group_id is a string, so the two ids need different handling,
         * and an unset captain_id reads as 0.
         */
        private int captain_id;
        private String pic;
        private String product_name;
        private String price;
        private String carr_price;
        /**
         * addr_name, addr_tel and addr_address sit beside a separate set of province, city, area,
         * address, cityId and areaId fields, and each is read on its own.
         */
        private String addr_name;
        private String addr_tel;
        private String addr_address;
        private String province;
        private String city;
        private String area;
        private String address;
        private String cityId;
        private String areaId;
        private String url;

        public String getState() {
            return state;
        }

        public String getOrdnum() {
            return ordnum;
        }

        public String getGroup_id() {
            return group_id;
        }

        public int getCaptain_id() {
            return captain_id;
        }

        public String getPic() {
            return pic;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getPrice() {
            return price;
        }

        public String getCarr_price() {
            return carr_price;
        }

        public String getAddr_name() {
            return addr_name;
        }

        public String getAddr_tel() {
            return addr_tel;
        }

        public String getAddr_address() {
            return addr_address;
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

        public String getUrl() {
            return url;
        }
    }
}
