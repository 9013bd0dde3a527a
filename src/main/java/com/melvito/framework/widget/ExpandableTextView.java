package com.melvito.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that starts cut to a few lines; toggle() shows the whole text or cuts it again and
 * tells the listener, whose flag is true when the text is cut (collapsed).
 */
public class ExpandableTextView extends TextView {

	public interface OnExpandToggleListener {
		void onExpandToggled(ExpandableTextView view, boolean collapsed);
	}

	private static final int COLLAPSED_LINES = 3;
	private boolean collapsed = true;
	private OnExpandToggleListener onExpandListener;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
	}

	public void setOnExpandListener(OnExpandToggleListener listener) {
		onExpandListener = listener;
	}

	public void toggle() {
		collapsed = !collapsed;
		setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
		if (onExpandListener != null) {
			onExpandListener.onExpandToggled(this, collapsed);
		}
	}
}
