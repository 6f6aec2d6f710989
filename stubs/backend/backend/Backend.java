// Part of the backend replacement (stand-in for the app's server): the frame (start, routing, keys check, JSON, pictures, test hooks).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Backend {
	static final String BASE = "http://config.example/";
	static final int HTTP_PORT = 80;
	static final int PUSH_PORT = 8888;
	static InetAddress local;
	/** Every state change happens under this lock. */
	static final Object LOCK = new Object();
	static final Map<String, byte[]> pics = new ConcurrentHashMap<String, byte[]>();
	static volatile boolean down;
	private static Backend instance;

	private Backend() {
	}

	/** Starts HTTP on port 80 and the push socket on 8888 of config.example's address (stubs/hosts), once. */
	public static synchronized Backend start() {
		if (instance != null)
			return instance;
		try {
			local = InetAddress.getByName("config.example");
			HttpServer http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 50);
			http.createContext("/", Backend::exchange);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-http");
				t.setDaemon(true);
				return t;
			}));
			http.start();
			Push.start(local, PUSH_PORT);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "backend-timer");
			t.setDaemon(true);
			return t;
		});
		timer.scheduleAtFixedRate(() -> {
			synchronized (LOCK) {
				Orders.expire();
			}
		}, 1, 1, TimeUnit.SECONDS);
		timer.scheduleAtFixedRate(() -> {
			synchronized (LOCK) {
				Push.heartbeat();
			}
		}, 5, 5, TimeUnit.SECONDS);
		instance = new Backend();
		return instance;
	}

	// ---- test hooks ----

	/** Clears all state (accounts, orders, top-ups, verifications, pictures, socket logins). */
	public static void reset() {
		synchronized (LOCK) {
			Accounts.reset();
			Orders.reset();
			Wallet.reset();
			Verify.reset();
			Push.reset();
			pics.clear();
			down = false;
		}
	}

	/** Creates an account as 01 would. */
	public static void addUser(String username, String password) {
		synchronized (LOCK) {
			Accounts.add(username, password);
		}
	}

	/** Counts seconds online in the user's earlier socket sessions, as if on another device. */
	public static void addOnline(String username, long seconds) {
		synchronized (LOCK) {
			Accounts.user(username).onlineSeconds += seconds;
		}
	}

	/** Billing: marks the unpaid top-up orderNo paid and credits it; false when there is none. */
	public static boolean pay(String orderNo) {
		synchronized (LOCK) {
			return Wallet.pay(orderNo);
		}
	}

	/** 29 offers an update when newest is above the app's version. */
	public static void setVersion(String newest, String url, String notes) {
		synchronized (LOCK) {
			Accounts.newest = newest;
			Accounts.newestUrl = url;
			Accounts.newestNotes = notes;
		}
	}

	public static void ban(String username) {
		synchronized (LOCK) {
			Accounts.banned.add(username);
		}
	}

	/** The SMS code 04 last sent to phone, as its owner reads it; null when none. */
	public static String sms(String phone) {
		synchronized (LOCK) {
			return Accounts.codes.get(phone);
		}
	}

	/** While down, every HTTP request gets 503 with an empty body. */
	public static void setDown(boolean isDown) {
		down = isDown;
	}

	/** The push socket drops every connection and login, and so stops their heartbeats (as when it restarts). */
	public static void dropPush() {
		synchronized (LOCK) {
			Push.reset();
		}
	}

	/** kind "name" (40/51) or "drive" (41/52); state "0" review, "1" approved, "2" rejected. */
	public static void setVerifyState(String username, String kind, String state) {
		synchronized (LOCK) {
			Verify.setState(username, kind, state);
		}
	}

	// ---- HTTP ----

	static void exchange(HttpExchange ex) throws IOException {
		try {
			if (down) {
				ex.sendResponseHeaders(503, -1);
				return;
			}
			String path = ex.getRequestURI().getPath();
			boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.startsWith("/pic/")) {
				byte[] pic = pics.get(path.substring(5));
				if (pic == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					send(ex, "image/jpeg", pic);
				}
			} else if (path.equals("/getApi1.php")) {
				// POST: the push socket address; GET: the config.
				if (post) {
					sendText(ex, json(obj("a", "888888", "b", local.getHostAddress(), "c", "" + PUSH_PORT)));
				} else {
					sendText(ex, json(obj("a", BASE, "b", BASE + "pic/user/", "c", BASE + "pic/realname/", "d",
							BASE + "pic/drive/")));
				}
			} else if (path.equals("/api.php")) {
				Map<String, String> q = form(ex.getRequestURI().getRawQuery());
				String datetime = q.get("datetime");
				String reply = null;
				if (datetime != null && md5("YOUR_API_KEY" + datetime).equals(q.get("keys"))) {
					Map<String, String> p = form(body);
					synchronized (LOCK) {
						Orders.expire();
						reply = route(q.get("id"), p);
					}
				}
				sendText(ex, reply != null ? reply : reply("000"));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static String route(String id, Map<String, String> p) {
		if (id == null)
			return null;
		String r = Accounts.handle(id, p);
		if (r == null)
			r = Orders.handle(id, p);
		if (r == null)
			r = Wallet.handle(id, p);
		if (r == null)
			r = Verify.handle(id, p);
		return r;
	}

	static void sendText(HttpExchange ex, String text) throws IOException {
		send(ex, (text.startsWith("<") ? "text/html" : "application/json") + ";charset=utf-8",
				text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	/** x-www-form-urlencoded (or a query string), UTF-8; a repeated key keeps its last value. */
	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty())
			return m;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Bytes of a "data:image/jpg;base64,..." value (line breaks allowed); null when it does not decode. */
	static byte[] dataUri(String v) {
		try {
			return Base64.getMimeDecoder().decode(v.substring(v.indexOf(',') + 1));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String money(BigDecimal m) {
		return m.signum() == 0 ? "0" : m.stripTrailingZeros().toPlainString();
	}

	/** A positive amount, or null. */
	static BigDecimal amount(String s) {
		try {
			BigDecimal m = new BigDecimal(s.trim());
			return m.signum() > 0 ? m : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---- JSON (every value is written as a string) ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String reply(String code) {
		return json(obj("a", code));
	}

	static String reply(String code, Object b) {
		return json(obj("a", code, "b", b));
	}

	static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object v) {
		if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				quote(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<Object>) v) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			quote(sb, v == null ? "" : String.valueOf(v));
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}

	static List<Object> list() {
		return new ArrayList<Object>();
	}
}
