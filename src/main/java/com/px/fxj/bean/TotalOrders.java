/*
 * Holds the same pair as BeanTotalOrders but with an int index, parceled as two ints with the
 * index first.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TotalOrders implements Parcelable {

    private int index;
    private int ordered;

    public TotalOrders(int index, int ordered) {
        this.index = index;
        this.ordered = ordered;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOrdered() {
        return ordered;
    }

    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(ordered);
    }

    public static final Creator<TotalOrders> CREATOR = new Creator<TotalOrders>() {

        @Override
        public TotalOrders[] newArray(int size) {
            return new TotalOrders[size];
        }

        @Override
        public TotalOrders createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt becomes index and the
            // second ordered, mirroring writeToParcel. Reordering either side would swap the two
            // values.
            return new TotalOrders(source.readInt(), source.readInt());
        }
    };
}
