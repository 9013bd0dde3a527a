/*
 * Supplies MaskedImage with an elliptical mask: an opaque oval filling the view's bounds on a
 * transparent bitmap, so a square view shows its image as a circle.
 */
package com.melvito.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {
	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public Bitmap createMask() {
		// createBitmap throws for a zero width or height, so this has to run after layout;
		// MaskedImage calls it from onDraw inside a catch.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff000000);
		
		float right = getWidth();
		float bottom = getHeight();
		RectF oval = new RectF(0, 0, right, bottom);
		canvas.drawOval(oval, paint);
		return bitmap;
	}
}
