/*
 * Holds a status, message and a list of activity messages, each with date, title, image, content
 * and url as text.
 */
package com.alveren.core.entity.news;

import java.util.List;

/** Activity message list response. */
public class ActivityListEntity {
    private int state;
    private String msg;
    /**
     * getData returns this list itself, so it is null until set and edits made through it affect
     * this object.
     */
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
        private String date;
        private String title;
        private String img;
        private String content;
        private String url;

        public String getDate() {
            return date;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
