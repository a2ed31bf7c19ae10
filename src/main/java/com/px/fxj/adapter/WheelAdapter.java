package com.px.fxj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a WheelView: one text per list entry, shown in the TextView itemTextResource of the
 * layout itemResource (e.g. R.layout.wheel_item / R.id.wheel_txt_item).
 */
public class WheelAdapter {
	private final Context context;
	private final int itemResource;
	private final int itemTextResource;
	private final List<String> items;

	public WheelAdapter(Context context, int itemResource, int itemTextResource, List<String> items) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	/** The text at index, or null outside the list. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return items.get(index);
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		((TextView) convertView.findViewById(itemTextResource)).setText(getItemText(index));
		return convertView;
	}
}
