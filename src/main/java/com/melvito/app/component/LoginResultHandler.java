/*
 * Turns authorization result messages into toasts by their what code. Code 4 shows auth_complete
 * and hands the message to handleShareMessage, 2 shows auth_cancel, 3 shows auth_error, and any
 * other code is ignored.
 */
package com.melvito.app.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calmeren.R;

class LoginResultHandler extends Handler {
    final LoginActivity loginActivity;

    LoginResultHandler(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                // The toast is shown before handleShareMessage runs, so it appears even if that
                // handling throws.
                Toast.makeText(loginActivity.activity, R.string.auth_complete, Toast.LENGTH_SHORT)
                        .show();

                loginActivity.handleShareMessage(msg);
                break;
            case 2:
                Toast.makeText(loginActivity.activity, R.string.auth_cancel, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 3:
                Toast.makeText(loginActivity.activity, R.string.auth_error, Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
    }
}
