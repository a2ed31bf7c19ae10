/*
 * Holds an int type and a BeanValue value and declares itself Parcelable, with a CREATOR that
 * builds new instances and allocates typed arrays. Accessors store and return the two fields as
 * given.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanSynergyOrder implements Parcelable {
    private int type;
    private BeanValue value;

    public static final Creator<BeanSynergyOrder> CREATOR = new Creator<BeanSynergyOrder>() {
        @Override
        public BeanSynergyOrder createFromParcel(Parcel in) {
            BeanSynergyOrder synergyOrder = new BeanSynergyOrder();
            return synergyOrder;
        }

        @Override
        public BeanSynergyOrder[] newArray(int size) {
            return new BeanSynergyOrder[size];
        }
    };

    /**
     * Prints an empty string for a null value rather than the word null, so a missing value shows
     * as value= with nothing after it.
     */
    @Override
    public String toString() {
        return "BeanSynergyOrder{" +
                "type=" + type +
                ", value=" + (value != null ? value.toString() : "") +
                '}';
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BeanValue getValue() {
        return value;
    }

    public void setValue(BeanValue value) {
        this.value = value;
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
