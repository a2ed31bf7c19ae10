/*
 * Popup with three wheels for a date, an hour and a minute. The lists come in at construction, and
 * longData holds one millisecond value for each entry in datas, matched by index. Adapters are
 * rebuilt from the lists on every showAtLocation, and each wheel starts at index 1. Confirm adds
 * the chosen hour and minute to the chosen date's value and passes the joined labels and that
 * total to GuideActivity.setData, so the context must be a GuideActivity.
 */
package com.px.fxj.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.activity.GuideActivity;
import com.px.fxj.adapter.WheelAdapter;
import com.px.fxj.wheelview.WheelView;

import java.util.List;

public class SeleteDataPop extends BasePopupWindow {
	private Context context;
	private WheelView page_data;
	private WheelView page_hour;
	private WheelView page_minute;
	private List<String> datas;
	private List<String> hours;
	private List<String> minutes;
	/**
	 * Must line up index by index with datas, since the date wheel's current index reads both
	 * lists.
	 */
	private List<Long> longData;
	public SeleteDataPop(Context context, int width, int height,List<String> datas,List<String> hours,List<String> minutes,List<Long> longData) {
		super(context, width, height);
		this.context = context;
		this.datas = datas;
		this.hours = hours;
		this.minutes = minutes;
		this.longData = longData;
	}

	@Override
	public int getLayoutId() {
		return R.layout.pop_data;
	}

	@Override
	protected void initView(View v) {
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		TextView cancel = (TextView) v.findViewById(R.id.wheel_btn_cancel);
		TextView ok = (TextView) v.findViewById(R.id.wheel_btn_ok);
		page_data = (WheelView) v.findViewById(R.id.page_data);
		page_hour = (WheelView) v.findViewById(R.id.page_hour);
		page_minute = (WheelView) v.findViewById(R.id.page_minute);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SeleteDataPop.this.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WheelAdapter wheelAdapter_page_data = (WheelAdapter) page_data.getViewAdapter();
				String data = (String) wheelAdapter_page_data.getItemText(page_data.getCurrentItem());
				long ld = longData.get(page_data.getCurrentItem());
				WheelAdapter wheelAdapter_page_hour = (WheelAdapter) page_hour.getViewAdapter();
				String hour = (String) wheelAdapter_page_hour.getItemText(page_hour.getCurrentItem());
				WheelAdapter wheelAdapter_page_minute = (WheelAdapter) page_minute.getViewAdapter();
				String minute = (String) wheelAdapter_page_minute.getItemText(page_minute.getCurrentItem());
				GuideActivity guideActivity = (GuideActivity) context;
				// The last character of each hour and minute label is dropped and the rest is
				// parsed as a number. Labels "09" and "30", each with one trailing unit character,
				// add 9*3,600,000 + 30*60,000 = 34,200,000 ms. A remainder that isn't a number
				// throws NumberFormatException.
				ld = ld+(Long.parseLong(hour.substring(0, hour.length()-1)))*60*60*1000+(Long.parseLong(minute.substring(0,minute.length()-1)))*60*1000;
				guideActivity.setData(data+hour+minute,ld);
				SeleteDataPop.this.dismiss();
			}
		});
		setAll(page_data);
		setAll(page_hour);
		setAll(page_minute);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		setAdapter(page_data, datas);
		setAdapter(page_hour, hours);
		setAdapter(page_minute, minutes);
		super.showAtLocation(parent, gravity, x, y);
	}

	public void setAdapter(WheelView view,List<String> strs) {
		view.setViewAdapter(new WheelAdapter(context, R.layout.wheel_item,
				R.id.wheel_txt_item, strs));
		// Starting at index 1 preselects the second entry.
		view.setCurrentItem(1);
	}

	/**
	 * Shared styling for all three wheels: five visible rows, plus background, foreground and
	 * shadow.
	 */
	public void setAll(WheelView v) {
		v.setVisibleItems(5);
		v.setWheelBackground(R.drawable.wheel_bg_holo);
		v.setWheelForeground(R.drawable.wheel_val_holo);
		v.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
	}
}
