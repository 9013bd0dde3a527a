package stubserver;

import com.melvito.app.data.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app-ad endpoints of MakeMoreMoney: registering a download (DownloadAd.aspx, sent before the
 * app downloads an ad's package) and the user's downloads (GetDownloadAdList.aspx, the ads so
 * registered), and the app detail page's request (GetRecommendAppDetail.aspx). The ads are those
 * of {@link LockEndpoints}' data file.
 */
public class AdsEndpoints {

	/** This area's state: user name to the IDs of the ads the user registered, oldest first. */
	public static class Downloads {
		public final Map<String, Set<String>> adIds = new HashMap<String, Set<String>>();

		public synchronized boolean add(String user, String adId) {
			Set<String> ids = adIds.get(user);
			if (ids == null) {
				ids = new LinkedHashSet<String>();
				adIds.put(user, ids);
			}
			return ids.add(adId);
		}

		public synchronized List<String> of(String user) {
			Set<String> ids = adIds.get(user);
			return ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
		}
	}

	private final StubServer server;

	private AdsEndpoints(StubServer server) {
		this.server = server;
	}

	public static void register(StubServer server) {
		AdsEndpoints endpoints = new AdsEndpoints(server);
		server.on("DownloadAd.aspx", endpoints::downloadAd);
		server.on("GetDownloadAdList.aspx", endpoints::downloadAdList);
		server.on("GetRecommendAppDetail.aspx", endpoints::appDetail);
	}

	/**
	 * UserName, AdId, FingerPrint = sign(UserName + AdId). A known user and ad are registered:
	 * success 1; else 0. The FingerPrint is echoed.
	 */
	String downloadAd(StubServer.Request request) {
		String name = request.get("UserName");
		String adId = request.get("AdId");
		String sign = UserInfo.signWithSalt(name + adId);
		Xml xml = new Xml("DownloadAd").add("FingerPrint", sign);
		if (server.state.user(name) == null || LockEndpoints.findAd(adId, false) == null
				|| !sign.equals(request.get("FingerPrint"))) {
			return xml.add("success", 0).toString();
		}
		server.state.area(Downloads.class).add(name, adId);
		return xml.add("success", 1).toString();
	}

	/**
	 * UserName, FingerPrint = sign(UserName), pagesize, page (from 0): the user's registered ads,
	 * newest first, as GetAdList.aspx writes them. A wrong FingerPrint gets an empty list.
	 */
	String downloadAdList(StubServer.Request request) {
		String name = request.get("UserName");
		String sign = UserInfo.signWithSalt(name);
		Xml xml = new Xml("AdList").add("FingerPrint", sign);
		if (server.signedUser(request) == null) {
			return xml.toString();
		}
		List<String> ids = server.state.area(Downloads.class).of(name);
		List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
		for (int i = ids.size() - 1; i >= 0; i--) {
			chosen.add(LockEndpoints.findAd(ids.get(i), false));
		}
		for (Map<String, String> ad : Xml.page(chosen, request.get("pagesize"), request.get("page"))) {
			LockEndpoints.addAd(xml, ad);
		}
		return xml.toString();
	}

	/** package (the app asks with none): that app's ad as an App element, else no App. */
	String appDetail(StubServer.Request request) {
		Xml xml = new Xml("Apps");
		for (Map<String, String> ad : LockEndpoints.ads) {
			if (!request.get("package").isEmpty() && request.get("package").equals(ad.get("PackageName"))) {
				xml.open("App").add("packagename", ad.get("PackageName")).add("title", ad.get("Name"))
						.add("tips", ad.get("Brief")).add("filesize", ad.get("FileSize")).add("downurl", ad.get("Url"))
						.add("iconurl", ad.get("Iconurl")).add("version", ad.get("PreviewFile3")).close("App");
			}
		}
		return xml.toString();
	}
}
