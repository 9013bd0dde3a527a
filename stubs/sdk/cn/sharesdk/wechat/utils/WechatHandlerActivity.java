package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WeChat entry activity. WeChat starts it (through the manifest) with
 * the command type in EXTRA_COMMAND_TYPE and the message in the extras: COMMAND_GETMESSAGE_FROM_WX
 * calls onGetMessageFromWXReq, COMMAND_SHOWMESSAGE_FROM_WX calls onShowMessageFromWXReq. Then
 * the activity finishes, as the SDK's does.
 */
public class WechatHandlerActivity extends Activity {
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		WXMediaMessage msg = WXMediaMessage.fromBundle(intent.getExtras());
		switch (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0)) {
			case COMMAND_GETMESSAGE_FROM_WX:
				onGetMessageFromWXReq(msg);
				break;
			case COMMAND_SHOWMESSAGE_FROM_WX:
				onShowMessageFromWXReq(msg);
				break;
			default:
				break;
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
