/*
 * Holds a response with an integer state, a message and one data record, plus the nested types for
 * that record and its list of other products. All three types are plain fields with getters and
 * setters and no checks or logic. With Gson, which the app uses elsewhere, fields bind by name, so
 * the underscore names must stay as they are to keep receiving their keys.
 */
package com.alveren.core.entity.minigroup;

import java.util.List;

public class PerMiniGroupEntity {

    /**
     * Stays null until set, so callers reading fields through getData() must check it first.
     */
    private DataEntity data;
    /**
     * An int that defaults to 0 when never set.
     */
    private int state;
    private String msg;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataEntity getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Static, so it can be created without an outer PerMiniGroupEntity instance.
     */
    public static class DataEntity {

        /**
         * The record has two identifiers with different types: an int id and a String group_id.
         */
        private int id;
        private String group_id;
        private String product_name;
        private String captain_name;
        private String captain_location;
        /**
         * price, carr_price, buy_num and num are Strings; parsing them, for example "12.50" with
         * BigDecimal, is up to the caller and can fail on non-numeric text.
         */
        private String price;
        private String carr_price;
        private String buy_num;
        private int status;
        private String num;
        private String end_time;
        /**
         * The setter stores the given list as is and the getter returns that same list, so changes
         * made through either are shared; it is null until set.
         */
        private List<OtherEntity> other;
        private String product_image;
        /**
         * s_price is a separate String from price; nothing here relates the two.
         */
        private String s_price;

        public String getS_price() {
            return s_price;
        }

        public void setS_price(String s_price) {
            this.s_price = s_price;
        }

        public String getProduct_image() {
            return product_image;
        }

        public void setProduct_image(String product_image) {
            this.product_image = product_image;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setCaptain_name(String captain_name) {
            this.captain_name = captain_name;
        }

        public void setCaptain_location(String captain_location) {
            this.captain_location = captain_location;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setCarr_price(String carr_price) {
            this.carr_price = carr_price;
        }

        public void setBuy_num(String buy_num) {
            this.buy_num = buy_num;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setOther(List<OtherEntity> other) {
            this.other = other;
        }

        public int getId() {
            return id;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getCaptain_name() {
            return captain_name;
        }

        public String getCaptain_location() {
            return captain_location;
        }

        public String getPrice() {
            return price;
        }

        public String getCarr_price() {
            return carr_price;
        }

        public String getBuy_num() {
            return buy_num;
        }

        public int getStatus() {
            return status;
        }

        public String getNum() {
            return num;
        }

        public String getEnd_time() {
            return end_time;
        }

        public List<OtherEntity> getOther() {
            return other;
        }

        /**
         * Each entry of the other list, with its own id, image, name and String price, using the
         * same field names as the matching DataEntity fields.
         */
        public static class OtherEntity {

            private int id;
            private String product_image;
            private String product_name;
            private String price;

            public void setId(int id) {
                this.id = id;
            }

            public void setProduct_image(String product_image) {
                this.product_image = product_image;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getId() {
                return id;
            }

            public String getProduct_image() {
                return product_image;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
