package stubserver;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The endpoints of the screens of other versions of the app: MeFragment's profile (Profile.aspx),
 * MeTaskActivity's pending income (GetAPPIncommeList.aspx) and AppListFragment's recommended apps
 * (GetRecommendAppsList.aspx). The ads are those of {@link LockEndpoints}' data file.
 */
public class OldScreensEndpoints {

	private final StubServer server;

	private OldScreensEndpoints(StubServer server) {
		this.server = server;
	}

	public static void register(StubServer server) {
		OldScreensEndpoints endpoints = new OldScreensEndpoints(server);
		server.on("Profile.aspx", endpoints::profile);
		server.on("GetAPPIncommeList.aspx", endpoints::incomeList);
		server.on("GetRecommendAppsList.aspx", endpoints::recommendApps);
	}

	/**
	 * GET UserName, FingerPrint = sign(UserName) (IsVersion=true is ignored): FingerPrint echoed,
	 * CurrentEarn (balance), TodayEarn, TotalEarn and TaskCount (the tasks still to do, as
	 * Home.aspx counts them). A guest or a wrong FingerPrint gets zeros.
	 */
	String profile(StubServer.Request request) {
		State.User user = server.signedUser(request);
		return new Xml("Profile").add("FingerPrint", request.get("FingerPrint"))
				.add("CurrentEarn", Xml.money(user == null ? 0 : user.balance))
				.add("TodayEarn", Xml.money(user == null ? 0 : HomeEndpoints.sum(user, null, true)))
				.add("TotalEarn", Xml.money(user == null ? 0 : user.totalEarned()))
				.add("TaskCount", user == null ? 0 : server.state.area(HomeEndpoints.Tasks.class).remaining(server.state, user))
				.toString();
	}

	/**
	 * POST UserName, FingerPrint = sign(UserName), PageIndex (from 0), pagesize: the ads the user
	 * registered for download (DownloadAd.aspx) whose second run is not paid yet, newest first, as
	 * GetAdList.aspx writes them, with Status 1 (the first run is still to pay) or 2 (the second).
	 * The FingerPrint is echoed; a wrong one gets no reply (404).
	 */
	String incomeList(StubServer.Request request) {
		State.User user = server.signedUser(request);
		if (user == null) {
			return null;
		}
		LockEndpoints.Paid paid = server.state.area(LockEndpoints.Paid.class);
		List<String> ids = server.state.area(AdsEndpoints.Downloads.class).of(user.name);
		List<Map<String, String>> pending = new ArrayList<Map<String, String>>();
		for (int i = ids.size() - 1; i >= 0; i--) {
			Map<String, String> ad = LockEndpoints.findAd(ids.get(i), false);
			synchronized (paid) {
				if (ad == null || paid.events.contains(LockEndpoints.Paid.key(user.name, ad.get("ID"), "SecondRun"))) {
					continue;
				}
				ad = new LinkedHashMap<String, String>(ad);
				ad.put("Status", paid.events.contains(LockEndpoints.Paid.key(user.name, ad.get("ID"), "FirstRun")) ? "2" : "1");
			}
			pending.add(ad);
		}
		Xml xml = new Xml("AdList").add("FingerPrint", request.get("FingerPrint"));
		for (Map<String, String> ad : Xml.page(pending, request.get("pagesize"), request.get("PageIndex"))) {
			LockEndpoints.addAd(xml, ad);
		}
		return xml.toString();
	}

	/**
	 * GET sort (the ads' SortCode), key (part of the name), pagesize, page (from 0), each optional:
	 * the enabled recommended ads with a package, as App elements (packagename, title, tips, corns =
	 * what the installs and runs pay, filesize, downurl, iconurl, formateddowncount, version).
	 */
	String recommendApps(StubServer.Request request) {
		String sort = request.get("sort");
		String key = request.get("key").toLowerCase(Locale.ROOT);
		List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
		for (Map<String, String> ad : LockEndpoints.ads) {
			if ("1".equals(ad.get("Enable")) && "1".equals(ad.get("IsRecommend")) && !ad.get("PackageName").isEmpty()
					&& (sort.isEmpty() || sort.equals(ad.get("SortCode")))
					&& ad.get("Name").toLowerCase(Locale.ROOT).contains(key)) {
				chosen.add(ad);
			}
		}
		Xml xml = new Xml("Apps");
		for (Map<String, String> ad : Xml.page(chosen, request.get("pagesize"), request.get("page"))) {
			double corns = Xml.parseMoney(ad.get("InstallMoney")) + Xml.parseMoney(ad.get("FirstRunMoney"))
					+ Xml.parseMoney(ad.get("SecondRunMoney"));
			xml.open("App").add("packagename", ad.get("PackageName")).add("title", ad.get("Name"))
					.add("tips", ad.get("Brief")).add("corns", Xml.money(corns))
					.add("filesize", String.format(Locale.ROOT, "%.1fM", Xml.parseMoney(ad.get("FileSize")) / 1048576))
					.add("downurl", ad.get("Url")).add("iconurl", ad.get("Iconurl"))
					.add("formateddowncount", ad.get("DownloadNum")).add("version", ad.get("PreviewFile3"))
					.close("App");
		}
		return xml.toString();
	}
}
