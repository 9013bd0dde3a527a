/*
 * Builds a change-password form from three included rows and interprets the server's reply. Each
 * row is labelled through the shared aq after recycle points it at that row, and the button's
 * clicks go to a PasswordSubmitListener built with this activity. handleModifyResult accepts the
 * reply only when its FingerPrint, lower-cased, equals the given fingerCode, then maps the success
 * code to a toast or an alert.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

/**
 * 修改登录密码
 */
public class PasswordModifyActivity extends BaseTitleBar {
    
    EditText oldPassword;
    EditText newPassword;
    EditText confirmPassword;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.im_change_password);
        
        // 设置输入项
        View include = findViewById(R.id.p_0);
        // recycle retargets aq to this included row, so aq.id(R.id.title) finds the title inside
        // this row; all three rows use the same child ids title and input.
        this.aq.recycle(include);
        aq.id(R.id.title).text(R.string.comm_old_password);
        //旧密码
        oldPassword = (EditText)include.findViewById(R.id.input);
        oldPassword.setHint(resources.getString(R.string.ctr_hint_head, resources.getString(R.string.comm_old_password)));
        oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
        include = findViewById(R.id.p_1);
        this.aq.recycle(include);
        aq.id(R.id.title).text(R.string.comm_new_password);
        //新密码
        newPassword = (EditText) include.findViewById(R.id.input);
        newPassword.setHint(R.string.ctr_hint_password);
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
        include = findViewById(R.id.p_2);
        this.aq.recycle(include);
        aq.id(R.id.title).text(R.string.comm_confirm_password);
        //确认新密码
        confirmPassword = (EditText)include.findViewById(R.id.input);
        confirmPassword.setHint(StringUtils.buildCommHint(context, R.string.comm_confirm_password));
        confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
        View button = findViewById(R.id.button);
        aq.id(button).clicked(new PasswordSubmitListener(this));
    }
    
    /**
     * 修改密码处理结果
     */
    final boolean handleModifyResult(XmlDom data,String fingerCode){
        // Returns true only for success "1"; "3" and "4" show their alerts and return false.
        // Example: FingerPrint "AB12" becomes "ab12", matches fingerCode "ab12", and success " 1 "
        // trims to "1", so the success toast shows and true is returned.
        boolean ok = true;
        
        String returnFinger = data.text("FingerPrint");
        // A missing success value becomes "", which matches no code and ends in the unknown-error
        // alert.
        String success = StringUtils.nullToEmpty(data.text("success")).trim();
        
        // With no FingerPrint the method returns false without showing anything.
        if (!TextUtils.isEmpty(returnFinger)) {
            
            // Only the reply is lower-cased, so fingerCode must already be lower-case to match.
            String md5 = returnFinger.toLowerCase();
            
            if (fingerCode.equals(md5)) {
                if(success.equals("1")){
                    ToastUtils.showShort(resources.getString(R.string.ctr_success, resources.getString(R.string.comm_modify_password)));
                    return ok;
                }
                
                if(success.equals("3")){
                    DialogUtils.showAlert(activity, resources.getString(R.string.ctr_error_oldpassword));
                    ok = false;
                    return ok;
                }
                
                if(success.equals("4")){
                    DialogUtils.showAlert(activity, resources.getString(R.string.ctr_error_name));
                    ok = false;
                    return ok;
                }
            }
            
            //未知错误
            if(ok){
                DialogUtils.showAlert(activity, resources.getString(R.string.ctr_error_unknow,resources.getString(R.string.comm_modify_password)));
            }
        }
        return false;
    }
}
