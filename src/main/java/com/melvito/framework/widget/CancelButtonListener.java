/*
 * Cancel-button click handler: calls the dialog's cancel callback with which set to 0, then
 * dismisses the dialog.
 */
package com.melvito.framework.widget;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {

	final CommonDialog owner;
	
	CancelButtonListener(CommonDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {		
		owner.cancelListener.onClick(owner, 0);
		owner.dismiss();
	}

}
