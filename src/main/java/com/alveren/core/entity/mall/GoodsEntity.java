/*
 * Holds a state code and a data object that wraps the list of products. Each product carries an
 * int id, a name, a picture, a price string, a description and a list of tag strings.
 */
package com.alveren.core.entity.mall;

import java.util.List;

/** Response listing goods. */
public class GoodsEntity {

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
         * The products sit one level down inside data, so callers read getData().getProduct() and
         * must handle a null data object or a null list.
         */
        private List<ProductEntity> product;

        public List<ProductEntity> getProduct() {
            return product;
        }

        public static class ProductEntity {

            private int id;
            private String name;
            private String pic;
            private String price;
            private String desc;
            private List<String> prom_tags;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getPrice() {
                return price;
            }

            public String getDesc() {
                return desc;
            }

            public List<String> getProm_tags() {
                return prom_tags;
            }
        }
    }
}
