/*
 * Holds a status, message and a list of notes, each with an int id, a title and an added time.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** My prescription notes response. */
public class MyRxNotesEntity {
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
        /**
         * id is an int here, unlike the string ids in most of these responses, and reads 0 when
         * unset.
         */
        private int id;
        private String title;
        private String add_time;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
