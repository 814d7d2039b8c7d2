/*
 * Stand-in for the app's scrap (拆车坊) servers: articles from stubs/data/articles.json (category 7)
 * and videos from stubs/data/videos.json, paged by count and page.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

class ScrapRoutes {

	static final int SCRAP = 7;

	static void register(ContentServer s) {
		s.route("sitemap.carsite.example", "/m/ccfnewsjson.do", r -> page(r, articles(s)));
		s.route("sitemap.carsite.example", "/m/ccvideojson.do", r -> page(r, videos(s)));
		s.route("sitemap.carsite.example", "/m/videonewsjson.do", r -> videoDetail(s, r.param("id")));
		s.routePrefix("video.carsite.example", "/v/", r -> videoPage(s, r.path));
	}

	private static JsonObject ccf(String id, String time, String title, String img, String url, String abs) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("time", time);
		o.addProperty("title", title);
		o.addProperty("covimg", "http://img.carsite.example/s/" + img);
		o.addProperty("url", url);
		o.addProperty("njson", "");
		o.addProperty("abs", abs);
		return o;
	}

	/** The scrap articles as model.InformationForCCF. */
	static JsonArray articles(ContentServer s) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : NewsRoutes.articles(s, SCRAP)) {
			JsonObject a = e.getAsJsonObject();
			String id = a.get("id").getAsString();
			out.add(ccf(id, NewsRoutes.date(a), a.get("title").getAsString(), a.get("img").getAsString(),
					"http://sitemap.carsite.example/m/" + id + ".html", a.get("abs").getAsString()));
		}
		return out;
	}

	/** The videos as model.InformationForCCF. */
	static JsonArray videos(ContentServer s) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.data("videos.json").getAsJsonArray("videos")) {
			JsonObject v = e.getAsJsonObject();
			out.add(ccf(v.get("id").getAsString(), v.get("time").getAsString(), v.get("title").getAsString(),
					v.get("img").getAsString(), videoUrl(v), v.get("littitle").getAsString()));
		}
		return out;
	}

	private static String videoUrl(JsonObject v) {
		return "http://video.carsite.example/v/" + v.get("id").getAsString() + ".html";
	}

	/** count and page (from 1). */
	static ContentServer.Response page(ContentServer.Request r, JsonArray all) {
		int count = r.intParam("count", 10);
		int page = r.intParam("page", 1);
		return ContentServer.json(ContentServer.slice(all, (page - 1) * count, page * count));
	}

	/** id: a one-element array of model.NewsVideoDetail, the other videos as its related ones. */
	static ContentServer.Response videoDetail(ContentServer s, String id) throws IOException {
		JsonArray out = new JsonArray();
		JsonArray related = new JsonArray();
		JsonObject video = null;
		for (JsonElement e : s.data("videos.json").getAsJsonArray("videos")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				video = e.getAsJsonObject();
			}
		}
		if (video != null) {
			StringBuilder ids = new StringBuilder();
			for (JsonElement e : videos(s)) {
				if (!e.getAsJsonObject().get("id").getAsString().equals(id) && related.size() < 4) {
					related.add(e);
					ids.append(ids.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("id").getAsString());
				}
			}
			JsonObject d = ccf(id, video.get("time").getAsString(), video.get("title").getAsString(), video.get("img").getAsString(),
					videoUrl(video), "");
			d.add("littitle", video.get("littitle"));
			d.add("author", video.get("author"));
			d.add("media", video.get("media"));
			d.addProperty("vurl", videoUrl(video));
			d.addProperty("rnews", ids.toString());
			d.add("rnewscon", related);
			out.add(d);
		}
		return ContentServer.json(out);
	}

	/** A video's page: a small HTML page with its player. */
	static ContentServer.Response videoPage(ContentServer s, String path) throws IOException {
		String id = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
		for (JsonElement e : s.data("videos.json").getAsJsonArray("videos")) {
			JsonObject v = e.getAsJsonObject();
			if (v.get("id").getAsString().equals(id)) {
				return ContentServer.html("<html><body><h3>" + v.get("title").getAsString()
						+ "</h3><video controls poster=\"http://img.carsite.example/s/" + v.get("img").getAsString()
						+ "\"></video></body></html>");
			}
		}
		return ContentServer.text(404, "no such video");
	}
}
