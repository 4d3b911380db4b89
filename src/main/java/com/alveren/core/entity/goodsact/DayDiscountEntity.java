/*
 * Holds the daily discount goods, each with its image, two prices and an f_time value.
 */
package com.alveren.core.entity.goodsact;

import java.util.List;

/** Response listing the daily discount goods. */
public class DayDiscountEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String id;
        private String name;
        private String product_image;
        /**
         * price and ini_price are strings and need parsing before any comparison.
         */
        private String price;
        private String ini_price;
        /**
         * A string, so parse it before counting down or comparing times.
         */
        private String f_time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getPrice() {
            return price;
        }

        public String getIni_price() {
            return ini_price;
        }

        public String getF_time() {
            return f_time;
        }
    }
}
