package com.px.fxj.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxQBar;

/**
 * Dialog showing the QR code of the current table, so friends can scan it and order at the same
 * table. The code holds the same link as QBarFragment, built from the cached "hotelId" and
 * "tableNumber". The close button dismisses the dialog and calls DialogAction.onClickFork().
 */
public class SynergyDialog extends BaseDialog {

	public interface DialogAction {
		void onClickFork();
	}

	private DialogAction mAction;
	private String mScanDes = "";
	private TextView mScanDesView;

	public SynergyDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDialogAction(DialogAction action) {
		mAction = action;
	}

	/** The line of text under the code; may be called before or after show(). */
	public void setScanDes(String scanDes) {
		mScanDes = scanDes;
		if (mScanDesView != null) {
			mScanDesView.setText(scanDes);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_synergy;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		mScanDesView = (TextView) v.findViewById(R.id.synergy_scan_des);
		mScanDesView.setText(mScanDes);

		Context context = getContext();
		String content = "http://dc.menu-link.example?hotelid=" + PxCacheBase.getString(context, "hotelId")
				+ "&ftype=1&tn=" + PxCacheBase.getString(context, "tableNumber") + "&virtual=true";
		int size = PxDeviceUtil.getScreenWidth(context) / 2;
		((ImageView) v.findViewById(R.id.synergy_qbar)).setImageBitmap(PxQBar.createQRImage(content, size, size));

		v.findViewById(R.id.synergy_fork).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mAction != null) {
					mAction.onClickFork();
				}
			}
		});
	}

	@Override
	protected void setLayoutParams(WindowManager.LayoutParams params) {
		super.setLayoutParams(params);
		params.width = PxDeviceUtil.getScreenWidth(getContext()) * 3 / 4;
	}
}
