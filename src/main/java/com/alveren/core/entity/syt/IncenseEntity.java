/*
 * Holds one page's data as three independent lists inside a single DataEntity: category pictures,
 * favoured products and banners, under a state code and message. Nothing here initializes the
 * lists, so a list missing from the response comes back from its getter as null rather than empty,
 * and each must be checked on its own.
 */
package com.alveren.core.entity.syt;

import java.util.List;

/** Incense page response. */
public class IncenseEntity {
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
        private List<CatDatasEntity> catDatas;
        private List<FavorProsEntity> favorPros;
        private List<BannerEntity> banner;

        public List<CatDatasEntity> getCatDatas() {
            return catDatas;
        }

        public List<FavorProsEntity> getFavorPros() {
            return favorPros;
        }

        public List<BannerEntity> getBanner() {
            return banner;
        }

        public static class CatDatasEntity {
            private String pic;

            public String getPic() {
                return pic;
            }
        }

        /**
         * id is an int while price and buynum are Strings as sent, so totals or counts built from
         * them need parsing first.
         */
        public static class FavorProsEntity {
            private int id;
            private String product_image;
            private String name;
            private String price;
            private String buynum;

            public int getId() {
                return id;
            }

            public String getProduct_image() {
                return product_image;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getBuynum() {
                return buynum;
            }
        }

        /**
         * Each banner pairs a picture with a url and a title; nothing here checks the url, so
         * whatever screen opens it gets the value unchanged.
         */
        public static class BannerEntity {
            private String pic;
            private String url;
            private String title;

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
