package com.melvito.app.data;

import android.content.Context;
import android.text.TextUtils;

import com.calmeren.R;
import com.melvito.framework.util.ConfigStore;
import com.melvito.framework.util.StringUtils;

import java.security.MessageDigest;

/**
 * 用户信息: the logged-in user, kept in the config table under "user_"+field.
 * The server's field names live in fields of other names (see each field).
 */
public class UserInfo {

	/** Secret shared with the server, appended before hashing. */
	private static final String SALT = "calmeren";

	private static final String PREFIX = "user_";

	private Context context;

	/** 登录帐号 (UserName) */
	public String userId = "";
	/** 密码 (as typed; login sends it DES-encrypted) */
	public String name = "";
	public String nickname = "";
	/** 手机 (CellPhoneNumber) */
	public String deviceId = "";
	public String email = "";
	/** 微信 (WeiXin) */
	public String phone = "";
	/** QQ */
	public String address = "";
	/** 个性签名 (Signature) */
	public String token = "";
	/** 生日 (BirthDay) */
	public String city = "";
	/** 地区 (Area) */
	public String birthday = "";
	/** 真实姓名 (Name) */
	public String country = "";
	/** 支付宝 (Alipay) */
	public String language = "";
	/** 收货地址 (Address) */
	public String timezone = "";
	/** 邀请码 */
	public String district = "";
	/** 头像地址 */
	public String province = "";
	/** 第三方帐号 id (PartID) */
	public String avatarUrl = "";
	/** 收货人 */
	public String avatarPath = "";
	/** 收货人电话 */
	public String ip = "";
	/** 邮编 */
	public String lastLogin = "";
	/** 所在地区 */
	public String registerTime = "";
	/** 每个时段解锁奖励 */
	public String vip = "";
	/** 邀请奖励 (InviteMoney: what each invited friend earns the user) */
	public String inviteReward = "";
	/** 分享奖励 (ShareMoney: what a share earns the user) */
	public String shareMoney = "";

	public int sex;
	/** 总收入 (TotalMoney) */
	public int level;
	/** 余额 */
	public float balance;

	public UserInfo() {
	}

	/** Loads the saved user; every field stays empty when nobody has logged in. */
	public UserInfo(Context context) {
		this.context = context.getApplicationContext();
		userId = load("userId");
		name = load("name");
		nickname = load("nickname");
		deviceId = load("deviceId");
		email = load("email");
		phone = load("phone");
		address = load("address");
		token = load("token");
		city = load("city");
		birthday = load("birthday");
		country = load("country");
		language = load("language");
		timezone = load("timezone");
		district = load("district");
		province = load("province");
		avatarUrl = load("avatarUrl");
		avatarPath = load("avatarPath");
		ip = load("ip");
		lastLogin = load("lastLogin");
		registerTime = load("registerTime");
		vip = load("vip");
		inviteReward = load("inviteReward");
		shareMoney = load("shareMoney");
		sex = StringUtils.parseIntOrZero(load("sex"));
		level = StringUtils.parseIntOrZero(load("level"));
		balance = StringUtils.parseFloatOrZero(load("balance"));
	}

	/** Stores every field, so the next UserInfo(Context) reads them back. */
	public void save(Context context) {
		this.context = context.getApplicationContext();
		store("userId", userId);
		store("name", name);
		store("nickname", nickname);
		store("deviceId", deviceId);
		store("email", email);
		store("phone", phone);
		store("address", address);
		store("token", token);
		store("city", city);
		store("birthday", birthday);
		store("country", country);
		store("language", language);
		store("timezone", timezone);
		store("district", district);
		store("province", province);
		store("avatarUrl", avatarUrl);
		store("avatarPath", avatarPath);
		store("ip", ip);
		store("lastLogin", lastLogin);
		store("registerTime", registerTime);
		store("vip", vip);
		store("inviteReward", inviteReward);
		store("shareMoney", shareMoney);
		store("sex", String.valueOf(sex));
		store("level", String.valueOf(level));
		store("balance", String.valueOf(balance));
	}

	private String load(String field) {
		return StringUtils.nullToEmpty(ConfigStore.get(context, PREFIX + field, ""));
	}

	private void store(String field, String value) {
		ConfigStore.put(context, PREFIX + field, StringUtils.nullToEmpty(value));
	}

	public String getUserId() {
		return userId;
	}

	/** 帐号一栏的副标题 */
	public String getIdText() {
		return userId;
	}

	/** 性别名称, from R.array.im_sex */
	public String getGender() {
		String[] names = context.getResources().getStringArray(R.array.im_sex);
		return sex >= 0 && sex < names.length ? names[sex] : "";
	}

	/** 是否已登录 */
	public boolean isValid() {
		return !TextUtils.isEmpty(userId);
	}

	/**
	 * The FingerPrint every request sends and every reply echoes: MD5 of the value and the salt, as
	 * lowercase hex.
	 */
	public static String signWithSalt(String value) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(((value == null ? "" : value) + SALT).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
