/*
 * Row click listener for the new-user task list. The row's fixed position picks the target screen
 * (account settings, invitation code or the WeChat follow page), and that screen opens only while
 * the task's TaskStatus is "0". Every click then refreshes the adapter.
 */
package com.melvito.app.component;

import android.view.View;

import com.melvito.framework.util.ActionLauncher;

import java.util.Map;

/**
 * The Class NewUserTaskClickListener.
 */
class NewUserTaskClickListener implements View.OnClickListener {

    /** The owner. */
    final NewUserTask.TaskAdapter owner;

    /** The position. */
    private final int position;

    /**
     * Instantiates a new user task click listener.
     * 
     * @param taskAdapter
     *            the task adapter
     * @param position
     *            the position
     */
    NewUserTaskClickListener(NewUserTask.TaskAdapter taskAdapter, int position) {
        this.owner = taskAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        // Positions above 2 open nothing but still refresh the list.
        switch (position) {
        case 0:
            // Any status other than "0", such as a finished task, leaves the click without a
            // launch.
            if (((Map) owner.task.tasks.get(position)).get("TaskStatus").equals("0"))
                ActionLauncher.launch(owner.task.activity, AccountSetting.class);
            break;
        case 1:
            if (((Map) owner.task.tasks.get(position)).get("TaskStatus").equals("0"))
                ActionLauncher.launch(owner.task.activity, InVitationCodeAcitivity.class);
            break;
        case 2:
            if (((Map) owner.task.tasks.get(position)).get("TaskStatus").equals("0"))
                ActionLauncher.launch(owner.task.activity, FollowWechat.class);
            break;
        }
        // Runs whether or not a screen was launched, so the rows redraw with the adapter's current
        // data.
        owner.notifyDataSetChanged();
    }

}
