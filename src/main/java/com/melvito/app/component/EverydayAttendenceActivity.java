/*
 * Shows the daily check-in entry screen, whose only action is the open-treasure button. The button
 * starts AttendenceDetailActivity and finishes this activity, so Back from the detail screen does
 * not return here. Before the layout is inflated, the window is set to keep the screen on and be
 * fully opaque.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.app.data.TaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EverydayAttendenceActivity extends Activity implements View.OnClickListener {
    private TextView treasureButton;
    public TaskInfo taskInfo;
    private ArrayList list;
    Map params = new HashMap();


    public EverydayAttendenceActivity() {
        super();
        taskInfo = new TaskInfo();
        list = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning instead of OR-ing replaces any flags already on the window with
        // FLAG_KEEP_SCREEN_ON alone. This local params hides the field of the same name.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.alpha = 1f;
        window.setAttributes(params);

        setContentView(R.layout.attendence);

        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void initViews()
    {
        treasureButton =  (TextView)findViewById(R.id.open_treasure);
        treasureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // Any other view id falls through without action.
            case R.id.open_treasure:
                startActivity( new Intent(EverydayAttendenceActivity.this,AttendenceDetailActivity.class));
                finish();
                break;
        }
    }

}
