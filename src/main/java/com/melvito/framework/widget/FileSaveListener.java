/*
 * Events listener that treats the event payload as a saved file name and shows a CommonDialog
 * reporting the save, with texts looked up by resource name. Confirm opens the file through
 * OpenFileListener and cancel closes the dialog through DismissListener. Failures while building
 * the dialog are swallowed.
 */
package com.melvito.framework.widget;

import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.Events;

class FileSaveListener extends Events.EmptyListener {

	final WebPanel host;
	
	FileSaveListener(WebPanel host, Events events){
		events.super();
		this.host=host;
	}
	
	@Override
	public void onEvent(Events.Event event) {
		final String fileName=event.getPayload().toString();
		try
		{
			final CommonDialog commonDialog = new CommonDialog(host.context);
			commonDialog.setDialogTitle(DialogUtils.getStringByName(host.context, "Tips"))
					.setMessage(String.format(DialogUtils.getStringByName(host.context, "FileSavedSuccess"), fileName))
					.setConfirmButton(DialogUtils.getStringByName(host.context, "Confirm"), new OpenFileListener(this, fileName))
					.setCancelButton(DialogUtils.getStringByName(host.context, "Cancel"), new DismissListener(this))
					.show();
		}
		catch(Exception ex)
		{
			
		}
	}
}
