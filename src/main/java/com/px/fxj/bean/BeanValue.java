/*
 * Bundles the merged totals, per-user orders and item orders of one order into a single
 * Parcelable, written and read as three lists in a fixed order.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BeanValue implements Parcelable {
    private List<BeanTotalOrders> totalOrders;
    private List<BeanUserOrders> userOrders;
    private List<BeanItemOrders> itemOrders;

    public List<BeanItemOrders> getItemOrders() {
        return itemOrders;
    }

    public void setItemOrders(List<BeanItemOrders> itemOrders) {
        this.itemOrders = itemOrders;
    }

    public List<BeanUserOrders> getUserOrders() {
        return userOrders;
    }

    public void setUserOrders(List<BeanUserOrders> userOrders) {
        this.userOrders = userOrders;
    }

    public List<BeanTotalOrders> getTotalOrders() {
        return totalOrders;
    }

    public void setTotalOrders(List<BeanTotalOrders> totalOrders) {
        this.totalOrders = totalOrders;
    }

    @Override
    public String toString() {
        return "BeanValue{" +
                "totalOrders=" + (totalOrders != null ? totalOrders.toString() : "") +
                ", userOrders=" + (userOrders != null ? userOrders.toString() : "") +
                ", itemOrders=" + (itemOrders != null ? itemOrders.toString() : "") +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The three lists must be read back in this same order. writeList records a null list, so
        // it comes back as null rather than empty.
        parcel.writeList(totalOrders);
        parcel.writeList(userOrders);
        parcel.writeList(itemOrders);
    }

    public static final Creator<BeanValue> CREATOR = new Creator<BeanValue>() {

        @Override
        public BeanValue[] newArray(int size) {
            return new BeanValue[size];
        }

        @Override
        public BeanValue createFromParcel(Parcel source) {
            BeanValue dishes = new BeanValue();
            // Each list is read with its element class's loader so the Parcel can rebuild the
            // elements. BeanUserOrders elements arrive without memos or isDone, because their
            // writeToParcel leaves those out.
            dishes.totalOrders = source.readArrayList(BeanTotalOrders.class.getClassLoader());
            dishes.userOrders = source.readArrayList(BeanUserOrders.class.getClassLoader());
            dishes.itemOrders = source.readArrayList(BeanItemOrders.class.getClassLoader());
            return dishes;
        }
    };
}
