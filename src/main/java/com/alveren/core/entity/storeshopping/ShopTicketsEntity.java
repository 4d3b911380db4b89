/*
 * Holds a coupon list reply: a state, a message and a list of entries with id, name, condition,
 * yxq and price, all as read-only text.
 */
package com.alveren.core.entity.storeshopping;

import java.util.List;

/** Store coupons response. */
public class ShopTicketsEntity {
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
        private String id;
        private String name;
        private String condition;
        private String yxq;
        /**
         * price is text, so using it in arithmetic first needs parsing, e.g. "5" to 5.
         */
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCondition() {
            return condition;
        }

        public String getYxq() {
            return yxq;
        }

        public String getPrice() {
            return price;
        }
    }
}
