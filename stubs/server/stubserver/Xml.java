package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds the stub server's XML replies: a root element with child elements, nested with open/close.
 * Its static methods are the ones the endpoints share: money and times as the replies write them,
 * numbers read from the requests and the ads file, and paging.
 */
public class Xml {
	private final StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	private final String root;

	public Xml(String root) {
		this.root = root;
		text.append('<').append(root).append('>');
	}

	public Xml add(String tag, Object value) {
		text.append('<').append(tag).append('>').append(escape(String.valueOf(value))).append("</").append(tag).append('>');
		return this;
	}

	public Xml open(String tag) {
		text.append('<').append(tag).append('>');
		return this;
	}

	public Xml close(String tag) {
		text.append("</").append(tag).append('>');
		return this;
	}

	/** Money as the app shows it: two decimals. */
	public static String money(double value) {
		return String.format(java.util.Locale.ROOT, "%.2f", value);
	}

	/** A time as the replies write it. */
	public static String time(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
	}

	/** A whole number of a request or the ads file (spaces trimmed), or fallback when it is none. */
	public static int parseInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** An amount of money of a request or the ads file (spaces trimmed); 0 when it is none. */
	public static double parseMoney(String text) {
		try {
			return text == null ? 0 : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** One page of a list, page counted from 0; no (or no positive) page size gives the whole list. */
	public static <T> List<T> page(List<T> list, String pageSize, String page) {
		int size = parseInt(pageSize, 0);
		if (size <= 0) {
			return list;
		}
		int from = Math.max(parseInt(page, 0), 0) * size;
		return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
	}

	static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toString() {
		return text + "</" + root + ">";
	}
}
