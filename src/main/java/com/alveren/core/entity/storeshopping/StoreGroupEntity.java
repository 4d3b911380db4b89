/*
 * Wraps a single group count so it can travel between Android components as a Parcel.
 */
package com.alveren.core.entity.storeshopping;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreGroupEntity implements Parcelable {
    public int groupCount;

    public StoreGroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the one int that the Parcel constructor reads back; adding a field means writing
        // and reading it in the same order in both places.
        dest.writeInt(this.groupCount);
    }

    protected StoreGroupEntity(Parcel in) {
        this.groupCount = in.readInt();
    }

    public static final Creator<StoreGroupEntity> CREATOR = new Creator<StoreGroupEntity>() {
        @Override
        public StoreGroupEntity createFromParcel(Parcel source) {
            return new StoreGroupEntity(source);
        }

        @Override
        public StoreGroupEntity[] newArray(int size) {
            return new StoreGroupEntity[size];
        }
    };
}
