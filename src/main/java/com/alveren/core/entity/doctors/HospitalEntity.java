/*
 * Holds the hospital introduction, a single desc string.
 */
package com.alveren.core.entity.doctors;

/** Response of the hospital introduction. */
public class HospitalEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Null when absent.
         */
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
