package stubserver;

import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.DesCipher;

import java.util.Map;
import java.util.Random;

/**
 * The account endpoints: log in, register, change and find the password, third-party sign-in,
 * the user's balance, and the service agreement page. Passwords arrive DES-encrypted
 * (DesCipher, default key); every reply echoes FingerPrint = UserInfo.signWithSalt of the value
 * the app signed.
 */
public class AccountEndpoints {

	private final StubServer server;
	private final Random random = new Random();

	private AccountEndpoints(StubServer server) {
		this.server = server;
	}

	public static void register(StubServer server) {
		AccountEndpoints endpoints = new AccountEndpoints(server);
		server.on("Login.aspx", endpoints::login);
		server.on("RegUser.aspx", endpoints::regUser);
		server.on("UpdatePassword.aspx", endpoints::updatePassword);
		server.on("FindPassword.aspx", endpoints::findPassword);
		server.on("UserVerifyPart3.aspx", endpoints::userVerify);
		server.on("GetUserInfo.aspx", endpoints::getUserInfo);
		server.on("xieyi.html", request -> "<html><head><title>Service agreement</title></head><body>"
				+ "<h3>CalmeRen service agreement</h3><p>Money earned in CalmeRen is paid out through the exchange shop."
				+ " One account per phone.</p></body></html>");
	}

	/** UserName, Password (DES), FingerPrint = sign(UserName + password): 1 ok with the user, 3 wrong id or password. */
	String login(StubServer.Request request) {
		String name = request.get("UserName");
		String password = decrypt(request.get("Password"));
		State.User user = server.state.user(name);
		Xml xml = new Xml("Login").add("FingerPrint", UserInfo.signWithSalt(name + password));
		if (user == null || !user.password.equals(password)) {
			return xml.add("success", 3).toString();
		}
		return user(xml.add("success", 1), user).toString();
	}

	/** 1 registered, 3 the name is taken, 4 this device already registered UserName. */
	String regUser(StubServer.Request request) {
		String name = request.get("UserName");
		String password = decrypt(request.get("Password"));
		String device = request.get("DeviceFlag");
		Xml xml = new Xml("RegUser").add("FingerPrint", UserInfo.signWithSalt(name + password));
		synchronized (server.state) {
			if (server.state.user(name) != null) {
				return xml.add("success", 3).toString();
			}
			for (State.User other : server.state.users.values()) {
				if (!device.isEmpty() && device.equals(other.deviceFlag)) {
					return xml.add("success", 4).add("UserName", other.name).toString();
				}
			}
			State.User user = server.state.addUser(name, password);
			user.deviceFlag = device;
			user.email = request.get("Email");
			return user(xml.add("success", 1), user).toString();
		}
	}

	/** FingerPrint = sign(UserName + old password): 1 changed, 3 wrong old password, 4 no such user. */
	String updatePassword(StubServer.Request request) {
		String name = request.get("UserName");
		String oldPassword = decrypt(request.get("OldPassword"));
		Xml xml = new Xml("UpdatePassword").add("FingerPrint", UserInfo.signWithSalt(name + oldPassword));
		State.User user = server.state.user(name);
		if (user == null) {
			return xml.add("success", 4).toString();
		}
		if (!user.password.equals(oldPassword)) {
			return xml.add("success", 3).toString();
		}
		user.password = decrypt(request.get("NewPassword"));
		return xml.add("success", 1).toString();
	}

	/** FingerPrint = sign(UserName): 1 the password goes to the email, 3 no such user, 4 not the user's email. */
	String findPassword(StubServer.Request request) {
		String name = request.get("UserName");
		Xml xml = new Xml("FindPassword").add("FingerPrint", UserInfo.signWithSalt(name));
		State.User user = server.state.user(name);
		if (user == null) {
			return xml.add("success", 3).toString();
		}
		String email = user.profile.containsKey("Email") ? user.profile.get("Email") : user.email;
		return xml.add("success", email.equalsIgnoreCase(request.get("Email")) ? 1 : 4).toString();
	}

	/**
	 * Third-party sign-in, FingerPrint = sign(PartID): 2 the account of this PartID, 1 a new account
	 * made for it (with the sent profile), 3 no PartID. Replies UserName and Password.
	 */
	String userVerify(StubServer.Request request) {
		String partId = request.get("PartID");
		Xml xml = new Xml("UserVerify").add("FingerPrint", UserInfo.signWithSalt(partId));
		if (partId.isEmpty()) {
			return xml.add("success", 3).toString();
		}
		synchronized (server.state) {
			for (State.User user : server.state.users.values()) {
				if (partId.equals(user.profile.get("PartID"))) {
					return user(xml.add("success", 2), user).add("Password", user.password).toString();
				}
			}
			String name = "p" + (100000 + server.state.users.size() + 1);
			State.User user = server.state.addUser(name, String.valueOf(100000 + random.nextInt(900000)));
			for (String field : new String[] { "PartID", "NickName", "headPath", "Sex", "Signature", "Area", "BirthDay",
					"Email", "QQ", "WeiXin", "CellPhoneNumber" }) {
				user.profile.put(field, request.get(field));
			}
			return user(xml.add("success", 1), user).add("Password", user.password).toString();
		}
	}

	/** UserName, FingerPrint = sign(UserName): the balance (CurrentEarn), total earned, invitation code and rewards. */
	String getUserInfo(StubServer.Request request) {
		String name = request.get("UserName");
		Xml xml = new Xml("UserInfo").add("FingerPrint", UserInfo.signWithSalt(name));
		State.User user = server.state.user(name);
		if (user == null) {
			return xml.add("success", 3).toString();
		}
		return xml.add("success", 1).add("UserName", user.name).add("CurrentEarn", Xml.money(user.balance))
				.add("TotalEarn", Xml.money(user.totalEarned())).add("InviteCode", user.inviteCode)
				.add("InviteMoney", Xml.money(user.inviteReward)).add("ShareMoney", Xml.money(user.shareMoney)).toString();
	}

	static final double SLOT_REWARD = 0.10;

	/** The user's name, invitation code, rewards and profile elements, as LoginActivity.saveUserInfo reads them. */
	private static Xml user(Xml xml, State.User user) {
		// Vip: what each time slot's first unlock pays this user
		xml.add("UserName", user.name).add("InviteCode", user.inviteCode).add("Vip", Xml.money(SLOT_REWARD))
				.add("InviteMoney", Xml.money(user.inviteReward)).add("ShareMoney", Xml.money(user.shareMoney));
		if (!user.profile.containsKey("Email")) {
			xml.add("Email", user.email);
		}
		for (Map.Entry<String, String> field : user.profile.entrySet()) {
			xml.add(field.getKey(), field.getValue());
		}
		return xml;
	}

	private static String decrypt(String hex) {
		String plain = DesCipher.decryptWithDefaultKey(hex);
		return plain == null ? "" : plain;
	}
}
