/*
 * Holds a state code and one data object that bundles a top picture, a list of categories and a
 * list of groups. Each category carries a string id, a name and a picture. Each group carries a
 * string id, a product name, an image, a buy count and two price strings.
 */
package com.alveren.core.entity.minigroup;

import java.util.List;

/** Response of the group buy home: top image, categories and groups. */
public class IndexEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * top is one object rather than a list, and any of these three fields stays null if it was
         * never set.
         */
        private TopEntity top;
        private List<CategorysEntity> categorys;
        private List<GroupsEntity> groups;

        public TopEntity getTop() {
            return top;
        }

        public List<CategorysEntity> getCategorys() {
            return categorys;
        }

        public List<GroupsEntity> getGroups() {
            return groups;
        }

        public static class TopEntity {

            private String pic;

            public String getPic() {
                return pic;
            }
        }

        public static class CategorysEntity {

            /**
             * The category id is kept as a string rather than an int.
             */
            private String category_id;
            private String name;
            private String pic;

            public String getCategory_id() {
                return category_id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }
        }

        /**
         * One group entry, whose id is a string, unlike the int id of the product in
         * MiniGroupDetailEntity.
         */
        public static class GroupsEntity {

            private String id;
            private String product_name;
            private String product_image;
            /**
             * buy_num and both prices are strings, so counting or price arithmetic needs parsing
             * first.
             */
            private String buy_num;
            private String price;
            private String s_price;

            public String getId() {
                return id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getProduct_image() {
                return product_image;
            }

            public String getBuy_num() {
                return buy_num;
            }

            public String getPrice() {
                return price;
            }

            public String getS_price() {
                return s_price;
            }
        }
    }
}
