// Stand-in for the app's server, written for tests and local runs: answers /app?action=... from the data files and memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {

	private static final String JSON = "application/json; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";

	private final Path dataDir;
	private final HttpServer server;
	private final ExecutorService pool;
	private final SecureRandom random = new SecureRandom();

	// State; users and uploads are guarded by their own monitors.
	private final List<Data.User> users = new ArrayList<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>(); // sessionId -> loginId
	private final List<Map<String, String>> uploads = new ArrayList<>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private final Map<String, Map<String, String>> gps = new ConcurrentHashMap<>();
	private final Map<String, String> pushIds = new ConcurrentHashMap<>();
	private int lastUploadId;

	// An answer: status, content type, body and extra headers.
	private record Reply(int status, String type, String body, Map<String, String> headers) {
		Reply(int status, String type, String body) {
			this(status, type, body, new LinkedHashMap<>());
		}
	}

	// A request: query parameters, form fields of the body and cookies.
	private record Req(String method, Map<String, String> query, Map<String, String> form,
			Map<String, String> cookies) {
		String f(String name) {
			String v = form.get(name);
			return v == null ? "" : v;
		}
	}

	private AppServer(int port, Path dataDir) throws IOException {
		this.dataDir = dataDir;
		Data.load(dataDir); // fail early on bad data
		users.addAll(Data.users(dataDir));
		InetAddress host = InetAddress.getByName("localhost");
		if (!host.isLoopbackAddress()) host = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/app", this::handle);
		pool = Executors.newFixedThreadPool(8);
		server.setExecutor(pool);
	}

	public static AppServer start(int port, Path dataDir) throws IOException {
		AppServer s = new AppServer(port, dataDir);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
		Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
		AppServer s = start(port, dir);
		System.out.println("Stand-in app server listening on http://localhost:"
				+ s.server.getAddress().getPort() + "/app (data: " + dir.toAbsolutePath() + ")");
		Thread.currentThread().join();
	}

	// --- what tests may check ---

	public List<Map<String, String>> uploads() {
		synchronized (uploads) {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> u : uploads)
				out.add(Collections.unmodifiableMap(new LinkedHashMap<>(u)));
			return Collections.unmodifiableList(out);
		}
	}

	public byte[] uploadedImage(String imageName) {
		byte[] b = imageName == null ? null : images.get(imageName);
		return b == null ? null : b.clone();
	}

	public Map<String, String> gpsData(String imageName) {
		Map<String, String> m = imageName == null ? null : gps.get(imageName);
		return m == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(m));
	}

	public String pushId(String loginId) {
		return loginId == null ? null : pushIds.get(loginId);
	}

	public boolean isLive(String loginId, String sessionId) {
		return loginId != null && sessionId != null && loginId.equals(sessions.get(sessionId));
	}

	// --- HTTP plumbing ---

	private void handle(HttpExchange ex) throws IOException {
		try {
			Reply r;
			try {
				r = dispatch(ex);
			} catch (IllegalArgumentException e) {
				r = new Reply(400, "text/plain; charset=utf-8", "Bad request: " + e.getMessage() + "\n");
			} catch (Exception e) {
				e.printStackTrace();
				r = new Reply(500, "text/plain; charset=utf-8", "Server error: " + e + "\n");
			}
			r.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
			if (r.body() == null) {
				ex.sendResponseHeaders(r.status(), -1);
			} else {
				byte[] body = r.body().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", r.type());
				ex.sendResponseHeaders(r.status(), body.length);
				ex.getResponseBody().write(body);
			}
		} finally {
			ex.close();
		}
	}

	private Reply dispatch(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		if (!ex.getRequestURI().getPath().equals("/app"))
			return new Reply(404, "text/plain; charset=utf-8", "Not found\n");
		if (!method.equals("GET") && !method.equals("POST"))
			return new Reply(405, "text/plain; charset=utf-8", "Only GET and POST\n");
		Map<String, String> query = decode(ex.getRequestURI().getRawQuery());
		Map<String, String> form = method.equals("POST")
				? decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
				: new LinkedHashMap<>();
		Req q = new Req(method, query, form, cookies(ex));
		String action = query.getOrDefault("action", "");
		switch (action) {
		case "login": return login(q);
		case "register": return register(q);
		case "forgotPassword": return forgotPassword(q);
		case "upload": return upload(q);
		case "uploads": return uploadsPage(q);
		case "help": return help();
		case "categories": return categories(q);
		case "settings": return settings(q);
		case "gpsData": return gpsData(q);
		case "locationInfo": return locationInfo(q);
		case "registerPush": return registerPush(q);
		case "logout": return logout(q);
		default: return new Reply(404, "text/plain; charset=utf-8", "Unknown action: " + action + "\n");
		}
	}

	// Decodes a=b&c=d (URL-encoded UTF-8); a repeated name keeps its last value.
	private static Map<String, String> decode(String s) {
		Map<String, String> out = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return out;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return out;
	}

	private static Map<String, String> cookies(HttpExchange ex) {
		Map<String, String> out = new LinkedHashMap<>();
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) return out;
		for (String h : headers)
			for (String c : h.split(";")) {
				int eq = c.indexOf('=');
				if (eq > 0) out.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
			}
		return out;
	}

	private static Reply json(Object body) {
		return new Reply(200, JSON, body.toString());
	}

	private String randomId() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		return Data.hex(b);
	}

	private boolean live(Req q) {
		return isLive(q.f("loginId"), q.f("sessionId"));
	}

	private Data.User userByEmail(String email) {
		synchronized (users) {
			for (Data.User u : users)
				if (u.email().equalsIgnoreCase(email.trim())) return u;
			return null;
		}
	}

	// --- JSON actions ---

	private Reply login(Req q) {
		String email = q.f("email"), password = q.f("password");
		Data.User u = email.isBlank() ? null : userByEmail(email);
		String status = "failed", loginId = "", sessionId = "", message;
		if (email.isBlank() || password.isEmpty()) {
			message = "Email and password are required";
		} else if (u == null || !u.password().equals(password)) {
			message = "Wrong email or password";
		} else {
			status = "success";
			loginId = u.loginId();
			sessionId = randomId();
			sessions.put(sessionId, loginId);
			message = "Welcome, " + u.name();
		}
		return json(Json.obj("jsonObject1", Json.obj("login", List.of(Json.obj("status", status,
				"loginId", loginId, "sessionId", sessionId, "message", message)))));
	}

	private Reply upload(Req q) {
		Map<String, String> fields = new LinkedHashMap<>(q.form());
		String image = fields.remove("image");
		String name = q.f("id");
		String why;
		byte[] bytes = null;
		if (!live(q)) {
			why = "Session expired";
		} else if (image == null || image.isEmpty()) {
			why = "No image received";
		} else {
			try {
				bytes = Base64.getMimeDecoder().decode(image);
				why = bytes.length == 0 ? "The image is empty" : null;
			} catch (IllegalArgumentException e) {
				why = "The image is not valid Base64";
			}
		}
		if (why != null)
			return json(Json.obj("status", "failed", "image", name, "id", 0, "message", why));
		int id;
		fields.put("imageBytes", Integer.toString(bytes.length));
		synchronized (uploads) {
			id = ++lastUploadId;
			uploads.add(fields);
			images.put(name, bytes);
		}
		return json(Json.obj("status", "success", "image", name, "id", id, "message", "Image uploaded"));
	}

	private Reply categories(Req q) throws IOException {
		if (!live(q)) return json(Json.obj("status", "failed", "message", "Session expired"));
		return json(Data.load(dataDir).categoriesJson());
	}

	private Reply settings(Req q) throws IOException {
		if (!live(q)) return json(Json.obj("status", "failed", "message", "Session expired"));
		return json(Data.load(dataDir).settingsJson());
	}

	private Reply gpsData(Req q) {
		String name = q.f("id");
		if (name.isEmpty()) return json(Json.obj("status", "failed"));
		gps.put(name, new LinkedHashMap<>(q.form()));
		return json(Json.obj("status", "success"));
	}

	private Reply locationInfo(Req q) throws IOException {
		List<Object> found = new ArrayList<>();
		if (live(q)) {
			try {
				double lat = Data.dec(q.f("lat").trim()), lon = Data.dec(q.f("lon").trim());
				Data.City c = Data.load(dataDir).nearest(lat, lon);
				if (c != null) found.add(Json.obj("name", c.name(), "cityId", c.id()));
			} catch (NumberFormatException e) {
				// unparseable position: no location
			}
		}
		return json(Json.obj("jsonObject1", Json.obj("location", found)));
	}

	private Reply registerPush(Req q) {
		if (!live(q)) return json(Json.obj("status", "failed"));
		pushIds.put(q.f("loginId"), q.f("regId"));
		return json(Json.obj("status", "success"));
	}

	private Reply logout(Req q) {
		boolean ok = live(q) && sessions.remove(q.f("sessionId"), q.f("loginId"));
		return json(Json.obj("jsonObject1", Json.obj("logout", List.of(Json.obj("status", ok ? "success" : "failed")))));
	}

	// --- pages ---

	private Reply register(Req q) {
		String form = "<form method=\"post\" action=\"/app?action=register\">"
				+ "<p><label>Name <input name=\"name\"></label></p>"
				+ "<p><label>Email <input name=\"email\" type=\"email\"></label></p>"
				+ "<p><label>Password <input name=\"password\" type=\"password\"></label></p>"
				+ "<p><input type=\"submit\" value=\"Register\"></p></form>";
		if (q.method().equals("GET")) return page("Register", form);
		String name = q.f("name").trim(), email = q.f("email").trim(), password = q.f("password");
		if (name.isEmpty() || email.isEmpty() || password.isEmpty())
			return page("Register", "<p>Please fill in name, email and password.</p>" + form);
		Data.User added;
		synchronized (users) {
			if (userByEmail(email) != null)
				return page("Register", "<p>The email " + esc(email) + " is already taken.</p>" + form);
			long next = 1;
			for (Data.User u : users)
				next = Math.max(next, Long.parseLong(u.loginId()) + 1);
			added = new Data.User(email, password, Long.toString(next), name);
			users.add(added);
		}
		return page("Registered", "<p>The account for " + esc(added.email())
				+ " was created. You can now log in with it in the app.</p>");
	}

	private Reply forgotPassword(Req q) {
		String form = "<form method=\"post\" action=\"/app?action=forgotPassword\">"
				+ "<p><label>Email <input name=\"email\" type=\"email\"></label></p>"
				+ "<p><input type=\"submit\" value=\"Send\"></p></form>";
		if (q.method().equals("GET")) return page("Forgot password", form);
		String email = q.f("email").trim();
		if (email.isEmpty()) return page("Forgot password", "<p>Please enter your email.</p>" + form);
		if (userByEmail(email) == null)
			return page("Forgot password", "<p>The address " + esc(email) + " is not known here.</p>" + form);
		return page("Forgot password", "<p>The address " + esc(email)
				+ " is known. Instructions to reset the password would be sent to it.</p>");
	}

	private Reply uploadsPage(Req q) {
		Map<String, String> cookie = Map.of("Set-Cookie", "SID=" + randomId() + "; Path=/");
		String notify = q.query().get("notifyUrl");
		if (notify != null && !notify.isEmpty() && !notify.equals("null")) {
			Reply r = new Reply(302, HTML, null, new LinkedHashMap<>(cookie));
			r.headers().put("Location", notify);
			return r;
		}
		String loginId = q.cookies().get("loginId");
		if (!isLive(loginId, q.cookies().get("sessionId"))) {
			loginId = q.query().get("loginId");
			if (!isLive(loginId, q.query().get("sessionId"))) loginId = null;
		}
		Reply r;
		if (loginId == null) {
			r = page("Uploads", "<p>Please log in to see your uploads.</p>");
		} else {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> u : uploads())
				if (loginId.equals(u.get("loginId")))
					sb.append("<tr><td>").append(esc(u.getOrDefault("id", ""))).append("</td><td>")
							.append(esc(u.getOrDefault("category", ""))).append("</td><td>")
							.append(esc(u.getOrDefault("description", ""))).append("</td><td>")
							.append(esc(u.getOrDefault("capturedTimeStamp", ""))).append("</td></tr>");
			r = page("Uploads", sb.length() == 0 ? "<p>No uploads yet.</p>"
					: "<table><tr><th>Image</th><th>Category</th><th>Description</th><th>Captured</th></tr>"
							+ sb + "</table>");
		}
		r.headers().putAll(cookie);
		return r;
	}

	private Reply help() throws IOException {
		String heading = Data.load(dataDir).settings.get("topHeading");
		return page("Help", "<p>" + esc(heading) + ": take a photo of what you see, choose a category, "
				+ "describe it and save. The report is uploaded with its position when the network allows; "
				+ "reports waiting for the network are under Pending. Your sent reports are under Uploads.</p>");
	}

	private static Reply page(String title, String body) {
		return new Reply(200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>\n");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
