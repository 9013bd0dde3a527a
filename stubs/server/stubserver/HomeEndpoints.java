package stubserver;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * The Home tab's endpoints: Home.aspx (earnings, task badge, exchange ticker), GetTaskList.aspx
 * (daily and new-user tasks), GetEarnList.aspx (income details), GetChangeList.aspx (exchange
 * records), MoneyMaster.aspx (ranking) and the MobileNoticeList.aspx page. Every reply is computed
 * from the users' earnings in {@link State}, the shared {@link Orders} and this area's {@link Tasks}.
 * A request whose FingerPrint does not sign its UserName, or names no user, is answered with 404.
 */
public class HomeEndpoints {

	/** A task of GetTaskList.aspx. Its place in its list decides what the app's row button opens. */
	public static class Task {
		/** TaskType: 1 daily, 2 new user. */
		public final int type;
		public final String name;
		public final double money;
		/** When the user counts as having done it, from what the server holds; null: never (its event does not reach the server). */
		final BiPredicate<State, State.User> doneBy;

		Task(int type, String name, double money, BiPredicate<State, State.User> doneBy) {
			this.type = type;
			this.name = name;
			this.money = money;
			this.doneBy = doneBy;
		}
	}

	/** This area's state: the tasks and the notices of the notice page. */
	public static class Tasks {
		public final List<Task> tasks = new ArrayList<Task>();
		/** The notice page's entries: title and text. */
		public final List<String[]> notices = new ArrayList<String[]>();

		public Tasks() {
			// Daily tasks, in the order of the app's rows: unlock, invite, sign in, try an app, download an app.
			tasks.add(new Task(1, "Unlock with a slide to the right", 0.02, (state, user) -> earned(user, "Unlocks", true)));
			tasks.add(new Task(1, "Invite a friend", 1.00, (state, user) -> InviteEndpoints.inviteCount(state, user) > 0));
			tasks.add(new Task(1, "Unlock once today", 0.10, (state, user) -> earned(user, "Unlocks", true)));
			tasks.add(new Task(1, "Try an app", 0.50, (state, user) -> earned(user, "Ads", false)));
			tasks.add(new Task(1, "Download an app", 1.00,
					(state, user) -> !state.area(AdsEndpoints.Downloads.class).of(user.name).isEmpty()));
			// New-user tasks: profile, invitation code, WeChat.
			tasks.add(new Task(2, "Fill in your profile", 0.50, (state, user) -> !blank(user.profile.get("NickName"))
					&& !blank(user.profile.get("CellPhoneNumber"))));
			tasks.add(new Task(2, "Enter an invitation code", 1.00, (state, user) -> user.invitedBy != null));
			tasks.add(new Task(2, "Follow us on WeChat", 0.50, null));
			notices.add(new String[] { "Welcome to CalmeRen", "Unlock your phone, see an ad and earn money." });
		}

		public synchronized boolean isDone(State state, State.User user, Task task) {
			return task.doneBy != null && task.doneBy.test(state, user);
		}

		/** How many tasks the user has still to do (Home.aspx's TaskCount). */
		public synchronized int remaining(State state, State.User user) {
			int count = 0;
			for (Task task : tasks) {
				if (!isDone(state, user, task)) {
					count++;
				}
			}
			return count;
		}

		public synchronized List<Task> ofType(int type) {
			List<Task> list = new ArrayList<Task>();
			for (Task task : tasks) {
				if (task.type == type) {
					list.add(task);
				}
			}
			return list;
		}
	}

	private final StubServer server;

	private HomeEndpoints(StubServer server) {
		this.server = server;
	}

	public static void register(StubServer server) {
		HomeEndpoints endpoints = new HomeEndpoints(server);
		server.on("Home.aspx", endpoints::home);
		server.on("GetTaskList.aspx", endpoints::taskList);
		server.on("GetEarnList.aspx", endpoints::earnList);
		server.on("GetChangeList.aspx", endpoints::changeList);
		server.on("MoneyMaster.aspx", endpoints::moneyMaster);
		server.on("MobileNoticeList.aspx", endpoints::noticePage);
	}

