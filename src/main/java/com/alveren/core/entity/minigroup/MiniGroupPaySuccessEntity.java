/*
 * Holds a status code plus a nested block of product, price, delivery and share fields, all read
 * only through getters; nothing in the class assigns them, so a plainly constructed instance
 * returns 0 and null.
 */
package com.alveren.core.entity.minigroup;

/** Response of a paid group buy order. */
public class MiniGroupPaySuccessEntity {

    /**
     * An int, so an absent value and a real 0 both read back as 0.
     */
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
         * Every amount in this block is text, so callers must parse price, carr_price and
         * total_price before doing arithmetic with them.
         */
        private String product_name;
        private String price;
        private String carr_price;
        private String total_price;
        private String addr_name;
        private String mobile;
        private String address;
        private String url;
        private String title;
        private String content;

        public String getProduct_name() {
            return product_name;
        }

        public String getPrice() {
            return price;
        }

        public String getCarr_price() {
            return carr_price;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getAddr_name() {
            return addr_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
