/*
 * Holds a status, message and a list of coupons, each described by price, condition, name and a
 * start and end time, all as text.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** My coupons response. */
public class MyCouponEntity {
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
        private String price;
        /**
         * condition and both times are plain strings; any check of whether a coupon applies or is
         * still valid has to parse them first, since this class compares nothing.
         */
        private String condition;
        private String name;
        private String start_time;
        private String end_time;

        public String getPrice() {
            return price;
        }

        public String getCondition() {
            return condition;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
