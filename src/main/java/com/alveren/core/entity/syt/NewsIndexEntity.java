/*
 * Holds a list of news summaries under a state code and message, each with a String id, a picture,
 * a title, an author and a time. NewsSearchEntity's items share the id, pic, title and author
 * fields, but there the id is an int and the time is called add_time, so code that moves items
 * between the two must convert them.
 */
package com.alveren.core.entity.syt;

import java.util.List;

/** News list response. */
public class NewsIndexEntity {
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
        private String pic;
        private String title;
        private String author;
        private String ctime;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
