/*
 * Holds the seckill page: a head and a foot image, a time_leave count and the goods on sale.
 * Nothing in the class assigns its fields, so each getter returns Java's default (0 or null) until
 * something outside fills them.
 */
package com.alveren.core.entity.act;

import java.util.List;

/** Response of the seckill activity page. */
public class MiaoshaEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String head_image;
        private String foot_image;
        private int time_leave;
        /**
         * Null, not an empty list, when nothing fills it, so callers must check it before
         * iterating.
         */
        private List<SeckillsEntity> seckills;

        public String getHead_image() {
            return head_image;
        }

        public String getFoot_image() {
            return foot_image;
        }

        public int getTime_leave() {
            return time_leave;
        }

        public List<SeckillsEntity> getSeckills() {
            return seckills;
        }

        public static class SeckillsEntity {

            private String id;
            private String image;
            private String name;
            /**
             * Both prices are strings; parse them before comparing or doing arithmetic, since
             * Double.parseDouble throws on null or on text that is not a number.
             */
            private String s_price;
            private String sec_price;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public String getS_price() {
                return s_price;
            }

            public String getSec_price() {
                return sec_price;
            }
        }
    }
}
