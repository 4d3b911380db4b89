/*
 * Returns the result of creating an order: a status, a message and a data block with the order
 * number and total price.
 */
package com.alveren.core.entity.order;

/** Order creation response. */
public class CreateOrderEntity {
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
        private String ordnum;
        /**
         * total_price is text, so it must be parsed before it can be used in any arithmetic.
         */
        private String total_price;

        public String getOrdnum() {
            return ordnum;
        }

        public String getTotal_price() {
            return total_price;
        }
    }
}
