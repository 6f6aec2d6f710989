// Part of the backend replacement (stand-in for the app's server): real-name and car licence verification (40, 41, 51, 52, 53).
package backend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Verify {
	static class Name {
		String truename, idNumber, positive, opposite, state = "0";
	}

	static class Car {
		String phone, byname, plate, travel, drive, state = "0";
	}

	static final Map<String, Name> names = new HashMap<String, Name>();
	static final Map<String, Car> cars = new HashMap<String, Car>();
	static int seq;

	static void reset() {
		names.clear();
		cars.clear();
		seq = 0;
	}

	static void setState(String username, String kind, String state) {
		if (kind.equals("name") && names.containsKey(username))
			names.get(username).state = state;
		if (kind.equals("drive") && cars.containsKey(username))
			cars.get(username).state = state;
	}

	/** Whether a car submission that is not rejected carries this plate. */
	static boolean plateKnown(String plate) {
		if (plate == null)
			return false;
		for (Car c : cars.values())
			if (!c.state.equals("2") && c.plate.equalsIgnoreCase(plate.trim()))
				return true;
		return false;
	}

	/** Stores a data-URI picture under folder; returns the path below it, or null. */
	static String store(String folder, String username, String value) {
		byte[] jpeg = Backend.dataUri(value);
		if (jpeg == null || jpeg.length == 0)
			return null;
		String path = username + "_" + (++seq) + ".jpg";
		Backend.pics.put(folder + "/" + path, jpeg);
		return path;
	}

	static boolean missing(String v) {
		return v == null || v.isEmpty();
	}

	static String handle(String id, Map<String, String> p) {
		String name = p.get("username");
		if (!id.matches("4[01]|5[123]"))
			return null;
		if (Accounts.user(name) == null)
			return Backend.reply(id + "002");
		switch (id) {
		case "40": {
			Name old = names.get(name);
			if (old != null && !old.state.equals("2"))
				return Backend.reply("40003");
			if (missing(p.get("positiveCard")) || missing(p.get("oppositeCard")))
				return Backend.reply("40005");
			Name n = new Name();
			n.truename = p.getOrDefault("truename", "");
			n.idNumber = p.getOrDefault("IDNumber", "");
			n.positive = store("realname", name, p.get("positiveCard"));
			n.opposite = store("realname", name, p.get("oppositeCard"));
			if (n.positive == null || n.opposite == null)
				return Backend.reply("40002");
			names.put(name, n);
			return Backend.reply("40001");
		}
		case "41": {
			Car old = cars.get(name);
			if (old != null && !old.state.equals("2"))
				return Backend.reply("41003");
			if (missing(p.get("travellicense")) || missing(p.get("drivelicense")))
				return Backend.reply("41005");
			Car c = new Car();
			c.phone = p.getOrDefault("phone", "");
			c.byname = p.getOrDefault("byname", "");
			c.plate = p.getOrDefault("platenumber", "");
			c.travel = store("drive", name, p.get("travellicense"));
			c.drive = store("drive", name, p.get("drivelicense"));
			if (c.travel == null || c.drive == null)
				return Backend.reply("41002");
			cars.put(name, c);
			return Backend.reply("41001");
		}
		case "51": {
			Name n = names.get(name);
			if (n == null)
				return Backend.reply("51002");
			List<Object> b = Backend.list();
			b.add(Backend.obj("state", n.state, "truename", n.truename, "IDNumber", n.idNumber, "positiveCard",
					n.positive, "oppositeCard", n.opposite));
			return Backend.reply("51001", b);
		}
		case "52": {
			Car c = cars.get(name);
			if (c == null)
				return Backend.reply("52002");
			List<Object> b = Backend.list();
			b.add(Backend.obj("state", c.state, "phone", c.phone, "platenumber", c.plate, "byname", c.byname,
					"travellicense", c.travel, "drivelicense", c.drive));
			return Backend.reply("52001", b);
		}
		case "53": {
			Car c = cars.get(name);
			if (c == null)
				return Backend.reply("53002");
			if (p.get("phone") != null)
				c.phone = p.get("phone");
			if (p.get("byname") != null)
				c.byname = p.get("byname");
			return Backend.reply("53001");
		}
		default:
			return null;
		}
	}
}
