package stubserver;

import com.melvito.app.data.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the screens of other versions that nothing in this version opens:
 * ShaiDanActivity's share orders (GetShareOrderList.aspx, PraiseShareOrder.aspx,
 * AddForumReply.aspx, GetShareOrderForumList.aspx; the share orders are the exchanges of the shared
 * {@link Orders}, their praise and replies in {@link Forum}), ChatFragment's SendChatMessage.aspx,
 * and the jalsanex score wall (wall/index.aspx, wall/InstallReport.aspx: the wall's apps are the app
 * ads of {@link LockEndpoints}' data file, the devices' coins in {@link Forum}).
 */
public class ForumChatEndpoints {

	/** Replies that come with a share order, and a page of GetShareOrderForumList.aspx at most. */
	static final int FORUM_PAGE = 5;

	/** One forum reply: sender, message, and the nick replied to ("" for none). */
	public static class Reply {
		public String sender;
		public String message;
		public String reply;
	}

	/** One chat message a user sent. */
	public static class ChatMessage {
		public String from;
		public String text;
	}

	/** This area's state: praise and replies by share order id, chat messages, the wall's coins. */
	public static class Forum {
		public final Map<String, Integer> praise = new HashMap<String, Integer>();
		/** "shareid|user" of every praise given, so that a user praises an order once. */
		public final Set<String> praisedBy = new HashSet<String>();
		/** Each order's replies, newest first. */
		public final Map<String, List<Reply>> replies = new HashMap<String, List<Reply>>();
		public final List<ChatMessage> chat = new ArrayList<ChatMessage>();
		/** Coins by device. */
		public final Map<String, Integer> coins = new HashMap<String, Integer>();
		/** "device|appid" of every install paid. */
		public final Set<String> installs = new HashSet<String>();

		/** An order's replies, newest first (an empty list made for an order without any). */
		public synchronized List<Reply> replies(String shareId) {
			List<Reply> list = replies.get(shareId);
			if (list == null) {
				list = new ArrayList<Reply>();
				replies.put(shareId, list);
			}
			return list;
		}
	}

	private final StubServer server;

	private ForumChatEndpoints(StubServer server) {
		this.server = server;
	}

	public static void register(StubServer server) {
		ForumChatEndpoints endpoints = new ForumChatEndpoints(server);
		server.on("GetShareOrderList.aspx", endpoints::shareOrderList);
		server.on("PraiseShareOrder.aspx", endpoints::praise);
		server.on("AddForumReply.aspx", endpoints::addReply);
		server.on("GetShareOrderForumList.aspx", endpoints::forumList);
		server.on("SendChatMessage.aspx", endpoints::sendChatMessage);
		server.on("index.aspx", endpoints::wallPage);
		server.on("InstallReport.aspx", endpoints::installReport);
	}

	private Forum forum() {
		return server.state.area(Forum.class);
	}

	/** The exchanges that did not fail, newest first: the share orders. */
	private List<Orders.Order> shareOrders() {
		List<Orders.Order> shares = new ArrayList<Orders.Order>();
		for (Orders.Order order : server.state.area(Orders.class).latest(Integer.MAX_VALUE)) {
			if (order.status != 2) {
				shares.add(order);
			}
		}
		return shares;
	}

	private Orders.Order shareOrder(String id) {
		for (Orders.Order order : shareOrders()) {
			if (order.id.equals(id)) {
				return order;
			}
		}
		return null;
	}

	private static void addReplies(Xml xml, List<Reply> replies, int from, int count) {
		for (int i = from; i < replies.size() && i < from + count; i++) {
			Reply reply = replies.get(i);
			xml.open("forum").add("message", reply.message).add("sender", reply.sender).add("reply", reply.reply).close("forum");
		}
	}

