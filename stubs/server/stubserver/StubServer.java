/*
 * Stand-in for the servers the app talks to, for tests and local runs: the YouTube gdata v2 JSON
 * feed API (/feeds/api/...), the photo list file (/uc), the YouTube watch page with its
 * url_encoded_fmt_stream_map (/watch), the video streams (/videoplayback), and the thumbnails and
 * photos those point at (/vi/..., /photos/...). Every answer is computed from data.json and the
 * request; images and stream bytes are generated. Start the app with -Dapi.server=<baseUrl>.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The stub HTTP server, bound to 127.0.0.1. Routes by path; anything unknown is 404.
 */
public class StubServer {

	/** The streams every watch page offers, as itags of UrlHelper's format list. */
	static final String[] ITAGS = { "22", "18", "43", "36" };
	private static final String SECRET = "stub-server-secret";
	private static final Pattern USER_PLAYLISTS = Pattern.compile("/feeds/api/users/([^/]+)/playlists");
	private static final Pattern THUMBNAIL = Pattern.compile("/vi/([^/]+)/default\\.jpg");
	private static final Pattern PHOTO = Pattern.compile("/photos/photo(\\d+)_([ns])\\.jpg");

	private final HttpServer server;
	private final ExecutorService executor;
	private final String baseUrl;
	private final Feeds feeds;

