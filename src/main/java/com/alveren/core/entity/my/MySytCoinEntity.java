/*
 * Holds a status, message and a list of history lines, each pairing a reason with a score.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** Coin history response. */
public class MySytCoinEntity {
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
        private String reason;
        /**
         * score is text, so totalling the list means parsing each entry, for example "10" and "-3"
         * sum to 7.
         */
        private String score;

        public String getReason() {
            return reason;
        }

        public String getScore() {
            return score;
        }
    }
}
