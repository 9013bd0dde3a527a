package stubserver;

import com.melvito.app.data.UserInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The lock screen's endpoints: the ad list (GetAdList.aspx, one handler for every caller: the
 * lock screen's AdManager, the picture ads with IsPicAd, the recommended apps with IsRecommend),
 * one app's ad (GetApkAdInfo.aspx), the ad pages, and the earnings (Earn.aspx: unlock slots and
 * ad installs/runs). The ads come from stubs/server/ads.tsv.
 */
public class LockEndpoints {

	/** The ads file: a header row of the Ad element's tags, then one ad per row, tab-separated. */
	public static final String ADS_FILE = "stubs/server/ads.tsv";

	/** What each user was already paid for an ad: the {@link #key} of each event. */
	public static class Paid {
		public final Set<String> events = new HashSet<String>();

		/** The event of one user's ad and EarnFlag: "user|AdId|EarnFlag". */
		public static String key(String user, String adId, String flag) {
			return user + "|" + adId + "|" + flag;
		}
	}

	/** The ads of the data file, read once; every area's ads. */
	static final List<Map<String, String>> ads = loadAds();

	private final StubServer server;

	private LockEndpoints(StubServer server) {
		this.server = server;
	}

	public static void register(StubServer server) {
		LockEndpoints endpoints = new LockEndpoints(server);
		server.on("GetAdList.aspx", endpoints::getAdList);
		server.on("GetApkAdInfo.aspx", endpoints::getApkAdInfo);
		server.on("Earn.aspx", endpoints::earn);
		server.on("ad.html", endpoints::adPage);
	}

	/** The ads of the data file in its order, each a map from tag to text. */
	public static List<Map<String, String>> loadAds() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(ADS_FILE), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + ADS_FILE, e);
		}
		String[] header = null;
		for (String line : lines) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			if (header == null) {
				header = cells;
				continue;
			}
			Map<String, String> ad = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.length; i++) {
				ad.put(header[i], i < cells.length ? cells[i] : "");
			}
			list.add(ad);
		}
		return list;
	}

	/** The ad with this ID (or, with byPackage, this PackageName), or null. */
	static Map<String, String> findAd(String key, boolean byPackage) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		for (Map<String, String> ad : ads) {
			if (key.equals(ad.get("ID")) || byPackage && key.equals(ad.get("PackageName"))) {
				return ad;
			}
		}
		return null;
	}

	/**
	 * UserName, ApkPackages, FingerPrint = sign(UserName); IsPicAd=true keeps the picture ads,
	 * IsRecommend=true the recommended ones; pagesize and page (from 0) cut a page. The reply echoes
	 * the FingerPrint and lists the enabled ads.
	 */
	String getAdList(StubServer.Request request) {
		boolean picAds = "true".equals(request.get("IsPicAd"));
		boolean recommended = "true".equals(request.get("IsRecommend"));
		List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
		for (Map<String, String> ad : ads) {
			if (!"1".equals(ad.get("Enable")) || picAds && !"1".equals(ad.get("IsPicAd"))
					|| recommended && !"1".equals(ad.get("IsRecommend"))) {
				continue;
			}
			chosen.add(ad);
		}
		chosen = Xml.page(chosen, request.get("pagesize"), request.get("page"));
		Xml xml = new Xml("AdList").add("FingerPrint", UserInfo.signWithSalt(request.get("UserName")));
		for (Map<String, String> ad : chosen) {
			addAd(xml, ad);
		}
		return xml.toString();
	}

	/** packname, FingerPrint = sign(packname): that app's ad; no FingerPrint when there is none. */
	String getApkAdInfo(StubServer.Request request) {
		String packageName = request.get("packname");
		Map<String, String> ad = packageName.isEmpty() ? null : findAd(packageName, true);
		Xml xml = new Xml("AdInfo");
		if (ad != null) {
			addAd(xml.add("FingerPrint", UserInfo.signWithSalt(packageName)), ad);
		}
		return xml.toString();
	}

	static void addAd(Xml xml, Map<String, String> ad) {
		xml.open("Ad");
		for (Map.Entry<String, String> field : ad.entrySet()) {
			xml.add(field.getKey(), field.getValue());
		}
		xml.close("Ad");
	}

	/**
	 * UserName, FingerPrint = sign(UserName), EarnFlag (Install, FirstRun, SecondRun, or the unlock
	 * slots "1," "1,2," "1,2,3"), EarnMoney, AdId ("-3" for a slot), AdName, DeviceFlag. Credits
	 * EarnMoney, or for an ad event whose EarnMoney is no amount the ad's own money for that
	 * event; an ad event is paid once per user. Replies success 1 (paid) or 0, with the balance.
	 */
	String earn(StubServer.Request request) {
		String name = request.get("UserName");
		String flag = request.get("EarnFlag");
		String adId = request.get("AdId");
		if (OldAdsEndpoints.isShare(flag)) return OldAdsEndpoints.shareEarn(server, request);
		Xml xml = new Xml("Earn").add("FingerPrint", UserInfo.signWithSalt(name)).add("UserName", name);
		State.User user = server.signedUser(request);
		if (user == null || flag.isEmpty()) {
			return xml.add("success", 0).add("TotalMoney", Xml.money(0)).toString();
		}
		boolean adEvent = flag.equals("Install") || flag.equals("FirstRun") || flag.equals("SecondRun");
		double money = Xml.parseMoney(request.get("EarnMoney"));
		int success = 1;
		if (adEvent) {
			Map<String, String> ad = findAd(adId, true);
			if (ad == null) {
				ad = findByName(request.get("AdName"));
			}
			if (money <= 0 && ad != null) {
				money = Xml.parseMoney(ad.get(flag.equals("Install") ? "InstallMoney"
						: flag.equals("FirstRun") ? "FirstRunMoney" : "SecondRunMoney"));
			}
			String key = Paid.key(name, ad != null ? ad.get("ID") : adId, flag);
			Paid paid = server.state.area(Paid.class);
			synchronized (paid) {
				if (!paid.events.add(key)) {
					success = 0;
				}
			}
		}
		if (success == 1) {
			user.earn(flag, money, adId, adEvent ? flag + " " + request.get("AdName") : "Unlock");
		}
		return xml.add("success", success).add("TotalMoney", Xml.money(user.balance)).toString();
	}

	private Map<String, String> findByName(String adName) {
		for (Map<String, String> ad : ads) {
			if (!adName.isEmpty() && (adName.equals(ad.get("Name")) || adName.equals(ad.get("PreviewFile2")))) {
				return ad;
			}
		}
		return null;
	}

	/** The page an ad opens (id = the ad's ID). */
	String adPage(StubServer.Request request) {
		Map<String, String> ad = findAd(request.get("id"), true);
		if (ad == null) {
			return null;
		}
		return "<html><head><title>" + Xml.escape(ad.get("Name")) + "</title></head><body><h3>"
				+ Xml.escape(ad.get("Name")) + "</h3><p>" + Xml.escape(ad.get("Memo")) + "</p></body></html>";
	}
}
