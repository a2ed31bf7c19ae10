/*
 * Fills each Gallery item with its number text and colours it by whether its position equals
 * selectItem, so only one item at a time gets the highlight colour.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;

import java.util.List;

/**
 * Numbers of the diner-count Gallery (item_number_gallery). The item marked with setSelectItem is
 * drawn in btn_color_fe4a65, the others in grey.
 */
public class NumberGalleryAdapter extends PxBaseAdapter<String> {
	private static final int NORMAL_COLOR = 0xFF999999;

	/**
	 * -1 matches no position, so every item is grey until one is selected.
	 */
	private int selectItem = -1;

	public NumberGalleryAdapter(Activity context, List<String> list) {
		super(context, list);
	}

	public void setSelectItem(int selectItem) {
		// Skips the redraw when the same index is set again, e.g. 3 set twice in a row.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemResourceId() {
		return R.layout.item_number_gallery;
	}

	@Override
	public void initItemView(PxViewHolder holder, List<String> list, int position) {
		TextView text = (TextView) holder.getView(R.id.text_number_gallery);
		text.setText(list.get(position));
		// The highlight colour is looked up from resources on every bind; every other position
		// gets NORMAL_COLOR.
		text.setTextColor(position == selectItem
				? context.getResources().getColor(R.color.btn_color_fe4a65) : NORMAL_COLOR);
	}
}
