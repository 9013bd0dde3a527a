/*
 * Keeps the day label in step with the day wheel, turning the zero-based index into a two-digit
 * day, so index 0 shows "01".
 */
package com.melvito.app.f;

import com.melvito.framework.lib.spinnerwheel.AbstractWheel;
import com.melvito.framework.lib.spinnerwheel.OnWheelChangedListener;

class DayListener implements OnWheelChangedListener {
    final DateSelectDialog dialog;
    DayListener(DateSelectDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        dialog.dayText.setText(String.format(dialog.twoDigitFormat, newValue + 1));
    }
}
