/*
 * Holds one video's detail under a state code and message: the video itself, with its resource
 * path, cover image and title, plus the products listed with it. Each product carries its own list
 * of price options, so reading an option goes through getData(), getProducts() and then each
 * product's getPrices().
 */
package com.alveren.core.entity.video;

import java.util.List;

/** Video detail response. */
public class VideoDetailEntity {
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
        private VideoEntity video;
        private List<ProductsEntity> products;

        public VideoEntity getVideo() {
            return video;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        public static class VideoEntity {
            private String resource_path;
            private String cover_img;
            private String title;

            public String getResource_path() {
                return resource_path;
            }

            public String getCover_img() {
                return cover_img;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * A product has a single price String and also a list of price options; each option has
         * its own id, name, s_price and u_price, kept as sent. Nothing here ties them to price, so
         * the two can disagree.
         */
        public static class ProductsEntity {
            private String id;
            private String image;
            private String name;
            private String price;
            private List<PricesEntity> prices;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public List<PricesEntity> getPrices() {
                return prices;
            }

            public static class PricesEntity {
                private String id;
                private String name;
                private String s_price;
                private String u_price;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getS_price() {
                    return s_price;
                }

                public String getU_price() {
                    return u_price;
                }
            }
        }
    }
}
