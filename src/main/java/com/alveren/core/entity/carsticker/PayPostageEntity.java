/*
 * Holds the postage payment result: an order number and a total.
 */
package com.alveren.core.entity.carsticker;

/** Response of paying the postage of a welfare gift. */
public class PayPostageEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String ordnum;
        /**
         * A String total, unlike the double in DoMiaoshaEntity, so it must be parsed before use.
         */
        private String total_price;

        public String getOrdnum() {
            return ordnum;
        }

        public String getTotal_price() {
            return total_price;
        }
    }
}
