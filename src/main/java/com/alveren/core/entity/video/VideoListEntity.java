/*
 * Holds the video listing under a state code and message, each item with a String id, a resource
 * path to play, a cover image, a title and a play count. The play count is a String, so
 * incrementing or comparing it requires parsing first.
 */
package com.alveren.core.entity.video;

import java.util.List;

/** Home video list response. */
public class VideoListEntity {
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
        private String resource_path;
        private String cover_img;
        private String title;
        private String play_num;

        public String getId() {
            return id;
        }

        public String getResource_path() {
            return resource_path;
        }

        public String getCover_img() {
            return cover_img;
        }

        public String getTitle() {
            return title;
        }

        public String getPlay_num() {
            return play_num;
        }
    }
}
