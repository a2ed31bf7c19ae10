package com.px.fxj.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxStringUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.HeadFrameLayout;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: scans a table's QR code (the link QBarFragment shows,
 * http://dc.menu-link.example?hotelid=..&ftype=1&tn=..&virtual=true) with the camera preview,
 * caches the restaurant and table and goes on to GuideActivity, which joins the table.
 */
public class MipcaActivityCapture extends PxBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;

	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private int previewWidth;
	private int previewHeight;
	/** Set once a table code was read; later frames are ignored. */
	private boolean handled;
	/** The last code that was not a table code, so it is reported once, not on every frame. */
	private String lastRejected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		initView();
	}

	@Override
	public void initView() {
		HeadFrameLayout head = (HeadFrameLayout) findViewById(R.id.head_container);
		head.setLeftImageRes(R.drawable.arrow);
		head.setTitleCharSequence("扫一扫");
		head.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			PxToastUtil.showMessage(this, "没有相机权限,无法扫描");
			finish();
		}
	}

	/**
	 * Opens the back camera; frames are delivered to onPreviewFrame on this (main) thread. The
	 * preview is shown once the surface exists.
	 */
	private void openCamera() {
		if (camera != null || handled) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			PxToastUtil.showMessage(this, "无法打开相机");
			finish();
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * One NV21 preview frame. A frame without a code is dropped and scanning goes on with the next.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (handled || data == null || camera == null) {
			return;
		}
		String text = decode(data, previewWidth, previewHeight);
		if (text == null) {
			return;
		}
		if (!onCode(text) && !text.equals(lastRejected)) {
			lastRejected = text;
			PxToastUtil.showMessage(this, "这不是饭小荐的餐桌二维码哦!");
		}
	}

	/**
	 * The QR code in the frame's luminance (the Y plane that leads an NV21 frame), or null.
	 */
	private String decode(byte[] data, int width, int height) {
		if (width <= 0 || height <= 0 || data.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * Takes a table code: caches the restaurant (hotelId) and table (tableNumber; virTableId and
	 * isVirtual for a shared virtual table) for the table flow, and "link" so GuideActivity asks
	 * for a virtual table when the code is one. Any other code is refused.
	 */
	private boolean onCode(String text) {
		int query = text.indexOf('?');
		if (query < 0) {
			return false;
		}
		Map<String, String> params = PxStringUtil.urlQueryParams2Map(text.substring(query + 1));
		String hotelId = params.get("hotelid");
		if (TextUtils.isEmpty(hotelId)) {
			return false;
		}
		handled = true;
		String tn = params.get("tn");
		boolean virtual = "true".equals(params.get("virtual"));
		PxCacheBase.putNoThreadString(this, "hotelId", hotelId);
		if (!TextUtils.isEmpty(tn)) {
			PxCacheBase.putNoThreadString(this, "tableNumber", tn);
			if (virtual) {
				PxCacheBase.putNoThreadString(this, "virTableId", tn);
			}
		}
		PxCacheBase.putBoolean(this, "isVirtual", virtual);
		PxCacheBase.putBoolean(this, "link", virtual);
		closeCamera();
		startActivity(new Intent(this, GuideActivity.class));
		finish();
		return true;
	}
}
