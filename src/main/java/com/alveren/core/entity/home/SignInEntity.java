/*
 * Holds a state code, a message and a nested data object. The data carries an int flag and an ad
 * object with a url and an image string, and every field is read only through getters.
 */
package com.alveren.core.entity.home;

/** Response of the daily sign-in, with its ad. */
public class SignInEntity {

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
         * ad_flg is an int, so it reads as 0 when unset, while ad stays null unless it was set.
         */
        private int ad_flg;
        private AdEntity ad;

        public int getAd_flg() {
            return ad_flg;
        }

        public AdEntity getAd() {
            return ad;
        }

        public static class AdEntity {

            private String url;
            private String img;

            public String getUrl() {
                return url;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
