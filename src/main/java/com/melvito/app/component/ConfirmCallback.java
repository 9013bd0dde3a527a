/*
 * Positive button of the goods-chest dialog: it wraps a new ActivityData in an intent and starts
 * InfoModifyActivity from the attendance screen, leaving the chest untouched.
 */
package com.melvito.app.component;

import android.content.DialogInterface;
import android.content.Intent;

import com.melvito.app.pdata.ActivityData;

/** A goods chest needs the Alipay account first: opens its edit page (InfoModifyActivity, 8). */
class ConfirmCallback implements DialogInterface.OnClickListener {

    final AttendenceDetailActivity activity;

    ConfirmCallback(AttendenceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityData data = new ActivityData();
        data.which = 8;
        Intent intent = new Intent(activity, InfoModifyActivity.class);
        // putExtra needs ActivityData to be Serializable or Parcelable to carry it as an extra.
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }
};
