/*
 * Button listener that cancels its dialog; DialogUtils attaches it to CommonDialog confirm
 * buttons.
 */
package com.melvito.framework.util;

import android.content.DialogInterface;

class WidgetCancelListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(final DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
