/*
 * Holds a state code and a nested data object whose only value, the unread field, is kept as a
 * string rather than a number.
 */
package com.alveren.core.entity.home;

/** Response telling whether unread messages wait. */
public class MsgTipsEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String unread;

        public String getUnread() {
            return unread;
        }
    }
}
