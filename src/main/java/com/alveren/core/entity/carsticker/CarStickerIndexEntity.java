/*
 * Holds the user's car stickers. Each sticker has its state text, store and delivery details, two
 * pictures, a receiveFlg value and a history of past entries. Only the history entries are
 * Parcelable: one is written field by field in writeToParcel, read back in the same order by the
 * Parcel constructor, and rebuilt through CREATOR.
 */
package com.alveren.core.entity.carsticker;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/** Response listing the user's car stickers and their welfare state. */
public class CarStickerIndexEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String car_number;
        /**
         * A String carrying the sticker's own state, separate from the int state code of the outer
         * response.
         */
        private String state;
        private String state_remark;
        private String store_type;
        private String shopname;
        private String addr_name;
        private String addr_tel;
        private String addr_addr;
        private String pic1;
        private String pic2;
        private int receiveFlg;
        /**
         * Declared as ArrayList rather than List, which is the type Bundle.putParcelableArrayList
         * and Intent.putParcelableArrayListExtra accept.
         */
        private ArrayList<HistoryEntity> history;

        public String getCar_number() {
            return car_number;
        }

        public String getState() {
            return state;
        }

        public String getState_remark() {
            return state_remark;
        }

        public String getStore_type() {
            return store_type;
        }

        public String getShopname() {
            return shopname;
        }

        public String getAddr_name() {
            return addr_name;
        }

        public String getAddr_tel() {
            return addr_tel;
        }

        public String getAddr_addr() {
            return addr_addr;
        }

        public String getPic1() {
            return pic1;
        }

        public String getPic2() {
            return pic2;
        }

        public int getReceiveFlg() {
            return receiveFlg;
        }

        public ArrayList<HistoryEntity> getHistory() {
            return history;
        }

        /**
         * The only constructor takes a Parcel, so new entries come from CREATOR or from code that
         * builds objects without constructors.
         */
        public static class HistoryEntity implements Parcelable {

            private String date;
            private String product_name;

            public String getDate() {
                return date;
            }

            public String getProduct_name() {
                return product_name;
            }

            /**
             * Must read in the same order writeToParcel writes, date then product_name; if the two
             * orders differ, each value ends up in the other field.
             */
            protected HistoryEntity(Parcel in) {
                date = in.readString();
                product_name = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(date);
                dest.writeString(product_name);
            }

            @Override
            public int describeContents() {
                // 0 says the entry holds no file descriptors.
                return 0;
            }

            /**
             * Android looks this field up by the name CREATOR, so it has to stay public static
             * final under that name. newArray returns an array of nulls of the given size.
             */
            public static final Creator<HistoryEntity> CREATOR = new Creator<HistoryEntity>() {
                @Override
                public HistoryEntity createFromParcel(Parcel in) {
                    return new HistoryEntity(in);
                }

                @Override
                public HistoryEntity[] newArray(int size) {
                    return new HistoryEntity[size];
                }
            };
        }
    }
}
