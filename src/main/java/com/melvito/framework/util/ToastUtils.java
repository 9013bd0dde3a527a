/*
 * Shows toasts that use one custom layout. Each showShort and showLong variant settles the text,
 * from a string resource when given an id, and the context, the application context from
 * LockApplication unless one is passed. All of them end in displayToast with centered gravity.
 * displayToast inflates toast_layout, writes the text into its toast_name view and shows the
 * toast.
 */
package com.melvito.framework.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeren.R;
import com.melvito.app.component.LockApplication;

public class ToastUtils {
	public static void showShort(int resid) {
		showToast(LockApplication.getAppContext(), Toast.LENGTH_SHORT, resid);
	}

	public static void showShort(String text) {
		displayToast(LockApplication.getAppContext(), Toast.LENGTH_SHORT, text,
				Gravity.CENTER);
	}

	public static void showShort(Context context, int resid) {
		showToast(context, Toast.LENGTH_SHORT, resid);
	}

	public static void showLong(int resid) {
		showToast(LockApplication.getAppContext(), Toast.LENGTH_LONG, resid);
	}

	public static void showLong(String text) {
		displayToast(LockApplication.getAppContext(), Toast.LENGTH_LONG, text,
				Gravity.CENTER);
	}

	public static void showToast(Context context, int length, int resid) {
		String text = context.getString(resid);
		displayToast(context, length, text, Gravity.CENTER);
	}

	/**
	 * toast commom方法
	 * 
	 * @param context
	 * @param length
	 *            显示长短
	 * @param text
	 *            提示文本
	 * @param gravity
	 *            对齐方式
	 */
	public static void displayToast(Context context, int length, String text,
			int gravity) {
		Toast toast = Toast.makeText(context, text, length);
		// setView below replaces the toast's default view, so this inflated TextView is the one
		// that shows the text; the text passed to makeText is not shown.
		View view = RelativeLayout.inflate(context, R.layout.toast_layout, null);
		TextView toast_name = (TextView) view.findViewById(R.id.toast_name);
		toast.setView(view);
		toast_name.setText(text);
		// Zero offsets place the toast exactly at the given gravity position.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
