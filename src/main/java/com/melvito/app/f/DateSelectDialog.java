/*
 * Date picker dialog with year, month and day wheels whose positions are zero-based indices.
 * getYear, getMonth and getDay turn those indices into calendar values by adding the offset of
 * each wheel's adapter. The constructor inflates the layout, looks up the views and then
 * configures the wheels, in that order, because setupWheels uses the views found by findViews.
 * Three package-private listeners update the text labels, and MonthListener also shrinks the day
 * range to the length of the chosen month using the dialog's shared calendar.
 */
package com.melvito.app.f;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.framework.lib.spinnerwheel.WheelVerticalView;
import com.melvito.framework.lib.spinnerwheel.adapters.NumericWheelAdapter;
import com.melvito.framework.widget.CommonDialog;

import java.util.Calendar;
import java.util.Date;

public class DateSelectDialog extends CommonDialog {

    private Activity activity;

    /**
     * Package-private, as are the wheels, texts, day adapter and formats, so the listener classes
     * in this package can reach them.
     */
    Calendar calendar;

    TextView yearText;
    TextView monthText;
    TextView dayText;
    WheelVerticalView yearWheel;
    private WheelVerticalView monthWheel;
    WheelVerticalView dayWheel;
    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    NumericWheelAdapter dayAdapter;
    String yearFormat = "%04d";
    String twoDigitFormat = "%02d";
    private View view;

    public DateSelectDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        view = LayoutInflater.from(this.activity).inflate(R.layout.comm_select_date_dialog, null);
        this.setCustomView(view);
        findViews();
        setupWheels();
        // MonthListener reads this calendar; it is assigned after setupWheels, but the wheels only
        // call listeners once they change.
        calendar = Calendar.getInstance();
    }

    private Date selectedDate;

    private void setupWheels() {
        selectedDate = new Date(System.currentTimeMillis());
        // The year range starts at 1900, so a wheel index plus 1900 gives the year; index 113 is
        // 2013.
        yearAdapter = new NumericWheelAdapter(activity, 1900, 2015, yearFormat);
        yearAdapter.setItemResource(R.layout.comm_wheel_item_date);
        yearAdapter.setItemTextResource(R.id.text);
        monthAdapter = new NumericWheelAdapter(activity, 1, 12, twoDigitFormat);
        monthAdapter.setItemResource(R.layout.comm_wheel_item_date);
        monthAdapter.setItemTextResource(R.id.text);
        // The day range starts at 30 entries; MonthListener resets its maximum whenever the month
        // changes.
        dayAdapter = new NumericWheelAdapter(activity, 1, 30, twoDigitFormat);
        dayAdapter.setItemResource(R.layout.comm_wheel_item_date);
        dayAdapter.setItemTextResource(R.id.text);

        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);

        // Date.getYear() is the offset from 1900, which matches the year wheel's index
        yearWheel.setCurrentItem(selectedDate.getYear());
        // Month index 6 and day index 15 show as "07" and "16" in the labels below.
        monthWheel.setCurrentItem(6);
        dayWheel.setCurrentItem(15);

        yearText.setText(String.format(yearFormat, yearWheel.getCurrentItem() + 1900));
        monthText.setText(String.format(twoDigitFormat, monthWheel.getCurrentItem() + 1));
        dayText.setText(String.format(twoDigitFormat, dayWheel.getCurrentItem() + 1));

        // Listeners are attached after the initial positions are set, so those positions never
        // reach them.
        yearWheel.addChangingListener(new YearListener(this));

        monthWheel.addChangingListener(new MonthListener(this));

        dayWheel.addChangingListener(new DayListener(this));
    }

    private void findViews() {
        yearText = (TextView) view.findViewById(R.id.text_year);
        monthText = (TextView) view.findViewById(R.id.text_month);
        dayText = (TextView) view.findViewById(R.id.text_day);
        yearWheel = (WheelVerticalView) view.findViewById(R.id.wheel_year);
        monthWheel = (WheelVerticalView) view.findViewById(R.id.wheel_month);
        dayWheel = (WheelVerticalView) view.findViewById(R.id.wheel_day);
    }

    public int getYear() {
        return yearWheel.getCurrentItem() + 1900;
    }

    public int getMonth() {
        return monthWheel.getCurrentItem() + 1;
    }

    public int getDay() {
        return dayWheel.getCurrentItem() + 1;
    }

}
