package stubserver;

import com.melvito.app.data.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the ad and chest screens of other versions of the app (issue 13): the treasure
 * chest of AttendenceDetailActivity (GetTreasureTask.aspx, OpenTreasure.aspx, GetAwardStatus.aspx),
 * and the share rewards that {@link LockEndpoints}' Earn.aspx hands over here (EarnFlag "Share" for
 * the chest, "Inordertoshare" for an order). Their ad lists are LockEndpoints' GetAdList.aspx.
 */
public class OldAdsEndpoints {

	/** What a chest holds. */
	public static final double TREASURE_REWARD = 0.5;
	/** What a share pays a new user ({@link State.User#shareMoney}). */
	public static final double SHARE_REWARD = 0.1;

	/** One opened chest. */
	public static class Opening {
		public String user;
		public String day;
		public double money;
	}

	/** The chests opened, oldest first, and the shares paid ("user|EarnFlag|day or AdName"). */
	public static class Chests {
		public final List<Opening> openings = new ArrayList<Opening>();
		public final Set<String> shares = new HashSet<String>();
	}

	private final StubServer server;
	/** The ad a chest offers to share: the invite ad of the ads file. */
	private Map<String, String> inviteAd;

	private OldAdsEndpoints(StubServer server) {
		this.server = server;
		for (Map<String, String> ad : LockEndpoints.ads) {
			if (inviteAd == null && "InviteAd".equals(ad.get("SortCode"))) {
				inviteAd = ad;
			}
		}
	}

