/*
 * Holds what the sticker page shares: a url, a name and a subdesc text.
 */
package com.alveren.core.entity.carsticker;

/** Response with the share link of the car sticker page. */
public class StickerShareEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Null when absent, so check it before building a share request.
         */
        private String url;
        private String name;
        private String subdesc;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getSubdesc() {
            return subdesc;
        }
    }
}
