/*
 * Describes an order confirmation: a status and message wrap a data block with the product list,
 * one delivery address, gift, exchange, used promotion and ticket lists, and the price figures.
 * Amounts at this level are numbers, float for prom_price, carr_price and total_price and double
 * for s_total_price and u_total_price, while item-level prices stay text. Only the address fields
 * and the checkSelect flag on exchange entries can be changed after construction; everything else
 * is read through getters.
 */
package com.alveren.core.entity.order;

import java.util.List;

/** Order confirm response. */
public class OrderConfirmEntity {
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
         * Each list field is null when unset; the getters return the lists themselves, so changes
         * made through them are seen by later readers of this object.
         */
        private List<ProductEntity> product;
        private AddressEntity address;
        private List<GiftsEntity> gifts;
        private List<ExchangesEntity> exchanges;
        private List<UsedpromotionsEntity> used_promotions;
        private List<TicketsEntity> tickets;
        /**
         * A float holds about seven significant digits, so a stored amount such as 0.1 is only an
         * approximation of that decimal value, and sums of such amounts may differ from the exact
         * decimal total in the last digits.
         */
        private float prom_price;
        private float carr_price;
        private float total_price;
        /**
         * s_total_price and u_total_price are doubles and keep more precision than the float
         * totals above; mixing them in one expression widens the float, so a float 0.1 reads as
         * 0.10000000149011612 once it is a double.
         */
        private double s_total_price;
        private double u_total_price;
        /**
         * A boolean, so an unset flag reads false; its getter is named is_member rather than
         * following the isX pattern used by isCheckSelect.
         */
        private boolean is_member;
        /**
         * rxUpload is an int, so an absent value reads 0 just like an explicit 0.
         */
        private int rxUpload;

        public List<ProductEntity> getProduct() {
            return product;
        }

        public AddressEntity getAddress() {
            return address;
        }

        public List<GiftsEntity> getGifts() {
            return gifts;
        }

        public List<ExchangesEntity> getExchanges() {
            return exchanges;
        }

        public List<UsedpromotionsEntity> getUsed_promotions() {
            return used_promotions;
        }

        public List<TicketsEntity> getTickets() {
            return tickets;
        }

        public float getProm_price() {
            return prom_price;
        }

        public float getCarr_price() {
            return carr_price;
        }

        public float getTotal_price() {
            return total_price;
        }

        public double getS_total_price() {
            return s_total_price;
        }

        public double getU_total_price() {
            return u_total_price;
        }

        public boolean is_member() {
            return is_member;
        }

        public int getRxUpload() {
            return rxUpload;
        }

        /**
         * Each product line keeps price as text but num as an int; a line total for price "12.5"
         * with num 2 is 25.0 only after the price is parsed.
         */
        public static class ProductEntity {
            private String id;
            private int price_id;
            private String pic;
            private String name;
            private String price_name;
            private String price;
            private int num;

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public String getPrice_name() {
                return price_name;
            }

            public String getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }
        }

        /**
         * All nine fields have both a getter and a setter, so an address can be filled or changed
         * field by field; nothing checks that province, city and area belong together.
         */
        public static class AddressEntity {
            private String id;
            private String name;
            private String mobile;
            private String province;
            private String city;
            private String area;
            private String address;
            /**
             * lng and lat are strings; using them as coordinates means parsing them into numbers
             * first.
             */
            private String lng;
            private String lat;

            public String getId() {
                return id;
            }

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

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }
        }

        /**
         * Gift lines are read only and carry buy_num as text, unlike the int num on product lines.
         */
        public static class GiftsEntity {
            private String image;
            private String product_name;
            private String price_name;
            private String buy_num;

            public String getImage() {
                return image;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getPrice_name() {
                return price_name;
            }

            public String getBuy_num() {
                return buy_num;
            }
        }

        public static class ExchangesEntity {
            private String price_id;
            private String image;
            private String product_name;
            private String price_name;
            private String price;
            private String buy_num;
            /**
             * checkSelect is the one mutable field of an exchange entry and starts false, so
             * isCheckSelect returns false until setCheckSelect(true) is called.
             */
            private boolean checkSelect;

            public String getImage() {
                return image;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getPrice_name() {
                return price_name;
            }

            public String getPrice() {
                return price;
            }

            public String getBuy_num() {
                return buy_num;
            }

            public boolean isCheckSelect() {
                return checkSelect;
            }

            public void setCheckSelect(boolean checkSelect) {
                this.checkSelect = checkSelect;
            }
        }

        /**
         * Each used promotion carries only a name.
         */
        public static class UsedpromotionsEntity {
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * Ticket entries are read only: id, price and name all come back as stored text.
         */
        public static class TicketsEntity {
            private String id;
            private String price;
            private String name;

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public String getName() {
                return name;
            }
        }
    }
}