	public static void register(StubServer server) {
		OldAdsEndpoints endpoints = new OldAdsEndpoints(server);
		server.on("GetTreasureTask.aspx", endpoints::treasureTask);
		server.on("OpenTreasure.aspx", endpoints::openTreasure);
		server.on("GetAwardStatus.aspx", endpoints::awardStatus);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The user's opening of today, or null. */
	private Opening openedToday(Chests chests, String user) {
		for (Opening opening : chests.openings) {
			if (opening.user.equals(user) && opening.day.equals(today())) {
				return opening;
			}
		}
		return null;
	}

	/**
	 * UserName, FingerPrint = sign(UserName): Type "1" (a money chest), Title (what the chest holds),
	 * Money (what the user won from chests so far), Describe, Status ("1" when opened today), OpenTime
	 * (the day of the user's last opening), and the last ten openings of everyone, newest first
	 * (Change: UserName, TaskMoney). A guest or a wrong FingerPrint gets an empty reply.
	 */
	String treasureTask(StubServer.Request request) {
		State.User user = server.signedUser(request);
		Xml xml = new Xml("TreasureTask");
		if (user == null) {
			return xml.toString();
		}
		Chests chests = server.state.area(Chests.class);
		synchronized (chests) {
			double won = 0;
			String last = "";
			for (Opening opening : chests.openings) {
				if (opening.user.equals(user.name)) {
					won += opening.money;
					last = opening.day;
				}
			}
			xml.add("Type", "1").add("Title", Xml.money(TREASURE_REWARD)).add("Money", Xml.money(won))
					.add("Describe", "A chest a day: open it, then share it to earn more")
					.add("Status", openedToday(chests, user.name) != null ? "1" : "0").add("OpenTime", last);
			for (int i = chests.openings.size() - 1; i >= 0 && i >= chests.openings.size() - 10; i--) {
				Opening opening = chests.openings.get(i);
				xml.open("Change").add("UserName", opening.user).add("TaskMoney", Xml.money(opening.money)).close("Change");
			}
		}
		return xml.toString();
	}

	/**
	 * UserName, FingerPrint = sign(UserName), DeviceFlag: the first call of a day opens the user's
	 * chest and credits what it holds (ErrorCode 0, TreasureType "1"); later calls that day find it
	 * open (ErrorCode 1, TreasureType "4"). Both carry Money (what it held), a Message and the Ad to
	 * share (the invite ad, linking to the user's invite page). A guest or a wrong FingerPrint gets
	 * ErrorCode 2.
	 */
	String openTreasure(StubServer.Request request) {
		State.User user = server.signedUser(request);
		Xml xml = new Xml("OpenTreasure");
		if (user == null) {
			return xml.add("ErrorCode", 2).add("Message", "Please log in first.").toString();
		}
		Chests chests = server.state.area(Chests.class);
		Opening opening;
		boolean opened;
		synchronized (chests) {
			opening = openedToday(chests, user.name);
			opened = opening == null;
			if (opened) {
				opening = new Opening();
				opening.user = user.name;
				opening.day = today();
				opening.money = TREASURE_REWARD;
				chests.openings.add(opening);
			}
		}
		if (opened) {
			user.earn("Treasure", opening.money, "-20", "Treasure chest");
			xml.add("ErrorCode", 0).add("TreasureType", "1")
					.add("Message", "You got " + Xml.money(opening.money) + " yuan from the chest!");
		} else {
			xml.add("ErrorCode", 1).add("TreasureType", "4")
					.add("Message", "The chest was opened today. Share it to earn more!");
		}
		xml.add("Money", Xml.money(opening.money));
		if (inviteAd != null) {
			xml.open("Ad").add("ID", inviteAd.get("ID")).add("Name", inviteAd.get("Name"))
					.add("Brief", inviteAd.get("Brief")).add("Iconurl", inviteAd.get("Iconurl"))
					.add("Url", "http://adserver.example/invite.aspx?id=" + user.inviteCode).close("Ad");
		}
		return xml.toString();
	}

	/** UserName, FingerPrint = sign(UserName): Status "1" when the user's chest was opened today. */
	String awardStatus(StubServer.Request request) {
		State.User user = server.signedUser(request);
		Chests chests = server.state.area(Chests.class);
		boolean opened;
		synchronized (chests) {
			opened = user != null && openedToday(chests, user.name) != null;
		}
		return new Xml("AwardStatus").add("Status", opened ? "1" : "0").toString();
	}

	/** The share flags Earn.aspx leaves to {@link #shareEarn}. */
	static boolean isShare(String flag) {
		return "Share".equals(flag) || "Inordertoshare".equals(flag);
	}

	/**
	 * Earn.aspx for a share: credits the user's shareMoney, whatever EarnMoney says, once a day for the chest ("Share") and once per
	 * order (AdName) for "Inordertoshare". Replies ErrorCode 0 (paid), 1 (paid before) or 2 (a guest or
	 * a wrong FingerPrint) with a Message, and Earn.aspx's success and TotalMoney.
	 */
	static String shareEarn(StubServer server, StubServer.Request request) {
		String name = request.get("UserName");
		String flag = request.get("EarnFlag");
		Xml xml = new Xml("Earn").add("FingerPrint", UserInfo.signWithSalt(name)).add("UserName", name);
		State.User user = server.signedUser(request);
		if (user == null) {
			return xml.add("ErrorCode", 2).add("Message", "Please log in first.").add("success", 0)
					.add("TotalMoney", Xml.money(0)).toString();
		}
		String key = name + "|" + flag + "|" + ("Share".equals(flag) ? today() : request.get("AdName"));
		Chests chests = server.state.area(Chests.class);
		boolean paid;
		synchronized (chests) {
			paid = chests.shares.add(key);
		}
		if (paid) {
			user.earn(flag, user.shareMoney, request.get("AdId"), "Share " + request.get("AdName"));
			xml.add("ErrorCode", 0).add("Message", "Thanks for sharing! You earned " + Xml.money(user.shareMoney) + " yuan.");
		} else {
			xml.add("ErrorCode", 1).add("Message", "This share has been rewarded already.");
		}
		return xml.add("success", paid ? 1 : 0).add("TotalMoney", Xml.money(user.balance)).toString();
	}
}
