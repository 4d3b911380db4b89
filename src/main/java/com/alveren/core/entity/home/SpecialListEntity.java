/*
 * Holds a state code and a list of data items, each giving a name, an image and a url as strings.
 */
package com.alveren.core.entity.home;

import java.util.List;

/** Response listing the health knowledge specials. */
public class SpecialListEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    /**
     * Returns the stored list itself, not a copy, and null if it was never set.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String name;
        private String image;
        private String url;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
