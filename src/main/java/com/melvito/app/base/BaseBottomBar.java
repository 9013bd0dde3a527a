/*
 * Activity base that replaces the title bar with a bottom bar of left, center and right buttons,
 * and places subclass content inside the shared layout's content area. onCreate picks an overlay
 * or plain frame layout through useOverlay, wires each button to an overridable hook, and hides
 * the action bar. The setContentView overrides route content into comm_content, so a subclass must
 * call them only after this onCreate has set the frame.
 */
package com.melvito.app.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.calmeren.R;

public abstract class BaseBottomBar extends BaseTitleBar {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.setContentView skips this class's overrides, so the frame layout itself becomes
        // the window content.
        if (useOverlay()) {
            super.setContentView(R.layout.comm_content_with_bottom_overlay);
        } else {
            super.setContentView(R.layout.comm_content_with_bottom);
        }

        aq.id(R.id.bottom_left).clicked(new BottomLeftClick(this));
        aq.id(R.id.bottom_right).clicked(new BottomRightClick(this));
        aq.id(R.id.bottom_center).clicked(new BottomCenterClick(this));
        setActionBarVisible(false);
        // setLeftText makes the left button visible, so the next call hides it again; the back
        // label stays set for when a subclass shows it.
        setLeftText(R.string.comm_back);
        setLeftVisible(false);
        setRightVisible(false);
        setCenterVisible(false);
        setCenterClickable(true);
    }

    /**
     * True selects the overlay frame layout, false the plain one; it is read once in onCreate.
     */
    protected abstract boolean useOverlay();

    /**
     * Left button hook; it finishes the activity unless overridden.
     */
    protected void goBack() {
        finish();
    }

    protected void onRightClick() {
    }

    protected void onCenterClick() {
    }

    /**
     * Hidden buttons use invisible, so they keep their space in the bar, unlike
     * setBottomBarVisible, which uses gone.
     */
    protected void setLeftVisible(boolean visible) {
        if (visible) {
            aq.id(R.id.bottom_left).visible();
        } else {
            aq.id(R.id.bottom_left).invisible();
        }
    }

    protected void setRightVisible(boolean visible) {
        if (visible) {
            aq.id(R.id.bottom_right).visible();
        } else {
            aq.id(R.id.bottom_right).invisible();
        }
    }

    protected void setCenterVisible(boolean visible) {
        if (visible) {
            aq.id(R.id.bottom_center).visible();
        } else {
            aq.id(R.id.bottom_center).invisible();
        }
    }

    protected void setCenterClickable(boolean clickable) {
        aq.id(R.id.bottom_center).clickable(clickable);
    }

    /** Shows or removes the whole bar. */
    protected void setBottomBarVisible(boolean visible) {
        if (visible) {
            aq.id(R.id.bottom_bar).visible();
        } else {
            aq.id(R.id.bottom_bar).gone();
        }
    }

    protected void setLeftText(int resId) {
        setLeftVisible(true);
        aq.id(R.id.bottom_left).text(getResources().getString(resId));
    }

    protected void setRightText(int resId) {
        setRightVisible(true);
        aq.id(R.id.bottom_right).text(getResources().getString(resId));
    }

    protected void setCenterText(CharSequence text) {
        setCenterVisible(true);
        aq.id(R.id.bottom_center).text(text);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContent(layoutInflater.inflate(layoutResID, null), null);
    }

    @Override
    public void setContentView(View view) {
        setContent(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContent(view, params);
    }

    public void setContent(View v, ViewGroup.LayoutParams params) {
        // A null view is ignored; otherwise any earlier content is removed first, so each call
        // replaces rather than stacks.
        if (v != null) {
            View contentArea = aq.id(R.id.comm_content).getView();
            ((ViewGroup) contentArea).removeAllViews();
            if (params != null) {
                ((ViewGroup) contentArea).addView(v, params);
            } else {
                ((ViewGroup) contentArea).addView(v);
            }
        }
    }
}
