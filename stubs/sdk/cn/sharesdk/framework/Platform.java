package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's Platform: a share or sign-in target known by its name (e.g.
 * "WechatMoments", "SinaWeibo"), and the parameters a ShareContentCustomizeCallback may change
 * before a share goes out. There is no platform app or server: showUser signs in with the account
 * kept in the platform's PlatformDb (onComplete with its fields), or fails (onError) when the db
 * holds no user id.
 */
public class Platform {
	/** The action showUser reports. */
	public static final int ACTION_USER_INFOR = 8;

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this(null, name);
	}

	public Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return new PlatformDb(context, name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		if (listener == null) {
			return;
		}
		PlatformDb db = getDb();
		if (db.getUserId() == null || db.getUserId().length() == 0) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account"));
		} else {
			listener.onComplete(this, ACTION_USER_INFOR, db.toMap());
		}
	}

	/** The content of one share. */
	public static class ShareParams {
		public String title;
		public String text;
		public String imagePath;
		public String imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
