/*
 * Holds a reply with a store's goods list and lets each product travel inside an Android Parcel.
 * writeToParcel writes a product, and CREATOR rebuilds it through the Parcel constructor, which
 * reads the same twelve values in the same order. Besides the bound fields, each product carries a
 * public count that is parcelled with the rest, so it survives the transfer.
 */
package com.alveren.core.entity.storeshopping;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** Store goods list response. */
public class ShopGoodsListEntity {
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

        public List<ProductEntity> getProduct() {
            return product;
        }

        public static class ProductEntity implements Parcelable {
            /**
             * A public field with no accessor; it is the first value written to and read from the
             * parcel.
             */
            public int count;
            private int id;
            private int price_id;
            private int family_id;
            private String family_name;
            private String name;
            private String desc;
            private String pic;
            private String price;
            private int rxFlg;
            private int num;
            private List<String> images;

            /**
             * Needed because declaring the Parcel constructor removes Java's implicit no-argument
             * constructor; it leaves every field at 0 or null.
             */
            public ProductEntity() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPrice_id() {
                return price_id;
            }

            public int getFamily_id() {
                return family_id;
            }

            public void setFamily_id(int family_id) {
                this.family_id = family_id;
            }

            public String getFamily_name() {
                return family_name;
            }

            public void setFamily_name(String family_name) {
                this.family_name = family_name;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getRxFlg() {
                return rxFlg;
            }

            public int getNum() {
                return num;
            }

            public List<String> getImages() {
                return images;
            }

            /**
             * Returns 0 because no file descriptors are written into the parcel.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes four ints, five strings, two ints and then the image list. The Parcel
             * constructor must read the same types in exactly this order, or every later value is
             * read from the wrong position.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.count);
                dest.writeInt(this.id);
                dest.writeInt(this.price_id);
                dest.writeInt(this.family_id);
                dest.writeString(this.family_name);
                dest.writeString(this.name);
                dest.writeString(this.desc);
                dest.writeString(this.pic);
                dest.writeString(this.price);
                dest.writeInt(this.rxFlg);
                dest.writeInt(this.num);
                // A null images list is written as a -1 length marker, so it comes back as null
                // rather than empty.
                dest.writeStringList(this.images);
            }

            /**
             * Reads the values in the order writeToParcel wrote them: count first, then id,
             * price_id and family_id, and so on. A new field has to be added at the same position
             * in both methods.
             */
            protected ProductEntity(Parcel in) {
                this.count = in.readInt();
                this.id = in.readInt();
                this.price_id = in.readInt();
                this.family_id = in.readInt();
                this.family_name = in.readString();
                this.name = in.readString();
                this.desc = in.readString();
                this.pic = in.readString();
                this.price = in.readString();
                this.rxFlg = in.readInt();
                this.num = in.readInt();
                this.images = in.createStringArrayList();
            }

            /**
             * Android looks for a public static field named CREATOR on Parcelable types; Creator
             * resolves here as the nested interface of the implemented Parcelable.
             */
            public static final Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {
                @Override
                public ProductEntity createFromParcel(Parcel source) {
                    return new ProductEntity(source);
                }

                // Returns an array of the given size filled with nulls.
                @Override
                public ProductEntity[] newArray(int size) {
                    return new ProductEntity[size];
                }
            };
        }
    }
}
