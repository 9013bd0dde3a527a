package com.melvito.app.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.melvito.app.earn.UserVerifier;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.DesCipher;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 登录: user id and password, the way to register or find the password, and sign-in through
 * Sina Weibo. The statics log the saved user in again (checkLogin) and keep the user the server
 * returns.
 */
public class LoginActivity extends BaseTitleBar implements PlatformActionListener {

	/** 登录接口 */
	static final String LOGIN_URL = "https://app-server.example/api/Login.aspx";

	/**
	 * How long a login stays fresh: 4 h after a login; -1 after a profile change, so the next
	 * checkLogin logs in again.
	 */
	public static long timeout = -1L;
	static Dialog loadingDialog;
	/** When the last login succeeded. */
	private static long loginTime;

	EditText idInput;
	EditText passwordInput;
	ImageView headImage;
	/** The third-party user being verified. */
	UserInfo userInfo;
	Handler handler = new LoginResultHandler(this);

	/** What a login tells the screen that started it. */
	public interface LoginCallback {
		/** object is the user id. */
		void onSuccess(Object object, String url);

		void onStart(String url);

		void onFinish(String url);

		void onError(NetworkUtils.ErrorType errorType, String message, String url);

		void onLoginFailed(LoginError error);

		/** No login was needed: nobody is saved, or the last login is still fresh. */
		void onLoginSkipped();
	}

	public enum LoginError {
		NETWORK_ERROR, DATA_NULL, NO_NETWORK, ID_ERROR, UNKNOW_ERROR
	}

	/** What asyncLogin tells its caller: 0 when the login failed, 1 otherwise. */
	public interface AsyncLoginCallback {
		void onResult(int result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_login);
		setTitle(R.string.comm_login);

		headImage = (ImageView) findViewById(R.id.login_head);
		idInput = (EditText) findViewById(R.id.login_id);
		idInput.setHint(StringUtils.buildCommHint(context, R.string.comm_id));
		passwordInput = (EditText) findViewById(R.id.login_password);
		passwordInput.setHint(StringUtils.buildCommHint(context, R.string.comm_password));

		aq.id(R.id.login_button).clicked(new LoginClickListener(this));
		aq.id(R.id.login_register).clicked(new RegisterClickListener(this));
		aq.id(R.id.login_find_password).clicked(new FindPasswordTipListener(this));
		aq.id(R.id.login_weibo).clicked(this, "authorize");
	}

	/** 第三方登录: the platform reports back through LoginResultHandler. */
	public void authorize(View view) {
		Platform platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		platform.setPlatformActionListener(this);
		platform.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		handler.sendMessage(handler.obtainMessage(4, platform));
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(3);
	}

	/**
	 * Logs the saved user in again when the last login is older than timeout (always when
	 * checkPass or force). Nobody saved, or a fresh login, skips.
	 */
	public static void checkLogin(Activity activity, LoginCallback listener, boolean checkPass, boolean force) {
		UserInfo user = AppState.getInstance(activity).getAppData();
		if (!user.isValid() || TextUtils.isEmpty(user.password)) {
			listener.onLoginSkipped();
			return;
		}
		if (!force && !checkPass && timeout > 0 && System.currentTimeMillis() - loginTime < timeout) {
			listener.onLoginSkipped();
			return;
		}
		if (!NetworkUtils.hasAnyConnection(activity)) {
			listener.onLoginFailed(LoginError.NO_NETWORK);
			return;
		}
		login(activity, user.userId, user.password, listener);
	}

