/*
 * Stand-in for the app maker's program server: the recommended apps of stubs/data/recommend.json.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

class AppRoutes {

	static void register(ContentServer s) {
		s.route("api.tool.example", "/mobile/downMobileClientProgramInfo.do", r -> apps(s, r.param("type")));
	}

	/** type: the apps of that type, in their sort order, as RecommendInfo. */
	static ContentServer.Response apps(ContentServer s, String type) throws IOException {
		JsonArray out = new JsonArray();
		s.data("recommend.json").getAsJsonArray("apps").asList().stream()
				.filter(e -> e.getAsJsonObject().get("type").getAsString().equals(type))
				.sorted((a, b) -> a.getAsJsonObject().get("sort").getAsInt() - b.getAsJsonObject().get("sort").getAsInt())
				.forEach((JsonElement e) -> {
					JsonObject app = e.getAsJsonObject().deepCopy();
					app.addProperty("iconSrc", "http://img.tool.example/icon/" + app.remove("icon").getAsString());
					out.add(app);
				});
		return ContentServer.json(out);
	}
}
