/*
 * Plays another helper's device on the push socket. online connects, sends one login-and-position
 * message and starts a daemon thread that stores every line received. got then checks those lines
 * by prefix from the test's own thread.
 */
package com.evletor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another device, a helper's: logged in on the push socket at a position, keeping what it receives. */
class Device {
	final String user;
	/** Lines the push socket received. */
	final List<String> lines = new CopyOnWriteArrayList<>();
	Socket socket;

	Device(String user) {
		this.user = user;
	}

	/** Logs in on the push socket as a helper at (lat, lng) and keeps reading. */
	Device online(double lat, double lng) throws Exception {
		socket = new Socket("config.example", 8888);
		// Two slash-ended messages go in one write; both carry the user, and the second also
		// carries lat and lng.
		String s = "0x001-" + user + "-0000/0x003-" + user + "-0000-" + lat + "-" + lng + "/";
		socket.getOutputStream().write(s.getBytes(Charset.forName("GBK")));
		// The reader stops quietly when the stream ends or fails, and as a daemon thread it does
		// not keep the JVM running.
		Thread t = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (String l; (l = in.readLine()) != null;)
					lines.add(l);
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		return this;
	}

	/** Whether a received line starts with prefix. */
	boolean got(String prefix) {
		return lines.stream().anyMatch(l -> l.startsWith(prefix));
	}
}
