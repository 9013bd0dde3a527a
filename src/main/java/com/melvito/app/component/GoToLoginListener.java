package com.melvito.app.component;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvito.framework.util.ActionLauncher;

/**
 * Opens the login screen.
 */
class GoToLoginListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    /**
     * Instantiates a new go to login listener.
     * 
     * @param activity
     *            the activity
     */
    GoToLoginListener(Activity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionLauncher.launch(activity, LoginActivity.class);
    }
}
