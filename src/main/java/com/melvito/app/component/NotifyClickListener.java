/*
 * Click handler for one notification row that acts on the notification's type. Type 2 launches its
 * URL, type 4 launches the app named by its package, and type 1 starts the activity named by class
 * name. Any other type does nothing.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.view.View;

import com.melvito.app.pdata.Notify;
import com.melvito.framework.util.ActionLauncher;

/**
 * The Class NotifyClickListener.
 */
class NotifyClickListener implements View.OnClickListener {

    /** The owner. */
    final NotifyslActivity.NotifyAdapter owner;

    /** The notify. */
    private final Notify notify;

    /**
     * Instantiates a new notify click listener.
     * 
     * @param notifyAdapter
     *            the notify adapter
     * @param notify
     *            the notify
     */
    NotifyClickListener(NotifyslActivity.NotifyAdapter notifyAdapter, Notify notify) {
        this.owner = notifyAdapter;
        this.notify = notify;
    }

    @Override
    public void onClick(View v) {
        if (notify.getType() == 2) {
            // Any exception from launching the URL is caught and printed, so a bad URL does not
            // end the click handler with an exception.
            try {
                ActionLauncher.launch(notify.getUrl(), owner.activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notify.getType() == 4) {
            ActionLauncher.launchApp(owner.activity, notify.getPkg());
        } else if (notify.getType() == 1) {
            Intent intent = new Intent();
            // Only NotifyDetailActivity receives the "notify_id" extra, and the numeric id is
            // passed as a String.
            if (notify.getActivity().equals("com.melvito.app.component.NotifyDetailActivity")) {
                intent.putExtra("notify_id", String.valueOf(notify.getId()));
            }
            intent.setClassName(owner.activity, notify.getActivity());
            owner.activity.startActivity(intent);
        }
    }
}
