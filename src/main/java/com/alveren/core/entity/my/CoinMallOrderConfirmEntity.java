/*
 * Describes a coin mall order confirmation: a state code and message wrap a data block that pairs
 * one product with one delivery address. The product part is read only, while the address part has
 * setters, so an address object can be edited in place after it is obtained. Points and prices are
 * kept as strings throughout, so any comparison or arithmetic happens in callers after parsing.
 */
package com.alveren.core.entity.my;

/** Coin mall order confirm response. */
public class CoinMallOrderConfirmEntity {
    /**
     * A primitive int, so an unset state reads 0 exactly like a state explicitly set to 0.
     */
    private int state;
    private String msg;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * A single product object, not a list, unlike the product list in OrderConfirmEntity, so
         * code shared between the two confirm responses cannot treat them alike.
         */
        private ProductEntity product;
        private AddressEntity address;

        public ProductEntity getProduct() {
            return product;
        }

        public AddressEntity getAddress() {
            return address;
        }

        public static class ProductEntity {
            private String product_id;
            private String price_id;
            private String image;
            private String name;
            private String price_name;
            /**
             * Both points and price are text; checking whether a balance covers this item, for
             * example against the int points in SybNumEntity, means parsing this value first, so
             * "300" must become 300 before it can be compared with a balance of 250.
             */
            private String points;
            private String price;

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public String getPrice_name() {
                return price_name;
            }

            public String getPoints() {
                return points;
            }

            public String getPrice() {
                return price;
            }
        }

        /**
         * Fields id through address each have a getter and a setter; lng and lat only have
         * setters, so coordinates written here cannot be read back through this class.
         */
        public static class AddressEntity {
            private String id;
            private String name;
            private String mobile;
            private String province;
            private String city;
            private String area;
            private String address;
            private String lng;
            private String lat;

            public String getId() {
                return id;
            }

            /**
             * Replaces the id on its own; nothing here keeps id, name and the address parts
             * consistent with one another.
             */
            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }
        }
    }
}
