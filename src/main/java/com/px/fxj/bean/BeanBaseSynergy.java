/*
 * Parcelable pair of an int type and a user id that can be carried in Intents and Bundles.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanBaseSynergy implements Parcelable {

    private int type;
    private String userId;

    @Override
    public int describeContents() {
        return 0;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int-then-string write order must match the read order in createFromParcel; if either
        // side changes alone, the fields are misread.
        dest.writeInt(this.type);
        dest.writeString(this.userId);
    }

    public static final Creator<BeanBaseSynergy>
            CREATOR = new Creator<BeanBaseSynergy>() {
        @Override
        public BeanBaseSynergy createFromParcel(Parcel source) {
            // Builds through the no-argument constructor and assigns the private fields directly,
            // which works because CREATOR is nested inside the class.
            BeanBaseSynergy synergy = new BeanBaseSynergy();
            synergy.type=source.readInt();
            synergy.userId=source.readString();
            return synergy;
        }

        @Override
        public BeanBaseSynergy[] newArray(int size) {
            return new BeanBaseSynergy[size];
        }
    };
}
