// Part of the backend replacement (stand-in for the app's server): help requests and their life (05, 06, 10, 12, 14, 15, 17, 18, 19, 21, 25-28, 30, 31, 50, 56, 57).
package backend;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Orders {
	/** States: 0 published, 1 working (tip goes to the helper on 14), 2 expired, 3 cancelled, 5 awaiting comments, 7 asker commented, 8 helper commented, 6 done. */
	static class Order {
		int id, state;
		String username, byname, title, currency, type, desX, desY, helper = "", helpname = "";
		BigDecimal money;
		long begintime, endtime;
		String askerComment, helperComment, askerLevel, helperLevel;
	}

	static final List<String> TYPES = Arrays.asList("搬运", "跑腿", "维修", "其他");
	static final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	static int nextId = 1;

	static void reset() {
		orders.clear();
		nextId = 1;
	}

	static Order get(String id) {
		try {
			return orders.get(Integer.parseInt(id));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The user's newest own order, or null. */
	static Order latest(String user) {
		Order last = null;
		for (Order o : orders.values())
			if (o.username.equals(user))
				last = o;
		return last;
	}

	static Order own(String user, int state) {
		for (Order o : orders.values())
			if (o.username.equals(user) && o.state == state)
				return o;
		return null;
	}

	static Order open(String user) {
		return own(user, 0);
	}

	static Order working(String user) {
		return own(user, 1);
	}

	static Order helping(String user) {
		for (Order o : orders.values())
			if (o.helper.equals(user) && o.state == 1)
				return o;
		return null;
	}

	static int helped(String user) {
		int n = 0;
		for (Order o : orders.values())
			if (o.helper.equals(user) && o.state == 6)
				n++;
		return n;
	}

	/** The user's own orders that a helper took and finished (09 "f"). */
	static int helpedBy(String user) {
		int n = 0;
		for (Order o : orders.values())
			if (o.username.equals(user) && o.state == 6)
				n++;
		return n;
	}

	/** 好评 (level "3", as the comment screen sends it) that the user got from the other side (09 "e"). */
	static int praised(String user) {
		int n = 0;
		for (Order o : orders.values())
			if (o.username.equals(user) && "3".equals(o.helperLevel) || o.helper.equals(user) && "3".equals(o.askerLevel))
				n++;
		return n;
	}

	/** Finished orders on either side (no one takes their own, 10006). */
	static int done(String user) {
		return helped(user) + helpedBy(user);
	}

	/** Open orders past their end time expire: state 2, tip refunded, removed from helpers' lists. */
	static void expire() {
		long now = Backend.now();
		for (Order o : orders.values())
			if (o.state == 0 && o.endtime <= now)
				end(o, 2);
	}

	/** Ends an order unhelped (2 or 3): the tip goes back to the asker. */
	static void end(Order o, int state) {
		boolean wasOpen = o.state == 0;
		o.state = state;
		credit(o.username, o);
		if (wasOpen)
			Push.removed(o.id);
	}

	/** The order's tip, with what 57 added, goes to the user's balance. */
	static void credit(String user, Order o) {
		Accounts.User u = Accounts.user(user);
		if (u != null)
			u.balance = u.balance.add(o.money);
	}

	static Map<String, Object> helpItem(Order o) {
		return Backend.obj("id", "" + o.id, "username", o.username, "byname", o.byname, "title", o.title, "currency",
				o.currency, "money", Backend.money(o.money), "begintime", "" + o.begintime, "endtime", "" + o.endtime,
				"des_xlabel", o.desX, "des_ylabel", o.desY, "type", o.type);
	}

	static Map<String, Object> orderItem(Order o) {
		return Backend.obj("id", "" + o.id, "username", o.username, "byname", o.byname, "title", o.title, "currency",
				o.currency, "money", Backend.money(o.money), "begintime", "" + o.begintime, "endtime", "" + o.endtime,
				"state", "" + o.state, "helper", o.helper, "helpname", o.helpname, "des_xlabel", o.desX, "des_ylabel",
				o.desY);
	}

	static String handle(String id, Map<String, String> p) {
		String name = p.get("username");
		Accounts.User u = Accounts.user(name);
		Order o;
		switch (id) {
		case "05": {
			BigDecimal money;
			long duration;
			try {
				money = new BigDecimal(p.getOrDefault("money", "0").trim());
				duration = Long.parseLong(p.get("duration").trim());
			} catch (RuntimeException e) {
				return Backend.reply("05002");
			}
			if (u == null || money.signum() < 0)
				return Backend.reply("05002");
			if (helping(name) != null)
				return Backend.reply("05005");
			if (open(name) != null)
				return Backend.reply("05004");
			if (working(name) != null)
				return Backend.reply("05006");
			if (money.compareTo(u.balance) > 0)
				return Backend.reply("05003");
			o = new Order();
			o.id = nextId++;
			o.username = name;
			o.byname = u.nickname;
			o.title = p.getOrDefault("title", "");
			o.currency = p.getOrDefault("currency", "0");
			o.type = p.getOrDefault("type", "0");
			o.desX = p.getOrDefault("des_xlabel", "0");
			o.desY = p.getOrDefault("des_ylabel", "0");
			o.money = money;
			o.begintime = Backend.now();
			o.endtime = o.begintime + duration;
			orders.put(o.id, o);
			u.balance = u.balance.subtract(money);
			Push.published(o);
			return Backend.reply("05001", "" + o.id);
		}
		case "06": {
			List<Object> items = Backend.list();
			for (Order x : orders.values())
				if (x.state == 0)
					items.add(helpItem(x));
			if (items.isEmpty())
				return Backend.reply("06002");
			return Backend.json(Backend.obj("a", "06001", "mytest", items));
		}
		case "10":
			o = get(p.get("id"));
			if (u == null || o == null)
				return Backend.reply("10002");
			if (o.username.equals(name))
				return Backend.reply("10006");
			if (open(name) != null)
				return Backend.reply("10005");
			if (helping(name) != null)
				return Backend.reply("10004");
			if (o.state != 0)
				return Backend.reply("10003");
			o.state = 1;
			o.helper = name;
			o.helpname = u.nickname;
			Push.removed(o.id);
			return Backend.reply("10001");
		case "12":
			o = latest(name);
			if (o == null || o.state == 2 || o.state == 4)
				return Backend.reply("12006");
			if (o.state == 3)
				return Backend.reply("12002");
			if (o.state == 1)
				return Backend.reply("12004");
			if (o.state != 0)
				return Backend.reply("12005");
			end(o, 3);
			return Backend.reply("12001");
		case "14":
			o = get(p.get("id"));
			if (o == null || !o.username.equals(name))
				return Backend.reply("14003");
			if (o.state == 1) {
				o.state = 5;
				credit(o.helper, o);
				return Backend.reply("14001");
			}
			return Backend.reply(o.state >= 5 ? "14002" : "14003");
		case "15": {
			o = get(p.get("helpid"));
			boolean asker = o != null && o.username.equals(name);
			if (o == null || !asker && !o.helper.equals(name))
				return Backend.reply("15005");
			String k = asker ? "1500" : "1501";
			if (o.state == 6)
				return Backend.reply(asker ? "15002" : "15012");
			if (o.state != 5 && o.state != 7 && o.state != 8)
				return Backend.reply(k + "5");
			String comment = p.getOrDefault("comment", "");
			if (asker) {
				if (o.askerComment != null)
					return Backend.reply("15003");
				o.askerComment = comment;
				o.askerLevel = p.get("level");
			} else {
				if (o.helperComment != null)
					return Backend.reply("15013");
				o.helperComment = comment;
				o.helperLevel = p.get("level");
			}
			if (o.askerComment != null && o.helperComment != null) {
				o.state = 6;
				return Backend.reply(k + "4");
			}
			o.state = asker ? 7 : 8;
			return Backend.reply(k + "1");
		}
		case "17":
		case "21": {
			List<Object> items = Backend.list();
			for (Order x : orders.values())
				if (id.equals("17") ? x.username.equals(name) : x.helper.equals(name))
					items.add(0, orderItem(x));
			return Backend.reply(id + "001", items);
		}
		case "18":
			o = get(p.get("id"));
			if (o == null || !o.helper.equals(name))
				return Backend.reply("18003");
			if (o.state != 1)
				return Backend.reply("18002");
			end(o, 3);
			return Backend.reply("18001");
		case "19":
			o = latest(name);
			if (o == null || o.state == 3 || o.state == 4)
				return Backend.reply("19002");
			if (o.state == 0)
				return Backend.reply("19000", Backend.money(o.money));
			if (o.state == 2)
				return Backend.reply("19003");
			return Backend.reply("19001");
		case "25": {
			o = get(p.get("infoid"));
			if (o == null)
				return Backend.reply("25004");
			List<Object> items = Backend.list();
			if (o.askerComment != null)
				items.add(Backend.obj("username", o.username, "comment", o.askerComment));
			if (o.helperComment != null)
				items.add(Backend.obj("username", o.helper, "comment", o.helperComment));
			String code = o.askerComment != null ? (o.helperComment != null ? "25001" : "25002")
					: (o.helperComment != null ? "25003" : "25004");
			return Backend.reply(code, items);
		}
		case "26":
			return Backend.reply("26001");
		case "27":
			o = get(p.get("id"));
			if (o == null)
				return Backend.reply("27004");
			if (!o.username.equals(name))
				return Backend.reply("27003");
			if (o.state != 1)
				return Backend.reply("27002");
			end(o, 3);
			return Backend.reply("27001");
		case "28":
			o = open(name);
			if (o == null)
				return Backend.reply("28002");
			return Backend.reply("28001", "" + Math.max(0, o.endtime - Backend.now()));
		case "30": {
			List<Object> items = Backend.list();
			for (String t : TYPES)
				items.add(Backend.obj("name", t));
			return Backend.json(items);
		}
		case "31":
			try {
				return Backend.reply("31001", Push.near(Double.parseDouble(p.get("xlabel")),
						Double.parseDouble(p.get("ylabel"))));
			} catch (RuntimeException e) {
				return Backend.reply("31001", Backend.list());
			}
		case "50":
			if (u == null)
				return Backend.reply("50002");
			return Backend.reply(Verify.plateKnown(p.get("platenumber")) ? "50001" : "50003");
		case "56": {
			int open = 0;
			for (Order x : orders.values())
				if (x.state == 0)
					open++;
			return Backend.json(Backend.obj("a", "56001", "b", "" + Push.online.size(), "c", "" + open));
		}
		case "57": {
			o = latest(name);
			BigDecimal m = Backend.amount(p.getOrDefault("money", ""));
			if (u == null || o == null || m == null)
				return Backend.reply("57002");
			if (o.state != 0)
				return Backend.reply("57003");
			if (m.compareTo(u.balance) > 0)
				return Backend.reply("57004");
			u.balance = u.balance.subtract(m);
			o.money = o.money.add(m);
			return Backend.reply("57001");
		}
		default:
			return null;
		}
	}
}
