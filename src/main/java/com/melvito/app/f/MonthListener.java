/*
 * On a month change, resizes the day wheel to the real length of that month in the selected year
 * and clamps the current day to fit, then refreshes the month label.
 */
package com.melvito.app.f;

import com.melvito.framework.lib.spinnerwheel.AbstractWheel;
import com.melvito.framework.lib.spinnerwheel.OnWheelChangedListener;

import java.util.Calendar;

class MonthListener implements OnWheelChangedListener {

    final DateSelectDialog dialog;
    
    MonthListener(DateSelectDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        dialog.calendar.set(Calendar.YEAR, 1900 + dialog.yearWheel.getCurrentItem());
        // avoid rolling into the next month when today's day does not exist in the chosen month
        dialog.calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH is zero-based like the wheel index, so the index is passed straight
        // through.
        dialog.calendar.set(Calendar.MONTH, newValue);
        // For example, year index 112 (2012) and month index 1 give 29, so a day wheel at index 30
        // moves to index 28.
        int max = dialog.calendar.getActualMaximum(Calendar.DATE);
        dialog.dayAdapter.setMaxValue(max);
        if (dialog.dayWheel.getCurrentItem() > (max - 1))
            dialog.dayWheel.setCurrentItem(max - 1);

        dialog.monthText.setText(String.format(dialog.twoDigitFormat, newValue + 1));
    }
}
