/*
 * Holds a status, message and a list of notices, each just a date and a content string.
 */
package com.alveren.core.entity.news;

import java.util.List;

/** Notice message list response. */
public class NoteListEntity {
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

    /**
     * Compared with the entries in ActivityListEntity this lacks title, img and url, so the two
     * lists use separate entry types.
     */
    public static class DataEntity {
        private String date;
        private String content;

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }
    }
}
