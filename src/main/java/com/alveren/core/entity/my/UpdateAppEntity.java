/*
 * Carries a status and message around one version block: version text, title, description, an int
 * state and a url.
 */
package com.alveren.core.entity.my;

/** App version response. */
public class UpdateAppEntity {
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
        private String version;
        private String title;
        private String desc;
        /**
         * This int state sits inside data and is distinct from the outer response state; both
         * default to 0 when unset, so a 0 here does not show whether a value was given.
         */
        private int state;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getState() {
            return state;
        }

        public String getUrl() {
            return url;
        }
    }
}
