/*
 * Holds a list reply of remote-inquiry entries. Each entry has pic, name, category, title,
 * speciality and manager_id, all as read-only text.
 */
package com.alveren.core.entity.remoteinquiry;

import java.util.List;

/** Remote inquiry doctor list response. */
public class VideoListEntity {
    private int state;
    private String msg;
    /**
     * A list of entries rather than one object; it stays null when nothing was bound, so it needs
     * a null check before iteration.
     */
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
        private String pic;
        private String name;
        private String category;
        private String title;
        private String speciality;
        private String manager_id;

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public String getSpeciality() {
            return speciality;
        }

        public String getManager_id() {
            return manager_id;
        }
    }
}
