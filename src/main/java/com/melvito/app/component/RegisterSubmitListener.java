/*
 * Checks the registration form of RegirsterActivity on each click and, only when every check
 * passes, posts the user name, the encrypted password and a salted signature to the registration
 * endpoint. The checks run in a fixed order and stop at the first failure, so one click shows at
 * most one toast. The reply goes to a RegisterCallback built with the same signature, user name
 * and password, while the activity shows its progress message.
 */
package com.melvito.app.component;

import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.DesCipher;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

class RegisterSubmitListener implements View.OnClickListener {
    /**
     * Supplies the input fields, resources, context, progress message and the aq object this
     * listener reads from and drives.
     */
    final RegirsterActivity activity;

    RegisterSubmitListener(RegirsterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The three fields are read as typed, without trimming, so spaces count toward the length
        // limits and the password match.
        String username = activity.idInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        String confirm = activity.confirmInput.getText().toString();

        // Only the final else sends anything, so the branch order decides which message wins; for
        // example, a valid name with an empty password shows the password hint, not a mismatch.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort(StringUtils.buildCommHint(activity.context, R.string.comm_id));
        } else if (!RegirsterActivity.isValidPhone(username)) {
            ToastUtils.showShort(activity.resources.getString(R.string.comm_error_phone_num));
        } else if (!StringUtils.isAlphanumeric(username)) {
            ToastUtils.showShort(activity.resources.getString(R.string.ctr_error_abc));
        } else if (username.length() > 20 || username.length() < 2) {
            ToastUtils.showShort(activity.resources.getString(R.string.ctr_error_lenth,
                                                              activity.resources.getString(R.string.comm_id)));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(StringUtils.buildCommHint(activity.context, R.string.comm_password));
        } else if (password.length() > 20
                || password.length() < 6) {
            // Passwords must be 6 to 20 characters long; e.g. "abc12" (5) shows the length error.
            ToastUtils.showShort(activity.resources.getString(R.string.ctr_error_lenth,
                                                              activity.resources
                                                                      .getString(R.string.comm_password)));
        } else if (TextUtils.isEmpty(confirm)) {
            ToastUtils.showShort(StringUtils.buildCommHint(activity.context, R.string.comm_confirm_password));
        } else if (!password.equals(confirm)) {
            ToastUtils.showShort(R.string.ctr_error_dif_password);
        } else if (StringUtils.containsChinese(password)) {
            ToastUtils.showShort(activity.resources.getString(R.string.ctr_error_ch_password));
        } else {
            // An empty result from encryption or signing ends the click with no toast, and
            // showProgressMessage is never reached.
            String encryptedPassword = DesCipher.encryptWithDefaultKey(password);
            if (TextUtils.isEmpty(encryptedPassword)) {
                return;
            }

            // The plain user name and password are joined with no separator before signing, and
            // the signature is both sent as FingerPrint and handed to RegisterCallback.
            String signature = UserInfo.signWithSalt(username + password);
            if (TextUtils.isEmpty(signature)) {
                return;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UserName", username);
            params.put("Password", encryptedPassword);
            params.put("Email", "@qq.com");
            params.put("FingerPrint", signature);
            params.put("DeviceFlag", AppConfig.appId);

            // The progress message appears only after every check and both the encryption and the
            // signing have succeeded.
            activity.showProgressMessage(activity.resources.getString(R.string.comm_waitting));

            String url = "https://app-server.example/api/RegUser.aspx";
            AjaxCallback<XmlDom> cb = new RegisterCallback(this, signature, username, password);
            cb.expire(-1L);

            // The reply is parsed as XmlDom and delivered to cb.
            activity.aq.ajax(url, params, XmlDom.class, cb);
        }

    }
}
