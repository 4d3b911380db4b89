/*
 * Holds a state code and a list of regions, each with an id and a name.
 */
package com.alveren.core.entity.address;

import java.util.List;

/** Response listing the regions to choose from. */
public class AddressEntity {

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
         * Kept as a String, so compare it with equals rather than ==.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
