/*
 * Carries an int type and a user id for submitting an order, and can travel through Android Parcel
 * objects. writeToParcel writes type then userId, and the CREATOR reads them back in that same
 * order into a fresh instance.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanSubmitOrder implements Parcelable {
    private int type;
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BeanSubmitOrder{" +
                "type=" + type +
                ", userId='" + userId + '\'' +
                '}';
    }

    /**
     * Reads the int first and the String second; this must match the write order in writeToParcel,
     * or the values would be read into the wrong fields.
     */
    public static final Creator<BeanSubmitOrder> CREATOR = new Creator<BeanSubmitOrder>() {
        @Override
        public BeanSubmitOrder createFromParcel(Parcel source) {
            BeanSubmitOrder beanSubmitOrder = new BeanSubmitOrder();
            beanSubmitOrder.type = source.readInt();
            beanSubmitOrder.userId = source.readString();
            return beanSubmitOrder;
        }

        @Override
        public BeanSubmitOrder[] newArray(int size) {
            return new BeanSubmitOrder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(userId);
    }

    /**
     * Returns 0, declaring that no special objects such as file descriptors are written into the
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
