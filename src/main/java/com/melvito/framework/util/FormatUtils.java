package com.melvito.framework.util;

/**
 * Number text helpers.
 */
public class FormatUtils {

	/**
	 * The digits of a text in order, others dropped: "8.5M" gives "85", a text without digits
	 * gives "0".
	 */
	public static String getNumber(String text) {
		StringBuilder digits = new StringBuilder();
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c >= '0' && c <= '9') {
					digits.append(c);
				}
			}
		}
		return digits.length() == 0 ? "0" : digits.toString();
	}
}
