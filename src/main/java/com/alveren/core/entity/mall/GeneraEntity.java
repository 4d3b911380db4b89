/*
 * Holds a state code and a list of families, each with an int id, a name and a picture string.
 */
package com.alveren.core.entity.mall;

import java.util.List;

/** Response listing goods families. */
public class GeneraEntity {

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
         * The id is a primitive int, so an unset id reads as 0 rather than null.
         */
        private int id;
        private String name;
        private String pic;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
