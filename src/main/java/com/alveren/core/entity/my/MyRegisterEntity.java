/*
 * Lists the user's registrations with a status, a message and entries carrying date, weekday text,
 * time, number, doctor, title, fee, user, added time, status, comment, score and order number.
 * Most entry fields are read only, but state, comment and score have setters, so a caller can
 * change those three on an existing entry while the rest stay as received.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** My registrations response. */
public class MyRegisterEntity {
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
        private String reg_date;
        private String xingqi;
        private String reg_time;
        private String reg_num;
        private String doctor;
        private String title;
        private String reg_money;
        private String reg_user;
        private String add_time;
        /**
         * This state is a String on each entry and is a different field from the outer int state
         * of the response, so getState on the response and getState on an entry return different
         * things of different types.
         */
        private String state;
        private String comment;
        /**
         * score is text here, while MyAskEntity keeps its score as a float, so code shared between
         * the two must convert one form to the other.
         */
        private String score;
        private String ordnum;

        public String getId() {
            return id;
        }

        public String getReg_date() {
            return reg_date;
        }

        public String getXingqi() {
            return xingqi;
        }

        public String getReg_time() {
            return reg_time;
        }

        public String getReg_num() {
            return reg_num;
        }

        public String getDoctor() {
            return doctor;
        }

        public String getTitle() {
            return title;
        }

        public String getReg_money() {
            return reg_money;
        }

        public String getReg_user() {
            return reg_user;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getOrdnum() {
            return ordnum;
        }
    }
}
