/*
 * Base ImageView that clips its drawable to a shape supplied by a subclass. onDraw draws the
 * drawable into an offscreen layer, then draws the mask from createMask over it with DST_IN, so
 * drawable pixels survive only where the mask is opaque. The mask and the paint are built on the
 * first draw and cached.
 */
package com.melvito.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {
	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private static final Xfermode xfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);
	private Bitmap mask;
	private Paint paint;

	
	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so with no drawable nothing is drawn, and scaleType is not
		// applied.
		Drawable drawable = getDrawable();
		if (drawable != null) {
			try {
				if (paint == null) {
					paint = new Paint();
					paint.setFilterBitmap(false);
					paint.setXfermode(xfermode);
				}
	
				// The layer keeps DST_IN from erasing what the canvas already holds beneath the
				// view; restoreToCount composites the masked result back.
				int sc = canvas.saveLayer(0f, 0f, getWidth(), getHeight(),
						null, Canvas.MATRIX_SAVE_FLAG
								| Canvas.CLIP_SAVE_FLAG
								| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
								| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
								| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				drawable.setBounds(0, 0, getWidth(), getHeight());
				drawable.draw(canvas);
				// The cached mask is rebuilt only when it is absent or recycled.
				if (mask == null || mask.isRecycled()) {
					mask = createMask();
				}
				canvas.drawBitmap(mask, 0f, 0f, paint);
				canvas.restoreToCount(sc);
			} catch (Exception e) {
				StringBuilder localStringBuilder = new StringBuilder()
						.append("Attempting to draw with recycled bitmap. View ID = ");
				System.out.println("localStringBuilder==" + localStringBuilder);
			}
		}
	}

	public abstract Bitmap createMask();
}
