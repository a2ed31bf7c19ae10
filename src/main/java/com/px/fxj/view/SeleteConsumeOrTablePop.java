/*
 * Popup with one wheel for choosing either a table or a consumption entry from a list given at
 * construction. initView styles the wheel and wires the buttons, and showAtLocation builds a fresh
 * adapter from the list each time it shows. Confirm reads the current item's text and hands it to
 * the host activity, chosen by the isTable flag and the context's type, then dismisses the popup.
 */
package com.px.fxj.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.GuideActivity;
import com.px.fxj.activity.OrderDetailNoOrderActivity;
import com.px.fxj.adapter.WheelAdapter;
import com.px.fxj.wheelview.WheelView;

import java.util.List;

public class SeleteConsumeOrTablePop extends BasePopupWindow {
	private Context context;
	private WheelView page;
	private List<String> list;
	private TextView title;
	/**
	 * When true, confirm treats the choice as a table and casts the context to GuideActivity.
	 */
	private boolean isTable;
	
	public SeleteConsumeOrTablePop(Context context, int width, int height,
			List<String> list,boolean isTable) {
		super(context, width, height);
		this.context = context;
		this.list = list;
		this.isTable = isTable;
	}

	@Override
	public int getLayoutId() {
		return R.layout.popupwindow_time;
	}
	
	/**
	 * title is found in initView, so this works only after that has run.
	 */
	public void setTitle(String title){
		this.title.setText(title);
	}

	@Override
	protected void initView(View v) {
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		title = (TextView) v.findViewById(R.id.wheel_title);
		TextView cancel = (TextView) v.findViewById(R.id.wheel_btn_cancel);
		TextView ok = (TextView) v.findViewById(R.id.wheel_btn_ok);
		page = (WheelView) v.findViewById(R.id.page);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SeleteConsumeOrTablePop.this.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WheelAdapter wheelAdapter = (WheelAdapter) page.getViewAdapter();
				String text = (String) wheelAdapter.getItemText(page.getCurrentItem());
				if(isTable){
					((GuideActivity)context).queryTableStatus(text,"realTable",false);
				}else{
					// For any other context the chosen text is dropped and the popup just closes.
					if(context instanceof GuideActivity){
						((GuideActivity)context).setConsume(text);
					}else if(context instanceof OrderDetailNoOrderActivity){
						((OrderDetailNoOrderActivity)context).setTableId(text);
					}else if(context instanceof CheckOrderedMenuActivity){
						((CheckOrderedMenuActivity)context).setTableId(text);
					}
				}
				SeleteConsumeOrTablePop.this.dismiss();
			}
		});
		page.setVisibleItems(5);
		page.setWheelBackground(R.drawable.wheel_bg_holo);
		page.setWheelForeground(R.drawable.wheel_val_holo);
		page.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		// Unlike showAtLocation, this does not rebuild the wheel adapter.
		super.showAsDropDown(anchor);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		page.setViewAdapter(new WheelAdapter(context, R.layout.wheel_item,
				R.id.wheel_txt_item, list));
		// Each show starts on the second item, index 1.
		page.setCurrentItem(1);
		super.showAtLocation(parent, gravity, x, y);
	}

}
