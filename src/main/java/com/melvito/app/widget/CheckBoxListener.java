package com.melvito.app.widget;

import android.widget.CheckBox;

/**
 * Told when the user clicks a row's checkbox; key is the row's key, not its position.
 */
public interface CheckBoxListener {
	void onCheckChanged(int key, CheckBox checkBox);
}
