/*
 * Dialog base that passes the given theme to Dialog and then runs its own setup step from the
 * constructor.
 */
package com.melvito.app.base;

import android.app.Dialog;
import android.content.Context;

public class BaseAlertDialog extends Dialog {
    protected BaseAlertDialog(Context context, int theme) {
        super(context, theme);
        initDialog(context);
    }

    private void initDialog(Context context) {
    }
}
