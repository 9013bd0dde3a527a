/*
 * Validates the user name and email typed on the find-password screen. If they pass, it posts them
 * with a salted fingerprint of the name. The reply goes to FindPasswordAjaxCallback, which closes
 * the progress dialog opened here.
 */
package com.melvito.app.component;

import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

class FindPasswordClickListener implements View.OnClickListener {

    final FindPasswordActivity activity;

    FindPasswordClickListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.idInput.getText().toString();
        String email = activity.emailInput.getText().toString();
        // Checks run in order and stop at the first failure with a toast: empty name, empty email,
        // name length, name characters, then email format.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(StringUtils.buildCommHint(activity.context,
                    R.string.comm_id));
            return;
        } else if (TextUtils.isEmpty(email)) {
            ToastUtils.showShort(StringUtils.buildCommHint(activity.context,
                    R.string.comm_email));
            return;
        }

        // The name must be 2 to 8 characters long: "ab" and "abcdefgh" pass, while "a" and
        // "abcdefghi" fail.
        if (name.length() > 8 || name.length() < 2) {
            ToastUtils.showShort(activity.resources.getString(
                    R.string.ctr_error_lenth,
                    activity.resources.getString(R.string.comm_id)));
            return;
        }

        if (!StringUtils.isAlphanumeric(name)) {
            ToastUtils.showShort(activity.resources
                    .getString(R.string.ctr_error_abc));
            return;
        }

        if (!StringUtils.isValidEmail(email)) {
            ToastUtils.showShort(activity.resources
                    .getString(R.string.ctr_error_email));
            return;
        }

        // The fingerprint is sent with the request and also kept in the callback, which hands it
        // on with the result.
        String fingerPrint = UserInfo.signWithSalt(name);
        // An empty fingerprint ends the click silently: no toast, no progress dialog and no
        // request.
        if (!TextUtils.isEmpty(fingerPrint)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UserName", name);
            params.put("Email", email);
            params.put("FingerPrint", fingerPrint);
            // Progress is shown before the request starts, and only the callback dismisses it.
            activity.showProgressMessage(activity.resources
                    .getString(R.string.comm_waitting));
            AjaxCallback<XmlDom> ajaxCallback = new FindPasswordAjaxCallback(
                    this, fingerPrint);
            ajaxCallback.expire(-1L);
            activity.aq.ajax("https://locker.example/api/FindPassword.aspx", params,
                    XmlDom.class, ajaxCallback);
        }
    }
}
