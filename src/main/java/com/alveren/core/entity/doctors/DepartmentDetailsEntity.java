/*
 * Holds one department's page: a state code, a message and three lists. The three lists are yishi,
 * yaoshi and products, and each can be null on its own. Yishi entries carry doctor-style display
 * fields, yaoshi entries carry shop, distance and two switches, and products carry name, image and
 * price. Nothing in the class assigns the fields, so numeric fields read 0 and the rest read null
 * until filled from outside.
 */
package com.alveren.core.entity.doctors;

import java.util.List;

/** Response of a department: its doctors, pharmacists and goods. */
public class DepartmentDetailsEntity {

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
         * Each of the three lists is null, not empty, when missing, so check each one before use.
         */
        private List<YishiEntity> yishi;
        private List<YaoshiEntity> yaoshi;
        private List<ProductsEntity> products;

        public List<YishiEntity> getYishi() {
            return yishi;
        }

        public List<YaoshiEntity> getYaoshi() {
            return yaoshi;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        /**
         * Similar to DoctorsEntity in AskDoctorsEntity, but it names the hospital field
         * hospital_name and adds desc.
         */
        public static class YishiEntity {

            private int id;
            private String name;
            private String pic;
            private String category;
            private String title;
            private String desc;
            private String hospital_name;
            private String collect_num;
            /**
             * A String here but an int in AskDoctorsEntity.DoctorsEntity and DoctorDetailEntity,
             * so the same check needs different code in each place.
             */
            private String privilege;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getCategory() {
                return category;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getHospital_name() {
                return hospital_name;
            }

            public String getCollect_num() {
                return collect_num;
            }

            public String getPrivilege() {
                return privilege;
            }
        }

        public static class YaoshiEntity {

            private int id;
            /**
             * Held apart from id, so the two numbers can differ; pick the one the call needs.
             */
            private int manager_id;
            private String name;
            private String pic;
            private String shopname;
            /**
             * An int here, while NearShopsEntity keeps distance as a double.
             */
            private int distance;
            /**
             * ask_switch and video_switch are ints that read 0 when absent.
             */
            private int ask_switch;
            private int video_switch;

            public int getId() {
                return id;
            }

            public int getManager_id() {
                return manager_id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getShopname() {
                return shopname;
            }

            public int getDistance() {
                return distance;
            }

            public int getAsk_switch() {
                return ask_switch;
            }

            public int getVideo_switch() {
                return video_switch;
            }
        }

        public static class ProductsEntity {

            /**
             * Product ids are strings here.
             */
            private String id;
            private String name;
            private String image;
            /**
             * A string price that needs parsing before arithmetic.
             */
            private String price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
