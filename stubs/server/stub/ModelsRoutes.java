/*
 * Stand-in for the app's car model servers: brands, series, models, dealers and cities, computed
 * from stubs/data/models.json.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

class ModelsRoutes {

	static final String IMAGES = "http://img.carapp.example/c/";

	static void register(ContentServer s) {
		s.route("api.carapp.example", "/mobile/downBrandInfo.do", r -> brands(s));
		s.route("api.carapp.example", "/mobile/downSeriesInfo.do", r -> series(s, "brandId", r.param("brandId"), null, null));
		s.route("api.carsite.example", "/mobile/downSeriesInfo.do",
				r -> series(s, null, null, r.param("priceInterval"), r.param("level")));
		s.route("auto.carsinfo.example", "/public/companyModelJsonForApp/load.do", r -> models(s, r.param("id")));
		s.route("dealer.carsite.example", "/API/GetDealersBySeriesIDOrModelID.ashx", r -> dealers(s, r.param("modelId")));
		s.route("dealer.carsite.example", "/api/GetCityInfo.ashx", r -> cities(s));
	}

	private static JsonArray all(ContentServer s, String what) throws IOException {
		return s.data("models.json").getAsJsonArray(what);
	}

	private static JsonObject find(ContentServer s, String what, String key, String value) throws IOException {
		for (JsonElement e : all(s, what)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Every brand, ordered by letter, as model.Brand. */
	static ContentServer.Response brands(ContentServer s) throws IOException {
		JsonArray out = new JsonArray();
		all(s, "brands").asList().stream()
				.sorted((a, b) -> a.getAsJsonObject().get("letter").getAsString().compareTo(b.getAsJsonObject().get("letter").getAsString()))
				.forEach(e -> {
					JsonObject b = e.getAsJsonObject().deepCopy();
					b.addProperty("logo", IMAGES + b.get("logo").getAsString());
					out.add(b);
				});
		return ContentServer.json(out);
	}

	/** The series of a brand, or those matching a price interval and/or level, as model.ConditionSeries. */
	static ContentServer.Response series(ContentServer s, String key, String value, String priceInterval, String level)
			throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : all(s, "series")) {
			JsonObject x = e.getAsJsonObject();
			if ((key != null && !x.get(key).getAsString().equals(value))
					|| (priceInterval != null && !x.get("priceInterval").getAsString().equals(priceInterval))
					|| (level != null && !x.get("level").getAsString().equals(level))) {
				continue;
			}
			JsonObject o = new JsonObject();
			String price = x.get("minPrice").getAsString() + "-" + x.get("maxPrice").getAsString();
			o.addProperty("seriesLetter", x.get("letter").getAsString());
			o.addProperty("seriesId", x.get("seriesId").getAsInt());
			o.addProperty("seriesName", x.get("seriesName").getAsString());
			o.addProperty("seriesEnglish", x.get("seriesEnglish").getAsString());
			o.addProperty("imagePath", IMAGES + x.get("img").getAsString());
			o.addProperty("guidePriceFor4S", price);
			o.addProperty("companyId", x.get("companyId").getAsInt());
			o.addProperty("companyName", x.get("companyName").getAsString());
			o.addProperty("levelName", x.get("levelName").getAsString());
			o.addProperty("guidePrice", price);
			out.add(o);
		}
		return ContentServer.json(out);
	}

	/** id: the series with its models (model.ModelsResult); nothing for an unknown series. */
	static ContentServer.Response models(ContentServer s, String seriesId) throws IOException {
		JsonObject x = find(s, "series", "seriesId", String.valueOf(seriesId));
		if (x == null) {
			return ContentServer.text(200, "");
		}
		JsonObject o = new JsonObject();
		for (String k : new String[] { "seriesName", "levelName", "minPrice", "maxPrice", "drive", "guarantee" }) {
			o.add(k, x.get(k));
		}
		o.addProperty("imagepath", IMAGES + x.get("img").getAsString());
		JsonArray list = new JsonArray();
		for (JsonElement e : all(s, "models")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("seriesId").equals(x.get("seriesId"))) {
				JsonObject b = m.deepCopy();
				b.remove("img");
				b.addProperty("imagePath", IMAGES + m.get("img").getAsString());
				b.add("guarantee", x.get("guarantee"));
				b.add("levelName", x.get("levelName"));
				list.add(b);
			}
		}
		o.add("modelList", list);
		return ContentServer.json(o);
	}

	/** modelId: the dealers of the model's brand (model.Dealer), offering it at its price. */
	static ContentServer.Response dealers(ContentServer s, String modelId) throws IOException {
		JsonArray out = new JsonArray();
		JsonObject model = find(s, "models", "modelId", String.valueOf(modelId));
		if (model != null) {
			JsonObject series = find(s, "series", "seriesId", model.get("seriesId").getAsString());
			for (JsonElement e : all(s, "dealers")) {
				JsonObject d = e.getAsJsonObject();
				if (d.get("brandId").equals(series.get("brandId"))) {
					JsonObject o = d.deepCopy();
					o.remove("brandId");
					o.addProperty("CompanyType", 1);
					o.addProperty("CompanyTypeName", "4S店");
					o.addProperty("DealerLevel", 1);
					o.addProperty("SeriesID", series.get("seriesId").getAsString());
					o.addProperty("ModelID", model.get("modelId").getAsString());
					o.add("Price", model.get("modelPrice"));
					out.add(o);
				}
			}
		}
		return ContentServer.json(out);
	}

	/** The hot cities, then all cities by letter (model.City). */
	static ContentServer.Response cities(ContentServer s) throws IOException {
		JsonArray hot = new JsonArray();
		for (JsonElement id : s.data("models.json").getAsJsonArray("hotCities")) {
			hot.add(find(s, "cities", "CityID", id.getAsString()));
		}
		JsonObject o = new JsonObject();
		o.add("hotcity", hot);
		o.add("general", all(s, "cities"));
		return ContentServer.json(o);
	}
}
