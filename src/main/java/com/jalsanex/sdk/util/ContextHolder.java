package com.jalsanex.sdk.util;

import android.content.Context;

/**
 * The screen showing the score wall, for the SDK's parts that have no context of their own.
 */
public class ContextHolder {
	public static Context context;
}
