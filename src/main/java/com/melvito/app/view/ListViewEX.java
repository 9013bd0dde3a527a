/*
 * A ListView whose height is measured to fit all of its rows rather than the parent's limit; the
 * width spec passes through unchanged.
 */
package com.melvito.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewEX extends ListView{  
    public ListViewEX(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
    public ListViewEX(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public ListViewEX(Context context) {  
        super(context);  
    }  
  
    /**
     * Integer.MAX_VALUE >> 7 is 16777215, which is small enough for a MeasureSpec's 30-bit size
     * field, so the AT_MOST bound survives packing.
     */
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        //该处是重写了onMeasure，这时的参数使用的是MeasureSpec.AT_MOST，  
        //下面代码是说，就无论多大，都让它全部显示出来。  
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST));  
    }  
}