	/**
	 * pagesize, page (from 0): Share elements (fullName: the owner's NickName, else the user name;
	 * Content, ChargeTime, PreviewFile, HeadIcon, Praise, ShareId, HasMoreForum) with their newest
	 * replies (forum: message, sender, reply).
	 */
	String shareOrderList(StubServer.Request request) {
		int pageSize = Xml.parseInt(request.get("pagesize"), 10);
		int page = Xml.parseInt(request.get("page"), 0);
		List<Orders.Order> shares = shareOrders();
		Forum forum = forum();
		Xml xml = new Xml("GetShareOrderList");
		synchronized (forum) {
			for (int i = page * pageSize; i < shares.size() && i < (page + 1) * pageSize; i++) {
				Orders.Order order = shares.get(i);
				State.User owner = server.state.user(order.userName);
				String nick = owner == null ? null : owner.profile.get("NickName");
				List<Reply> replies = forum.replies(order.id);
				Integer praise = forum.praise.get(order.id);
				xml.open("Share").add("fullName", nick == null || nick.isEmpty() ? order.userName : nick)
						.add("Content", order.count + " x " + order.goodsName).add("ChargeTime", order.timeText())
						.add("PreviewFile", order.previewFile).add("HeadIcon", "")
						.add("Praise", praise == null ? 0 : praise).add("ShareId", order.id)
						.add("HasMoreForum", replies.size() > FORUM_PAGE ? 1 : 0);
				addReplies(xml, replies, 0, FORUM_PAGE);
				xml.close("Share");
			}
		}
		return xml.toString();
	}

	/**
	 * shareid, UserName, count, FingerPrint = sign(shareid + count): the order's praise grows by
	 * count, once per user; Praise is the new total. Error for no such order or a wrong FingerPrint.
	 */
	String praise(StubServer.Request request) {
		String id = request.get("shareid");
		Xml xml = new Xml("PraiseShareOrder");
		if (shareOrder(id) == null || !UserInfo.signWithSalt(id + request.get("count")).equals(request.get("FingerPrint"))) {
			return xml.add("Error", "no such share order").toString();
		}
		Forum forum = forum();
		synchronized (forum) {
			Integer praise = forum.praise.get(id);
			int total = praise == null ? 0 : praise;
			if (forum.praisedBy.add(id + "|" + request.get("UserName"))) {
				total += Math.max(0, Xml.parseInt(request.get("count"), 0));
				forum.praise.put(id, total);
			}
			return xml.add("Praise", total).toString();
		}
	}

	/**
	 * shareid, sender, message, reply, FingerPrint = sign(shareid + sender + message + reply): the
	 * reply goes first on the order's list. Refused with an Error: no such order, a wrong
	 * FingerPrint, no sender or a blank message.
	 */
	String addReply(StubServer.Request request) {
		String id = request.get("shareid");
		Xml xml = new Xml("AddForumReply");
		String sign = UserInfo.signWithSalt(id + request.get("sender") + request.get("message") + request.get("reply"));
		if (shareOrder(id) == null || !sign.equals(request.get("FingerPrint"))) {
			return xml.add("Error", "no such share order").toString();
		}
		if (request.get("sender").trim().isEmpty() || request.get("message").trim().isEmpty()) {
			return xml.add("Error", "empty reply").toString();
		}
		Reply reply = new Reply();
		reply.sender = request.get("sender");
		reply.message = request.get("message");
		reply.reply = request.get("reply");
		Forum forum = forum();
		synchronized (forum) {
			forum.replies(id).add(0, reply);
		}
		return xml.add("Error", "").toString();
	}

	/** shareid, pagesize, page (page 0 came with the order): that page of the order's replies. */
	String forumList(StubServer.Request request) {
		int pageSize = Xml.parseInt(request.get("pagesize"), FORUM_PAGE);
		int page = Xml.parseInt(request.get("page"), 0);
		Xml xml = new Xml("GetShareOrderForumList");
		Forum forum = forum();
		synchronized (forum) {
			addReplies(xml, forum.replies(request.get("shareid")), page * pageSize, pageSize);
		}
		return xml.toString();
	}

