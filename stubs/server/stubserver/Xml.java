package stubserver;

/** Builds the stub server's XML replies: a root element with child elements, nested with open/close. */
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

	static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toString() {
		return text + "</" + root + ">";
	}
}
