/*
 * Holds a doctor's working days, each with a date, a xingqi text and two ints.
 */
package com.alveren.core.entity.doctors;

import java.util.List;

/** Response with a doctor's working days. */
public class DoctorWorkingSheetEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * date and xingqi are strings and are not parsed here.
         */
        private String date;
        private String xingqi;
        private int am;
        private int pm;

        public String getDate() {
            return date;
        }

        public String getXingqi() {
            return xingqi;
        }

        public int getAm() {
            return am;
        }

        public int getPm() {
            return pm;
        }
    }
}
