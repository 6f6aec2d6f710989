// Part of the backend replacement (stand-in for the app's server): balance, top-up with the billing stand-in, records, withdrawal, online time (38, 39, 48, 55, 58, 59, 60).
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Wallet {
	static class TopUp {
		String no, username;
		BigDecimal amount;
		boolean paid;
		long paidtime;
	}

	/** Top-ups in the order they were paid. */
	static final List<TopUp> topups = new ArrayList<TopUp>();
	static int seq;

	static void reset() {
		topups.clear();
		seq = 0;
	}

	/** The billing stand-in's only way to pay: a test's own call. */
	static boolean pay(String no) {
		for (TopUp t : topups) {
			if (t.no.equals(no) && !t.paid) {
				Accounts.User u = Accounts.user(t.username);
				if (u == null)
					return false;
				t.paid = true;
				t.paidtime = Backend.now();
				u.balance = u.balance.add(t.amount);
				topups.remove(t);
				topups.add(t);
				return true;
			}
		}
		return false;
	}

	/** Online seconds not yet exchanged, the running session included. */
	static long onlineLeft(Accounts.User u) {
		return u.onlineSeconds + Push.session(u.username) - u.spentSeconds;
	}

	static String handle(String id, Map<String, String> p) {
		String name = p.get("username");
		Accounts.User u = Accounts.user(name);
		switch (id) {
		case "48":
			if (u == null)
				return Backend.reply("48002");
			return Backend.json(Backend.obj("a", "48001", "b", Backend.money(u.balance), "c", Backend.money(u.withdrawn)));
		case "55": {
			BigDecimal m = Backend.amount(p.getOrDefault("total_fee", ""));
			if (u == null || m == null)
				return page("", "", "金额无效");
			TopUp t = new TopUp();
			t.no = "P" + (10001 + seq++);
			t.username = name;
			t.amount = m;
			topups.add(t);
			return page(t.no, Backend.money(m), "未支付");
		}
		case "59": {
			if (u == null)
				return Backend.reply("59002");
			List<Object> items = Backend.list();
			for (TopUp t : topups)
				if (t.paid && t.username.equals(name))
					items.add(0, Backend.obj("title", "账户充值", "money", Backend.money(t.amount), "addtime", "" + t.paidtime));
			return Backend.reply("59001", items);
		}
		case "60": {
			if (u == null)
				return Backend.reply("60002");
			if (Accounts.banned.contains(name))
				return Backend.reply("60005");
			if (!u.password.equals(p.get("password")))
				return Backend.reply("60006");
			BigDecimal m = Backend.amount(p.getOrDefault("money", ""));
			if (m == null)
				return Backend.reply("60002");
			if (m.compareTo(u.balance) > 0)
				return Backend.reply("60004");
			if (!"alipay".equals(p.get("use")))
				return Backend.reply("60003");
			u.balance = u.balance.subtract(m);
			u.withdrawn = u.withdrawn.add(m);
			return Backend.reply("60001");
		}
		case "58":
			if (u == null)
				return Backend.reply("58002");
			return Backend.reply("58001", "" + onlineLeft(u) / 60);
		case "38":
			return Backend.json(Backend.obj("ratio", "7200/10"));
		case "39": {
			long minutes;
			try {
				minutes = Long.parseLong(p.getOrDefault("onlinetime", "").trim());
			} catch (NumberFormatException e) {
				minutes = 0;
			}
			if (u == null || minutes <= 0)
				return Backend.reply("39002");
			if (minutes > onlineLeft(u) / 60)
				return Backend.reply("39003");
			u.spentSeconds += minutes * 60;
			u.balance = u.balance.add(BigDecimal.valueOf(minutes * 60 * 10).divide(BigDecimal.valueOf(7200), 2, RoundingMode.DOWN));
			return Backend.reply("39001");
		}
		default:
			return null;
		}
	}

	/** The billing stand-in's payment page; nothing on it pays. */
	static String page(String no, String amount, String state) {
		return "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
				+ "<h3>收银台</h3>"
				+ "<p>订单号：<span id=\"order\">" + no + "</span></p>"
				+ "<p>金额：<span id=\"amount\">" + amount + "</span> 元</p>"
				+ "<p>状态：<span id=\"state\">" + state + "</span></p>"
				+ "</body></html>";
	}
}
