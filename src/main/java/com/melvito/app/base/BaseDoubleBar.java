/*
 * Activity base that keeps the action bar title and moves the back and right actions onto bottom
 * buttons. It overrides the title bar's left and right setters so they act on bottom_left and
 * bottom_right. It routes those buttons to the title click hooks and places subclass content
 * inside comm_content, as the bottom bar base does.
 */
package com.melvito.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.calmeren.R;

public abstract class BaseDoubleBar extends BaseTitleBar {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.comm_content_with_bottom);
        // Runs again using this class's version, which builds the inflater from this activity.
        initContext(this);
        // Both bottom buttons feed the same hooks the action bar buttons use, onTitleLeftClick and
        // onTitleRightClick.
        aq.id(R.id.bottom_left).clicked(new DoubleBarLeftClick(this));
        aq.id(R.id.bottom_right).clicked(new DoubleBarRightClick(this));
        setTitleLeftText(R.string.comm_back);
        setTitleRightVisible(false);
    }

    @Override
    public void initContext(Context context) {
        this.context = context.getApplicationContext();
        resources = this.context.getResources();
        layoutInflater = LayoutInflater.from(this);
        activity = this;
        aq = new AQuery(activity);
    }

    @Override
    protected void onTitleLeftClick() {
        finish();
    }

    @Override
    protected void onTitleRightClick() {
    }

    @Override
    protected void setTitleRightVisible(boolean visible) {
        if (visible) {
            aq.id(R.id.bottom_right).visible();
        } else {
            aq.id(R.id.bottom_right).invisible();
        }
    }

    @Override
    protected void setTitleLeftText(int resId) {
        aq.id(R.id.bottom_left).text(getResources().getString(resId));
    }

    @Override
    public void setTitle(int resid) {
        aq.id(R.id.c_title).text(resid);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent drops the layout root's own layout params, so the view is added
        // with the content area's defaults.
        setContentView(layoutInflater.inflate(layoutResID, null), null);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Null views are ignored; otherwise the content area is cleared so the new view replaces
        // the old one.
        if (view != null) {
            View contentArea = aq.id(R.id.comm_content).getView();
            ((ViewGroup) contentArea).removeAllViews();
            if (params != null) {
                ((ViewGroup) contentArea).addView(view, params);
            } else {
                ((ViewGroup) contentArea).addView(view);
            }

        }
    }
}
