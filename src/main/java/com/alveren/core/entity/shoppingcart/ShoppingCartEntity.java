/*
 * Holds a cart reply made of a numeric state, a message and a data object. The data object has the
 * cart's product lines, the available tickets and two int values, has_request and has_cart.
 * Product lines are the only mutable part: every product field except limit_num can be set, so a
 * line's quantity, price and selection can change in place after binding. Tickets and the
 * top-level fields are read-only, so unbound ints stay at 0 and references at null.
 */
package com.alveren.core.entity.shoppingcart;

import java.util.List;

/** Shopping cart response. */
public class ShoppingCartEntity {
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
        private List<ProductEntity> product;
        private List<TicketsEntity> tickets;
        /**
         * has_request and has_cart are ints and read 0 when the reply did not bind them.
         */
        private int has_request;
        private int has_cart;

        public List<ProductEntity> getProduct() {
            return product;
        }

        public List<TicketsEntity> getTickets() {
            return tickets;
        }

        public int getHas_request() {
            return has_request;
        }

        public int getHas_cart() {
            return has_cart;
        }

        public static class ProductEntity {
            private String id;
            private String name;
            private String pic;
            private int price_id;
            private String price_name;
            private String price;
            /**
             * num is an int but price is text, so a line total needs price parsed first; e.g.
             * "12.50" with num 3 gives 37.5.
             */
            private int num;
            /**
             * limit_num has only a getter, so, unlike num, it cannot be changed once bound.
             */
            private int limit_num;
            /**
             * checkSelect is the only boolean and starts false on each new instance; its getter
             * uses the is prefix instead of get.
             */
            private boolean checkSelect;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getPrice_id() {
                return price_id;
            }

            public void setPrice_id(int price_id) {
                this.price_id = price_id;
            }

            public String getPrice_name() {
                return price_name;
            }

            public void setPrice_name(String price_name) {
                this.price_name = price_name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getLimit_num() {
                return limit_num;
            }

            public boolean isCheckSelect() {
                return checkSelect;
            }

            public void setCheckSelect(boolean checkSelect) {
                this.checkSelect = checkSelect;
            }
        }

        /**
         * A ticket, with id, price, name and condition all as read-only text.
         */
        public static class TicketsEntity {
            private String id;
            private String price;
            private String name;
            private String condition;

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public String getName() {
                return name;
            }

            public String getCondition() {
                return condition;
            }
        }
    }
}
