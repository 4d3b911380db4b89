/*
 * Holds a reply listing goods together with a shop's name, address and phone. The state and
 * message sit at the top, then a data object holding a goods list and one shop. All fields are
 * private with no setters, so unbound values stay 0 or null.
 */
package com.alveren.core.entity.order;

import java.util.List;

/** Store stock of needed goods response. */
public class ShopGoodsInfoEntity {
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
        private List<GoodsEntity> goods;
        /**
         * One shop object per reply, not a list.
         */
        private ShopEntity shop;

        public List<GoodsEntity> getGoods() {
            return goods;
        }

        public ShopEntity getShop() {
            return shop;
        }

        public static class GoodsEntity {
            private String pic;
            private String name;
            /**
             * quehuo is the only int among the goods fields and reads 0 when unbound; num beside
             * it is text.
             */
            private int quehuo;
            private String num;

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public int getQuehuo() {
                return quehuo;
            }

            public String getNum() {
                return num;
            }
        }

        public static class ShopEntity {
            private String name;
            private String address;
            private String tel;

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getTel() {
                return tel;
            }
        }
    }
}
