/*
 * Holds the reply to a payment order submission: a numeric state, a message and a data object of
 * five read-only text fields. Nothing here checks or combines those fields; they are handed out
 * exactly as bound.
 */
package com.alveren.core.entity.order;

/** Payment order response. */
public class SubmitOrderEntity {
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
        private String query;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is text, not a number, so it comes back exactly as bound, without parsing.
         */
        private String timestamp;
        private String sign;

        public String getQuery() {
            return query;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
