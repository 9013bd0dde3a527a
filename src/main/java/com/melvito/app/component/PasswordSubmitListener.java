/*
 * Submit handler for the password-change form. It checks the three fields in a fixed order and
 * stops at the first failure, usually with a toast. Next it encrypts the old and new passwords,
 * signs the account id joined with the old password, and shows a progress message. Finally it
 * posts the form through owner.aq with a PasswordModifyCallback that is given the fingerprint and
 * the new password.
 */
package com.melvito.app.component;

import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.DesCipher;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class PasswordSubmitListener.
 */
class PasswordSubmitListener implements View.OnClickListener {

    /** The owner. */
    final PasswordModifyActivity owner;

    /**
     * Instantiates a new password submit listener.
     * 
     * @param modifyActivity
     *            the modify activity
     */
    PasswordSubmitListener(PasswordModifyActivity modifyActivity) {
        this.owner = modifyActivity;
    }

    @Override
    public void onClick(View v) {

        String oldPassword = owner.oldPassword.getText().toString();
        String newPassword = owner.newPassword.getText().toString();
        String confirmPassword = owner.confirmPassword.getText().toString();

        // The checks run in this order: each field is not empty, new equals confirm, each length
        // is within range, and neither password contains Chinese characters.
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showShort(StringUtils.buildCommHint(owner.context, R.string.comm_old_password));
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShort(StringUtils.buildCommHint(owner.context, R.string.comm_new_password));
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShort(StringUtils.buildCommHint(owner.context, R.string.comm_confirm_password));
            return;
        }

        // Equality is tested before length, so a mismatch is reported even when the lengths are
        // also wrong.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showShort(R.string.ctr_error_dif_password);
            return;
        }

        // The allowed length is 6 to 10 characters inclusive; for example "abc12" (5) and
        // "abcdefghijk" (11) are both rejected.
        if (oldPassword.length() > 10 || oldPassword.length() < 6) {
            ToastUtils.showShort(owner.resources.getString(R.string.ctr_error_lenth, owner.resources.getString(R.string.comm_old_password)));
            return;
        }

        if (newPassword.length() > 10 || newPassword.length() < 6) {
            ToastUtils.showShort(owner.resources.getString(R.string.ctr_error_lenth, owner.resources.getString(R.string.comm_new_password)));
            return;
        }
        if (confirmPassword.length() > 10 || confirmPassword.length() < 6) {
            ToastUtils.showShort(owner.resources.getString(R.string.ctr_error_lenth, owner.resources.getString(R.string.comm_confirm_password)));
            return;
        }

        // confirmPassword is not tested here because it already equals newPassword.
        if (StringUtils.containsChinese(newPassword) || StringUtils.containsChinese(oldPassword)) {
            ToastUtils.showShort((owner.resources.getString(R.string.ctr_error_ch_password)));
            return;
        }

        String encryptOldPassword = DesCipher.encryptWithDefaultKey(oldPassword);
        String encryptNewPassword = DesCipher.encryptWithDefaultKey(newPassword);

        // If encryption, the account id or the fingerprint comes back empty, the method returns
        // with no toast and before any progress is shown.
        if (TextUtils.isEmpty(encryptOldPassword))
            return;
        if (TextUtils.isEmpty(encryptNewPassword))
            return;

        String accountId = AppState.getInstance(owner.context).getAppData().userId;

        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        // The signature is built from the plain old password, not the encrypted one.
        String fingerPrint = UserInfo.signWithSalt(accountId + oldPassword);
        
        if (TextUtils.isEmpty(fingerPrint)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("UserName", accountId);
        params.put("OldPassword", encryptOldPassword);
        params.put("NewPassword", encryptNewPassword);
        params.put("FingerPrint", fingerPrint);

        // Progress is shown only after every check has passed, just before the request is sent.
        owner.showProgressMessage(owner.resources.getString(R.string.comm_waitting));

        // The callback receives the fingerprint and the new plain password along with this
        // listener.
        AjaxCallback<XmlDom> callback = new PasswordModifyCallback(this, fingerPrint, newPassword);
        
        callback.expire(-1);

        owner.aq.ajax("https://service.example/api/UpdatePassword.aspx", params, XmlDom.class, callback);
    }
}
