/*
 * Holds a state code and a list of comments. Each comment carries a mobile string, a time string,
 * a float score, the comment text, a response and a list of image strings.
 */
package com.alveren.core.entity.mall;

import java.util.List;

/** Response listing a good's comments. */
public class GoodsCommentEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String mobile;
        private String com_time;
        /**
         * Score is a float, so fractional values are kept, and an unset score reads as 0.0.
         */
        private float score;
        private String comment;
        private String response;
        private List<String> images;

        public String getMobile() {
            return mobile;
        }

        public String getCom_time() {
            return com_time;
        }

        public float getScore() {
            return score;
        }

        public String getComment() {
            return comment;
        }

        public String getResponse() {
            return response;
        }

        /**
         * Returns the stored list itself, so a caller's change to it shows in this object.
         */
        public List<String> getImages() {
            return images;
        }
    }
}
