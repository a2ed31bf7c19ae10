/*
 * Dialog with a wheel for choosing a table. initView finds the wheel and the confirm and cancel
 * buttons, then initWheelView styles the wheel and setTables fills it from the list passed to the
 * constructor. Any click hides the dialog, and confirm also passes the text of the current wheel
 * item to the registered listener.
 */
package com.px.fxj.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.px.fxj.R;
import com.px.fxj.adapter.WheelAdapter;
import com.px.fxj.wheelview.WheelView;

import java.util.List;

public class SelectTableAndPersonDialog extends BaseDialog implements View.OnClickListener {
	private WheelView mSelectTableWheelView;
	/**
	 * Optional; when it is null, confirm only hides the dialog.
	 */
	private OnSelectTableIdAndPersonNumberListener listener;
	public void setOnSelectTableIdAndPersonNumberListener(OnSelectTableIdAndPersonNumberListener listener){
		this.listener = listener;
	}
	public SelectTableAndPersonDialog(Context context) {
		super(context);
	}
	private List<String> table;
	private WheelAdapter mWheelAdapter;
	/**
	 * Only this constructor sets table; with the others the wheel stays empty.
	 */
	public SelectTableAndPersonDialog(Context context, int theme,List<String> tables) {
		super(context, theme);
		this.table=tables;
	}

	public SelectTableAndPersonDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * @Description: 选择桌号和人数
	 */
	public interface OnSelectTableIdAndPersonNumberListener {
		public  void onSelectTableIdAndPersonNumber(String selected);
	}
	@Override
	protected void initView(View v) {
		super.initView(v);
		mSelectTableWheelView = (WheelView) v.findViewById(R.id.page);
		v.findViewById(R.id.confirm).setOnClickListener(this);
		v.findViewById(R.id.cancel).setOnClickListener(this);
		initWheelView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_selecttable_and_person;
	}
	
	protected void initWheelView() {
		// setTables, called at the end of this method, replaces this adapter with one built from
		// table, and onClick reads that one.
		mWheelAdapter = (WheelAdapter) mSelectTableWheelView.getViewAdapter();
		mSelectTableWheelView.setVisibleItems(5);
		mSelectTableWheelView.setWheelBackground(R.drawable.r_bg);
		mSelectTableWheelView.setWheelForeground(R.drawable.wheel_val_holo);
		mSelectTableWheelView.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
		setTables();
	}
	@Override
	public void onClick(View v) {
		// Hiding comes first, so cancel needs no case of its own.
		hide();
		if (v != null) {
			switch (v.getId()) {
			case R.id.confirm:
				// An empty wheel has no item to report.
				if (listener!=null && mWheelAdapter.getItemsCount() > 0) {
					listener.onSelectTableIdAndPersonNumber(mWheelAdapter.getItemText(mSelectTableWheelView.getCurrentItem()).toString());
				}
				break;
			}
		}

	}

	public void setTables(){
    	// Logs the list, then builds a new adapter from the same table list on each call, which
    	// resets the wheel's items.
    	Log.i("tables", String.valueOf(table));
                mWheelAdapter = new WheelAdapter(getContext(), R.layout.wheel_item, R.id.wheel_txt_item, table);
                mSelectTableWheelView.setViewAdapter(mWheelAdapter);
    }
}
