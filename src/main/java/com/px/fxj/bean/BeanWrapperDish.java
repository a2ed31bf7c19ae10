package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点菜
 */

public class BeanWrapperDish extends BeanBaseSynergy implements Parcelable {

    private BeanAddOrDescDishes value;

    @Override
    public int describeContents() {
        return 0;
    }

    public BeanAddOrDescDishes getValue() {
        return value;
    }

    public void setValue(BeanAddOrDescDishes value) {
        this.value = value;
    }

    /**
     * Writes type and userId, then 1 and the value's fields inline, or 0 when there is no value.
     * createFromParcel reads type and userId and the marker, then hands the rest to
     * BeanAddOrDescDishes.CREATOR only after a 1.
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

    public static final Creator<BeanWrapperDish> CREATOR = new Creator<BeanWrapperDish>() {

        @Override
        public BeanWrapperDish[] newArray(int size) {
            return new BeanWrapperDish[size];
        }

        @Override
        public BeanWrapperDish createFromParcel(Parcel source) {

            BeanWrapperDish wrapperDish = new BeanWrapperDish();
            wrapperDish.setType(source.readInt());
            wrapperDish.setUserId(source.readString());
            if (source.readInt() != 0) {
                BeanAddOrDescDishes dish = BeanAddOrDescDishes.CREATOR.createFromParcel(source);
                wrapperDish.value = dish;
            }
            return wrapperDish;
        }
    };
}
