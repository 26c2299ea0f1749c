/*
 * Draws the current drawable as a disc filled by a BitmapShader, whose matrix centre-crops the
 * image into the padded content box. The bitmap and shader are cached and rebuilt only when the
 * drawable object changes or its bitmap has been recycled. Repeated draws of the same image reuse
 * them and only recompute the matrix.
 */
package com.talmevo.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形的NetworkImageView：图片按centerCrop缩放后画在以视图中心为圆心、短边为直径的圆里
 */
public class CircleImageView extends NetworkImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	/** 上次绘制用的Drawable和由它得到的图片、Shader，Drawable不变时重用 */
	private Drawable mLastDrawable;
	private Bitmap mBitmap;
	private BitmapShader mShader;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn until a drawable exists and the content area is positive in both
		// directions.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		if (drawable != mLastDrawable || mBitmap == null || mBitmap.isRecycled()) {
			mLastDrawable = drawable;
			mBitmap = toBitmap(drawable, width, height);
			// CLAMP only stretches edge pixels; centre-cropping already covers the whole circle.
			mShader = mBitmap == null ? null : new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		if (mShader == null) {
			return;
		}
		Bitmap bitmap = mBitmap;
		// centerCrop：按较大的缩放比例铺满，再居中
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// For example, a 200x100 bitmap in a 100x100 box gives scale max(0.5, 1)=1 and an x shift
		// of (100-200)/2=-50, so the circle shows the middle of the image.
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
		mShader.setLocalMatrix(mMatrix);
		mPaint.setShader(mShader);
		// The radius is half the shorter side, so in a non-square view the circle is centred and
		// the rest stays empty.
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, Math.min(width, height) / 2f,
				mPaint);
	}

	/** BitmapDrawable直接取图片，其它Drawable画到视图大小的图片上 */
	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// A BitmapDrawable's bitmap is used directly, and null is returned when it is recycled
			// or empty, so nothing is drawn.
			if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
				return bitmap;
			}
			return null;
		}
		// Drawables with no intrinsic size, such as plain colours, are rendered at the content
		// size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
