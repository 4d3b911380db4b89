/*
 * Models a response listing comments on a news item: a status code and message wrap a list of
 * DataEntity comments. Every comment field, including ids, counts and codes, is a String, so any
 * numeric use requires parsing. The classes only store what is set; nothing is computed or
 * checked.
 */
package com.alveren.core.entity.syt;

import java.util.List;

public class NewsDetailCommentEntity {

    /**
     * state : 0
     * msg : success
     * data : [{"id":"1","news_id":"24","user_id":"1","mobile":"12345678","contents":"sdfsdf","zan":"1","add_time":"11234234","is_show":"1","status":"12"}]
     */

    private int state;
    private String msg;
    /**
     * Null until set, so callers must handle both a null list and an empty one.
     */
    private List<DataEntity> data;

    public void setState(int state) {
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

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
     * One comment; news_id ties it to a news item ("24" in the sample) and user_id to a user
     * ("1").
     */
    public static class DataEntity {
        /**
         * id : 1
         * news_id : 24
         * user_id : 1
         * mobile : 12345678
         * contents : sdfsdf
         * zan : 1
         * add_time : 11234234
         * is_show : 1
         * status : 12
         */

        private String id;
        private String news_id;
        private String user_id;
        private String mobile;
        private String contents;
        /**
         * zan is text ("1" in the sample), so incrementing it means parsing, adding and converting
         * back, e.g. "1" to 2 to "2".
         */
        private String zan;
        private String add_time;
        /**
         * is_show and status are text codes ("1" and "12" in the sample); compare them
         * consistently as Strings or as numbers, since "12" and "012" differ as text but are equal
         * as numbers.
         */
        private String is_show;
        private String status;

        public void setId(String id) {
            this.id = id;
        }

        public void setNews_id(String news_id) {
            this.news_id = news_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setZan(String zan) {
            this.zan = zan;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public String getNews_id() {
            return news_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getContents() {
            return contents;
        }

        public String getZan() {
            return zan;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getStatus() {
            return status;
        }
    }
}
