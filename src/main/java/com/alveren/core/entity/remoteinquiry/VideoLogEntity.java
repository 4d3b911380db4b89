/*
 * Holds a list reply of inquiry records. Each record has a doctor name, start and end times, a
 * score, a comment, a state, an ordnum and a total price. Fields are private with getters only, so
 * unbound ints stay 0 and strings stay null.
 */
package com.alveren.core.entity.remoteinquiry;

import java.util.List;

/** Remote inquiry record list response. */
public class VideoLogEntity {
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
        private String doctor_name;
        private String start_time;
        private String end_time;
        private String score;
        private String comment;
        /**
         * The record's state is an int, while score and total_price are text, so only state can be
         * compared directly without parsing.
         */
        private int state;
        private String ordnum;
        private String total_price;

        public String getDoctor_name() {
            return doctor_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getScore() {
            return score;
        }

        public String getComment() {
            return comment;
        }

        public int getState() {
            return state;
        }

        public String getOrdnum() {
            return ordnum;
        }

        public String getTotal_price() {
            return total_price;
        }
    }
}
