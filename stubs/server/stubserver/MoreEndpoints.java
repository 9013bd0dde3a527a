package stubserver;

import com.melvito.app.data.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The More tab's endpoints: UpdateUserInfo.aspx (the profile, kept in the user's profile by its
 * request names), MyGift.aspx and AdoptMyGift.aspx (the user's gifts, {@link Gifts}), and the help
 * pages MobileHelp.aspx and FeedBackList.aspx.
 */
public class MoreEndpoints {

	/** The profile fields UpdateUserInfo.aspx stores. */
	static final String[] PROFILE = { "NickName", "CellPhoneNumber", "Email", "WeiXin", "QQ", "Sex", "Signature",
			"BirthDay", "Address", "Alipay", "Name" };
	/** How long the gift a user gets on first listing stays valid. */
	static final long WELCOME_VALIDITY = 7L * 24 * 60 * 60 * 1000;

	/** A gift of one user: adopting it before it expires adds its money to the balance. */
	public static class Gift {
		public String id;
		public String name;
		public double money;
		public Date validity;
		/** 0 not yet adopted, 1 adopted. */
		public int state;
	}

	/** This area's state: each user's gifts. */
	public static class Gifts {
		public final Map<String, List<Gift>> gifts = new HashMap<String, List<Gift>>();
		private int lastId;

		/** Gives a user a gift valid until the given time. */
		public synchronized Gift give(String user, String name, double money, Date validity) {
			Gift gift = new Gift();
			gift.id = String.valueOf(++lastId);
			gift.name = name;
			gift.money = money;
			gift.validity = validity;
			list(user).add(gift);
			return gift;
		}

		synchronized List<Gift> list(String user) {
			List<Gift> list = gifts.get(user);
			if (list == null) {
				list = new ArrayList<Gift>();
				gifts.put(user, list);
			}
			return list;
		}
	}

	private final StubServer server;

	private MoreEndpoints(StubServer server) {
		this.server = server;
	}

	public static void register(StubServer server) {
		MoreEndpoints endpoints = new MoreEndpoints(server);
		server.on("UpdateUserInfo.aspx", endpoints::updateUserInfo);
		server.on("MyGift.aspx", endpoints::myGift);
		server.on("AdoptMyGift.aspx", endpoints::adoptMyGift);
		server.on("MobileHelp.aspx", endpoints::mobileHelp);
		server.on("FeedBackList.aspx", endpoints::feedBackList);
	}

	private Gifts gifts() {
		return server.state.area(Gifts.class);
	}

	/**
	 * UserName, FingerPrint = sign(UserName), the profile fields and maybe the head image part (not kept):
	 * success "ok" (stored), "nouser" (no such user) or "error" (FingerPrint does not sign UserName).
	 */
	String updateUserInfo(StubServer.Request request) {
		String name = request.get("UserName");
		String sign = UserInfo.signWithSalt(name);
		Xml xml = new Xml("UpdateUserInfo").add("FingerPrint", sign);
		State.User user = server.state.user(name);
		if (user == null) {
			return xml.add("success", "nouser").toString();
		}
		if (!sign.equals(request.get("FingerPrint"))) {
			return xml.add("success", "error").toString();
		}
		synchronized (user) {
			for (String field : PROFILE) {
				if (request.params.containsKey(field)) {
					user.profile.put(field, request.get(field));
				}
			}
		}
		return xml.add("success", "ok").toString();
	}

	/**
	 * UserName, FingerPrint = sign(UserName): the user's gifts (ID, Money, Name, Validity, State).
	 * A user's first listing gives a welcome gift valid for a week. No such user: no gifts.
	 */
	String myGift(StubServer.Request request) {
		String name = request.get("UserName");
		Xml xml = new Xml("MyGift").add("FingerPrint", UserInfo.signWithSalt(name));
		State.User user = server.signedUser(request);
		if (user == null) {
			return xml.toString();
		}
		Gifts gifts = gifts();
		synchronized (gifts) {
			if (!gifts.gifts.containsKey(name)) {
				gifts.give(name, "Welcome gift", 1.00, new Date(System.currentTimeMillis() + WELCOME_VALIDITY));
			}
			for (Gift gift : gifts.list(name)) {
				xml.open("Gift").add("ID", gift.id).add("Money", Xml.money(gift.money)).add("Name", gift.name)
						.add("Validity", Xml.time(gift.validity)).add("State", gift.state).close("Gift");
			}
		}
		return xml.toString();
	}

	/**
	 * UserName, ID, FingerPrint = sign(UserName + ID): state 1 adopted (the money is earned), 2 already
	 * adopted, 3 no such user, 4 failed (no such gift of the user, expired, or a wrong FingerPrint).
	 */
	String adoptMyGift(StubServer.Request request) {
		String name = request.get("UserName");
		String id = request.get("ID");
		Xml xml = new Xml("AdoptMyGift").add("FingerPrint", UserInfo.signWithSalt(name + id));
		State.User user = server.state.user(name);
		if (user == null) {
			return xml.add("state", 3).toString();
		}
		if (!UserInfo.signWithSalt(name + id).equals(request.get("FingerPrint"))) {
			return xml.add("state", 4).toString();
		}
		Gifts gifts = gifts();
		synchronized (gifts) {
			for (Gift gift : gifts.list(name)) {
				if (gift.id.equals(id)) {
					if (gift.state == 1) {
						return xml.add("state", 2).toString();
					}
					if (gift.validity.getTime() < System.currentTimeMillis()) {
						return xml.add("state", 4).toString();
					}
					gift.state = 1;
					user.earn("Gift", gift.money, "-1", gift.name);
					return xml.add("state", 1).toString();
				}
			}
		}
		return xml.add("state", 4).toString();
	}

	/** The common problems page (CommonProblem). */
	String mobileHelp(StubServer.Request request) {
		return page("Common problems", request.get("UserName"),
				"<h4>How do I earn money?</h4><p>Unlock your phone from the lock screen: each unlock and each ad you open"
						+ " earns a little. Daily tasks, app installs and invited friends earn more.</p>"
						+ "<h4>How do I spend it?</h4><p>In the Exchange tab: phone credit, goods or a withdrawal to Alipay.</p>"
						+ "<h4>Why can't I clear the cache?</h4><p>Not while downloads are running.</p>");
	}

	/** The help page (HelpActivity). */
	String feedBackList(StubServer.Request request) {
		return page("Help", request.get("UserName"),
				"<h4>Turning the lock screen on or off</h4><p>More, Lock screen.</p>"
						+ "<h4>Alerts</h4><p>More, Alerts: messages arrive in More, My messages.</p>"
						+ "<h4>Your profile</h4><p>More, My account: your phone number and Alipay account are needed for exchanges.</p>");
	}

	private static String page(String title, String user, String body) {
		return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ (user.isEmpty() ? "" : "<p>For " + Xml.escape(user) + "</p>") + body + "</body></html>";
	}
}