	/**
	 * UserName, ToUser, Message, IsRoom, FingerPrint = sign(UserName + ToUser + Message): success 1
	 * (kept), or 0 for an unknown user, a wrong FingerPrint or a blank message.
	 */
	String sendChatMessage(StubServer.Request request) {
		String from = request.get("UserName");
		String sign = UserInfo.signWithSalt(from + request.get("ToUser") + request.get("Message"));
		Xml xml = new Xml("SendChatMessage");
		if (server.state.user(from) == null || !sign.equals(request.get("FingerPrint"))
				|| request.get("Message").trim().isEmpty()) {
			return xml.add("success", 0).toString();
		}
		ChatMessage message = new ChatMessage();
		message.from = from;
		message.text = request.get("Message");
		Forum forum = forum();
		synchronized (forum) {
			forum.chat.add(message);
		}
		return xml.add("success", 1).toString();
	}

	/** The wall's apps: the app ads with a package; each pays its InstallMoney x 100 coins. */
	private List<Map<String, String>> wallApps() {
		List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
		for (Map<String, String> ad : LockEndpoints.ads) {
			if ("AppInstallAd".equals(ad.get("SortCode")) && !ad.get("PackageName").isEmpty()) {
				apps.add(ad);
			}
		}
		return apps;
	}

	private static int coinsOf(Map<String, String> app) {
		return (int) Math.round(Xml.parseMoney(app.get("InstallMoney")) * 100);
	}

	/**
	 * The wall page for app, device: the device's coins and the wall's apps, each with a button that
	 * downloads it through the bridge (dyk.download) or shows it paid; setbuttonstate and setState
	 * are the functions the app calls.
	 */
	String wallPage(StubServer.Request request) {
		String device = request.get("device");
		Forum forum = forum();
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Score wall</title><script>"
				+ "function setbuttonstate(id,state){var b=document.getElementById('b'+id);"
				+ "if(b){b.innerHTML=state==0?'Downloading':'Installed';b.disabled=true;}}"
				+ "function setState(sk){document.getElementById('state').innerHTML=sk;}"
				+ "</script></head><body><h3>Score wall</h3>");
		synchronized (forum) {
			Integer coins = forum.coins.get(device);
			page.append("<p>Your coins: ").append(coins == null ? 0 : coins).append("</p><p id=\"state\"></p>");
			for (Map<String, String> app : wallApps()) {
				String id = app.get("ID");
				boolean paid = forum.installs.contains(device + "|" + id);
				page.append("<p>").append(Xml.escape(app.get("Name"))).append(" (+").append(coinsOf(app))
						.append(" coins) <button id=\"b").append(id).append("\"")
						.append(paid ? " disabled>Installed" : " onclick=\"dyk.download('" + id + "','"
								+ app.get("Name").replace("'", "") + "','" + app.get("PackageName") + "','"
								+ app.get("Url") + "')\">Download")
						.append("</button></p>");
			}
		}
		return page.append("</body></html>").toString();
	}

	/**
	 * app, device, appid: the first report of a wall app's install on a device pays its coins. Score
	 * is what this report paid (0 when paid before), Coins the device's total. An unknown app: Error.
	 */
	String installReport(StubServer.Request request) {
		String device = request.get("device");
		String id = request.get("appid");
		Xml xml = new Xml("InstallReport");
		Map<String, String> app = LockEndpoints.findAd(id, false);
		if (app == null || !wallApps().contains(app)) {
			return xml.add("Error", "no such app").add("Score", 0).toString();
		}
		Forum forum = forum();
		synchronized (forum) {
			int score = forum.installs.add(device + "|" + id) ? coinsOf(app) : 0;
			Integer coins = forum.coins.get(device);
			int total = (coins == null ? 0 : coins) + score;
			forum.coins.put(device, total);
			return xml.add("Score", score).add("Coins", total).toString();
		}
	}
}
