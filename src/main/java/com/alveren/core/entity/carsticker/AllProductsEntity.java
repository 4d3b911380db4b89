/*
 * Holds the goods that can be chosen, each with a name and a syt_sku number.
 */
package com.alveren.core.entity.carsticker;

import java.util.List;

/** Response listing the welfare goods to choose from. */
public class AllProductsEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String name;
        /**
         * An int, so a missing value reads 0.
         */
        private int syt_sku;

        public String getName() {
            return name;
        }

        public int getSyt_sku() {
            return syt_sku;
        }
    }
}
