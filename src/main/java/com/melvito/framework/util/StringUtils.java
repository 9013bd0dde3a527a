/*
 * Static string helpers: lenient number parsing that falls back to zero, blank and format checks,
 * resource-based formatting, URL encoding, delimiter trimming and random digit strings.
 */
package com.melvito.framework.util;

import android.content.Context;
import android.text.TextUtils;

import com.calmeren.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class StringUtils {
	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.class.getCanonicalName();

	/**
	 * Null, empty or unparsable input all yield 0; e.g. "12a" gives 0.
	 */
	public static int parseIntOrZero(String intString) {
		int i = 0;
		try {
			if (!TextUtils.isEmpty(intString)) {
				i = Integer.parseInt(intString);
			}
		} catch (Exception e) {
			i = 0;
		}

		return i;
	}

	public static float parseFloatOrZero(String intString) {
		float i = 0;
		try {
			if (!TextUtils.isEmpty(intString)) {
				i = Float.parseFloat(intString);
			}
		} catch (Exception e) {
			i = 0;
		}

		return i;
	}

	public static boolean isBlank(String str) {
		// Only space, tab, CR and LF count as blank; other whitespace, such as a form feed, does
		// not.
		if (str == null || str.length() <= 0)
			return true;
		for (int i = 0; i < (str.length()); i++) {
			char c = str.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	public static String formatString(Context context, int res, String str) {
		return String.format(context.getString(res), str);
	}

	public static String formatWithArgs(Context context, int res, Object... args) {
		return String.format(context.getString(res), args);
	}

	public static String urlEncode(String url) {
		try {
			return URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return url;
		}
	}

	public static String stripDelimiter(String str, String delim) {
		// Removes at most one delimiter from each end, e.g. ",a,b," becomes "a,b"; the +1 assumes
		// a one-character delimiter.
		if (str.startsWith(delim))
			str = str.substring(str.indexOf(delim) + 1);
		if (str.endsWith(delim))
			str = str.substring(0, str.lastIndexOf(delim));
		return str;
	}

	public static String randomDigits(int length) {
		String str = "";
		for (int i = 0; i < length; i++) {
			// Math.random()*50 gives 0-49 and +50 gives 50-99, so %10 is 0-9, and +48 turns that
			// into the characters '0' to '9'.
			char c = (char) (((((int) (Math.random() * 50.0)) + 50) % 10) + 48);
			str += String.valueOf(c);
		}
		return str;
	}

	public static String nullToEmpty(String str) {
		if (str == null)
			str = "";
		return str;
	}

	public static String buildCommHint(Context context, int resId) {
		String hint = context.getResources().getString(resId);
		// The looked-up text fills the format argument of comm_hint.
		return context.getResources().getString(R.string.comm_hint, hint);
	}
	public static boolean containsChinese(String value) {
		// Matches any one character in the CJK unified ideographs range U+4E00 to U+9FA5.
		String regex = "[\u4e00-\u9fa5]";
		return Pattern.compile(regex).matcher(value).find();
	}

	public static boolean isAlphanumeric(String value) {
		return Pattern.compile("^[0-9a-zA-Z_]+$").matcher(value).matches();
	}
	public static boolean isValidEmail(String email) {
		String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)";

		return Pattern.compile(regex).matcher(email).matches();
	}

}
