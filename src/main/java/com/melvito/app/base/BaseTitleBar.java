/*
 * Activity base that replaces the action bar contents with a custom title bar holding a left
 * button, a centered title and a right button, and gives subclasses shared fields and progress
 * helpers. onCreate fills the fields through initContext and installs the bar with its buttons
 * wired to onTitleLeftClick and onTitleRightClick. It then shows the window title and a back icon
 * and hides the right button. The title, button and loading setters look up their views through
 * aq. One ProgressDialog is created lazily, reused across calls and dropped in onStop.
 */
package com.melvito.app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.framework.util.StringUtils;

/**
 * BaseActivity添加标题
 *
 */
public abstract class BaseTitleBar extends SherlockFragmentActivity {
    /**
     * Holds the application context; the activity itself is in the activity field.
     */
    public Context context;
    public Activity activity;
    public Resources resources;
    protected LayoutInflater layoutInflater;
    public AQuery aq;
    /**
     * Created on first show and cleared in onStop.
     */
    protected ProgressDialog progressDialog;
    private View titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initContext runs first so that aq and resources exist before the setters below use them.
        initContext(this);
        titleBarView = LayoutInflater.from(this).inflate(R.layout.comm_custom_titlebar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        AQuery q = new AQuery(titleBarView);
        q.id(R.id.title_left).clicked(new TitleLeftClick(this));
        q.id(R.id.title_right).clicked(new TitleRightClick(this));

        getSupportActionBar().setCustomView(titleBarView, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // This calls the CharSequence override, so the activity's own title is copied into the
        // custom title view.
        setTitle(getTitle());
        setTitleLeftIcon(R.drawable.ic_comm_back);
        setTitleRightVisible(false);

    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
        resources = this.context.getResources();
        activity = this;
        layoutInflater = LayoutInflater.from(activity);
        aq = new AQuery(activity);
    }


    /**
     * 显示进度条对话框
     */
    public ProgressDialog showProgressDialog(String title, String message,
                                             int style) {
        // The dialog is built only once, and later calls reuse it and ignore style, so a different
        // style takes effect only after onStop clears it. A style above zero selects the themed
        // constructor; the helpers pass -1 for the default.
        if (progressDialog == null) {
            if (style > 0)
                progressDialog = new ProgressDialog(this, style);
            else
                progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
        }

        // A blank title is skipped, so a reused dialog keeps any earlier title; the message is
        // replaced on every call.
        if (!StringUtils.isBlank(title)) {
            progressDialog.setTitle(title);
        }

        progressDialog.setMessage(message);
        progressDialog.show();

        return progressDialog;
    }

    public ProgressDialog showProgressMessage(String message) {
        return showProgressDialog(null, message, -1);
    }

    public ProgressDialog showProgressResource(int resid) {
        return showProgressDialog(null, resources.getString(resid), -1);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        // Dismissing the dialog and then nulling it means the next show builds a fresh one.
        super.onStop();
        dismissProgress();
        progressDialog = null;
    }

    protected void onTitleLeftClick() {
        finish();
    }

    protected void onTitleRightClick() {

    }

    public void setTitleLeftVisible(boolean visible) {
        if (visible) {
            aq.id(R.id.title_left).visible();
        } else {
            aq.id(R.id.title_left).invisible();
        }
    }

    protected void setTitleRightVisible(boolean visible) {
        if (visible) {
            aq.id(R.id.title_right).visible();
        } else {
            aq.id(R.id.title_right).invisible();
        }
    }

    protected void setTitleLeftText(int resId) {
        setTitleLeftVisible(true);
        aq.id(R.id.title_left).text(getResources().getString(resId));
    }

    protected void setTitleLeftIcon(int resId) {
        setTitleLeftVisible(true);
        // The icon is placed on the left side of the button's text, and the text itself is left
        // unchanged.
        TextView tv = (TextView) aq.id(R.id.title_left).getView();

        Drawable drawableleft = resources.getDrawable(resId);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableleft, null, null, null);

    }

    protected void setTitleRightText(int resId) {
        setTitleRightVisible(true);
        aq.id(R.id.title_right).text(getResources().getString(resId));
    }

    @Override
    public void setTitle(int resid) {

        aq.id(R.id.c_title).text(resid);
    }

    @Override
    public void setTitle(CharSequence text) {
        aq.id(R.id.c_title).text(text);
    }

    public void hideLoading() {
        aq.id(R.id.progressBar1).invisible();
    }

    public void showLoading() {
        aq.id(R.id.progressBar1).visible();
    }

    /**
     * Shows or hides the whole action bar, which holds the custom title bar.
     */
    public void setActionBarVisible(boolean visible) {
        if (visible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }


    }
}
