package cn.sharesdk.wechat.utils;

/**
 * Stand-in for the WeChat SDK's app extension object: the extInfo an app message carries
 * back to the app that sent it.
 */
public class WXAppExtendObject {
	/** The extra under which WeChat passes extInfo to the entry activity. */
	public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";

	public String extInfo;
}
