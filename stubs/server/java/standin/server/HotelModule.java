/*
 * Stand-in backend (not part of the app): hotels. "hotels" (with area, commercial, landmark and a
 * resgradeid 0-5 for the level filter) have "hotelrooms", whose "hotelproducts" sell a room at a
 * saleprice a night, inventory rooms a night; pictures are "hotelimages" {hotelid, roomid, imgurl}.
 * A hotel's or room's lowest price is its products' lowest; the rooms left on a night count the
 * hotel orders staying that night. The booking page itself is an outside H5 page.
 */
package standin.server;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class HotelModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("hotel/blhotel/listHotel.do", HotelModule::list);
		server.route("hotel/blhotel/listBlHotelDistrict.do", req -> {
			req.device();
			String[] kinds = { "area", "commercial", "landmark" };
			List<Set<String>> names = Arrays.asList(new LinkedHashSet<String>(), new LinkedHashSet<String>(),
					new LinkedHashSet<String>());
			for (JsonElement row : req.store.table("hotels")) {
				JsonObject hotel = row.getAsJsonObject();
				if (CampaignModule.sameCity(Store.text(hotel.get("city")), req.get("city").trim())) {
					for (int i = 0; i < kinds.length; i++) {
						names.get(i).add(Store.text(hotel.get(kinds[i])));
					}
				}
			}
			JsonObject reply = new JsonObject();
			String[] arrays = { "districtArray", "commericalArray", "landmarkArray" };
			for (int i = 0; i < arrays.length; i++) {
				JsonArray list = new JsonArray();
				for (String name : names.get(i)) {
					JsonObject item = new JsonObject();
					item.addProperty("name", name);
					list.add(item);
				}
				reply.add(arrays[i], list);
			}
			return reply;
		});
		server.route("hotel/blhotel/findBlHotelDetail.do", req -> {
			req.device();
			JsonObject hotel = find(req.store, "hotels", req.get("hotelid"), "酒店不存在");
			JsonObject reply = hotel.deepCopy();
			reply.addProperty("minprice", lowest(req.store, "hotelid", Store.text(hotel.get("id"))));
			reply.addProperty("imgArraySize", req.store.findAll("hotelimages", "hotelid", Store.text(hotel.get("id"))).size());
			return reply;
		});
		server.route("hotel/blhotel/listBlHotelRoom.do", req -> {
			req.device();
			JsonObject hotel = find(req.store, "hotels", req.get("hotelid"), "酒店不存在");
			JsonArray list = new JsonArray();
			for (JsonObject room : req.store.findAll("hotelrooms", "hotelid", Store.text(hotel.get("id")))) {
				JsonObject row = room.deepCopy();
				row.addProperty("minprice", lowest(req.store, "roomid", Store.text(room.get("id"))));
				row.add("hotelname", hotel.get("hotelname"));
				JsonArray images = images(req.store, room);
				row.add("roomImageList", images);
				row.addProperty("roomImageSize", images.size());
				list.add(row);
			}
			return list;
		});
		server.route("hotel/blhotel/listBlHotelProduct.do", req -> {
			req.device();
			JsonObject room = find(req.store, "hotelrooms", req.get("roomid"), "房型不存在");
			String[] stay = stay(req.get("startdate"), req.get("enddate"));
			JsonObject reply = new JsonObject();
			reply.add("room", room);
			reply.add("roomImageList", images(req.store, room));
			JsonArray products = new JsonArray();
			for (JsonObject product : req.store.findAll("hotelproducts", "roomid", Store.text(room.get("id")))) {
				products.add(product(req.store, product, stay));
			}
			reply.add("productlist", products);
			return reply;
		});
		server.route("hotel/blhotel/findProductPayAndCancel.do", req -> {
			req.device();
			JsonObject product = find(req.store, "hotelproducts", req.get("productid"), "产品不存在");
			return product(req.store, product, stay(req.get("startdate"), req.get("enddate")));
		});
		server.route("hotel/blhotel/isCreateOrder.do", req -> {
			req.device();
			JsonObject product = find(req.store, "hotelproducts", req.get("productid"), "产品不存在");
			String[] stay = stay(req.get("startdate"), req.get("enddate"));
			int quantity = req.getInt("quantity", 1);
			JsonObject reply = new JsonObject();
			String error = "";
			if (left(req.store, product, stay) < quantity) {
				error = "所选日期房间已满";
			} else if (!req.get("price").isEmpty()
					&& Math.abs(req.getDouble("price", 0) - total(product, stay) * quantity) > 0.01 * stay.length) {
				error = "房价已变动，请重新选择";
			}
			reply.addProperty("canBooking", error.isEmpty() ? 1 : 0);
			reply.addProperty("errorMessage", error);
			return reply;
		});
	}

	private static Object list(Req req) throws Req.Fail {
		req.device();
		double lat = req.getDouble("latitude", Double.NaN), lng = req.getDouble("longitude", Double.NaN);
		double min = req.getDouble("minprice", 0), max = req.getDouble("maxprice", Double.MAX_VALUE);
		double km = req.getDouble("distance", Double.MAX_VALUE);
		List<String> grades = req.get("resgradeid").isEmpty() ? null : Arrays.asList(req.get("resgradeid").split(","));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement row : req.store.table("hotels")) {
			JsonObject hotel = row.getAsJsonObject().deepCopy();
			String id = Store.text(hotel.get("id"));
			String lowest = lowest(req.store, "hotelid", id);
			double price = lowest.isEmpty() ? 0 : Double.parseDouble(lowest);
			double distance = Double.isNaN(lat) || Double.isNaN(lng) ? 0
					: metres(lat, lng, hotel.get("latitude").getAsDouble(), hotel.get("longitude").getAsDouble());
			String text = Store.text(hotel.get("hotelname")) + Store.text(hotel.get("address")) + Store.text(hotel.get("area"))
					+ Store.text(hotel.get("commercial")) + Store.text(hotel.get("landmark"));
			if ((req.get("city").trim().isEmpty() || CampaignModule.sameCity(Store.text(hotel.get("city")), req.get("city").trim()))
					&& text.contains(req.get("keyword").trim()) && is(hotel, "area", req.get("area"))
					&& is(hotel, "commercial", req.get("commercial")) && is(hotel, "landmark", req.get("landmark"))
					&& (grades == null || grades.contains(Store.text(hotel.get("resgradeid"))))
					&& price >= min && price <= max && (distance == 0 || distance <= km * 1000)) {
				hotel.addProperty("minprice", lowest);
				hotel.addProperty("distance", Math.round(distance));
				found.add(hotel);
			}
		}
		String sort = req.get("sorttype");
		Comparator<JsonObject> by = sort.equals("ascdistance")
				? Comparator.<JsonObject> comparingDouble(h -> h.get("distance").getAsDouble())
				: Comparator.<JsonObject> comparingDouble(h -> price(h) * (sort.equals("descprice") ? -1 : 1));
		if (sort.endsWith("price") || sort.equals("ascdistance")) {
			found.sort(by);
		}
		JsonArray list = new JsonArray();
		for (JsonObject hotel : req.page(found)) {
			hotel.remove("servicefacilities");
			list.add(hotel);
		}
		return list;
	}

	private static boolean is(JsonObject hotel, String field, String value) {
		return value.trim().isEmpty() || Store.text(hotel.get(field)).equals(value.trim());
	}

	private static double price(JsonObject hotel) {
		String price = Store.text(hotel.get("minprice"));
		return price.isEmpty() ? 0 : Double.parseDouble(price);
	}

	/** Great-circle distance in metres */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static JsonObject find(Store store, String table, String id, String missing) throws Req.Fail {
		JsonObject row = store.find(table, "id", id);
		if (row == null) {
			throw new Req.Fail(404, missing);
		}
		return row;
	}

	/** The lowest nightly price of the products whose field has that value, as text ("" with none) */
	private static String lowest(Store store, String field, String value) {
		double min = -1;
		for (JsonObject product : store.findAll("hotelproducts", field, value)) {
			double price = product.get("saleprice").getAsDouble();
			min = min < 0 || price < min ? price : min;
		}
		return min < 0 ? "" : Store.text(new JsonPrimitive(min));
	}

	private static JsonArray images(Store store, JsonObject room) {
		JsonArray list = new JsonArray();
		for (JsonObject image : store.findAll("hotelimages", "roomid", Store.text(room.get("id")))) {
			list.add(image);
		}
		return list;
	}

	/** The nights of a stay from check-in to check-out, as yyyy-MM-dd; today on, at least one */
	static String[] stay(String start, String end) throws Req.Fail {
		try {
			LocalDate in = LocalDate.parse(start.trim()), out = LocalDate.parse(end.trim());
			if (in.isBefore(LocalDate.now()) || !out.isAfter(in)) {
				throw new Req.Fail(400, "入住日期有误");
			}
			List<String> nights = new ArrayList<String>();
			for (LocalDate night = in; night.isBefore(out); night = night.plusDays(1)) {
				nights.add(night.toString());
			}
			return nights.toArray(new String[0]);
		} catch (DateTimeParseException e) {
			throw new Req.Fail(400, "请选择入住日期");
		}
	}

	/** The rooms of the product left for every night of the stay */
	private static int left(Store store, JsonObject product, String[] stay) {
		int left = Integer.MAX_VALUE;
		for (String night : stay) {
			left = Math.min(left, product.get("inventory").getAsInt() - OrderModule.sold(store, "HOTEL",
					Store.text(product.get("id")), order -> Store.text(order.get("startdatetime")).compareTo(night) <= 0
							&& Store.text(order.get("enddatetime")).compareTo(night) > 0));
		}
		return left;
	}

	private static double total(JsonObject product, String[] stay) {
		return product.get("saleprice").getAsDouble() * stay.length;
	}

	/** The product for that stay: its nightly prices, average, rooms left and room name */
	private static JsonObject product(Store store, JsonObject product, String[] stay) {
		JsonObject row = product.deepCopy();
		JsonArray prices = new JsonArray();
		for (String night : stay) {
			JsonObject price = new JsonObject();
			price.add("productid", product.get("id"));
			price.addProperty("saledate", night);
			price.add("saleprice", product.get("saleprice"));
			price.add("breakfastname", product.get("breakfastname"));
			prices.add(price);
		}
		row.add("blHotelPriceList", prices);
		row.addProperty("unqueAvgPrice", Store.text(new JsonPrimitive(total(product, stay) / stay.length)));
		row.addProperty("inventory", left(store, product, stay));
		JsonObject room = store.find("hotelrooms", "id", Store.text(product.get("roomid")));
		row.add("roomname", room == null ? new JsonPrimitive("") : room.get("roomname"));
		return row;
	}

	/** The room of a hotel order being made (quantity rooms, startdate to enddate): answers its total */
	static double fill(Req req, JsonObject order) throws Req.Fail {
		JsonObject product = find(req.store, "hotelproducts", Store.text(order.get("productid")), "产品不存在");
		String[] stay = stay(req.get("startdate"), req.get("enddate"));
		int rooms = order.get("quantity").getAsInt();
		if (left(req.store, product, stay) < rooms) {
			throw new Req.Fail(400, "所选日期房间已满");
		}
		JsonObject room = req.store.find("hotelrooms", "id", Store.text(product.get("roomid")));
		JsonObject hotel = req.store.find("hotels", "id", Store.text(product.get("hotelid")));
		OrderModule.describe(order, hotel, Store.text(hotel.get("hotelname")));
		order.addProperty("productbanner", Store.text(hotel.get("cover")));
		order.add("productprice", product.get("saleprice"));
		order.add("roomname", room.get("roomname"));
		order.add("bedtypename", room.get("bedtype"));
		order.add("breakfastname", product.get("breakfastname"));
		order.add("hoteladdress", hotel.get("address"));
		order.add("resname", hotel.get("hotelname"));
		order.add("resphone", hotel.get("phone"));
		order.add("latitude", hotel.get("latitude"));
		order.add("longtitude", hotel.get("longitude"));
		JsonArray nights = new JsonArray();
		for (String night : stay) {
			JsonObject use = new JsonObject();
			use.addProperty("UseDate", night);
			use.addProperty("CheckPrice", Store.text(product.get("saleprice")));
			nights.add(use);
		}
		order.add("orderUseDateDetails", nights);
		return total(product, stay) * rooms;
	}
}
