/*
 * Holds one seckill good together with its order: display fields, prices, a limit, a remaining
 * time and the order number with its total.
 */
package com.alveren.core.entity.goodsact;

/** Response of a seckill good and of its order. */
public class SeckillInfoEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private int id;
        private String pic;
        private String name;
        private String price_name;
        private String s_price;
        private String sec_price;
        /**
         * A string, so parse it before checking a quantity against it.
         */
        private String limit_num;
        /**
         * A string, so parse it before using it in a countdown.
         */
        private String remain_sec;
        /**
         * ordnum and total_price sit in the same object as the good's fields, so one response can
         * carry both.
         */
        private String ordnum;
        private String total_price;

        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public String getPrice_name() {
            return price_name;
        }

        public String getS_price() {
            return s_price;
        }

        public String getSec_price() {
            return sec_price;
        }

        public String getLimit_num() {
            return limit_num;
        }

        public String getRemain_sec() {
            return remain_sec;
        }

        public String getOrdnum() {
            return ordnum;
        }

        public String getTotal_price() {
            return total_price;
        }
    }
}
