/*
 * Holds news search results with the items nested one level deeper than in the plain news list:
 * data is an object whose news field holds the list, so a reader calls getData() and then
 * getNews(). Neither level is initialized here, so either can be null when the response leaves it
 * out.
 */
package com.alveren.core.entity.syt;

import java.util.List;

/** News search response. */
public class NewsSearchEntity {
    private int state;
    private String msg;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<NewsEntity> news;

        public List<NewsEntity> getNews() {
            return news;
        }

        public static class NewsEntity {
            private int id;
            private String pic;
            private String title;
            private String author;
            private String add_time;

            public int getId() {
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

            public String getAdd_time() {
                return add_time;
            }
        }
    }
}