	/** checkLogin, its outcome told as one result (AsyncLoginCallback). */
	public static void asyncLogin(Activity activity, final AsyncLoginCallback callback, boolean checkPass, boolean force) {
		checkLogin(activity, new LoginCallback() {
			public void onSuccess(Object object, String url) {
				callback.onResult(1);
			}

			public void onStart(String url) {
			}

			public void onFinish(String url) {
			}

			public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
			}

			public void onLoginFailed(LoginError error) {

				callback.onResult(0);
			}

			public void onLoginSkipped() {
				callback.onResult(1);
			}
		}, checkPass, force);
	}

	/**
	 * Sends the id and the DES-encrypted password, signed with id+password as RegUser.aspx is.
	 */
	public static void login(Activity activity, String account, String password, LoginCallback listener) {
		String deviceToken = AppConfig.appId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserName", account);
		params.put("Password", DesCipher.encryptWithDefaultKey(password));
		params.put("FingerPrint", UserInfo.signWithSalt(account + password));
		params.put("DeviceFlag", deviceToken);
		NetworkUtils.fetchWithRetry(activity, LOGIN_URL, params, XmlDom.class, true, false,
				new LoginRequestCallback(listener, activity, account, password, deviceToken));
	}

	/**
	 * success 1 keeps the user and reports success; 3 (unknown id or wrong password) ID_ERROR;
	 * anything else, or a FingerPrint that does not match, UNKNOW_ERROR.
	 */
	static boolean handleLoginResponse(Activity activity, XmlDom xml, String account, String password, String token,
			LoginCallback listener, String url) {
		String fingerPrint = StringUtils.nullToEmpty(xml.text("FingerPrint")).toLowerCase();
		String success = StringUtils.nullToEmpty(xml.text("success")).trim();
		if (UserInfo.signWithSalt(account + password).equals(fingerPrint)) {
			if (success.equals("1")) {
				saveUserInfo(activity, xml, account, password);
				loginTime = System.currentTimeMillis();
				listener.onSuccess(account, url);
				return true;
			}
			if (success.equals("3")) {
				listener.onLoginFailed(LoginError.ID_ERROR);
				return false;
			}
		}
		listener.onLoginFailed(LoginError.UNKNOW_ERROR);
		return false;
	}

	/**
	 * Keeps the user the server returned (profile elements by their UpdateUserInfo names) with
	 * its id and password.
	 */
	static void saveUserInfo(Activity activity, XmlDom xml, String userName, String password) {
		UserInfo user = AppState.getInstance(activity).getAppData();
		user.userId = userName;
		user.password = password;
		user.nickname = text(xml, "NickName");
		user.cellPhone = text(xml, "CellPhoneNumber");
		user.email = text(xml, "Email");
		user.weixin = text(xml, "WeiXin");
		user.qq = text(xml, "QQ");
		user.sex = StringUtils.parseIntOrZero(xml.text("Sex"));
		user.signature = text(xml, "Signature");
		user.birthday = text(xml, "BirthDay");
		user.area = text(xml, "Area");
		user.shippingAddress = text(xml, "Address");
		user.alipay = text(xml, "Alipay");
		user.realName = text(xml, "Name");
		user.headPath = text(xml, "headPath");
		user.partId = text(xml, "PartID");
		user.inviteCode = text(xml, "InviteCode");
		user.vip = text(xml, "Vip");
		user.inviteReward = text(xml, "InviteMoney");
		user.shareMoney = text(xml, "ShareMoney");
		user.save(activity);
		AppState.getInstance(activity).setAppData(user);
	}

	private static String text(XmlDom xml, String tag) {
		return StringUtils.nullToEmpty(xml.text(tag));
	}

	/** Forgets the saved user. */
	public static void logout(Activity activity) {
		UserInfo user = new UserInfo();
		user.save(activity);
		AppState.getInstance(activity).setAppData(user);
		timeout = -1L;
	}

	/**
	 * A third-party sign-in completed (message 4 of LoginResultHandler): shows the user's head
	 * and has the server find or make the account of that platform user.
	 */
	void handleShareMessage(Message msg) {
		PlatformDb db = ((Platform) msg.obj).getDb();
		userInfo = new UserInfo();
		userInfo.partId = StringUtils.nullToEmpty(db.getUserId());
		userInfo.nickname = StringUtils.nullToEmpty(db.getUserName());
		userInfo.headPath = StringUtils.nullToEmpty(db.getUserIcon());
		userInfo.sex = "f".equals(db.getUserGender()) ? 1 : 0;
		if (!TextUtils.isEmpty(userInfo.headPath)) {
			NetworkUtils.fetchWithRetry(activity, userInfo.headPath, null, Bitmap.class, false, false,
					new UserHeadCallback(this));
		}
		updateProfile(userInfo);
	}

	/** UserVerifyPart3.aspx; UserVerifyCallback keeps the account the server returns. */
	void updateProfile(UserInfo info) {
		new UserVerifier(activity).submit(info, new UserVerifyCallback(this));
	}
}
