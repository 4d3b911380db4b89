/*
 * Holds a draw reply made of a numeric state, a message and one data object of five read-only text
 * fields: type, num, price, condition and pic.
 */
package com.alveren.core.entity.prize;

/** Lottery draw response. */
public class ChoujiangEntity {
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
         * type, num and price are all text, so any numeric use of them needs parsing, e.g. num "2"
         * to 2.
         */
        private String type;
        private String num;
        private String price;
        private String condition;
        private String pic;

        public String getType() {
            return type;
        }

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }

        public String getCondition() {
            return condition;
        }

        public String getPic() {
            return pic;
        }
    }
}
