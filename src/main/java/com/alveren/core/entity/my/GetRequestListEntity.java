/*
 * Models an order-list response: a status code and message wrap a list of DataEntity orders, and
 * each order nests a list of ProductsEntity line items. The classes only store and return values;
 * nothing is computed, validated or defaulted, so fields that are never set stay null, 0 or 0.0.
 * Most values, including prices, quantities and the order time, are Strings, while promotion_price
 * is a double and is_new_user an int. Callers must parse the text fields and treat the two numeric
 * ones differently.
 */
package com.alveren.core.entity.my;

import java.util.List;

public class GetRequestListEntity {

    /**
     * state : 0
     * msg : success
     * data : [{"ordnum":"12345","state":"1","ctime":"1475201869","addr_name":"","address":"","mobile":"1234","total_price":"180.00","express_type":"圆通速递","express_name":"圆通速递","express_num":"323454","url":"","products":[{"id":"1234","name":"哦我去","pic":"","price":"180.00","num":"1"}]}]
     */

    private int state;
    private String msg;
    /**
     * A list of orders, where CoinMallEntity holds a single object; it is null until set, so check
     * before iterating.
     */
    private List<DataEntity> data;

    public void setState(int state) {
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One order. The sample shows state "1" and ctime "1475201869" as text, so comparing or
     * sorting orders by time needs parsing to a number first.
     */
    public static class DataEntity {
        /**
         * ordnum : 12345
         * state : 1
         * ctime : 1475201869
         * addr_name :
         * address :
         * mobile : 1234
         * total_price : 180.00
         * express_type : 圆通速递
         * express_name : 圆通速递
         * express_num : 323454
         * url :
         * products : [{"id":"1234","name":"哦我去","pic":"","price":"180.00","num":"1"}]
         */

        private String ordnum;
        /**
         * This order-level state is a String, distinct from the int state on the outer response;
         * the sample has 0 outside and "1" here, so the two must not be mixed up.
         */
        private String state;
        private String ctime;
        private String addr_name;
        private String address;
        private String mobile;
        /**
         * total_price is text ("180.00" in the sample, equal to the one product's price "180.00"
         * with num "1"); nothing here checks that it matches the sum over products.
         */
        private String total_price;
        private String express_type;
        private String express_name;
        private String express_num;
        private String url;
        private List<ProductsEntity> products;

        /**
         * The getters and setters for pro_price, carr_price and promotion_price sit above their
         * field declarations further down; Java allows this. These fields are absent from the
         * sample JSON.
         */
        public String getPro_price() {
            return pro_price;
        }

        public void setPro_price(String pro_price) {
            this.pro_price = pro_price;
        }

        public String getCarr_price() {
            return carr_price;
        }

        public void setCarr_price(String carr_price) {
            this.carr_price = carr_price;
        }

        /**
         * Returns a double rather than text, so it reads 0.0 when never set, while the String
         * price fields read null; a decimal such as 0.1 is not held exactly in a double.
         */
        public double getPromotion_price() {
            return promotion_price;
        }

        public void setPromotion_price(double promotion_price) {
            this.promotion_price = promotion_price;
        }
        private String pro_price;
        private String carr_price;
        private double promotion_price;
        /**
         * is_new_user is an int and reads 0 when never set.
         */
        private int is_new_user;

        public int getIs_new_user() {
            return is_new_user;
        }

        public void setIs_new_user(int is_new_user) {
            this.is_new_user = is_new_user;
        }

        public void setOrdnum(String ordnum) {
            this.ordnum = ordnum;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setAddr_name(String addr_name) {
            this.addr_name = addr_name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public void setExpress_type(String express_type) {
            this.express_type = express_type;
        }

        public void setExpress_name(String express_name) {
            this.express_name = express_name;
        }

        public void setExpress_num(String express_num) {
            this.express_num = express_num;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setProducts(List<ProductsEntity> products) {
            this.products = products;
        }

        public String getOrdnum() {
            return ordnum;
        }

        public String getState() {
            return state;
        }

        public String getCtime() {
            return ctime;
        }

        public String getAddr_name() {
            return addr_name;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getExpress_type() {
            return express_type;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_num() {
            return express_num;
        }

        public String getUrl() {
            return url;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        /**
         * Line item of an order. price and num are both text; for the sample, 180.00 times 1 gives
         * the 180.00 total, but only after both are parsed.
         */
        public static class ProductsEntity {
            /**
             * id : 1234
             * name : 哦我去
             * pic :
             * price : 180.00
             * num : 1
             */
            private String price_id;//规格id
            private String price_name;//规格name
            /**
             * price_id and price_name do not appear in the sample above, so they stay null unless
             * set.
             */
            private String id;
            private String name;
            private String pic;
            private String price;
            private String num;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setPrice_id(String price_id) {
                this.price_id = price_id;
            }

            public void setPrice_name(String price_name) {
                this.price_name = price_name;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getPrice_id() {
                return price_id;
            }

            public String getPrice_name() {
                return price_name;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
