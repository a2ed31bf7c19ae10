package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点菜
 */

public class BeanWrapperOrder extends BeanBaseSynergy implements Parcelable {

    private BeanSubmitOrder value;

    public BeanSubmitOrder getValue() {
        return value;
    }

    public void setValue(BeanSubmitOrder value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type and userId, then 1 and the value's fields inline, or 0 when there is no value.
     * createFromParcel reads type and userId and the marker, then hands the rest to
     * BeanSubmitOrder.CREATOR only after a 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getType());
        dest.writeString(getUserId());
        dest.writeInt(value != null ? 1 : 0);
        if (value != null) {
            value.writeToParcel(dest, flags);
        }
    }

    public static final Creator<BeanWrapperOrder> CREATOR = new Creator<BeanWrapperOrder>() {

        @Override
        public BeanWrapperOrder[] newArray(int size) {
            return new BeanWrapperOrder[size];
        }

        @Override
        public BeanWrapperOrder createFromParcel(Parcel source) {
            BeanWrapperOrder wrapperOrder = new BeanWrapperOrder();
            wrapperOrder.setType(source.readInt());
            wrapperOrder.setUserId(source.readString());
            if (source.readInt() != 0) {
                BeanSubmitOrder dish = BeanSubmitOrder.CREATOR.createFromParcel(source);
                wrapperOrder.value = dish;
            }
            return wrapperOrder;
        }
    };
}
