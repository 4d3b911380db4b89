/*
 * Holds a status, message and a list of invoice records, each with five text fields that the class
 * only stores and returns.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** My invoices response. */
public class MyInvoiceEntity {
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
        /**
         * Every field is text and none has a setter, so an entry is read only once built; any date
         * or amount handling happens in callers.
         */
        private String taitou;
        private String shuihao;
        private String add_date;
        private String fpje;
        private String fpdz;

        public String getTaitou() {
            return taitou;
        }

        public String getShuihao() {
            return shuihao;
        }

        public String getAdd_date() {
            return add_date;
        }

        public String getFpje() {
            return fpje;
        }

        public String getFpdz() {
            return fpdz;
        }
    }
}
