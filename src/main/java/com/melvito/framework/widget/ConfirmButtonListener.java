/*
 * Confirm-button click handler: calls the dialog's confirm callback with which set to 0, then
 * dismisses the dialog.
 */
package com.melvito.framework.widget;

import android.view.View;

class ConfirmButtonListener implements View.OnClickListener {

	final CommonDialog owner;
	
	ConfirmButtonListener(CommonDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {			
		owner.confirmListener.onClick(owner, 0);
		owner.dismiss();
	}

}
