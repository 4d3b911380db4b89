/*
 * Wraps a status code, a message and a list of followed entries, each carrying id, picture, name,
 * speciality and title as text.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** Followed doctors and pharmacists response. */
public class GetFollowEntity {
    private int state;
    private String msg;
    /**
     * The list is handed out as is, not copied, so it is null until set and edits by one caller
     * are visible to every other holder of this object.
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
        private String id;
        private String pic;
        private String name;
        private String speciality;
        private String title;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getSpeciality() {
            return speciality;
        }

        public String getTitle() {
            return title;
        }
    }
}
