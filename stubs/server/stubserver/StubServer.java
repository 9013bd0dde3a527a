package stubserver;

import com.melvito.app.data.UserInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP (port 80) and HTTPS (port 443)
 * server on 127.0.0.1. The hosts the app names reach it through -Djdk.net.hosts.file, and HTTPS
 * through -Djavax.net.ssl.trustStore=stubs/server/stub-trust.p12. It keeps its state in memory
 * ({@link State}) and computes each reply from the requests it received.
 * Requests are routed by the last path segment, lower-cased ("home.aspx"); each area of the app
 * registers its endpoints in a class of its own (see the constructor).
 */
public class StubServer {

	/** One request as the server received it. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		/** Whether it came over HTTPS. */
		public boolean secure;
		/** Query and form fields together (form fields win). */
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** Uploaded file parts: field name to content. */
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public interface Handler {
		/** Returns the reply body; a null reply is answered with 404. */
		String handle(Request request);
	}

	private static StubServer instance;

	public final State state = new State();
	/** Every request received, oldest first. */
	public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	private StubServer() {
		// Each area's endpoints:
		UpdateEndpoints.register(this);
		ShopEndpoints.register(this);
		LockEndpoints.register(this);
		AccountEndpoints.register(this);
		HomeEndpoints.register(this);
		InviteEndpoints.register(this);
		MoreEndpoints.register(this);
		AdsEndpoints.register(this);
		OldScreensEndpoints.register(this);
		ForumChatEndpoints.register(this);
		OldAdsEndpoints.register(this);

	}

	/** Starts the server once per class loader; later calls return the running one. */
	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer server = new StubServer();
			try {
				server.listen();
			} catch (Exception e) {
				throw new IllegalStateException("stub server could not start", e);
			}
			instance = server;
		}
		return instance;
	}

	/** Clears the state and the request log, so each test starts from an empty server. */
	public static synchronized StubServer reset() {
		StubServer server = start();
		server.state.clear();
		server.received.clear();
		return server;
	}

	public void on(String endpoint, Handler handler) {
		handlers.put(endpoint.toLowerCase(Locale.ROOT), handler);
	}

	/** The user the request names (UserName), if there is one and its FingerPrint signs the name; else null. */
	public State.User signedUser(Request request) {
		String name = request.get("UserName");
		State.User user = state.user(name);
		return user != null && UserInfo.signWithSalt(name).equals(request.get("FingerPrint")) ? user : null;
	}

	/** The requests received for one endpoint ("home.aspx"), oldest first. */
	public List<Request> requests(String endpoint) {
		List<Request> list = new ArrayList<Request>();
		synchronized (received) {
			for (Request request : received) {
				if (request.path.toLowerCase(Locale.ROOT).endsWith("/" + endpoint.toLowerCase(Locale.ROOT))) {
					list.add(request);
				}
			}
		}
		return list;
	}

	private void listen() throws Exception {
		// the address the hosts file points the app's hosts at
		String address = System.getProperty("stub.address", "127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::serve);
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r, "stub-server");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "stubpass".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File("stubs/server/stub-server.p12"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.host = exchange.getRequestHeaders().getFirst("Host");
		request.path = exchange.getRequestURI().getPath();
		request.secure = exchange instanceof HttpsExchange;
		parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
		} else if (body.length > 0) {
			parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
		}
		received.add(request);

		String name = request.path.substring(request.path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
		Handler handler = handlers.get(name);
		String reply = null;
		try {
			reply = handler == null ? null : handler.handle(request);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		byte[] out = reply == null ? "not found".getBytes(StandardCharsets.UTF_8) : reply.getBytes(StandardCharsets.UTF_8);
		String contentType = name.endsWith(".html") || reply != null && reply.startsWith("<html") ? "text/html" : "text/xml";
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			// '+' in a value that was not URL-encoded (an unencoded FingerPrint) stays as sent
			into.put(decode(key), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!m.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				request.files.put(m.group(1), bytes);
			} else {
				request.params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
