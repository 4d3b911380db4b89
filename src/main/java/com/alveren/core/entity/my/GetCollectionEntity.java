/*
 * Wraps a status code, a message and a list of collected items, each with id, picture, name,
 * subtitle text and two price strings.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** Collection list response. */
public class GetCollectionEntity {
    private int state;
    private String msg;
    /**
     * getData returns this same list reference, so it is null when no list was set and any change
     * made through it is seen by this object.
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
        private String subdesc;
        private String price;
        private String m_price;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getSubdesc() {
            return subdesc;
        }

        public String getPrice() {
            return price;
        }

        public String getM_price() {
            return m_price;
        }
    }
}
