/*
 * Stand-in for the app's news content servers: the information and news lists, article details and
 * article zips, computed from the articles in stubs/data/articles.json.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class NewsRoutes {

	static final int INFORMATION_PAGE_SIZE = 10;

	static void register(ContentServer s) {
		s.route("sitemap.carnews.example", "/app/getDataIntoJson.do", r -> informationList(s, r));
		s.route("wap.tool.carsite.example", "/API/GetNewsDetail.ashx", r -> newsDetail(s, r));
		for (String host : new String[] { "wap.tool.carnews.example", "wap.tool.newsapp.example" }) {
			s.route(host, "/GetDataInfoJsonV2.ashx", r -> newsInfoList(s, r.intParam("category", 0)));
		}
		s.routePrefix("wap.tool.carnews.example", "/zip/", r -> zip(s, r.path));
	}

	/** The articles of one category, newest first as the data keeps them. */
	static JsonArray articles(ContentServer s, int category) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.data("articles.json").getAsJsonArray("articles")) {
			if (e.getAsJsonObject().get("category").getAsInt() == category) {
				out.add(e);
			}
		}
		return out;
	}

	static String imageUrl(JsonObject a) {
		return "http://img.carnews.example/i/" + a.get("img").getAsString();
	}

	static String date(JsonObject a) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
		return f.format(new Date(a.get("time").getAsLong()));
	}

	static JsonObject article(ContentServer s, String id) throws IOException {
		for (JsonElement e : s.data("articles.json").getAsJsonArray("articles")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The escape() form the detail data is sent in: %XX below 256, %uXXXX above. */
	static String escape(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (Character.isLetterOrDigit(c) && c < 128 || "@*_+-./".indexOf(c) >= 0) {
				out.append(c);
			} else if (c < 256) {
				out.append(String.format("%%%02X", (int) c));
			} else {
				out.append(String.format("%%u%04X", (int) c));
			}
		}
		return out.toString();
	}

	/** id: a one-element array of model.NewsDetail, with the next four articles of its category as related news. */
	static ContentServer.Response newsDetail(ContentServer s, ContentServer.Request r) throws IOException {
		JsonArray out = new JsonArray();
		JsonObject a = article(s, String.valueOf(r.param("id")));
		if (a != null) {
			JsonArray same = articles(s, a.get("category").getAsInt());
			int at = 0;
			while (!same.get(at).getAsJsonObject().get("id").equals(a.get("id"))) {
				at++;
			}
			StringBuilder ids = new StringBuilder(), urls = new StringBuilder();
			for (int k = 1; k <= 4 && k < same.size(); k++) {
				JsonObject rel = same.get((at + k) % same.size()).getAsJsonObject();
				String sep = k == 1 ? "" : ",";
				ids.append(sep).append(rel.get("id").getAsString());
				urls.append(sep).append("http://sitemap.carnews.example/n/").append(rel.get("id").getAsString())
						.append(".html|").append(escape(rel.get("title").getAsString()));
			}
			JsonObject d = new JsonObject();
			d.addProperty("ID", a.get("id").getAsString());
			d.addProperty("Pid", a.get("category").getAsString());
			d.addProperty("Title", escape(a.get("title").getAsString()));
			d.addProperty("CreateTime", date(a));
			d.addProperty("Author", a.get("author").getAsString());
			d.addProperty("ContentNew", escape(a.get("content").getAsString()));
			d.addProperty("Pname", a.get("subhead").getAsString());
			d.addProperty("Coverpic", imageUrl(a));
			d.addProperty("RelativeNews", ids.toString());
			d.addProperty("RelativeNewsUrl", urls.toString());
			d.addProperty("Url", "http://sitemap.carnews.example/n/" + a.get("id").getAsString() + ".html");
			out.add(d);
		}
		return ContentServer.json(out);
	}

	/** category: all its articles as model.NewsInfo, time in epoch milliseconds, each with its zip. */
	static ContentServer.Response newsInfoList(ContentServer s, int category) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : articles(s, category)) {
			JsonObject a = e.getAsJsonObject();
			String id = a.get("id").getAsString();
			JsonObject n = new JsonObject();
			n.addProperty("id", id);
			n.addProperty("title", a.get("title").getAsString());
			n.addProperty("coverpic", imageUrl(a));
			n.addProperty("url", "http://wap.tool.carnews.example/n/" + id + ".html");
			n.addProperty("time", a.get("time").getAsString());
			n.addProperty("zipPath", "http://wap.tool.carnews.example/zip/" + category + "/" + id + ".zip");
			out.add(n);
		}
		return ContentServer.json(out);
	}

	/** /zip/<category>/<id>.zip: the article as NewsDetails.html in a zip, Last-Modified its time. */
	static ContentServer.Response zip(ContentServer s, String path) throws IOException {
		String id = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
		JsonObject a = article(s, id);
		if (a == null) {
			return ContentServer.text(404, "no such article");
		}
		String html = "<html><head><meta charset=\"utf-8\"></head><body><h2>" + a.get("title").getAsString() + "</h2><p>"
				+ date(a) + " " + a.get("author").getAsString() + "</p>" + a.get("content").getAsString() + "</body></html>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("NewsDetails.html"));
			zip.write(html.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		ContentServer.Response res = new ContentServer.Response(200, "application/zip", bytes.toByteArray());
		res.headers.put("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
				.format(Instant.ofEpochMilli(a.get("time").getAsLong()).atZone(ZoneOffset.UTC)));
		return res;
	}

	/** category and page ("n_n"): one page of model.Information, each with the page count. */
	static ContentServer.Response informationList(ContentServer s, ContentServer.Request r) throws IOException {
		JsonArray all = articles(s, r.intParam("category", 0));
		String page = r.param("page") == null ? "1" : r.param("page").split("_")[0];
		int n = Integer.parseInt(page.trim());
		int pageCount = (all.size() + INFORMATION_PAGE_SIZE - 1) / INFORMATION_PAGE_SIZE;
		JsonArray out = new JsonArray();
		for (JsonElement e : ContentServer.slice(all, (n - 1) * INFORMATION_PAGE_SIZE, n * INFORMATION_PAGE_SIZE)) {
			JsonObject a = e.getAsJsonObject();
			JsonObject i = new JsonObject();
			i.addProperty("id", a.get("id").getAsString());
			i.addProperty("time", date(a));
			i.addProperty("title", a.get("title").getAsString());
			i.addProperty("covimg", imageUrl(a));
			i.addProperty("url", "http://sitemap.carnews.example/n/" + a.get("id").getAsString() + ".html");
			i.addProperty("njson", "");
			i.addProperty("abs", a.get("abs").getAsString());
			i.addProperty("subhead", a.get("subhead").getAsString());
			i.addProperty("coverpic", imageUrl(a));
			i.addProperty("pagecount", pageCount);
			out.add(i);
		}
		return ContentServer.json(out);
	}
}
