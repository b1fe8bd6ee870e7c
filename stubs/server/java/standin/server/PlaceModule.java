/*
 * Stand-in backend (not part of the app): the place search of the footprint editor and the map: places
 * by keyword, places near a position, and a place's position by its name. Places are rows of
 * "places" {name, city, district, addr, x: longitude, y: latitude}.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PlaceModule implements StandInServer.Module {
	/** How far a place counts as near, in km */
	private static final double NEAR = 20;

	@Override
	public void register(StandInServer server) {
		server.route("toolkit/baidu/convertSearch.do", req -> {
			req.device();
			String keyword = req.need("keyword", "请输入地点");
			String city = req.get("city").trim();
			JsonArray list = new JsonArray();
			for (JsonObject place : places(req.store)) {
				String text = Store.text(place.get("name")) + Store.text(place.get("district")) + Store.text(place.get("addr"));
				if (text.contains(keyword) && (city.isEmpty() || Store.text(place.get("city")).equals(city))) {
					list.add(location(place));
				}
			}
			return list;
		});
		server.route("toolkit/baidu/convertlbs.do", req -> {
			req.device();
			final double lng = req.getDouble("longitude", 0);
			final double lat = req.getDouble("latitude", 0);
			List<JsonObject> near = new ArrayList<JsonObject>();
			for (JsonObject place : places(req.store)) {
				if (distance(place, lng, lat) <= NEAR) {
					near.add(place);
				}
			}
			near.sort(Comparator.comparingDouble(place -> distance(place, lng, lat)));
			JsonArray list = new JsonArray();
			for (JsonObject place : near) {
				list.add(location(place));
			}
			return list;
		});
		// the name the editor gives a place: "城市·名称" or "城市·区名称"
		server.route("toolkit/baidu/convertAddressToLbs.do", req -> {
			req.device();
			String name = req.need("name", "未知地点");
			for (JsonObject place : places(req.store)) {
				if (name.endsWith(Store.text(place.get("name")))) {
					JsonObject latlng = new JsonObject();
					latlng.add("lat", place.get("y"));
					latlng.add("lng", place.get("x"));
					return latlng;
				}
			}
			throw new Req.Fail(404, "未知地点");
		});
	}

	private static List<JsonObject> places(Store store) {
		List<JsonObject> places = new ArrayList<JsonObject>();
		for (JsonElement place : store.table("places")) {
			places.add(place.getAsJsonObject());
		}
		return places;
	}

	/** The place as LocationData {name, city, district, addr, x, y, type} */
	private static JsonObject location(JsonObject place) {
		JsonObject location = place.deepCopy();
		location.remove("id");
		location.addProperty("type", 0);
		return location;
	}

	/** km between the place and a position, on a sphere */
	private static double distance(JsonObject place, double lng, double lat) {
		double lat1 = Math.toRadians(place.get("y").getAsDouble());
		double lat2 = Math.toRadians(lat);
		double dLng = Math.toRadians(place.get("x").getAsDouble() - lng);
		double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
	}
}
