/*
 * Progress bar that paints the current percentage in white, centered over the bar; setProgress
 * recomputes the text before the base update so the following redraw shows it.
 */
package com.melvito.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
	private String text;
	
	private Paint paint;

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	@Override
	public void setProgress(int progress) {
		updateText(progress);
		super.setProgress(progress);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		
		// Subtracting the text bounds' center centers the glyphs, since drawText places y at the
		// baseline.
		int x = getWidth() / 2 - rect.centerX();
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(text, x, y, paint);
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}
	
	
	private void updateText(int progress) {
		// Truncates toward zero: progress 37 of max 200 gives 18.5, drawn as "18%".
		int percent = (int) (progress * 1.0f / getMax() * 100);
		text = percent + "%";
	}
}
