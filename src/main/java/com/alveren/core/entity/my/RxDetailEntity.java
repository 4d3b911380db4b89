/*
 * Describes one prescription with a title, a list of product lines and a list of image strings;
 * each product line exposes a name, a price name and an int count.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** Prescription detail response. */
public class RxDetailEntity {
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
        private String title;
        private List<ProsEntity> pros;
        private List<String> images;

        public String getTitle() {
            return title;
        }

        public List<ProsEntity> getPros() {
            return pros;
        }

        public List<String> getImages() {
            return images;
        }

        public static class ProsEntity {
            private String id;
            private int price_id;
            private String name;
            private String price_name;
            /**
             * num is an int, so summing num over pros, for example 3 and 1, gives 4 units with no
             * parsing, unlike the string num in GetOrderDetailEntity; an unset count reads 0.
             */
            private int num;

            public String getName() {
                return name;
            }

            public String getPrice_name() {
                return price_name;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
