/*
 * Holds an image-upload reply whose data object carries only the pic string, next to the usual
 * numeric state and message.
 */
package com.alveren.core.entity.order;

/** Image upload response. */
public class UploadImgEntity {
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
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
