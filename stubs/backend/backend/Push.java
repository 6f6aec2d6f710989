// Part of the backend replacement (stand-in for the app's server): the push socket (GBK messages ending in "/" in, UTF-8 lines out).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Push {
	static final Charset GBK = Charset.forName("GBK");
	/** Helpers near a point: within this many metres. */
	static final double NEAR = 5000;

	static class Conn {
		final Socket socket;
		final OutputStream out;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		/** Writes one line; a failed write closes the connection. */
		void send(String line) {
			try {
				synchronized (this) {
					out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** The newest connection of each logged-in user, its session start (ms) and last position. */
	static final Map<String, Conn> online = new HashMap<String, Conn>();
	static final Map<String, Long> since = new HashMap<String, Long>();
	static final Map<String, double[]> positions = new HashMap<String, double[]>();

	static void start(InetAddress local, int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, local);
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					Thread r = new Thread(() -> serve(s), "backend-push-conn");
					r.setDaemon(true);
					r.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "backend-push");
		t.setDaemon(true);
		t.start();
	}

	static void reset() {
		for (Conn c : online.values())
			c.close();
		online.clear();
		since.clear();
		positions.clear();
	}

	/** Reads messages ending in "/" (several per read, or split across reads) until the connection ends. */
	static void serve(Socket s) {
		Conn c;
		try {
			c = new Conn(s);
		} catch (IOException e) {
			return;
		}
		String user = null;
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			InputStream in = s.getInputStream();
			int n;
			while ((n = in.read(buf)) > 0) {
				for (int i = 0; i < n; i++) {
					if (buf[i] != '/') {
						pending.write(buf[i]);
						continue;
					}
					String msg = new String(pending.toByteArray(), GBK).trim();
					pending.reset();
					synchronized (Backend.LOCK) {
						String u = message(c, msg);
						if (u != null)
							user = u;
					}
				}
			}
		} catch (IOException e) {
		}
		synchronized (Backend.LOCK) {
			if (user != null)
				logout(user, c);
		}
		c.close();
	}

	/** Handles one message; returns the user it names. */
	static String message(Conn c, String msg) {
		String[] f = msg.split("-");
		if (f.length < 2)
			return null;
		String user = f[1];
		switch (f[0]) {
		case "0x001":
			Conn old = online.get(user);
			if (old != c) {
				if (old != null) {
					logout(user, old);
					old.close();
				}
				online.put(user, c);
				since.put(user, System.currentTimeMillis());
			}
			c.send("1x001-" + user + "-0000");
			break;
		case "0x003":
			if (online.get(user) == c && f.length >= 5) {
				try {
					positions.put(user, new double[] { Double.parseDouble(f[3]), Double.parseDouble(f[4]) });
				} catch (NumberFormatException e) {
				}
			}
			break;
		case "0x002":
			logout(user, c);
			break;
		default:
			return null;
		}
		return user;
	}

	/** Drops the user if c is still its connection, counting the session's seconds. */
	static void logout(String user, Conn c) {
		if (online.get(user) != c)
			return;
		Accounts.User u = Accounts.user(user);
		if (u != null)
			u.onlineSeconds += session(user);
		online.remove(user);
		since.remove(user);
		positions.remove(user);
	}

	/** Seconds of the user's running socket session, 0 when offline. */
	static long session(String user) {
		Long t = since.get(user);
		return t == null ? 0 : (System.currentTimeMillis() - t) / 1000;
	}

	static void heartbeat() {
		for (Map.Entry<String, Conn> e : new ArrayList<Map.Entry<String, Conn>>(online.entrySet()))
			e.getValue().send("1x003-" + e.getKey() + "-0000");
	}

	/** A new open order goes to every online helper but its asker, one element per message, with no '-' in it. */
	static void published(Orders.Order o) {
		List<Object> one = Backend.list();
		one.add(Orders.helpItem(o));
		String line = "0x005-" + Backend.json(Backend.obj("mytest", one)).replace("-", "\\u002d");
		for (Map.Entry<String, Conn> e : new ArrayList<Map.Entry<String, Conn>>(online.entrySet()))
			if (!e.getKey().equals(o.username))
				e.getValue().send(line);
	}

	/** Order id left the open list (taken, cancelled or expired). */
	static void removed(int id) {
		for (Conn c : new ArrayList<Conn>(online.values()))
			c.send("0x006-x-" + id);
	}

	/** Online helpers with a position within NEAR metres of (lat, lng), as {"xlabel":lat,"ylabel":lng}. */
	static List<Object> near(double lat, double lng) {
		List<Object> b = Backend.list();
		for (double[] p : positions.values())
			if (distance(lat, lng, p[0], p[1]) <= NEAR)
				b.add(Backend.obj("xlabel", "" + p[0], "ylabel", "" + p[1]));
		return b;
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
