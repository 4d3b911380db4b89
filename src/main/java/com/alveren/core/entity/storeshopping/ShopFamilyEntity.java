/*
 * Holds a reply with one store's details and its list of goods categories. The data splits into
 * shopInfo, with freeCarrCond, name, tel and dongtai as text, and family, a list of id and name
 * pairs. All fields are read-only, so unbound values stay null or 0.
 */
package com.alveren.core.entity.storeshopping;

import java.util.List;

/** Store info and goods categories response. */
public class ShopFamilyEntity {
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
        private ShopInfoEntity shopInfo;
        private List<FamilyEntity> family;

        public ShopInfoEntity getShopInfo() {
            return shopInfo;
        }

        public List<FamilyEntity> getFamily() {
            return family;
        }

        public static class ShopInfoEntity {
            private String freeCarrCond;
            private String name;
            private String tel;
            private String dongtai;

            public String getFreeCarrCond() {
                return freeCarrCond;
            }

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }

            public String getDongtai() {
                return dongtai;
            }
        }

        public static class FamilyEntity {
            /**
             * The category id is an int, while the name next to it is text; an unbound id reads 0.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
