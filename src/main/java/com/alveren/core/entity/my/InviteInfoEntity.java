/*
 * Carries a status code and message around one invite block holding an int flag, a manager value,
 * a code, and url, title and content text.
 */
package com.alveren.core.entity.my;

/** Invite code response. */
public class InviteInfoEntity {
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
        /**
         * invFlag is a primitive int, so an unset flag reads 0, the same as a flag explicitly set
         * to 0; only the code that reads it decides what each value means.
         */
        private int invFlag;
        private String manager;
        private String code;
        private String url;
        private String title;
        private String content;

        public int getInvFlag() {
            return invFlag;
        }

        public String getManager() {
            return manager;
        }

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
