/*
 * Holds a state code, a message and the list of departments, each with an id, a name and an icon.
 */
package com.alveren.core.entity.doctors;

import java.util.List;

/** Response listing the departments. */
public class DepartmentEntity {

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
         * Kept as a String, so compare it with equals.
         */
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
