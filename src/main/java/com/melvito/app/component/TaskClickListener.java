/*
 * Opens the screen for a task row. The row index fixed at construction, not the task data, picks
 * the destination. The adapter is refreshed after each click.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.view.View;

import com.melvito.framework.util.ActionLauncher;

import java.util.Map;

class TaskClickListener implements View.OnClickListener {
    
    final EverydayAttendance.TaskAdapter adapter;
    private final int position;

    TaskClickListener(EverydayAttendance.TaskAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
            // Row 0 opens the lock screen and row 1 opens EarnActivity with EARNACTIVITY_WHICH 2.
            // Rows 3 and 4 open MakeMoreMoney with 1 and 0. Other positions open nothing.
            switch (position) {
            case 0:
                ActionLauncher.launch(adapter.attendance.activity, LockActivity.class);
                break;
            case 1:
                Intent newsIntent = new Intent(adapter.attendance, EarnActivity.class);
                newsIntent.putExtra("EARNACTIVITY_WHICH", 2);
                adapter.attendance.startActivity(newsIntent);
                break;
            case 2:
                // Row 2 opens the lock screen only while its TaskStatus is "0". Its taskList entry
                // must be a Map holding TaskStatus.
                if (((Map) adapter.attendance.taskList.get(position)).get("TaskStatus").equals("0")) {
                    ActionLauncher.launch(adapter.attendance.activity, LockActivity.class);
                }
                break;
            case 3:
                Intent webIntent = new Intent(adapter.attendance, MakeMoreMoney.class);
                webIntent.putExtra("EARNACTIVITY_WHICH", 1);
                adapter.attendance.startActivity(webIntent);
                break;
            case 4:
                Intent newTask = new Intent(adapter.attendance, MakeMoreMoney.class);
                newTask.putExtra("EARNACTIVITY_WHICH", 0);
                adapter.attendance.startActivity(newTask);
                break;
            default:
                break;
            }

            // Runs for every position, including those that launch nothing.
            adapter.notifyDataSetChanged();
    };
};
