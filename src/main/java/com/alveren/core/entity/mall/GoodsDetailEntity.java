/*
 * Holds a state code, a message and one data object describing a good: its id, name, images, price
 * strings, flags kept as ints, text fields, an ad object and four lists of nested types. Only
 * setData, setCollect_flg, setTaocan and the setters of TaocanEntity let other code change values
 * after the object exists; every other field is reached only through getters.
 */
package com.alveren.core.entity.mall;

import java.util.List;

/** Response of a good's detail. */
public class GoodsDetailEntity {

    private int state;
    private String msg;
    private DataEntity data;

    /**
     * Replaces the whole data object, and a null argument leaves getData returning null.
     */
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
     * Prices are kept as strings, so callers must parse them before any arithmetic. The int flags
     * default to 0 and the boolean to false when unset.
     */
    public static class DataEntity {

        private int id;
        private String name;
        private List<String> images;
        /**
         * Stored as a primitive boolean and read through is_member() instead of a get-prefixed
         * getter.
         */
        private boolean is_member;
        private String l_u_price;
        private String h_u_price;
        private String l_s_price;
        private String h_s_price;
        private int in_nanjing;
        private String syt_sku;
        private String brand;
        private String factory;
        private String subdesc;
        private String desc;
        private int rxFlg;
        private int pro_flg;
        private ProAdEntity pro_ad;
        private int collect_flg;
        private int on_sale;
        private String url;
        private String small_pic;
        private List<TaocanEntity> taocan;
        private List<TaocanInfoEntity> taocanInfo;
        private List<TicketsEntity> tickets;
        private List<PromotionEntity> promotion;

        /**
         * This is the only setter for a flag here, so collect_flg can be changed in place, for
         * example from 0 to 1, without replacing the data object.
         */
        public void setCollect_flg(int collect_flg) {
            this.collect_flg = collect_flg;
        }

        /**
         * Stores the list reference as passed in, so later changes to that list show through
         * getTaocan.
         */
        public void setTaocan(List<TaocanEntity> taocan) {
            this.taocan = taocan;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getImages() {
            return images;
        }

        /**
         * Returns the boolean field directly, which is false when the value was never set.
         */
        public boolean is_member() {
            return is_member;
        }

        /**
         * The four price strings are returned unparsed, and any of them is null when not set.
         */
        public String getL_u_price() {
            return l_u_price;
        }

        public String getH_u_price() {
            return h_u_price;
        }

        public String getL_s_price() {
            return l_s_price;
        }

        public String getH_s_price() {
            return h_s_price;
        }

        /**
         * An int, so a missing value reads as 0.
         */
        public int getIn_nanjing() {
            return in_nanjing;
        }

        public String getSyt_sku() {
            return syt_sku;
        }

        public String getBrand() {
            return brand;
        }

        public String getFactory() {
            return factory;
        }

        public String getSubdesc() {
            return subdesc;
        }

        public String getDesc() {
            return desc;
        }

        public int getRxFlg() {
            return rxFlg;
        }

        public int getPro_flg() {
            return pro_flg;
        }

        public ProAdEntity getPro_ad() {
            return pro_ad;
        }

        public int getCollect_flg() {
            return collect_flg;
        }

        public int getOn_sale() {
            return on_sale;
        }

        public String getUrl() {
            return url;
        }

        public String getSmall_pic() {
            return small_pic;
        }

        /**
         * Returns the stored list, which setTaocan may have replaced.
         */
        public List<TaocanEntity> getTaocan() {
            return taocan;
        }

        public List<TaocanInfoEntity> getTaocanInfo() {
            return taocanInfo;
        }

        public List<TicketsEntity> getTickets() {
            return tickets;
        }

        public List<PromotionEntity> getPromotion() {
            return promotion;
        }

        /**
         * Holds only an image string for the ad attached to the good.
         */
        public static class ProAdEntity {

            private String img;

            public String getImg() {
                return img;
            }
        }

        /**
         * Unlike the other nested types, this one has a setter for every field, so code can build
         * or edit entries and pass them to setTaocan.
         */
        public static class TaocanEntity {

            /**
             * The id is an int here, while TicketsEntity keeps its id as a string.
             */
            private int id;
            private String name;
            private String price;
            private String u_price;
            private String s_price;

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setU_price(String u_price) {
                this.u_price = u_price;
            }

            public void setS_price(String s_price) {
                this.s_price = s_price;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getU_price() {
                return u_price;
            }

            public String getS_price() {
                return s_price;
            }
        }

        /**
         * Groups a name with a list of items, each made of a name and a num string.
         */
        public static class TaocanInfoEntity {

            private String name;
            private List<ItemEntity> item;

            public String getName() {
                return name;
            }

            public List<ItemEntity> getItem() {
                return item;
            }

            public static class ItemEntity {

                private String name;
                /**
                 * num is a string, so it must be parsed before it is used as a number.
                 */
                private String num;

                public String getName() {
                    return name;
                }

                public String getNum() {
                    return num;
                }
            }
        }

        /**
         * Has the same fields as MallHomeEntity.DataEntity.TicketsEntity but is a separate class,
         * so the two cannot be used in place of each other.
         */
        public static class TicketsEntity {

            private String id;
            private String name;
            private String price;
            private String condition;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getCondition() {
                return condition;
            }
        }

        /**
         * Holds a type string and a name, with type kept as a string rather than an enum.
         */
        public static class PromotionEntity {

            private String type;
            private String name;

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }
        }
    }
}
