/*
 * Single-field input screen for a signature text: the title, back and save labels and a hint
 * formatted from comm_hint are set on the base input activity. Saving shows the entered text in a
 * long toast when it is not blank and does nothing else with it.
 */
package com.melvito.app.component;

import android.os.Bundle;

import com.calmeren.R;
import com.melvito.app.base.BaseInputEditText;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

public class SignatureActivity extends BaseInputEditText {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupViews();
	}
	
	private void setupViews(){
		setTitle(R.string.comm_sign);
        setTitleLeftText(R.string.comm_back);
        setTitleRightText(R.string.comm_save);
        this.setHintText();
	}
	
	private void setHintText(){
		String type = activity.getString(R.string.comm_sign);
		String hint = StringUtils.formatString(activity,R.string.comm_hint,type);
		this.setInputHint(hint);
	}
	
	@Override
	protected void onTitleRightClick(){
		String content = this.getInputText();
		if(!StringUtils.isBlank(content)){
			ToastUtils.showLong(content);
		}
	} 
}