	private StubServer(HttpServer server, Feeds.Data data) {
		this.server = server;
		this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		this.feeds = new Feeds(data, baseUrl);
		this.executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					route(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
				} finally {
					exchange.close();
				}
			}
		});
	}

	/** Starts on the port (0 = any free one), reading the system property stub.data or stubs/server/data.json. */
	public static StubServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		Reader in = new InputStreamReader(new FileInputStream(
				System.getProperty("stub.data", "stubs/server/data.json")), "UTF-8");
		Feeds.Data data;
		try {
			data = new Gson().fromJson(in, Feeds.Data.class);
		} finally {
			in.close();
		}
		StubServer stub = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
		stub.server.start();
		return stub;
	}

	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server running at " + stub.baseUrl());
		System.out.println("Start the app with: -Dapi.server=" + stub.baseUrl());
	}

	private void route(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		Matcher m;
		if (path.equals("/feeds/api/videos")) {
			json(exchange, feeds.videos(query));
		} else if (path.startsWith("/feeds/api/videos/")) {
			json(exchange, feeds.single(path.substring("/feeds/api/videos/".length())));
		} else if (path.equals("/feeds/api/playlists/snippets")) {
			json(exchange, feeds.searchPlaylists(query));
		} else if (path.startsWith("/feeds/api/playlists/")) {
			json(exchange, feeds.playlist(path.substring("/feeds/api/playlists/".length()), query));
		} else if ((m = USER_PLAYLISTS.matcher(path)).matches()) {
			json(exchange, feeds.channelPlaylists(m.group(1), query));
		} else if (path.equals("/uc")) {
			photoList(exchange);
		} else if (path.equals("/watch")) {
			watch(exchange, query.get("v"));
		} else if (path.equals("/videoplayback")) {
			stream(exchange, query);
		} else if ((m = THUMBNAIL.matcher(path)).matches() && feeds.video(m.group(1)) != null) {
			send(exchange, 200, "image/jpeg", image(m.group(1), 320, 180));
		} else if ((m = PHOTO.matcher(path)).matches() && Integer.parseInt(m.group(1)) >= 1
				&& Integer.parseInt(m.group(1)) <= feeds.data.photos) {
			boolean small = m.group(2).equals("s");
			send(exchange, 200, "image/jpeg", image("photo" + m.group(1), small ? 160 : 640, small ? 120 : 480));
		} else {
			notFound(exchange);
		}
	}

	/** Decodes each value of a raw query once; "a=1&q=summer+night" gives {a=1, q=summer night}. */
	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	/** The photo list: "URL, URL, ..." of every photo at its _n (normal) name. */
	private void photoList(HttpExchange exchange) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= feeds.data.photos; i++) {
			sb.append(i > 1 ? ", " : "").append(baseUrl).append(String.format("/photos/photo%02d_n.jpg", i));
		}
		send(exchange, 200, "text/plain; charset=UTF-8", sb.toString().getBytes("UTF-8"));
	}

	/**
	 * The watch page. Its one script line holds "url_encoded_fmt_stream_map": "VALUE", VALUE being
	 * the URL-encoded form of
	 * url=BASE/videoplayback?id=ID&itag=22&sig=S22,url=BASE/videoplayback?id=ID&itag=18&sig=S18,
	 * url=...&itag=43&sig=S43,url=...&itag=36&sig=S36 (no "codecs=", "quality=" or
	 * "fallback_host=", and ids hold no "url"). UrlHelper.fetchYoutubeUrls therefore splits it on
	 * "url" (piece 0 is "" and is dropped), reads each piece's first &itag=, keeps the URL up to the
	 * comma and renames &sig= to &signature=, giving in order:
	 * 22 "MP4 High - 1280x720" BASE/videoplayback?id=ID&itag=22&signature=S22,
	 * 18 "MP4 Medium - 480x360" ...&itag=18&signature=S18, 43 "WEBM Low - 640x360"
	 * ...&itag=43&signature=S43, 36 "3GP High - 320x240" ...&itag=36&signature=S36, where S is
	 * signature(ID, itag).
	 */
	private void watch(HttpExchange exchange, String id) throws Exception {
		Feeds.Video v = feeds.video(id);
		if (v == null) {
			notFound(exchange);
			return;
		}
		StringBuilder map = new StringBuilder();
		for (String itag : ITAGS) {
			map.append(map.length() > 0 ? "," : "").append("url=").append(baseUrl)
					.append("/videoplayback?id=").append(id).append("&itag=").append(itag)
					.append("&sig=").append(signature(id, itag));
		}
		String html = "<!DOCTYPE html>\n<html><head><title>" + v.title + " - YouTube</title></head>\n<body>\n"
				+ "<div id=\"player\"></div>\n"
				+ "<script>var ytplayer = {\"args\": {\"video_id\": \"" + id + "\", \"url_encoded_fmt_stream_map\": \""
				+ URLEncoder.encode(map.toString(), "UTF-8") + "\"}};</script>\n</body></html>\n";
		send(exchange, 200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
	}

	/** /videoplayback: 404 for an unknown id, 403 unless signature fits id and itag. */
	private void stream(HttpExchange exchange, Map<String, String> query) throws Exception {
		String id = query.get("id");
		String itag = query.get("itag");
		if (feeds.video(id) == null) {
			notFound(exchange);
			return;
		}
		if (itag == null || !signature(id, itag).equals(query.get("signature"))) {
			send(exchange, 403, "text/plain", "Forbidden".getBytes("UTF-8"));
			return;
		}
		// 64 KB to 200 KB of bytes fixed by id and itag.
		Random random = new Random((id + "/" + itag).hashCode());
		byte[] body = new byte[64 * 1024 + random.nextInt(136 * 1024)];
		random.nextBytes(body);
		String type = itag.equals("43") ? "video/webm" : itag.equals("36") ? "video/3gpp" : "video/mp4";
		send(exchange, 200, type, body);
	}

	/** Upper-case hex SHA-1 of the secret, id and itag. */
	static String signature(String id, String itag) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-1").digest((SECRET + "/" + id + "/" + itag).getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	/** A JPEG in a colour taken from the name, with a lighter disc in the middle. */
	private static byte[] image(String name, int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.7f);
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setColor(color.brighter().brighter());
		g.fillOval(width / 2 - height / 4, height / 4, height / 2, height / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private static void json(HttpExchange exchange, JsonObject body) throws IOException {
		if (body == null) {
			notFound(exchange);
		} else {
			send(exchange, 200, "application/json; charset=UTF-8", body.toString().getBytes("UTF-8"));
		}
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
