/*
 * Holds the news categories under a state code and message, each with a String id and a name; with
 * no setters, callers only read what the response supplied.
 */
package com.alveren.core.entity.syt;

import java.util.List;

/** News categories response. */
public class GetNewsTypesEntity {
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
