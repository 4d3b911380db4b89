/*
 * Holds a state code, a message and a data object carrying a uid and a token string. Only getters
 * exist, so code holding an instance cannot change any field.
 */
package com.alveren.core.entity.login;

/** Response of logging in. */
public class LoginEntity {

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

        private String uid;
        private String token;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }
    }
}
