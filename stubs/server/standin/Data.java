// Stand-in for the app's server, written for tests and local runs: reads the data files.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// One read of the files behind the settings answer; files are lines of fields split by '|', '#' starts a comment line.
final class Data {

	record User(String email, String password, String loginId, String name) {
	}

	record Category(int id, String name, String def, String dash) {
	}

	record City(int id, String name, String lat, String lon) {
	}

	record CityCat(int id, int catId, int cityId) {
	}

	record FormField(int id, int categoryId, int groupId, String type, String labelName, int size) {
	}

	// Files feeding the settings answer, in hashing order.
	static final List<String> SETTINGS_FILES = List.of("categories.txt", "cities.txt", "city_cats.txt",
			"form_fields.txt", "settings.txt");
	static final List<String> SETTINGS_KEYS = List.of("topHeading", "dashboardMessage", "cameraStages",
			"cameraStagesTitle", "imageWidth", "imageHeight", "lastKnownLocation", "minAccuracy", "maxAccuracy",
			"locationInfo", "locationInfoTimer", "sharingMessage", "uploadNotification");
	static final Set<String> FIELD_TYPES = Set.of("editText", "checkBox", "spinner", "date", "radioButton");

	final List<Category> categories = new ArrayList<>();
	final List<City> cities = new ArrayList<>();
	final List<CityCat> cityCats = new ArrayList<>();
	final List<FormField> formFields = new ArrayList<>();
	final Map<String, String> settings = new LinkedHashMap<>();
	final String hash;

	private Data(Path dir) throws IOException {
		MessageDigest sha;
		try {
			sha = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		for (String name : SETTINGS_FILES) {
			byte[] bytes = Files.readAllBytes(dir.resolve(name));
			sha.update(name.getBytes(StandardCharsets.UTF_8));
			sha.update((byte) 0);
			sha.update(bytes);
			sha.update((byte) 0);
		}
		hash = hex(sha.digest());
		for (String[] f : rows(dir, "categories.txt", 4))
			categories.add(new Category(num(f[0]), f[1], yn(f[2]), yn(f[3])));
		for (String[] f : rows(dir, "cities.txt", 4)) {
			dec(f[2]);
			dec(f[3]);
			cities.add(new City(num(f[0]), f[1], f[2], f[3]));
		}
		for (String[] f : rows(dir, "city_cats.txt", 3))
			cityCats.add(new CityCat(num(f[0]), num(f[1]), num(f[2])));
		for (String[] f : rows(dir, "form_fields.txt", 6)) {
			if (!FIELD_TYPES.contains(f[3])) throw new IllegalArgumentException("unknown field type " + f[3]);
			formFields.add(new FormField(num(f[0]), num(f[1]), num(f[2]), f[3], f[4], num(f[5])));
		}
		for (String[] f : rows(dir, "settings.txt", 2)) {
			if (!SETTINGS_KEYS.contains(f[0])) throw new IllegalArgumentException("unknown setting " + f[0]);
			settings.put(f[0], f[1]);
		}
		for (String k : SETTINGS_KEYS)
			if (!settings.containsKey(k)) throw new IOException("settings.txt lacks " + k);
	}

	// Reads the settings data afresh, so edits show up in the next answer.
	static Data load(Path dir) throws IOException {
		try {
			return new Data(dir);
		} catch (IllegalArgumentException e) {
			throw new IOException("bad data in " + dir + ": " + e.getMessage(), e);
		}
	}

	// Users of users.txt; login ids must be numbers.
	static List<User> users(Path dir) throws IOException {
		List<User> users = new ArrayList<>();
		for (String[] f : rows(dir, "users.txt", 4)) {
			try {
				num(f[2]);
			} catch (NumberFormatException e) {
				throw new IOException("users.txt: login id is not a number: " + f[2]);
			}
			users.add(new User(f[0], f[1], f[2], f[3]));
		}
		return users;
	}

	// Body of the settings answer.
	Json.Raw settingsJson() {
		List<Object> cats = new ArrayList<>();
		for (Category c : categories)
			cats.add(Json.obj("id", c.id(), "name", c.name(), "def", c.def(), "dash", c.dash()));
		List<Object> cits = new ArrayList<>();
		for (City c : cities)
			cits.add(Json.obj("id", c.id(), "name", c.name(), "lat", c.lat(), "lon", c.lon()));
		List<Object> links = new ArrayList<>();
		for (CityCat c : cityCats)
			links.add(Json.obj("id", c.id(), "catId", c.catId(), "cityId", c.cityId()));
		List<Object> fields = new ArrayList<>();
		for (FormField f : formFields)
			fields.add(Json.obj("id", f.id(), "categoryId", f.categoryId(), "groupId", f.groupId(), "type", f.type(),
					"labelName", f.labelName(), "size", f.size()));
		Map<String, String> ordered = new LinkedHashMap<>();
		for (String k : SETTINGS_KEYS)
			ordered.put(k, settings.get(k));
		return Json.obj("jsonObject1", Json.obj("categories", cats),
				"jsonObject2", Json.obj("cities", cits),
				"jsonObject3", Json.obj("cityCats", links),
				"jsonObject4", Json.obj("settings", List.of(Json.obj(ordered))),
				"jsonObject5", Json.obj("formFields", fields),
				"jsonObject6", Json.obj("hash", List.of(Json.obj("name", hash))));
	}

	Json.Raw categoriesJson() {
		List<Object> cats = new ArrayList<>();
		for (Category c : categories)
			cats.add(Json.obj("id", c.id(), "name", c.name(), "def", c.def(), "dash", c.dash()));
		return Json.obj("jsonObject1", Json.obj("categories", cats));
	}

	// Nearest city by great-circle distance, or null without cities.
	City nearest(double lat, double lon) {
		City best = null;
		double bestD = Double.MAX_VALUE;
		for (City c : cities) {
			double d = distance(lat, lon, dec(c.lat()), dec(c.lon()));
			if (d < bestD) {
				bestD = d;
				best = c;
			}
		}
		return best;
	}

	// Central angle between two points (haversine), enough for comparing.
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// Rows of a file with exactly n fields each (the last may hold '|'), trimmed.
	private static List<String[]> rows(Path dir, String name, int n) throws IOException {
		List<String[]> out = new ArrayList<>();
		List<String> lines = Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8);
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", n);
			if (f.length != n) throw new IOException(name + ":" + (i + 1) + ": expected " + n + " fields");
			for (int j = 0; j < n; j++)
				f[j] = f[j].strip();
			out.add(f);
		}
		return out;
	}

	private static int num(String s) {
		return Integer.parseInt(s);
	}

	static double dec(String s) {
		double d = Double.parseDouble(s);
		if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException("not a number: " + s);
		return d;
	}

	private static String yn(String s) {
		if (!s.equals("Y") && !s.equals("N")) throw new IllegalArgumentException("expected Y or N, got " + s);
		return s;
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
