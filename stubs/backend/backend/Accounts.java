// Part of the backend replacement (stand-in for the app's server): accounts, login, profile and avatar (01-04, 07, 09, 11, 13, 16, 23, 29, 44).
package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class Accounts {
	static class User {
		String username, password, nickname, signature = "", loadkey;
		BigDecimal balance = BigDecimal.ZERO, withdrawn = BigDecimal.ZERO;
		int avatarVersion;
		/** Seconds online on the socket in ended sessions, and seconds already exchanged (39, in whole minutes). */
		long onlineSeconds, spentSeconds;
	}

	static final Map<String, User> users = new HashMap<String, User>();
	static final Set<String> banned = new HashSet<String>();
	/** The last SMS code sent to each phone (04). */
	static final Map<String, String> codes = new HashMap<String, String>();
	static String newest, newestUrl, newestNotes;
	static final SecureRandom random = new SecureRandom();

	static void reset() {
		users.clear();
		banned.clear();
		codes.clear();
		newest = null;
		newestUrl = null;
		newestNotes = null;
	}

	static User user(String username) {
		return username == null ? null : users.get(username);
	}

	static User add(String username, String password) {
		User u = new User();
		u.username = username;
		u.password = password;
		u.nickname = "用户" + (username.length() > 4 ? username.substring(username.length() - 4) : username);
		users.put(username, u);
		return u;
	}

	static String handle(String id, Map<String, String> p) {
		String name = p.get("username");
		User u = user(name);
		switch (id) {
		case "29":
			if (newest != null && newer(newest, p.getOrDefault("version", "0")))
				return Backend.json(Backend.obj("a", "29001", "b", newestUrl, "c", newestNotes));
			return Backend.reply("29004");
		case "13":
			return Backend.reply("0");
		case "04":
			if (name == null || name.isEmpty())
				return Backend.reply("04002");
			codes.put(name, String.format("%06d", random.nextInt(1000000)));
			return Backend.reply("04001", codes.get(name));
		case "01":
			if (u != null)
				return Backend.reply("01002");
			if (name == null || name.isEmpty() || p.get("password") == null || !sent(name, p.get("code")))
				return Backend.reply("01003");
			add(name, p.get("password"));
			return Backend.reply("01001");
		case "02":
			if (u == null || !u.password.equals(p.get("password")))
				return Backend.reply("02002");
			if (banned.contains(name))
				return Backend.reply("02003");
			byte[] key = new byte[16];
			random.nextBytes(key);
			StringBuilder sb = new StringBuilder();
			for (byte b : key)
				sb.append(String.format("%02x", b & 0xff));
			u.loadkey = sb.toString();
			return Backend.reply("02001", u.loadkey);
		case "03":
			if (u == null)
				return Backend.reply("03003");
			if (p.get("password") == null || p.get("password").isEmpty() || !sent(name, p.get("code")))
				return Backend.reply("03002");
			u.password = p.get("password");
			return Backend.reply("03001");
		case "44":
			if (u != null && u.loadkey != null && u.loadkey.equals(p.get("verifkey")))
				return Backend.reply("44001");
			return Backend.reply("44002");
		case "09":
			if (u == null)
				return Backend.reply("09002");
			int exp = Orders.done(name) * 10;
			int level = exp / 100 + 1;
			return Backend.json(Backend.obj("a", "09001", "b", "" + u.avatarVersion, "c", "" + Orders.helped(name),
					"d", Backend.money(u.balance), "e", "" + Orders.praised(name), "f", "" + Orders.helpedBy(name),
					"g", u.signature, "h", u.nickname, "j", "" + level, "k", "" + exp, "l", "" + level * 100));
		case "11": {
			String s = p.getOrDefault("signature", "");
			if (u == null || s.length() > 20 || s.equals(u.signature))
				return Backend.reply("11002");
			u.signature = s;
			return Backend.reply("11001");
		}
		case "16": {
			String s = p.get("byname");
			if (u == null || s == null || s.equals(u.nickname))
				return Backend.reply("16002");
			if (s.length() > 6)
				return Backend.reply("16003");
			u.nickname = s;
			return Backend.reply("16001");
		}
		case "23":
			if (Orders.open(name) != null)
				return Backend.reply("23003");
			if (Orders.working(name) != null)
				return Backend.reply("23001");
			if (Orders.helping(name) != null)
				return Backend.reply("23002");
			return Backend.reply("23004");
		case "07": {
			String pic = p.get("pic");
			byte[] jpeg = pic == null ? null : Backend.dataUri(pic);
			if (u == null || jpeg == null || jpeg.length == 0)
				return Backend.reply("07002");
			Backend.pics.put("user/" + name + ".jpg", jpeg);
			u.avatarVersion++;
			return Backend.reply("07001", "" + u.avatarVersion);
		}
		default:
			return null;
		}
	}

	/** Whether code is the last SMS code sent to this phone (04); a code is used once. */
	static boolean sent(String phone, String code) {
		return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
	}

	/** Whether dotted version a is above b, e.g. "1.1" above "1.0". */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int xi = i < x.length ? number(x[i]) : 0, yi = i < y.length ? number(y[i]) : 0;
			if (xi != yi)
				return xi > yi;
		}
		return false;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
