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
     * Writes type and userId, then the value's fields inline with no presence marker.
     * createFromParcel reads type and userId, then always hands the rest to
     * BeanAddOrDescDishes.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getType());
        dest.writeString(getUserId());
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
            BeanAddOrDescDishes dish = BeanAddOrDescDishes.CREATOR.createFromParcel(source);
            wrapperDish.value = dish;
            return wrapperDish;
        }
    };
}
