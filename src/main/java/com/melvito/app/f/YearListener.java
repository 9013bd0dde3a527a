/*
 * Keeps the year label in step with the year wheel, adding 1900 to the index, so index 0 shows
 * "1900".
 */
package com.melvito.app.f;

import com.melvito.framework.lib.spinnerwheel.AbstractWheel;
import com.melvito.framework.lib.spinnerwheel.OnWheelChangedListener;

class YearListener implements OnWheelChangedListener {

    final DateSelectDialog dialog;
    YearListener(DateSelectDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        dialog.yearText.setText(String.format(dialog.yearFormat, newValue + 1900));
    }
}
