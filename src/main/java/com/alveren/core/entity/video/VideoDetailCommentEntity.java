/*
 * Holds a parsed response for a video's comment list as plain nested objects. The outer object
 * carries an int state and a message, and its DataEntity carries page and perpage counters plus a
 * list of CommentsEntity, each holding one comment's fields. There are no explicit constructors,
 * so objects are filled field by field through setters, and every getter returns whatever was
 * stored, including null for anything never set.
 */
package com.alveren.core.entity.video;

import java.util.List;

public class VideoDetailCommentEntity {

    private int state;
    private String msg;
    /**
     * Nested payload that stays null until setData is called, so callers reading page or comments
     * must check it first.
     */
    private DataEntity data;

    public void setState(int state) {
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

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

        private int page;
        private int perpage;
        /**
         * getComments returns this same list reference rather than a copy, so changes made through
         * it show up here.
         */
        private List<CommentsEntity> comments;

        public void setPage(int page) {
            this.page = page;
        }

        public void setPerpage(int perpage) {
            this.perpage = perpage;
        }

        public void setComments(List<CommentsEntity> comments) {
            this.comments = comments;
        }

        public int getPage() {
            return page;
        }

        public int getPerpage() {
            return perpage;
        }

        public List<CommentsEntity> getComments() {
            return comments;
        }

        /**
         * Every field is kept as a String, including zan and add_time, so any numeric or time use
         * needs parsing by the caller.
         */
        public static class CommentsEntity {

            private String id;
            private String v_id;
            private String u_id;
            private String mobile;
            private String contents;
            private String zan;
            private String add_time;


            public void setId(String id) {
                this.id = id;
            }

            public void setV_id(String v_id) {
                this.v_id = v_id;
            }

            public void setU_id(String u_id) {
                this.u_id = u_id;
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

            public String getId() {
                return id;
            }

            public String getV_id() {
                return v_id;
            }

            public String getU_id() {
                return u_id;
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
        }
    }

}
