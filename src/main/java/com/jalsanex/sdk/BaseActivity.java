package com.jalsanex.sdk;

import android.app.Activity;

/**
 * The SDK's base screen: a plain Activity (ScoreWallActivity sets its own window and content).
 */
public class BaseActivity extends Activity {
}
