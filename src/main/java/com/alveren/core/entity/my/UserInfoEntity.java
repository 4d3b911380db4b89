/*
 * Holds a status, message and one user block with name, mobile, an int member value, points text,
 * an int is_staff value and a head image string.
 */
package com.alveren.core.entity.my;

/** User info response. */
public class UserInfoEntity {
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
        private String name;
        private String mobile;
        private int member;
        /**
         * points is text here while SybNumEntity returns points as an int, so comparing the two
         * values needs parsing first.
         */
        private String points;
        private int is_staff;
        private String headimg;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public int getMember() {
            return member;
        }

        public String getPoints() {
            return points;
        }

        public int getIs_staff() {
            return is_staff;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
