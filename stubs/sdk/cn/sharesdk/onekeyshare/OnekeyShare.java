package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's OnekeyShare (no registry serves ShareSDK). show() hands the share
 * to Android's own ACTION_SEND chooser: the title as the subject, the text (followed by the
 * URL when the text does not hold it already) as the text. The customize callback runs first,
 * for the platform set with setPlatform, or for the platform "Chooser" when none was set.
 * Once the share is handed on, the app is told it went out, as the share module tells it: the
 * broadcast "msg_success_share". The other fields (title URL, comment, site, image) are kept but go nowhere.
 */
public class OnekeyShare {
	/** The platform name handed to the callback when setPlatform was not called. */
	public static final String CHOOSER = "Chooser";

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String platform;
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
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

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setImagePath(imagePath);
		params.setImageUrl(imageUrl);
		if (callback != null) {
			callback.onShare(new Platform(platform != null ? platform : CHOOSER), params);
		}
		String body = params.text != null ? params.text : "";
		String link = url != null ? url : titleUrl;
		if (link != null && !body.contains(link)) {
			body = body.length() == 0 ? link : body + " " + link;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.title);
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, params.title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
		context.sendBroadcast(new Intent("msg_success_share").setPackage(context.getPackageName()));
	}
}
