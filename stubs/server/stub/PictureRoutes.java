/*
 * Stand-in for the app's picture servers: albums and their photos from stubs/data/albums.json,
 * a series' pictures from stubs/data/models.json.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

class PictureRoutes {

	static final String IMAGES = "http://img.autoportal.example/p/";

	static void register(ContentServer s) {
		s.route("api.tool.autoportal.example", "/mobile/downEventAlbumList.do", r -> albums(s, r));
		s.route("api.tool.autoportal.example", "/mobile/downEventAlbumPhotoList.do", r -> photos(s, r));
		s.route("api.tool.carsite.example", "/mobile/downScenePicInfo.do", r -> seriesPictures(s, r));
	}

	private static JsonObject picture(JsonObject album, String image) {
		JsonObject p = new JsonObject();
		p.addProperty("albumId", album.get("albumId").getAsInt());
		p.addProperty("albumName", album.get("name").getAsString());
		p.addProperty("imagePath", IMAGES + image);
		p.addProperty("bigImagePath", IMAGES + image);
		p.addProperty("picNumber", album.getAsJsonArray("photos").size());
		return p;
	}

	/** type: every album of that type, each as a model.Picture with its cover. */
	static ContentServer.Response albums(ContentServer s, ContentServer.Request r) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.data("albums.json").getAsJsonArray("albums")) {
			JsonObject a = e.getAsJsonObject();
			if (String.valueOf(a.get("type").getAsInt()).equals(r.param("type"))) {
				out.add(picture(a, a.getAsJsonArray("photos").get(0).getAsString()));
			}
		}
		return ContentServer.json(out);
	}

	/** albumId: the album's photos. */
	static ContentServer.Response photos(ContentServer s, ContentServer.Request r) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.data("albums.json").getAsJsonArray("albums")) {
			JsonObject a = e.getAsJsonObject();
			if (String.valueOf(a.get("albumId").getAsInt()).equals(r.param("albumId"))) {
				for (JsonElement photo : a.getAsJsonArray("photos")) {
					out.add(picture(a, photo.getAsString()));
				}
			}
		}
		return ContentServer.json(out);
	}

	/** seriesId: the series' pictures as model.Picture2. */
	static ContentServer.Response seriesPictures(ContentServer s, ContentServer.Request r) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.data("models.json").getAsJsonArray("series")) {
			JsonObject series = e.getAsJsonObject();
			if (series.get("seriesId").getAsString().equals(r.param("seriesId"))) {
				int id = 1;
				for (JsonElement pic : series.getAsJsonArray("pictures")) {
					JsonObject p = new JsonObject();
					p.addProperty("picId", String.valueOf(id++));
					p.addProperty("albumName", pic.getAsJsonObject().get("name").getAsString());
					p.addProperty("imagePath", IMAGES + pic.getAsJsonObject().get("img").getAsString());
					p.addProperty("bigImagePath", IMAGES + pic.getAsJsonObject().get("img").getAsString());
					out.add(p);
				}
			}
		}
		return ContentServer.json(out);
	}
}
