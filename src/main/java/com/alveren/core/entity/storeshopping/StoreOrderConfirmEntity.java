/*
 * Holds the reply to confirming a store order. It carries the products, the delivery address, the
 * tickets on offer, the promotions applied, the points and the carriage, total and promotion
 * prices. All fields are read-only except the address's id and name, which can be overwritten
 * after binding. Unbound ints and floats read 0 and references read null.
 */
package com.alveren.core.entity.storeshopping;

import java.util.List;

/** Store order confirm response. */
public class StoreOrderConfirmEntity {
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
        private List<ProductEntity> product;
        private AddressEntity address;
        private List<TicketsEntity> tickets;
        private List<UsedpromotionsEntity> used_promotions;
        /**
         * points is an int and total_price a float, while carr_price and prom_price are text, so
         * combining them needs the text parsed first, e.g. "8.00" read as 8.0.
         */
        private int points;
        private String carr_price;
        /**
         * A float holds decimal amounts only approximately; e.g. 0.1 is not stored exactly, so
         * sums built from it can show small rounding differences.
         */
        private float total_price;
        private String prom_price;

        public List<ProductEntity> getProduct() {
            return product;
        }

        public AddressEntity getAddress() {
            return address;
        }

        public List<TicketsEntity> getTickets() {
            return tickets;
        }

        public List<UsedpromotionsEntity> getUsed_promotions() {
            return used_promotions;
        }

        public int getPoints() {
            return points;
        }

        public String getCarr_price() {
            return carr_price;
        }

        public float getTotal_price() {
            return total_price;
        }

        public String getProm_price() {
            return prom_price;
        }

        /**
         * A confirmed product line; unlike the cart line, num here is text, and rxFlg is an int
         * that reads 0 when unbound.
         */
        public static class ProductEntity {
            private int id;
            private int price_id;
            private String pic;
            private int rxFlg;
            private String name;
            private String price_name;
            private String price;
            private String num;

            public String getPic() {
                return pic;
            }

            public int getRxFlg() {
                return rxFlg;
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

            public String getNum() {
                return num;
            }
        }

        /**
         * The delivery address. Only id and name have setters, so those two can be replaced while
         * mobile and the location parts stay as bound.
         */
        public static class AddressEntity {
            private String id;
            private String name;
            private String mobile;
            private String province;
            private String city;
            private String area;
            private String address;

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
        }

        /**
         * A ticket on offer, with id, price and name as read-only text.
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

        /**
         * Each applied promotion carries only a name.
         */
        public static class UsedpromotionsEntity {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
