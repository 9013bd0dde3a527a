/*
 * Confirm callback for the file-saved dialog: opens the stored path through ActionLauncher with
 * the owning WebPanel's context and swallows any exception; ConfirmButtonListener dismisses the
 * dialog afterwards.
 */
package com.melvito.framework.widget;

import android.content.DialogInterface;

import com.melvito.framework.util.ActionLauncher;

class OpenFileListener implements DialogInterface.OnClickListener{

	final FileSaveListener owner;
	private final String filePath;
	
	OpenFileListener(FileSaveListener owner, String filePath){
		this.owner=owner;
		this.filePath=filePath;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try
		{
			ActionLauncher.openFile(owner.host.context, this.filePath);
		}
		catch(Exception ex)
		{
			
		}
	}

}
