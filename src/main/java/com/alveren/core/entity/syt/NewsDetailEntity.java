/*
 * Holds a single news article under a state code and message: title, author, time, two counters,
 * the full content, a share url, a sub description and a picture. Only getters are defined, so the
 * article is read-only once parsed.
 */
package com.alveren.core.entity.syt;

/** News detail response. */
public class NewsDetailEntity {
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
        private String title;
        private String author;
        private String ctime;
        private String v_num;
        private String c_num;
        /**
         * collect_flg is the only int in the article data and can be compared directly, whereas
         * v_num and c_num are Strings that need parsing before any arithmetic.
         */
        private int collect_flg;
        private String content;
        private String share_url;
        private String subdesc;
        private String pic;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCtime() {
            return ctime;
        }

        public String getV_num() {
            return v_num;
        }

        public String getC_num() {
            return c_num;
        }

        public int getCollect_flg() {
            return collect_flg;
        }

        public String getContent() {
            return content;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getSubdesc() {
            return subdesc;
        }

        public String getPic() {
            return pic;
        }
    }
}
