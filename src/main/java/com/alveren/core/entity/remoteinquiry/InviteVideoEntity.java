/*
 * Holds an invite reply whose data carries just the ordnum string, beside the numeric state and
 * message; unbound fields stay null or 0.
 */
package com.alveren.core.entity.remoteinquiry;

/** Video inquiry invite response. */
public class InviteVideoEntity {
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

        public String getOrdnum() {
            return ordnum;
        }
    }
}
