/*
 * Builds a request body for commenting on an order. The caller sets ordnum, two scores and a list
 * of per-product entries, each with ids, images, a score and a comment. Only images has a getter,
 * so the other fields can leave the object only through reflection-based serialization.
 */
package com.alveren.core.entity.request;

import java.util.List;

/** Body for commenting the products of an order. */
public class OrderProductCommentReq {
    private String ordnum;
    /**
     * Both scores are ints and stay 0 when their setter is never called.
     */
    private int express_score;
    private int service_score;
    private List<ProductEntity> product;

    public void setOrdnum(String ordnum) {
        this.ordnum = ordnum;
    }

    public void setExpress_score(int express_score) {
        this.express_score = express_score;
    }

    public void setService_score(int service_score) {
        this.service_score = service_score;
    }

    public void setProduct(List<ProductEntity> product) {
        this.product = product;
    }

    public static class ProductEntity {
        private String id;
        private String price_id;
        private List<String> images;
        private int score;
        private String comment;

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice_id(String price_id) {
            this.price_id = price_id;
        }

        /**
         * The only getter in the class; it returns the list last passed to setImages, or null
         * before that.
         */
        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
