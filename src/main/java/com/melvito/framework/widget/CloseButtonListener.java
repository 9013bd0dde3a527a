/*
 * Close-icon click handler that only dismisses the dialog, calling neither the confirm nor the
 * cancel callback.
 */
package com.melvito.framework.widget;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

	final CommonDialog owner;
	
	CloseButtonListener(CommonDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.dismiss();
	}

}
