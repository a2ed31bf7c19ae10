/*
 * Holds one memo message: a type, a code, the writing user and a Data with the dish id and memo
 * text. Its toString nests Data's own toString.
 */
package com.px.fxj.bean;

/**
 * 备注 on a dish (socket type 11); code 0 means a memo to store.
 */
public class BeanMark {

	private int type;
	private int code;
	private String userId;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getUserId() {
		return userId;
	}

	public Data getData() {
		return data;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The memo text written for the dish itemId.
	 */
	public static class Data {

		/**
		 * The dish this memo is attached to.
		 */
		private String itemId;
		private String memo;

		public String getItemId() {
			return itemId;
		}

		public String getMemo() {
			return memo;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		@Override
		public String toString() {
			return "Data{" +
					"itemId='" + itemId + '\'' +
					", memo='" + memo + '\'' +
					'}';
		}
	}

	@Override
	public String toString() {
		return "BeanMark{" +
				"type=" + type +
				", code=" + code +
				", userId='" + userId + '\'' +
				", data=" + data +
				'}';
	}
}
