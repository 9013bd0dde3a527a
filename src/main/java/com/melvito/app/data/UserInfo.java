package com.melvito.app.data;

import android.content.Context;
import android.text.TextUtils;

import com.calmeren.R;
import com.melvito.framework.util.ConfigStore;
import com.melvito.framework.util.StringUtils;

import java.security.MessageDigest;

/**
 * 用户信息: the logged-in user, kept in the config table under "user_" and the key that load and
 * store give for each field.
 */
public class UserInfo {

	/** Secret shared with the server, appended before hashing. */
	private static final String SALT = "calmeren";

	private static final String PREFIX = "user_";

	private Context context;

	/** 登录帐号 (UserName) */
	public String userId = "";
	/** 密码 (as typed; login sends it DES-encrypted) */
	public String password = "";
	public String nickname = "";
	/** 手机 (CellPhoneNumber) */
	public String cellPhone = "";
	public String email = "";
	/** 微信 (WeiXin) */
	public String weixin = "";
	/** QQ */
	public String qq = "";
	/** 个性签名 (Signature) */
	public String signature = "";
	/** 生日 (BirthDay) */
	public String birthday = "";
	/** 地区 (Area) */
	public String area = "";
	/** 真实姓名 (Name) */
	public String realName = "";
	/** 支付宝 (Alipay) */
	public String alipay = "";
	/** 收货地址 (Address) */
	public String shippingAddress = "";
	/** 邀请码 */
	public String inviteCode = "";
	/** 头像地址 */
	public String headPath = "";
	/** 第三方帐号 id (PartID) */
	public String partId = "";
	/** 收货人 */
	public String consignee = "";
	/** 收货人电话 */
	public String consigneePhone = "";
	/** 邮编 */
	public String shippingZip = "";
	/** 所在地区 */
	public String shippingArea = "";
	/** 每个时段解锁奖励 */
	public String vip = "";
	/** 邀请奖励 (InviteMoney: what each invited friend earns the user) */
	public String inviteReward = "";
	/** 分享奖励 (ShareMoney: what a share earns the user) */
	public String shareMoney = "";

	public int sex;
	/** 总收入 (TotalMoney) */
	public int totalMoney;
	/** 余额 */
	public float balance;

	public UserInfo() {
	}

	/** Loads the saved user; every field stays empty when nobody has logged in. */
	public UserInfo(Context context) {
		this.context = context.getApplicationContext();
		userId = load("userId");
		password = load("name");
		nickname = load("nickname");
		cellPhone = load("deviceId");
		email = load("email");
		weixin = load("phone");
		qq = load("address");
		signature = load("token");
		birthday = load("city");
		area = load("birthday");
		realName = load("country");
		alipay = load("language");
		shippingAddress = load("timezone");
		inviteCode = load("district");
		headPath = load("province");
		partId = load("avatarUrl");
		consignee = load("avatarPath");
		consigneePhone = load("ip");
		shippingZip = load("lastLogin");
		shippingArea = load("registerTime");
		vip = load("vip");
		inviteReward = load("inviteReward");
		shareMoney = load("shareMoney");
		sex = StringUtils.parseIntOrZero(load("sex"));
		totalMoney = StringUtils.parseIntOrZero(load("level"));
		balance = StringUtils.parseFloatOrZero(load("balance"));
	}

	/** Stores every field, so the next UserInfo(Context) reads them back. */
	public void save(Context context) {
		this.context = context.getApplicationContext();
		store("userId", userId);
		store("name", password);
		store("nickname", nickname);
		store("deviceId", cellPhone);
		store("email", email);
		store("phone", weixin);
		store("address", qq);
		store("token", signature);
		store("city", birthday);
		store("birthday", area);
		store("country", realName);
		store("language", alipay);
		store("timezone", shippingAddress);
		store("district", inviteCode);
		store("province", headPath);
		store("avatarUrl", partId);
		store("avatarPath", consignee);
		store("ip", consigneePhone);
		store("lastLogin", shippingZip);
		store("registerTime", shippingArea);
		store("vip", vip);
		store("inviteReward", inviteReward);
		store("shareMoney", shareMoney);
		store("sex", String.valueOf(sex));
		store("level", String.valueOf(totalMoney));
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
