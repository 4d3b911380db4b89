/*
 * Holds an order-list reply made of a numeric state, a message and a list of orders. Each order
 * has contact details, price fields kept as text, express details and its products. Most fields
 * have no setter, so they get values only through reflection-based binding and otherwise stay 0 or
 * null. After the object exists, only an order's state and each product's image list, rating and
 * comment text can be rewritten.
 */
package com.alveren.core.entity.order;

import java.util.List;

/** Order list response. */
public class OrderListEntity {
    /**
     * The top-level state is an int, unlike the per-order state in DataEntity, which is text; it
     * reads 0 when no value was bound.
     */
    private int state;
    private String msg;
    /**
     * Stays null, not empty, when no list was bound, so iterating it needs a null check.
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

    /**
     * One order. Every price field (pro_price, promotion_price, carr_price, total_price) is text,
     * so any sum or comparison needs parsing first; e.g. "30.00" and "5.00" must become numbers
     * before they can be added.
     */
    public static class DataEntity {
        private String ordnum;
        private String ctime;
        private String shop_tel;
        private String dm_mobile;
        private String addr_name;
        private String mobile;
        private String address;
        private List<ProductsEntity> products;
        private String pro_price;
        private String promotion_price;
        private String carr_price;
        private String total_price;
        /**
         * Kept as a String and, alone among the order fields, settable, so an order's state can be
         * overwritten after the object is built.
         */
        private String state;
        private String express_type;
        private String express_name;
        private String express_num;
        private String url;

        public String getOrdnum() {
            return ordnum;
        }

        public String getCtime() {
            return ctime;
        }

        public String getShop_tel() {
            return shop_tel;
        }

        public String getDm_mobile() {
            return dm_mobile;
        }

        public String getAddr_name() {
            return addr_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        public String getPro_price() {
            return pro_price;
        }

        public String getPromotion_price() {
            return promotion_price;
        }

        public String getCarr_price() {
            return carr_price;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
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

        /**
         * One product line of an order. Here id and price_id are text, while rating is an int that
         * stays 0 until it is set.
         */
        public static class ProductsEntity {
            private String id;
            private String price_id;
            private String pic;
            private String name;
            private String price_name;
            private String price;
            private String num;
            /**
             * imgUrls, rating and commentContent are the only product fields with setters. They
             * carry the same kinds of values as images, score and comment in
             * OrderProductCommentReq.ProductEntity, so a product's comment data can be copied
             * across field by field.
             */
            private List<String> imgUrls;
            private int rating;
            private String commentContent;

            public String getId() {
                return id;
            }

            public String getPrice_id() {
                return price_id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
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

            public List<String> getImgUrls() {
                return imgUrls;
            }

            public void setImgUrls(List<String> imgUrls) {
                this.imgUrls = imgUrls;
            }

            public int getRating() {
                return rating;
            }

            public void setRating(int rating) {
                this.rating = rating;
            }

            public String getCommentContent() {
                return commentContent;
            }

            public void setCommentContent(String commentContent) {
                this.commentContent = commentContent;
            }
        }
    }
}
