/*
 * Shows a fixed introduction text, taken from string resources, in the brief layout under the
 * shared title bar.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;

/**
 * Related introductions
 */
public class BriefAvtivity extends BaseTitleBar {

	private TextView tvBrief;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brief);
		tvBrief = (TextView) findViewById(R.id.brief);
		tvBrief.setText(R.string.abort_info);
	}

}
