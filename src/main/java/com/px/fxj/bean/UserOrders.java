/*
 * Declares a participant's uid, nick name, image path, owner flag and left flag, and implements
 * Parcelable. BeanUserOrders carries the same identity fields together with join time and order
 * maps.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserOrders implements Parcelable {

    private String uid;
    private String nickName;
    private String imagePath;
    private boolean isOwner;
    private boolean isLeaved;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<UserOrders> CREATOR = new Creator<UserOrders>() {

        @Override
        public UserOrders[] newArray(int size) {
            return new UserOrders[size];
        }

        @Override
        public UserOrders createFromParcel(Parcel source) {
            return null;
        }
    };
}
