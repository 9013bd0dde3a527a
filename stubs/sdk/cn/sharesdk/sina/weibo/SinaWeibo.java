package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's Sina Weibo platform: only its name, which share callbacks compare
 * with Platform.getName().
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
