/*
 * Holds a payment-success reply made of a numeric state, a message and one data object. The data
 * object describes the shop, the delivery contact, the coupon price and the products bought. Every
 * field is private with no setter, so values arrive only through reflection-based binding; unbound
 * ints stay 0 and references stay null.
 */
package com.alveren.core.entity.order;

import java.util.List;

/** Payment success response. */
public class PaySuccessEntity {
    private int state;
    private String msg;
    /**
     * A single object, not a list as in the order-list reply; it stays null when no data was
     * bound.
     */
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
        private String shopname;
        private String shop_id;
        private String shop_addr;
        private String shop_tel;
        private List<ProductsEntity> products;
        private String addr_name;
        private String mobile;
        private String address;
        /**
         * coupon_price is text, so it must be parsed before it can be used in arithmetic.
         */
        private String coupon_price;
        private String url;
        private String name;
        private String subdesc;
        private String small_pic;

        public String getShopname() {
            return shopname;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_addr() {
            return shop_addr;
        }

        public String getShop_tel() {
            return shop_tel;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        public String getAddr_name() {
            return addr_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getCoupon_price() {
            return coupon_price;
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

        /**
         * A reduced product line holding only name, price_name and num, all as text; num has to be
         * parsed before it can be used as a count.
         */
        public static class ProductsEntity {
            private String name;
            private String price_name;
            private String num;

            public String getName() {
                return name;
            }

            public String getPrice_name() {
                return price_name;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
