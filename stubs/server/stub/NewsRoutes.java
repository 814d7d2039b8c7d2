/*
 * Stand-in for the app's news content servers: the information lists, computed from the articles
 * in stubs/data/articles.json.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class NewsRoutes {

	static final int INFORMATION_PAGE_SIZE = 10;

	static void register(ContentServer s) {
		s.route("sitemap.carnews.example", "/app/getDataIntoJson.do", r -> informationList(s, r));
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
