/*
 * Response listener for the request that modifies an address. A successful result is cast to
 * XmlDom and its "success" flag is read. Flags "1", "2" and "3" each show their own toast and then
 * close the owning ManagerAddress screen. Any other flag leaves the screen open with no message.
 * The start, finish and error callbacks are empty, so a failed request gives no feedback and keeps
 * the screen open.
 */
package com.melvito.app.component;

import android.widget.Toast;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

/**
 * The Class ModifyAddressCallback.
 */
class ModifyAddressCallback implements NetworkUtils.ResponseListener {

    /** The owner. */
    final ManagerAddress owner;

    /**
     * Instantiates a new modify address callback.
     * 
     * @param activity
     *            the activity
     */
    ModifyAddressCallback(ManagerAddress activity) {
        this.owner = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onSuccess
     * (java.lang.Object, java.lang.String)
     */
    @Override
    public void onSuccess(Object object, String url) {
        // The cast assumes the request was made with XmlDom as its result type.
        onModifyResponse((XmlDom) object, url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onFinish(
     * java.lang.String)
     */
    @Override
    public void onFinish(String url) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onStart(java
     * .lang.String)
     */
    @Override
    public void onStart(String url) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onError(com
     * .melvito.framework.util.NetworkUtils.ErrorType, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onError(NetworkUtils.ErrorType arg0, String arg1, String arg2) {
    }

    /**
     * On modify response.
     * 
     * @param dom
     *            the dom
     * @param url
     *            the url
     */
    public void onModifyResponse(XmlDom dom, String url) {
        // The flag goes through StringUtils.nullToEmpty before any equals call, and the branches
        // below compare against it as a non-null string.
        String return_flag = StringUtils.nullToEmpty(dom.text("success"));
        // Success, failure and "unexist" all end by calling finish, so the user is sent back
        // whatever the server answered, as long as it was one of these three flags.
        if (return_flag.equals("1")) {
            // The toast text comes from owner.context, and the toast is shown before finish is
            // called, so the message appears while the screen closes.
            Toast.makeText(owner.context, owner.context.getString(R.string.comm_modify_success), Toast.LENGTH_SHORT).show();
            owner.finish();
        } else if (return_flag.equals("2")) {
            Toast.makeText(owner.context, owner.context.getString(R.string.modify_fail), Toast.LENGTH_SHORT).show();
            owner.finish();
        } else if (return_flag.equals("3")) {
            Toast.makeText(owner.context, owner.context.getString(R.string.ctr_error_unexist), Toast.LENGTH_SHORT).show();
            owner.finish();
        }
    }
}
