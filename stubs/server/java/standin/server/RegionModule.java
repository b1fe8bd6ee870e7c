/*
 * Stand-in backend (not part of the app): the cities of the city picker: the hot cities and all
 * cities grouped by their initial. Cities are rows of "cities" {id, name, parentname, index, hot}.
 */
package standin.server;

import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RegionModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("toolkit/region/listHotCity.do", req -> {
			req.device();
			JsonArray list = new JsonArray();
			for (JsonElement city : req.store.table("cities")) {
				if (city.getAsJsonObject().get("hot").getAsBoolean()) {
					list.add(city);
				}
			}
			return list;
		});
		server.route("toolkit/region/listSortCity.do", req -> {
			req.device();
			Map<String, JsonArray> groups = new TreeMap<String, JsonArray>();
			for (JsonElement city : req.store.table("cities")) {
				groups.computeIfAbsent(Store.text(city.getAsJsonObject().get("index")), k -> new JsonArray()).add(city);
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
				JsonObject row = new JsonObject();
				row.addProperty("title", group.getKey());
				row.add("citys", group.getValue());
				list.add(row);
			}
			return list;
		});
	}
}
