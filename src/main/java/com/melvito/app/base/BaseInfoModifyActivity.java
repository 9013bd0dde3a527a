/*
 * Single-field edit screen that labels the right title button with the save string, which also
 * makes it visible.
 */
package com.melvito.app.base;

import android.os.Bundle;

import com.calmeren.R;

public abstract class BaseInfoModifyActivity extends BaseInputEditText {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRightText(R.string.comm_save);
    }
}
