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
     * Writes type and userId, then 1 and the value's fields inline, or 0 when there is no value.
     * createFromParcel reads those two values and the marker, then passes the remaining data to
     * BeanSynergyOrderResult.CREATOR only after a 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getType());
        dest.writeString(getUserId());
        dest.writeInt(value != null ? 1 : 0);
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
            if (source.readInt() != 0) {
                BeanSynergyOrderResult o = BeanSynergyOrderResult.CREATOR.createFromParcel(source);
                result.value = o;
            }
            return result;
        }
    };
}
