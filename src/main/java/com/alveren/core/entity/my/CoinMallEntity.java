/*
 * Holds a points-mall response: an int status code and a message wrap one DataEntity, which
 * carries a points figure as text and a list of ProductsEntity items. Every type here only stores
 * what its setters receive and hands it back through getters, with no checks or defaults. Field
 * names repeat the keys of the sample JSON in the comments, so renaming a field breaks that match.
 */
package com.alveren.core.entity.my;

import java.util.List;

public class CoinMallEntity {

    /**
     * state : 0
     * msg : success
     * data : {"points":"37423","products":[{"product_id":"123","price_id":"456","price":"999.00","points":"731","name":"","price_name":"","image":""}]}
     */

    private int state;
    private String msg;
    /**
     * Stays null until setData is called, so callers of getData must check for null before reading
     * points or products.
     */
    private DataEntity data;

    public void setState(int state) {
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Payload object; its points value (37423 in the sample) is separate from the points field
     * carried by each product.
     */
    public static class DataEntity {
        /**
         * points : 37423
         * products : [{"product_id":"123","price_id":"456","price":"999.00","points":"731","name":"","price_name":"","image":""}]
         */

        private String points;
        /**
         * Null when never set; a null list and an empty list are different states for a caller
         * that iterates it.
         */
        private List<ProductsEntity> products;

        public void setPoints(String points) {
            this.points = points;
        }

        public void setProducts(List<ProductsEntity> products) {
            this.products = products;
        }

        public String getPoints() {
            return points;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        /**
         * One mall item. Every field is a String, including price ("999.00" in the sample) and
         * points ("731"), so arithmetic or ordering needs parsing first; compared as text,
         * "1000.00" sorts before "999.00".
         */
        public static class ProductsEntity {
            /**
             * product_id : 123
             * price_id : 456
             * price : 999.00
             * points : 731
             * name :
             * price_name :
             * image :
             */

            private String product_id;
            private String price_id;
            private String price;
            private String points;
            private String name;
            private String price_name;
            private String image;

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public void setPrice_id(String price_id) {
                this.price_id = price_id;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setPoints(String points) {
                this.points = points;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPrice_name(String price_name) {
                this.price_name = price_name;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getProduct_id() {
                return product_id;
            }

            public String getPrice_id() {
                return price_id;
            }

            public String getPrice() {
                return price;
            }

            public String getPoints() {
                return points;
            }

            public String getName() {
                return name;
            }

            public String getPrice_name() {
                return price_name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
