/*
 * Carries the outcome of an order submission between Android components as a Parcelable.
 * writeToParcel writes the four fields, and CREATOR builds a fresh object by reading them back in
 * the same sequence. The class has no setters, so within it, fields get values only through
 * CREATOR. type is parceled and printed but has no getter.
 */
package com.px.fxj.bean;

import android.os.Parcelable;
import android.os.Parcel;

/**
 * 提交订单结果 (socket type 3): userId submitted the order orderId; status 0 means it failed.
 * Parceled as type, userId, status, orderId; CREATOR reads them in that order.
 */
public class BeanSynergyOrderResult implements Parcelable {

	private int type;
	private String userId;
	private int status;
	private String orderId;

	public String getUserId() {
		return userId;
	}

	public int getStatus() {
		return status;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write sequence is the contract with createFromParcel. For example, moving
		// writeInt(status) above writeString(userId) would make the reader take the wrong value
		// for every field after type.
		dest.writeInt(type);
		dest.writeString(userId);
		dest.writeInt(status);
		dest.writeString(orderId);
	}

	public static final Creator<BeanSynergyOrderResult> CREATOR = new Creator<BeanSynergyOrderResult>() {
		@Override
		public BeanSynergyOrderResult createFromParcel(Parcel source) {
			// The nested Creator can assign the private fields directly because it is inside this
			// class.
			BeanSynergyOrderResult result = new BeanSynergyOrderResult();
			result.type = source.readInt();
			result.userId = source.readString();
			result.status = source.readInt();
			result.orderId = source.readString();
			return result;
		}

		@Override
		public BeanSynergyOrderResult[] newArray(int size) {
			// Returns an array of the given size holding only nulls, which the parcel framework
			// then fills.
			return new BeanSynergyOrderResult[size];
		}
	};

	@Override
	public String toString() {
		return "BeanSynergyOrderResult{" +
				"type=" + type +
				", userId='" + userId + '\'' +
				", status=" + status +
				", orderId='" + orderId + '\'' +
				'}';
	}
}
