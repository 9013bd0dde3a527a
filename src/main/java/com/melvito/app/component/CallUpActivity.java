/*
 * An activity with no content of its own; it only runs the base activity's creation steps.
 */
package com.melvito.app.component;

import android.os.Bundle;

import com.melvito.framework.base.BaseActivity;

public class CallUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
