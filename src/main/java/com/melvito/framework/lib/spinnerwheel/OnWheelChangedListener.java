package com.melvito.framework.lib.spinnerwheel;

/**
 * Hears the current item of a wheel change (old and new index).
 */
public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
