/*
 * Holds the result of placing a seckill order: a state code, a message and, in data, the order
 * number and its total.
 */
package com.alveren.core.entity.act;

/** Response of placing a seckill order. */
public class DoMiaoshaEntity {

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

        private String order_num;
        /**
         * A double here, unlike the String totals in the other responses, so it reads 0.0 when it
         * is absent.
         */
        private double total_price;

        public String getOrder_num() {
            return order_num;
        }

        public double getTotal_price() {
            return total_price;
        }
    }
}
