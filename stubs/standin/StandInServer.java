/*
 * Stand-in for the servers that can't be had here: the YouTube Data API v3, the search suggestion
 * server, the promotion library's remote settings and the picture host. It answers the app's own
 * URLs from data.json beside it, on 127.0.0.2, where the test JVM's hosts file sends those names:
 * HTTPS on port 443 with the key pair made at build time, plain HTTP on port 80.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's API, suggestion, settings and picture requests from data read once from
 * data.json, so unlike the real services its answers never change while the JVM runs; no request's
 * API key is read or checked, whereas the YouTube Data API turns away requests without a valid
 * key.
 */
public final class StandInServer implements HttpHandler {
	static final String ADDRESS = "127.0.0.2";
	static final String PICTURES = "https://i.ytimg.com/";

	private final Map<String, JSONObject> channels = new HashMap<>();
	private final Map<String, JSONObject> playlists = new HashMap<>();
	private final Map<String, JSONObject> videos = new HashMap<>();
	private final List<String> videoOrder = new ArrayList<>();
	private final JSONObject settings;

	/**
	 * Starts the server once for this JVM; later calls, from any class loader, find it running.
	 */
	public static synchronized void start() throws Exception {
		if (System.getProperty("standin.running") != null) {
			return;
		}
		StandInServer handler = new StandInServer();
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
		for (HttpServer server : new HttpServer[] { https, http }) {
			server.createContext("/", handler);
			server.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		System.setProperty("standin.running", "true");
	}

	private StandInServer() throws IOException, JSONException {
		JSONObject data;
		try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		index(data.getJSONArray("channels"), channels);
		index(data.getJSONArray("playlists"), playlists);
		JSONArray list = data.getJSONArray("videos");
		for (int i = 0; i < list.length(); i++) {
			videoOrder.add(list.getJSONObject(i).getString("id"));
		}
		index(list, videos);
		settings = data.getJSONObject("settings");
	}

	private static void index(JSONArray list, Map<String, JSONObject> byId) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			byId.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			String path = exchange.getRequestURI().getPath();
			// Unlike the picture host, every path here gets a generated 160 by 90 JPEG of one
			// colour, though thumbnails() reports 320 by 180, the size of the real mqdefault
			// pictures; the colour comes from the path's hash, so a URL always keeps its colour.
			if (exchange.getRequestHeaders().getFirst("Host").startsWith("i.ytimg.com")) {
				send(exchange, 200, "image/jpeg", picture(path));
			} else if (path.equals("/complete/search")) {
				// The real server suggests popular queries; this one suggests the titles of at
				// most ten videos whose titles hold every typed word.
				send(exchange, 200, "text/xml; charset=UTF-8", suggestions(q.get("q")).getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject body = answer(path, q);
				send(exchange, body == null ? 404 : 200, "application/json; charset=UTF-8",
						String.valueOf(body == null ? "{\"error\":{\"code\":404}}" : body).getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject answer(String path, Map<String, String> q) throws JSONException {
		switch (path) {
		case "/youtube/v3/search":
			// The real API ranks results by relevance and can return channels and playlists too;
			// here search gives only video ids: for relatedToVideoId, the videos that share a
			// playlist with that video, and otherwise the videos whose titles hold every query
			// word, in data.json order.
			return page(q.containsKey("relatedToVideoId") ? related(q.get("relatedToVideoId")) : matching(q.get("q")), q,
					id -> new JSONObject().put("id", new JSONObject().put("videoId", id)));
		case "/youtube/v3/videos":
			return known(split(q.get("id")), videos, this::video);
		case "/youtube/v3/playlistItems":
			JSONObject playlist = playlists.get(q.get("playlistId"));
			// A playlist's id that no video has is a deleted video: listed, with no pictures.
			return playlist == null ? null : page(strings(playlist.getJSONArray("videos")), q, id -> {
				JSONObject v = videos.get(id);
				return new JSONObject().put("snippet", new JSONObject().put("title", v == null ? "Deleted video" : v.getString("title"))
						.put("thumbnails", v == null ? new JSONObject() : thumbnails(PICTURES + "vi/" + id + "/mqdefault.jpg"))
						.put("resourceId", new JSONObject().put("videoId", id)));
			});
		case "/youtube/v3/playlists":
			List<String> ids = q.containsKey("channelId") ? channelPlaylists(q.get("channelId")) : split(q.get("id"));
			return known(ids, playlists, this::playlist);
		case "/youtube/v3/channels":
			return known(split(q.get("id")), channels, this::channel);
		case "/api/test.php":
			JSONObject off = new JSONObject().put("status", false);
			return settings.has(q.getOrDefault("code", "")) ? settings.getJSONObject(q.get("code"))
					: new JSONObject().put("update", off).put("force_push", off).put("push_app", off);
		default:
			return null;
		}
	}

	interface Item {
		JSONObject of(String id) throws JSONException;
	}

	/**
	 * The items of the ids that the data holds, in the order asked.
	 */
	private static JSONObject known(List<String> ids, Map<String, JSONObject> byId, Item item) throws JSONException {
		JSONArray items = new JSONArray();
		for (String id : ids) {
			if (byId.containsKey(id)) {
				items.put(item.of(id));
			}
		}
		return new JSONObject().put("items", items);
	}

	/**
	 * One page of ids: maxResults of them (5 unless asked) from the offset that pageToken names,
	 * with the tokens of the pages around it.
	 */
	private static JSONObject page(List<String> ids, Map<String, String> q, Item item) throws JSONException {
		int size = Integer.parseInt(q.getOrDefault("maxResults", "5"));
		String token = q.get("pageToken");
		// Real page tokens are opaque, but here a token is "page" plus an offset: with maxResults
		// 5, page5 starts at the sixth id and its previous token is page0.
		int from = token == null ? 0 : Integer.parseInt(token.substring("page".length()));
		JSONArray items = new JSONArray();
		for (int i = from; i < Math.min(from + size, ids.size()); i++) {
			items.put(item.of(ids.get(i)));
		}
		JSONObject page = new JSONObject().put("items", items)
				.put("pageInfo", new JSONObject().put("totalResults", ids.size()).put("resultsPerPage", size));
		if (from + size < ids.size()) {
			page.put("nextPageToken", "page" + (from + size));
		}
		if (from > 0) {
			page.put("prevPageToken", "page" + Math.max(0, from - size));
		}
		return page;
	}

	/** Videos whose titles hold every word of the query, case aside. */
	private List<String> matching(String query) throws JSONException {
		List<String> found = new ArrayList<>();
		for (String id : videoOrder) {
			if (holdsAll(videos.get(id).getString("title"), query)) {
				found.add(id);
			}
		}
		return found;
	}

	private static boolean holdsAll(String title, String query) {
		for (String word : (query == null ? "" : query).toLowerCase().trim().split("\\s+")) {
			if (!title.toLowerCase().contains(word)) {
				return false;
			}
		}
		return true;
	}

	/** The other videos that share a playlist with this one. */
	private List<String> related(String videoId) throws JSONException {
		Set<String> found = new LinkedHashSet<>();
		for (JSONObject playlist : playlists.values()) {
			List<String> ids = strings(playlist.getJSONArray("videos"));
			if (ids.contains(videoId)) {
				found.addAll(ids);
			}
		}
		found.remove(videoId);
		return new ArrayList<>(found);
	}

	private String suggestions(String typed) throws JSONException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
		int n = 0;
		for (String id : matching(typed)) {
			if (n++ == 10) {
				break;
			}
			String title = videos.get(id).getString("title").replace("&", "&amp;").replace("\"", "&quot;")
					.replace("<", "&lt;").replace(">", "&gt;");
			xml.append("<CompleteSuggestion><suggestion data=\"").append(title).append("\"/></CompleteSuggestion>");
		}
		return xml.append("</toplevel>").toString();
	}

	private JSONObject video(String id) throws JSONException {
		JSONObject v = videos.get(id);
		return new JSONObject().put("id", id)
				.put("snippet", new JSONObject().put("title", v.getString("title"))
						.put("thumbnails", thumbnails(PICTURES + "vi/" + id + "/mqdefault.jpg")))
				.put("contentDetails", new JSONObject().put("duration", v.getString("duration")))
				.put("statistics", new JSONObject().put("viewCount", String.valueOf(v.getInt("views"))));
	}

	private JSONObject playlist(String id) throws JSONException {
		JSONObject p = playlists.get(id);
		JSONArray ids = p.getJSONArray("videos");
		return new JSONObject().put("id", id)
				.put("snippet", new JSONObject().put("title", p.getString("title"))
						.put("thumbnails", thumbnails(PICTURES + "vi/" + ids.getString(0) + "/mqdefault.jpg")))
				.put("contentDetails", new JSONObject().put("itemCount", ids.length()));
	}

	private JSONObject channel(String id) throws JSONException {
		JSONObject c = channels.get(id);
		Set<String> channelVideos = new LinkedHashSet<>();
		for (String playlist : channelPlaylists(id)) {
			channelVideos.addAll(strings(playlists.get(playlist).getJSONArray("videos")));
		}
		return new JSONObject().put("id", id)
				.put("snippet", new JSONObject().put("title", c.getString("title"))
						.put("description", c.getString("description"))
						.put("thumbnails", thumbnails(PICTURES + "channel/" + id + ".jpg")))
				.put("statistics", new JSONObject().put("viewCount", String.valueOf(c.getInt("viewCount")))
						.put("subscriberCount", String.valueOf(c.getInt("subscriberCount")))
						.put("videoCount", String.valueOf(channelVideos.size())));
	}

	private List<String> channelPlaylists(String channelId) throws JSONException {
		JSONObject c = channels.get(channelId);
		return c == null ? new ArrayList<String>() : strings(c.getJSONArray("playlists"));
	}

	private static JSONObject thumbnails(String url) throws JSONException {
		return new JSONObject().put("medium", new JSONObject().put("url", url).put("width", 320).put("height", 180));
	}

	/** A small picture of one colour, the colour made from the path. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, 160, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	private static List<String> split(String ids) {
		return Arrays.asList((ids == null ? "" : ids).split(","));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
