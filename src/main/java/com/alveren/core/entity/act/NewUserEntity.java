/*
 * Holds the new user page: a list of image strings and a list of products. Each product carries an
 * id, an image, a name and two prices. Nothing in the class assigns the fields, so any of them
 * reads null until filled from outside.
 */
package com.alveren.core.entity.act;

import java.util.List;

/** Response of the new user activity page. */
public class NewUserEntity {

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
         * Null rather than empty when nothing fills it.
         */
        private List<String> images;
        private List<ProductsEntity> products;

        public List<String> getImages() {
            return images;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        public static class ProductsEntity {

            private String product_id;
            private String image;
            private String name;
            private String s_price;
            /**
             * A string like s_price, so it must be parsed before it is used as a number.
             */
            private String xr_price;

            public String getProduct_id() {
                return product_id;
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

            public String getXr_price() {
                return xr_price;
            }
        }
    }
}
