package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanWrapperSubmitOrderResult extends BeanBaseSynergy implements Parcelable{
    
    private BeanSynergyOrderResult value;
    
    public void setValue(BeanSynergyOrderResult value) {
        this.value = value;
    }

    public BeanSynergyOrderResult getValue() {
        return value;
    }

    /**
     * Writes type and userId, then the value's fields inline with no presence marker.
     * createFromParcel reads those two values, then always passes the remaining data to
     * BeanSynergyOrderResult.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getType());
        dest.writeString(getUserId());
        if (value != null) {
            value.writeToParcel(dest,flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeanWrapperSubmitOrderResult> CREATOR = new Creator<BeanWrapperSubmitOrderResult>() {

        @Override
        public BeanWrapperSubmitOrderResult[] newArray(int size) {
            return new BeanWrapperSubmitOrderResult[size];
        }

        @Override
        public BeanWrapperSubmitOrderResult createFromParcel(Parcel source) {
            BeanWrapperSubmitOrderResult result = new BeanWrapperSubmitOrderResult();
            result.setType(source.readInt());
            result.setUserId(source.readString());
            BeanSynergyOrderResult o = BeanSynergyOrderResult.CREATOR.createFromParcel(source);
            result.value = o;
            return result;
        }
    };
}
