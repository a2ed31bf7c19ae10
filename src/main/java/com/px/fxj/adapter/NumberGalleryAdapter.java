package com.px.fxj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.px.fxj.R;

import java.util.List;

/**
 * Numbers of the diner-count Gallery (item_number_gallery). The item marked with setSelectItem is
 * drawn in btn_color_fe4a65, the others in grey.
 */
public class NumberGalleryAdapter extends BaseAdapter {
	private static final int NORMAL_COLOR = 0xFF999999;

	private final Context context;
	private final List<String> list;
	private int selectItem = -1;

	public NumberGalleryAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_number_gallery, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text_number_gallery);
		text.setText(list.get(position));
		text.setTextColor(position == selectItem
				? context.getResources().getColor(R.color.btn_color_fe4a65) : NORMAL_COLOR);
		return convertView;
	}
}
