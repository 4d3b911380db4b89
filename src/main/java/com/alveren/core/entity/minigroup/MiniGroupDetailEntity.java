/*
 * Holds a state code, a message and a data object describing one group buy: url, name, subdesc and
 * small_pic strings, an address, a productInfo object and a list of captains. Setters exist for
 * the data object, its address and productInfo, every address field, and the price and carr_price
 * of productInfo. Code can therefore fill or change these parts after the object exists, while the
 * other fields are read only through getters.
 */
package com.alveren.core.entity.minigroup;

import java.util.List;

/** Response of a group buy's detail. */
public class MiniGroupDetailEntity {

    private int state;
    private String msg;
    private DataEntity data;

    /**
     * Replaces the data object, and with null getData() returns null.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Only address and productInfo can be replaced here, while url, name, subdesc, small_pic and
     * captains have getters only.
     */
    public static class DataEntity {

        private String url;
        private String name;
        private String subdesc;
        private String small_pic;
        private AddressEntity address;
        private ProductInfoEntity productInfo;
        private List<CaptainsEntity> captains;

        /**
         * Stores the given address object itself, so later edits to it through its own setters
         * show in this data object.
         */
        public void setAddress(AddressEntity address) {
            this.address = address;
        }

        /**
         * Stores the given productInfo itself, so its price and carr_price can then be changed
         * through its own setters.
         */
        public void setProductInfo(ProductInfoEntity productInfo) {
            this.productInfo = productInfo;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getSubdesc() {
            return subdesc;
        }

        public String getSmall_pic() {
            return small_pic;
        }

        public AddressEntity getAddress() {
            return address;
        }

        public ProductInfoEntity getProductInfo() {
            return productInfo;
        }

        public List<CaptainsEntity> getCaptains() {
            return captains;
        }

        /**
         * Every field is a string with both a getter and a setter, so an address can be built
         * field by field. Note that cityId and areaId are strings, not ints.
         */
        public static class AddressEntity {

            private String name;
            private String mobile;
            private String province;
            private String city;
            private String area;
            private String address;
            private String cityId;
            private String areaId;

            public void setName(String name) {
                this.name = name;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setArea(String area) {
                this.area = area;
            }

            /**
             * Sets the string field named address, which is separate from DataEntity.setAddress,
             * which takes a whole AddressEntity.
             */
            public void setAddress(String address) {
                this.address = address;
            }

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }

            public void setAreaId(String areaId) {
                this.areaId = areaId;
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
        }

        /**
         * Only price and carr_price have setters. The id is an int, and every other value,
         * including buy_num and s_price, is a read-only string.
         */
        public static class ProductInfoEntity {

            private int id;
            private String product_name;
            private String price_name;
            private List<String> images;
            private String price;
            private String s_price;
            private String carr_price;
            private String buy_num;
            private String description;
            private String ruleUrl;

            /**
             * Stores the price string as given, with no parsing or check.
             */
            public void setPrice(String price) {
                this.price = price;
            }

            /**
             * Stores carr_price as given, and like price it stays a string.
             */
            public void setCarr_price(String carr_price) {
                this.carr_price = carr_price;
            }

            public int getId() {
                return id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getPrice_name() {
                return price_name;
            }

            /**
             * Returns the image list itself, or null if it was never set.
             */
            public List<String> getImages() {
                return images;
            }

            public String getPrice() {
                return price;
            }

            public String getS_price() {
                return s_price;
            }

            public String getCarr_price() {
                return carr_price;
            }

            public String getBuy_num() {
                return buy_num;
            }

            public String getDescription() {
                return description;
            }

            public String getRuleUrl() {
                return ruleUrl;
            }
        }

        /**
         * Each captain entry is read only, and num and end_time are strings, so they need parsing
         * before use as a count or a time.
         */
        public static class CaptainsEntity {

            private String id;
            private String captain_name;
            private String captain_location;
            private String num;
            private String end_time;

            public String getId() {
                return id;
            }

            public String getCaptain_name() {
                return captain_name;
            }

            public String getCaptain_location() {
                return captain_location;
            }

            public String getNum() {
                return num;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
