/*
 * Stand-in for the app's web services, which can't be reached here: one small server on
 * 127.0.0.1, http on port 80 and https on port 443, answering every /services/ endpoint the app
 * calls from the data in stubs/data.json, and serving the media under /media/ from stubs/media.
 * The service hosts resolve to this machine through stubs/hosts; https uses stubs/keystore.p12,
 * trusted through stubs/truststore.jks.
 */
package com.lornelin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes every request through one handler shared by both servers: paths under /media/ are looked
 * up by their last name only, and any other path loses its /services/ prefix, is split on '/' and
 * URL-decoded, and answer picks the reply by the first segment, giving 404 for an unknown service
 * and 500 with the exception text when handling throws. State is kept only in memory for the JVM:
 * sign-ups are appended to the loaded data, and travel-mode times go to a map keyed by uid. answer
 * and account lock the same instance, so requests on several server threads see that state in
 * turn.
 */
public class StubServer implements HttpHandler {

	private final File dir;
	private final JSONObject data;
	private final Map<String, JSONObject> travelModes = new HashMap<String, JSONObject>();
	private static StubServer running;

	StubServer(File dir) throws Exception {
		this.dir = dir;
		this.data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
	}

	/** Starts the server once for this JVM; later calls find it running. */
	public static synchronized void startOnce() throws Exception {
		if (System.getProperty("stubserver.started") != null) {
			return;
		}
		File dir = new File(System.getProperty("stubs.dir", "stubs"));
		StubServer handler = new StubServer(dir);
		running = handler;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", handler);
		http.start();

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(new File(dir, "keystore.p12"));
		keyStore.load(in, "changeit".toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", handler);
		https.start();
		System.setProperty("stubserver.started", "true");
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getRawPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.startsWith("/media/")) {
				File file = new File(new File(dir, "media"), new File(path).getName());
				if (!file.isFile()) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				}
				return;
			}
			String[] parts = path.replaceFirst("^/services/", "").split("/");
			for (int i = 0; i < parts.length; i++) {
				parts[i] = URLDecoder.decode(parts[i], "UTF-8");
			}
			String answer = answer(parts, body);
			send(exchange, answer == null ? 404 : 200, "application/json",
					(answer == null ? "{\"error\":\"unknown service\"}" : answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private synchronized String answer(String[] p, String body) throws Exception {
		String arg = p.length > 1 ? p[1] : null;
		switch (p[0]) {
		case "authenticate":
			return authenticate(arg, p.length > 2 ? p[2] : "").toString();
		case "createUser":
			return createUser(form(body));
		case "getTopics":
			JSONArray topics = new JSONArray();
			for (JSONObject t : list("topics")) {
				topics.put(withMedia(t, "image"));
			}
			return topics.toString();
		case "getTopicVideos":
			return videos("tid", arg);
		case "searchVideos":
			return videos("words", arg);
		case "getVideosFeatured":
			return videos("featured", null);
		case "getCMEList":
			JSONArray cmeList = new JSONArray();
			for (JSONObject c : list("cme")) {
				cmeList.put(new JSONObject().put("nid", c.get("nid")).put("title", c.get("title"))
						.put("screenshot", media(c.getString("screenshot")))
						.put("faculty", c.getJSONObject("faculty").get("title")));
			}
			return new JSONObject().put("cme", cmeList).toString();
		case "getCMEOverview":
		case "getCMEFaculty":
		case "getCMEPresentation":
		case "getCMEQuiz":
			return cme(p[0], arg).toString();
		case "getResearchReview":
			return research(arg).toString();
		case "travelModeSet":
			travelModes.put(arg, new JSONObject().put("start", Long.parseLong(p[2])).put("stop", Long.parseLong(p[3])));
			return travelMode(arg).toString();
		case "travelModeGet":
			return travelMode(arg).toString();
		default:
			return null;
		}
	}

	/** The stored account of a username, as sign-up made it; null when there is none. */
	public static JSONObject account(String username) throws Exception {
		synchronized (running) {
			for (JSONObject account : running.list("accounts")) {
				if (account.getString("username").equals(username)) {
					return account;
				}
			}
			return null;
		}
	}

	private JSONObject authenticate(String user, String password) throws Exception {
		for (JSONObject account : list("accounts")) {
			if ((account.getString("email").equalsIgnoreCase(user) || account.getString("username").equals(user))
					&& account.getString("password").equals(password)) {
				return new JSONObject().put("status", 1).put("uid", account.get("uid"));
			}
		}
		return new JSONObject().put("status", 0).put("error", "Sorry, unrecognized username or password.");
	}

	private static final String[] USER_FIELDS = { "username", "email", "password", "title", "first_name",
			"last_name", "primary_specialty", "profession", "find_us", "postal_code", "country" };

	// The app shows the text between the first '[' and the last two characters
	private String createUser(Map<String, String> form) throws Exception {
		for (String field : USER_FIELDS) {
			if (form.get(field) == null || form.get(field).trim().isEmpty()) {
				return "error[The field " + field + " is required].";
			}
		}
		for (JSONObject account : list("accounts")) {
			if (account.getString("username").equals(form.get("username"))) {
				return "error[The username " + form.get("username") + " is already taken].";
			}
			if (account.getString("email").equalsIgnoreCase(form.get("email"))) {
				return "error[The email " + form.get("email") + " is already registered].";
			}
		}
		JSONObject account = new JSONObject(form);
		account.put("uid", String.valueOf(1001 + data.getJSONArray("accounts").length()));
		data.getJSONArray("accounts").put(account);
		return "success[Account created for " + form.get("username") + "].";
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private String videos(String filter, String arg) throws Exception {
		JSONArray videos = new JSONArray();
		for (JSONObject v : list("videos")) {
			boolean match;
			if (filter.equals("tid")) {
				match = v.getString("tid").equals(arg);
			} else if (filter.equals("featured")) {
				match = v.getBoolean("featured");
			} else {
				match = true;
				for (String word : arg.split("[+ ]+")) {
					match &= v.getString("title").toLowerCase().contains(word.toLowerCase());
				}
			}
			if (match) {
				JSONObject out = withMedia(withMedia(v, "mobile_video"), "audio");
				JSONArray slides = new JSONArray();
				for (int i = 0; i < v.getJSONArray("slides").length(); i++) {
					slides.put(media(v.getJSONArray("slides").getString(i)));
				}
				videos.put(out.put("slides", slides));
			}
		}
		return new JSONObject().put("videos", videos).toString();
	}

	private JSONObject cme(String service, String nid) throws Exception {
		JSONObject c = find("cme", nid);
		if (c == null) {
			return new JSONObject().put("error", "No CME programme " + nid);
		}
		JSONObject out = new JSONObject().put("nid", nid);
		switch (service) {
		case "getCMEOverview":
			return out.put("title", c.get("title")).put("overview", c.get("overview"));
		case "getCMEFaculty":
			return out.put("faculty", withMedia(c.getJSONObject("faculty"), "picture"));
		case "getCMEPresentation":
			return out.put("title", c.get("title")).put("presentation", media(c.getString("presentation")));
		default:
			return out.put("title", c.get("title")).put("quiz", c.get("quiz"));
		}
	}

	private JSONObject research(String nid) throws Exception {
		if (nid == null) {
			JSONArray items = new JSONArray();
			for (JSONObject r : list("research")) {
				items.put(new JSONObject().put("nid", r.get("nid")).put("title", r.get("title")));
			}
			return new JSONObject().put("items", items);
		}
		JSONObject r = find("research", nid);
		if (r == null) {
			return new JSONObject().put("error", "No research review " + nid);
		}
		return new JSONObject().put("item", new JSONObject().put("title", r.get("title")).put("body", r.get("body")));
	}

	private JSONObject travelMode(String uid) throws Exception {
		JSONObject stored = travelModes.get(uid);
		return new JSONObject().put("travelmode",
				stored != null ? stored : new JSONObject().put("start", JSONObject.NULL).put("stop", JSONObject.NULL));
	}

	private JSONObject find(String list, String nid) throws Exception {
		for (JSONObject o : list(list)) {
			if (o.getString("nid").equals(nid)) {
				return o;
			}
		}
		return null;
	}

	private List<JSONObject> list(String name) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(name);
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private String media(String name) throws Exception {
		return data.getString("media") + name;
	}

	private JSONObject withMedia(JSONObject o, String key) throws Exception {
		return new JSONObject(o.toString()).put(key, media(o.getString(key)));
	}
}
