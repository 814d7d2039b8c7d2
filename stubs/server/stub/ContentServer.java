/*
 * Stand-in for the app's content servers (every *.example host the app names). Tests and the start
 * command run it on 127.0.0.1 and point the JVM's http proxy at it; it reads the Host header and
 * the path of each request and computes the answer from the data in stubs/data (or the folder in
 * the system property stub.data).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentServer {

	/** One request: host, lower-case path, method, and the query and form parameters merged. */
	public static class Request {
		public String host, path, method;
		public final Map<String, String> params = new LinkedHashMap<>();

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}
	}

	/** An answer: status, content type, body and extra headers. */
	public static class Response {
		public int status = 200;
		public String type;
		public byte[] body;
		public final Map<String, String> headers = new HashMap<>();

		public Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public interface Route {
		Response handle(Request request) throws IOException;
	}

	public static final Gson GSON = new Gson();

	/**
	 * host + path + "?" + query parameters of every request served, and a space and the form
	 * parameters where a body sent some, for tests to read.
	 */
	public final List<String> log = new CopyOnWriteArrayList<>();

	final AccountRoutes accounts = new AccountRoutes();
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, JsonObject> dataCache = new ConcurrentHashMap<>();
	private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
	private final File dataDir;
	private HttpServer server;
	private String oldProxyHost, oldProxyPort;

	public ContentServer() {
		dataDir = new File(System.getProperty("stub.data", "stubs/data"));
		NewsRoutes.register(this);
		PictureRoutes.register(this);
		ModelsRoutes.register(this);
		ScrapRoutes.register(this);
		AppRoutes.register(this);
		accounts.register(this);
		new CommentRoutes(accounts).register(this);
	}

	/** Answers requests for host + path (path matched without case). */
	public void route(String host, String path, Route route) {
		routes.put(host + path.toLowerCase(Locale.ROOT), route);
	}

	/** Answers every path on host that starts with prefix. */
	public void routePrefix(String host, String prefix, Route route) {
		prefixRoutes.put(host + prefix.toLowerCase(Locale.ROOT), route);
	}

	public File dataFile(String name) {
		return new File(dataDir, name);
	}

	/** A data file, read and parsed once per server; routes copy what they change. */
	public JsonObject data(String name) throws IOException {
		JsonObject parsed = dataCache.get(name);
		if (parsed == null) {
			parsed = JsonParser.parseString(new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8))
					.getAsJsonObject();
			dataCache.put(name, parsed);
		}
		return parsed;
	}

	/** Starts on a free port of 127.0.0.1 and points http.proxyHost/Port at it. */
	public ContentServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		oldProxyHost = System.getProperty("http.proxyHost");
		oldProxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		restore("http.proxyHost", oldProxyHost);
		restore("http.proxyPort", oldProxyPort);
		server.stop(0);
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Response res;
		try {
			res = dispatch(parse(ex));
		} catch (Exception e) {
			res = text(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", res.type);
		for (Map.Entry<String, String> h : res.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(res.status, head ? -1 : res.body.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(res.body);
			}
		}
		ex.close();
	}

	private Request parse(HttpExchange ex) throws IOException {
		Request r = new Request();
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		r.host = host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
		r.path = uri.getRawPath().toLowerCase(Locale.ROOT);
		r.method = ex.getRequestMethod();
		parseForm(uri.getRawQuery(), r.params);
		Map<String, String> form = new LinkedHashMap<>();
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			parseForm(body.toString(StandardCharsets.UTF_8), form);
		}
		log.add(("HEAD".equals(r.method) ? "HEAD " : "") + r.host + r.path + "?" + r.params + (form.isEmpty() ? "" : " " + form));
		r.params.putAll(form);
		return r;
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private Response dispatch(Request r) throws IOException {
		Route route = routes.get(r.host + r.path);
		if (route == null) {
			for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
				if ((r.host + r.path).startsWith(e.getKey())) {
					route = e.getValue();
					break;
				}
			}
		}
		if (route == null && r.path.matches(".*\\.(png|jpg)")) {
			return image(r.path.substring(r.path.lastIndexOf('/') + 1));
		}
		return route == null ? text(404, "no such page") : route.handle(r);
	}

	/** A picture from stubs/data/images, by file name. */
	public Response image(String name) throws IOException {
		File f = dataFile("images/" + name);
		if (!f.isFile()) {
			return text(404, "no such image");
		}
		return new Response(200, "image/png", Files.readAllBytes(f.toPath()));
	}

	public static Response json(JsonElement body) {
		return new Response(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	public static Response text(int status, String body) {
		return new Response(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	public static Response html(String body) {
		return new Response(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** Items [from, to) of a JSON array, clamped to its size. */
	public static JsonArray slice(JsonArray all, int from, int to) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, from); i < Math.min(all.size(), to); i++) {
			out.add(all.get(i));
		}
		return out;
	}
}
