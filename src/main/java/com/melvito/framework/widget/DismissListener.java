/*
 * Cancel callback for the file-saved dialog; it cancels the dialog, and CancelButtonListener then
 * dismisses it as well.
 */
package com.melvito.framework.widget;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final FileSaveListener owner;
	
	DismissListener(FileSaveListener owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
