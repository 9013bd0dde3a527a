/*
 * Registration form with rows for phone number, verification code, password and confirmation, plus
 * a clickable agreement line. Button clicks go to a RegisterSubmitListener built with this
 * activity. handleRegisterResult reads the server's XML reply: it requires the echoed FingerPrint,
 * lower-cased, to equal fingerCode, then shows a toast, an alert or a two-button dialog by success
 * code. isValidPhone is a static format check on a phone number.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;
import com.melvito.framework.widget.CommonDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegirsterActivity extends BaseTitleBar {

	EditText idInput;
	EditText passwordInput;
	EditText confirmInput;
	private CommonDialog dialog;
	private TextView agreementView;
	private EditText codeInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.im_regirster);
		
		// 用户注册协议
		agreementView = (TextView) this.findViewById(R.id.tv_agreement);
		agreementView.setText(Html.fromHtml(getString(R.string.service_agreement)));
		agreementView.setOnClickListener(new AgreementClickListener(this));

		// 手机号码
		View include = findViewById(R.id.p_0);
		// recycle points aq at this row before its title is set, since every row reuses the same
		// child ids.
		this.aq.recycle(include);
		aq.id(R.id.title).text(R.string.comm_id);
		idInput = (EditText) include.findViewById(R.id.input);
		idInput.setHint(R.string.please_input_num);
		
		// 验证码
		include = findViewById(R.id.p_1);
		this.aq.recycle(include);
		aq.id(R.id.title).text(R.string.comm_password);
		// The code row's field has the id input_code, not input like the other rows.
		codeInput = (EditText) include.findViewById(R.id.input_code);
		codeInput.setHint(R.string.please_input_code);

		include = findViewById(R.id.p_2);
		this.aq.recycle(include);
		aq.id(R.id.title).text(R.string.comm_password);
		passwordInput = (EditText) include.findViewById(R.id.input);
		passwordInput.setHint(StringUtils.buildCommHint(context, R.string.comm_password));
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		include = findViewById(R.id.p_3);
		this.aq.recycle(include);
		aq.id(R.id.title).text(R.string.comm_confirm_password);
		confirmInput = (EditText) include.findViewById(R.id.input);
		confirmInput.setHint(StringUtils.buildCommHint(context, R.string.comm_confirm_password));
		confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		View button = findViewById(R.id.button);
		aq.id(button).clicked(new RegisterSubmitListener(this));
	}

	/**
	 * 注册结果处理
	 */
	final boolean handleRegisterResult(XmlDom data, String fingerCode) {
		// Returns true only for success "1"; "3" shows an alert and "4" opens the dialog, both
		// returning false. An empty FingerPrint returns false silently; a mismatch or any other
		// code gets the unknown-error alert.
		boolean ok = true;
		String returnFinger = data.text("FingerPrint");
		String success = StringUtils.nullToEmpty(data.text("success")).trim();
		if (!TextUtils.isEmpty(returnFinger)) {
			String md5 = returnFinger.toLowerCase();
			if (fingerCode.equals(md5)) {
				if (success.equals("1")) {
					ToastUtils.showShort(resources.getString(R.string.ctr_success, resources.getString(R.string.comm_regirster)));
					return ok;
				}

				if (success.equals("3")) {
					DialogUtils.showAlert(activity, resources.getString(R.string.ctr_error_exist));
					ok = false;
					return ok;
				}

				if (success.equals("4")) {

					String userName = data.text("UserName").trim();

					// The dialog is created once and reused by later replies; its title, message
					// and both buttons are set again each time.
					if (dialog == null) {
						dialog = new CommonDialog(activity);
					}
					String msg = StringUtils.formatString(activity, R.string.ctr_divce_exist, userName);

					dialog.setTitle(R.string.Tips);
					dialog.setMessage(msg);
					// Cancel goes to a RegisterLoginListener and confirm to a
					// RegisterPasswordListener, both built with this activity.
					dialog.setCancelButton(resources.getString(R.string.Cancel), new RegisterLoginListener(this));
					dialog.setConfirmButton(resources.getString(R.string.Confirm), new RegisterPasswordListener(this));
					dialog.show();
					ok = false;
					return ok;
				}
			}
			// 未知错误
			if (ok) {
				DialogUtils.showAlert(activity, resources.getString(R.string.ctr_error_unknow, resources.getString(R.string.comm_regirster)));
			}

		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps the dialog from staying shown once the activity is destroyed.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}

	}
	/**
	 * 匹配手机号码
	 */
	public static boolean isValidPhone(String mobile) {
		// Matches a whole string of "1", one or more digits from 3 to 8, then exactly nine digits.
		// "13812345678" passes as 1, 3 and nine digits; because [3-8]+ repeats, "133812345678"
		// passes too, and anything under 11 characters fails. A null argument makes matcher throw.
		Pattern pattern = Pattern.compile("^[1][3-8]+\\d{9}");
		Matcher matcher = pattern.matcher(mobile);
		return matcher.matches();
	}
}
