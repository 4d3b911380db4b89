/*
 * Holds a state code and a data object with three string lists, product, news and ask. Each list
 * is returned as stored and is null if it was never set.
 */
package com.alveren.core.entity.mall;

import java.util.List;

/** Response with the search keywords of goods, news and questions. */
public class MallSearchEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<String> product;
        private List<String> news;
        private List<String> ask;

        /**
         * Returns the list itself, so changes made by a caller show here.
         */
        public List<String> getProduct() {
            return product;
        }

        public List<String> getNews() {
            return news;
        }

        public List<String> getAsk() {
            return ask;
        }
    }
}
