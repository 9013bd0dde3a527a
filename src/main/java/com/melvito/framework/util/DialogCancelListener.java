/*
 * Button listener that only cancels the dialog it was clicked in.
 */
package com.melvito.framework.util;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
