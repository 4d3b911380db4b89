/*
 * Holds a membership response: a status code and message wrap one DataEntity with an order number,
 * an is_member int, a tasteFlg int and a list of TypeEntity amount options. All classes are plain
 * value holders with no logic. Int fields read 0 when never set, so an unset is_member looks the
 * same as the sample value 0.
 */
package com.alveren.core.entity.my;

import java.util.List;

public class InterfaceOfMemberEntity {

    /**
     * state : 0
     * msg : success
     * data : {"ordnum":"F16122009343087462","is_member":0,"type":[{"unit":"￥","money":1},{"unit":"￥","money":1000}]}
     */

    private int state;
    private String msg;
    private DataEntity data;

    public void setState(int state) {
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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

    public static class DataEntity {
        /**
         * ordnum : F16122009343087462
         * is_member : 0
         * type : [{"unit":"￥","money":1},{"unit":"￥","money":1000}]
         */
        private int tasteFlg;

        /**
         * tasteFlg is not in the sample JSON, so it keeps its default of 0 unless set explicitly.
         */
        public int getTasteFlg() {
            return tasteFlg;
        }

        public void setTasteFlg(int tasteFlg) {
            this.tasteFlg = tasteFlg;
        }

        private String ordnum;
        private int is_member;
        private List<TypeEntity> type;

        public void setOrdnum(String ordnum) {
            this.ordnum = ordnum;
        }

        public void setIs_member(int is_member) {
            this.is_member = is_member;
        }

        public void setType(List<TypeEntity> type) {
            this.type = type;
        }

        public String getOrdnum() {
            return ordnum;
        }

        public int getIs_member() {
            return is_member;
        }

        public List<TypeEntity> getType() {
            return type;
        }

        /**
         * One amount option; the sample lists two, each with unit "￥", carrying money 1 and 1000.
         * money is an int, so only whole amounts fit.
         */
        public static class TypeEntity {
            /**
             * unit : ￥
             * money : 1
             */
            private String unit;
            private int money;
            /**
             * type does not appear in the sample either and stays null unless set.
             */
            private String type;

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUnit() {
                return unit;
            }

            public int getMoney() {
                return money;
            }

            public String getType() {
                return type;
            }
        }
    }
}
