/*
 * Shows alert dialogs whose title and confirm text are looked up by string resource name and
 * cached. showAlert and showMessage go through showWidgetDialog, which builds a CommonDialog,
 * while showDialog builds a platform AlertDialog shown as a system alert window.
 */
package com.melvito.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.calmeren.R;
import com.melvito.framework.widget.CommonDialog;

import java.util.Hashtable;

public class DialogUtils {
	/**
	 * Keyed by the name alone, so the first value found is reused for later calls; a name that is
	 * not found is cached as the Tips string.
	 */
	private static Hashtable stringCache = new Hashtable();
	public static String getStringByName(Context context, String string) {
		// Returned as the text "null" when no context is given.
		String value = "null";
		
		if (context == null) {
			return value;
		}
		
		if (stringCache.containsKey(string)) {
			return (String)stringCache.get(string);
		}
		
		int id = context.getResources().getIdentifier(context.getPackageName() + ":string/" + string, null, null);
		if (id > 0) {
			try {
				// The cast fails for styled text, and in that case the catch falls back to Tips.
				value = (String)context.getText(id);
			} catch (Exception ex) {
				value = context.getString(R.string.Tips);
			}
		} else {
			value = context.getString(R.string.Tips);
		}
		
		stringCache.put(string, value);
		
		return value;
	}
	
	public static void showAlert(Context mContext, String message) {
		showMessage(mContext, message, false);
	}
	
	public static void showDialog(Context context, String message) {
		if (context == null) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(getStringByName(context, "Alarm"))
				.setMessage(message).setIcon(R.drawable.icon_notify)
				.setPositiveButton(getStringByName(context, "Confirm"), new DialogCancelListener())
				.create();
		// A system alert window lets the dialog appear without an activity; this needs the
		// SYSTEM_ALERT_WINDOW permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	public static void showWidgetDialog(Context context, String message, boolean tips, int height) {
		if (context == null) {
			return;
		}
		
		// When tips is set, the dialog uses the application context and a system error window so
		// that it shows above other windows.
		CommonDialog dialog = new CommonDialog(true, tips ? context.getApplicationContext() : context)
				.setDialogTitle(getStringByName(context, "Alarm"))
				.setMessage(message)
				.setIconResource(R.drawable.icon_notify)
				.setConfirmButton(getStringByName(context, "Confirm"), new WidgetCancelListener());
		dialog.setCanceledOnTouchOutside(true);
		if (tips) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		}
		// -1 keeps the dialog's default height.
		if (height != -1) {
			dialog.setHeight(height);
		}
		dialog.show();
	}
	
	public static void showMessage(Context context, String message, boolean tips) {
		showWidgetDialog(context,  message, tips, -1);
	}
}
