/*
 * Pairs a string index with an ordered count, and moves the pair across a Parcel as a string
 * followed by an int.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 总单--相同菜品合并
 */
public class BeanTotalOrders implements Parcelable {

    /**
     * The index is a String here, unlike the int index of TotalOrders.
     */
    private String index;
    private int ordered;

    @Override
    public String toString() {
        return "BeanTotalOrders{" +
                "index=" + index +
                ", ordered=" + ordered +
                '}';
    }

    public BeanTotalOrders(String index, int ordered) {
        this.index = index;
        this.ordered = ordered;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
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
        dest.writeString(index);
        dest.writeInt(ordered);
    }

    public static final Parcelable.Creator<BeanTotalOrders> CREATOR = new Creator<BeanTotalOrders>() {

        @Override
        public BeanTotalOrders[] newArray(int size) {
            return new BeanTotalOrders[size];
        }

        @Override
        public BeanTotalOrders createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so readString runs before readInt and
            // matches the write order in writeToParcel. Swapping the two writes without swapping
            // these reads would misassign both fields.
            return new BeanTotalOrders(source.readString(), source.readInt());
        }
    };

}
