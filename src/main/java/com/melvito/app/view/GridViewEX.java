/*
 * Grid view that measures tall enough to lay out every row instead of clipping to its parent. It
 * then copies that measured height into its own layout params.
 */
package com.melvito.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewEX extends GridView {

	public GridViewEX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridViewEX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewEX(Context context) {
		super(context);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit below them;
        // Integer.MAX_VALUE >> 7 is 16,777,215, a large bound that fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        android.view.ViewGroup.LayoutParams para;
        para = getLayoutParams();
        // The view needs layout params already set; on a view without them getLayoutParams returns
        // null, and this line would throw.
        para.height = getMeasuredHeight();
    }

}
