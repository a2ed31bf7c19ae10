/*
 * Parcelable record pairing an index string with a list of user strings, carried across Intents
 * and Bundles. writeToParcel and CREATOR read and write the fields in the same order.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BeanItemOrders implements Parcelable {

    private String index;
    private ArrayList<String> orderedUser;

    @Override
    public String toString() {
        return "BeanItemOrders{" +
                "index=" + index +
                ", orderedUser=" + (orderedUser != null ? orderedUser.toString() : "") +
                '}';
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public ArrayList<String> getOrderedUser() {
        return orderedUser;
    }

    public void setOrderedUser(ArrayList<String> orderedUser) {
        this.orderedUser = orderedUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.index);
        // writeList tags each element with its type, and for a null list it writes -1, which
        // readArrayList turns back into null.
        dest.writeList(this.orderedUser);
    }

    public static final Creator<BeanItemOrders>
            CREATOR = new Creator<BeanItemOrders>() {
        @Override
        public BeanItemOrders createFromParcel(Parcel source) {
            BeanItemOrders itemOrders  = new BeanItemOrders();
            itemOrders.index = source.readString();
            // ArrayList's class loader is enough here because the elements are Strings, which
            // Parcel reads without loading app classes.
            itemOrders.orderedUser = source.readArrayList(ArrayList.class.getClassLoader());
            return itemOrders;
        }

        @Override
        public BeanItemOrders[] newArray(int size) {
            return new BeanItemOrders[size];
        }
    };
}
