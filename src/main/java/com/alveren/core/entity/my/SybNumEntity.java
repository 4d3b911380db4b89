/*
 * Wraps a status, a message and a single int points balance.
 */
package com.alveren.core.entity.my;

/** Coin balance response. */
public class SybNumEntity {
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
         * An unset balance reads 0, the same as a real zero balance.
         */
        private int points;

        public int getPoints() {
            return points;
        }
    }
}