	/**
	 * Which of the income details' four ways an earning counts to: "Ads" (installs and runs of an
	 * ad's app), "Unlocks" (the lock screen's slot reports, "1," ... "1,2,3"), "Invites", else
	 * "Activities".
	 */
	static String way(State.Earn earn) {
		String flag = earn.flag == null ? "" : earn.flag;
		if (flag.equals("Install") || flag.equals("FirstRun") || flag.equals("SecondRun")) {
			return "Ads";
		}
		if (flag.matches("[0-9,]+")) {
			return "Unlocks";
		}
		if (flag.toLowerCase().contains("invite")) {
			return "Invites";
		}
		return "Activities";
	}

	/** Whether the user earned in one way (null: any), or today only. */
	static boolean earned(State.User user, String way, boolean todayOnly) {
		String today = day(new Date());
		synchronized (user) {
			for (State.Earn earn : user.earns) {
				if ((!todayOnly || day(earn.time).equals(today)) && (way == null || way.equals(way(earn)))) {
					return true;
				}
			}
		}
		return false;
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** What the user earned in one way (null: all), or today only. */
	static double sum(State.User user, String way, boolean todayOnly) {
		double total = 0;
		String today = day(new Date());
		synchronized (user) {
			for (State.Earn earn : user.earns) {
				if ((way == null || way.equals(way(earn))) && (!todayOnly || day(earn.time).equals(today))) {
					total += earn.money;
				}
			}
		}
		return total;
	}

	/**
	 * GET UserName, FingerPrint: CurrentEarn (balance), TodayEarn, TotalEarn, TaskCount (the tasks
	 * still to do), and the latest exchanges of all users as Change (Name, UserName). A guest gets zeros.
	 */
	String home(StubServer.Request request) {
		State.User user = server.signedUser(request);
		Tasks tasks = server.state.area(Tasks.class);
		Xml xml = new Xml("Home");
		int taskCount = user == null ? 0 : tasks.remaining(server.state, user);
		xml.add("CurrentEarn", Xml.money(user == null ? 0 : user.balance))
				.add("TodayEarn", Xml.money(user == null ? 0 : sum(user, null, true)))
				.add("TotalEarn", Xml.money(user == null ? 0 : user.totalEarned()))
				.add("TaskCount", taskCount);
		for (Orders.Order order : server.state.area(Orders.class).latest(10)) {
			xml.open("Change").add("Name", order.goodsName).add("UserName", order.userName).close("Change");
		}
		return xml.toString();
	}

	/** GET FingerPrint, UserName, TaskType (1 daily, 2 new user): Task (TaskName, TaskMoney, Status 0 to do, 1 done). */
	String taskList(StubServer.Request request) {
		State.User user = server.signedUser(request);
		if (user == null) {
			return null;
		}
		Tasks tasks = server.state.area(Tasks.class);
		Xml xml = new Xml("TaskList");
		synchronized (tasks) {
			for (Task task : tasks.ofType(Xml.parseInt(request.get("TaskType"), 0))) {
				xml.open("Task").add("TaskName", task.name).add("TaskMoney", Xml.money(task.money))
						.add("Status", tasks.isDone(server.state, user, task) ? 1 : 0).close("Task");
			}
		}
		return xml.toString();
	}

	/**
	 * POST UserName, FingerPrint: the balance (CurrentEarn), TotalEarn, the four ways (ActivityEarn,
	 * InviteEarn, LeftEarn = ads, RightEarn = unlocks) and the earnings, newest first (Earn).
	 * InviteCount (how many users entered the user's code) comes from InviteEndpoints.
	 */
	String earnList(StubServer.Request request) {
		State.User user = server.signedUser(request);
		if (user == null) {
			return null;
		}
		Xml xml = new Xml("EarnList").add("FingerPrint", request.get("FingerPrint"))
				.add("CurrentEarn", Xml.money(user.balance))
				.add("TotalEarn", Xml.money(user.totalEarned()))
				.add("ActivityEarn", Xml.money(sum(user, "Activities", false)))
				.add("InviteEarn", Xml.money(sum(user, "Invites", false)))
				.add("InviteCount", InviteEndpoints.inviteCount(server.state, user))
				.add("InviteMoney", Xml.money(user.inviteReward))
				.add("LeftEarn", Xml.money(sum(user, "Ads", false)))
				.add("RightEarn", Xml.money(sum(user, "Unlocks", false)));
		synchronized (user) {
			for (int i = user.earns.size() - 1; i >= 0; i--) {
				State.Earn earn = user.earns.get(i);
				xml.open("Earn").add("ID", earn.id).add("AdId", earn.adId == null ? "" : earn.adId)
						.add("DeviceFlag", earn.deviceFlag == null ? "" : earn.deviceFlag)
						.add("EarnFlag", earn.flag == null ? "" : earn.flag).add("EarnMoney", Xml.money(earn.money))
						.add("EarnTime", earn.timeText()).add("Memo", earn.memo).close("Earn");
			}
		}
		return xml.toString();
	}

	/** POST or GET UserName, CurrentPage, PageSize, FingerPrint: the user's exchange orders, newest first (Change). */
	String changeList(StubServer.Request request) {
		State.User user = server.signedUser(request);
		if (user == null) {
			return null;
		}
		int page = Math.max(0, Xml.parseInt(request.get("CurrentPage"), 0));
		int size = Math.max(1, Xml.parseInt(request.get("PageSize"), 10));
		List<Orders.Order> orders = server.state.area(Orders.class).of(user.name);
		Xml xml = new Xml("ChangeList").add("FingerPrint", request.get("FingerPrint"));
		for (int i = page * size; i < orders.size() && i < (page + 1) * size; i++) {
			Orders.Order order = orders.get(i);
			xml.open("Change").add("ID", order.id).add("Name", order.goodsName).add("PreviewFile", order.previewFile)
					.add("Price", Xml.money(order.price)).add("ChargeMoney", Xml.money(order.chargeMoney))
					.add("ChargeTime", order.timeText()).add("IsSuccess", order.status).add("Prompt", order.prompt)
					.close("Change");
		}
		return xml.toString();
	}

	/** POST UserName, FingerPrint: the ten top earners (Rank: UserName, TotalEarn), the user's TotalEarn and Order (place). */
	String moneyMaster(StubServer.Request request) {
		State.User user = server.signedUser(request);
		if (user == null) {
			return null;
		}
		List<State.User> users;
		synchronized (server.state) {
			users = new ArrayList<State.User>(server.state.users.values());
		}
		final Map<State.User, Double> totals = new HashMap<State.User, Double>();
		for (State.User each : users) {
			totals.put(each, each.totalEarned());
		}
		users.sort((a, b) -> Double.compare(totals.get(b), totals.get(a)));
		Xml xml = new Xml("MoneyMaster").add("FingerPrint", request.get("FingerPrint"))
				.add("TotalEarn", Xml.money(totals.get(user))).add("Order", users.indexOf(user) + 1);
		for (int i = 0; i < users.size() && i < 10; i++) {
			xml.open("Rank").add("UserName", users.get(i).name).add("TotalEarn", Xml.money(totals.get(users.get(i))))
					.close("Rank");
		}
		return xml.toString();
	}

	/** The notice page, from the notices held in {@link Tasks}, newest first. */
	String noticePage(StubServer.Request request) {
		Tasks tasks = server.state.area(Tasks.class);
		StringBuilder page = new StringBuilder("<html><head><title>Notices</title></head><body><h3>Notices</h3>");
		synchronized (tasks) {
			for (int i = tasks.notices.size() - 1; i >= 0; i--) {
				String[] notice = tasks.notices.get(i);
				page.append("<h4>").append(Xml.escape(notice[0])).append("</h4><p>").append(Xml.escape(notice[1]))
						.append("</p>");
			}
		}
		return page.append("</body></html>").toString();
	}
}
