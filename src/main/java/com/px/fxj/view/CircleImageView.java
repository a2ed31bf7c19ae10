/*
 * Draws the view's drawable as a circle filling the smaller side of the padded area,
 * centre-cropped, with an optional stroked ring. onDraw gets a Bitmap through getBitmap, maps it
 * with a centre-crop matrix into a BitmapShader, fills the circle, then strokes the ring.
 * Drawables that are not BitmapDrawables are drawn once into a bitmap. That bitmap is reused while
 * getDrawable returns the same instance.
 */
package com.px.fxj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image centre-cropped into a circle, with an optional ring of
 * setBorderWidth (px) in setBorderColor around it. A width of 0 draws no ring.
 */
public class CircleImageView extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private int mBorderWidth;
	private int mBorderColor;
	/**
	 * Identity key for mCachedBitmap. A different drawable instance triggers a fresh
	 * rasterisation.
	 */
	private Drawable mCachedDrawable;
	private Bitmap mCachedBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderColor = borderColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;

		// The larger of the two ratios covers the circle completely. For example, radius 50 (100
		// px across) on a 200x100 bitmap gives max(0.5, 1.0) = 1.0, so the height fits and 100 px
		// of width is cropped, 50 px each side.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		// The image is shrunk by the border width so the ring covers the outer band rather than
		// overlapping the picture.
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centred on its path, so radius minus half the width puts its outer edge
			// exactly at radius.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (drawable == mCachedDrawable) {
			return mCachedBitmap;
		}
		// Drawables without an intrinsic size fall back to the view size. Before layout that is 0,
		// and null is returned, so nothing is drawn.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		// Other drawables are drawn once into a bitmap, keeping the bounds ImageView gave them.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = drawable.copyBounds();
		// The drawable is drawn at the bitmap's size, then its old bounds are put back so
		// ImageView's own placement of it is unchanged.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		mCachedDrawable = drawable;
		mCachedBitmap = bitmap;
		return bitmap;
	}
}
