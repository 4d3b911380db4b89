/*
 * Holds an order's detail: a status and message around a product list and the delivery name,
 * mobile and address.
 */
package com.alveren.core.entity.order;

import java.util.List;

/** Order detail response. */
public class GetOrderDetailEntity {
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
        private List<ProductsEntity> products;
        private String addr_name;
        private String mobile;
        private String address;

        public List<ProductsEntity> getProducts() {
            return products;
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

        public static class ProductsEntity {
            private String name;
            private String price_name;
            /**
             * num is a String here, while the matching count in RxDetailEntity and
             * OrderConfirmEntity is an int, so summing quantities such as "2" and "1" needs
             * parsing to reach 3.
             */
            private String num;

            public String getName() {
                return name;
            }

            public String getPrice_name() {
                return price_name;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
