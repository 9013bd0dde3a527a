package stubserver;

/**
 * The update check: GetVersion.aspx answers with the version the server offers ({@link Versions},
 * which tests set), and app.apk serves that version's package. With no version on offer
 * (versionCode 0 or less) both answer 404, the app's "failed" case.
 */
public class UpdateEndpoints {

	/** This area's state: the version on offer. The app itself is versionCode 1 (the manifest). */
	public static class Versions {
		public volatile int versionCode = 1;
		public volatile String versionName = "1.0";
		/** What is new; the app breaks the text into lines before each digit. */
		public volatile String memo = "";
	}

	public static void register(StubServer server) {
		server.on("GetVersion.aspx", request -> version(server.state.area(Versions.class)));
		server.on("app.apk", request -> apk(server.state.area(Versions.class)));
	}

	static String version(Versions versions) {
		if (versions.versionCode <= 0) {
			return null;
		}
		return new Xml("VersionInfo").add("Version", versions.versionName)
				.add("VersionCode", versions.versionCode).add("VersionMemo", versions.memo).toString();
	}

	static String apk(Versions versions) {
		return versions.versionCode <= 0 ? null : "CalmeRen " + versions.versionName + " (" + versions.versionCode + ")";
	}
}
