/*
 * Stand-in backend (not part of the app): scenic-spot tickets. "sceneries" are the spots of the
 * ticket list (TicketDatas); a spot sells either "scenictickets" (one supplier: TicketInfo, some by show, from
 * "ticketsessions" {ticketid, showid, showname, begintime, endtime, seats}) or "qlvtickets" (the
 * other: QLVTicketData, whose calendar of dates and prices is made from its price and daystock).
 * Every ticket has a daystock a day; what is left counts the orders of that use date (and show).
 */
package standin.server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class TicketModule implements StandInServer.Module {
	/** How many days ahead the other supplier's calendar reaches */
	private static final int CALENDAR_DAYS = 60;

	@Override
	public void register(StandInServer server) {
		server.route("pn/scenery/listScenery.do", req -> {
			req.device();
			String city = req.get("city").trim();
			String keyword = req.get("keyword").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement row : req.store.table("sceneries")) {
				JsonObject scenery = row.getAsJsonObject();
				if ((city.isEmpty() || CampaignModule.sameCity(Store.text(scenery.get("city")), city))
						&& (keyword.isEmpty() || (Store.text(scenery.get("sceneryname")) + Store.text(scenery.get("address"))
								+ Store.text(scenery.get("summary"))).contains(keyword))) {
					found.add(scenery);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject scenery : req.page(found)) {
				JsonObject row = scenery.deepCopy();
				double min = -1;
				for (String table : new String[] { "scenictickets", "qlvtickets" }) {
					for (JsonObject ticket : req.store.findAll(table, "sceneryid", Store.text(scenery.get("id")))) {
						double price = ticket.get("sellprice").getAsDouble();
						min = min < 0 || price < min ? price : min;
					}
				}
				row.addProperty("minprice", min < 0 ? "" : Store.text(new com.google.gson.JsonPrimitive(min)));
				list.add(row);
			}
			return list;
		});
		server.route("pn/scenery/findSceneryTicket.do", req -> {
			req.device();
			return ticket(req.store, "scenictickets", req.get("ticketid")).deepCopy();
		});
		server.route("blv/qlvticket/findProductDetail.do", req -> {
			req.device();
			JsonObject ticket = ticket(req.store, "qlvtickets", req.get("productid"));
			JsonObject reply = ticket.deepCopy();
			JsonArray days = new JsonArray();
			LocalDate first = LocalDate.now().plusDays(ticket.get("reservebeforeday").getAsInt());
			for (int i = 0; i < CALENDAR_DAYS; i++) {
				String date = first.plusDays(i).toString();
				int left = left(req.store, "QLYTICKET", ticket, date, "");
				if (left > 0) {
					JsonObject day = new JsonObject();
					day.addProperty("id", i + 1);
					day.addProperty("productDate", date);
					day.add("productNo", ticket.get("daystock"));
					day.addProperty("remainNum", left);
					day.add("salePrice", ticket.get("sellprice"));
					days.add(day);
				}
			}
			reply.add("datepricelist", days);
			return reply;
		});
		server.route("pn/scenery/findTicketScreening.do", req -> {
			req.device();
			JsonObject ticket = ticket(req.store, "scenictickets", req.get("ticketid"));
			String date = date(req.get("date"));
			JsonArray list = new JsonArray();
			for (JsonObject show : req.store.findAll("ticketsessions", "ticketid", Store.text(ticket.get("id")))) {
				JsonObject session = new JsonObject();
				session.add("ShowId", show.get("showid"));
				session.add("ShowName", show.get("showname"));
				session.addProperty("ShowBeginTime", date + " " + Store.text(show.get("begintime")));
				session.addProperty("ShowEndTime", date + " " + Store.text(show.get("endtime")));
				session.addProperty("LeftAmount", left(req.store, "PNTICKET", ticket, date, Store.text(show.get("showid"))));
				list.add(session);
			}
			return list;
		});
		server.route("pn/scenery/orderValidate.do", req -> {
			req.device();
			JsonObject ticket = ticket(req.store, "scenictickets", req.get("productid"));
			check(req.store, "PNTICKET", ticket, req.get("date"), req.getInt("quantity", 0), req.get("showid"));
			JsonArray travelers;
			try {
				travelers = JsonParser.parseString(req.get("travelers")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw new Req.Fail(400, "游客信息有误");
			}
			travelers(ticket, travelers.size(), req.getInt("quantity", 0));
			for (JsonElement traveler : travelers) {
				JsonObject one = traveler.getAsJsonObject();
				if (Store.text(one.get("realname")).trim().isEmpty()
						|| ticket.get("needidcard").getAsBoolean() && Store.text(one.get("personalid")).trim().isEmpty()
						|| !ticket.get("needidcard").getAsBoolean() && !Store.text(one.get("phonenum")).matches("1\\d{10}")) {
					throw new Req.Fail(400, "游客信息不完整");
				}
			}
			return new JsonObject();
		});
		server.route("blv/qlvticket/checkTicketNum.do", req -> {
			req.device();
			JsonObject ticket = ticket(req.store, "qlvtickets", req.get("productid"));
			check(req.store, "QLYTICKET", ticket, req.get("startdate"), req.getInt("quantity", 0), "");
			return new JsonObject();
		});
	}

	/** A ticket on sale */
	private static JsonObject ticket(Store store, String table, String id) throws Req.Fail {
		JsonObject ticket = store.find(table, "id", id);
		if (ticket == null || ticket.has("status") && ticket.get("status").getAsInt() != 30) {
			throw new Req.Fail(404, "门票不存在或已下架");
		}
		return ticket;
	}

	/** The posted date as yyyy-MM-dd */
	static String date(String text) throws Req.Fail {
		try {
			return LocalDate.parse(text.trim()).toString();
		} catch (DateTimeParseException e) {
			throw new Req.Fail(400, "请选择游玩日期");
		}
	}

	/** The tickets left on that date (and show) */
	private static int left(Store store, String type, JsonObject ticket, String date, String showid) {
		int stock = ticket.get("daystock").getAsInt();
		if (!showid.isEmpty()) {
			for (JsonObject show : store.findAll("ticketsessions", "ticketid", Store.text(ticket.get("id")))) {
				if (Store.text(show.get("showid")).equals(showid)) {
					stock = show.get("seats").getAsInt();
				}
			}
		}
		return stock - OrderModule.sold(store, type, Store.text(ticket.get("id")),
				order -> Store.text(order.get("startdatetime")).equals(date)
						&& (showid.isEmpty() || Store.text(order.get("showid")).equals(showid)));
	}

	/** The booking rules: a date the ticket sells on, a quantity in its limits, a show if it has shows, enough left */
	private static void check(Store store, String type, JsonObject ticket, String text, int quantity, String showid)
			throws Req.Fail {
		String date = date(text);
		LocalDate day = LocalDate.parse(date);
		int before = ticket.get("reservebeforeday").getAsInt();
		String cutoff = Store.text(ticket.get("reservebeforetime"));
		if (day.isBefore(LocalDate.now().plusDays(before)) || ticket.has("exceptiondate") && Store.text(ticket.get("exceptiondate")).contains(date)
				|| before == 0 && !cutoff.isEmpty() && day.equals(LocalDate.now())
						&& !LocalTime.now().isBefore(LocalTime.parse(cutoff))) {
			throw new Req.Fail(400, "该日期不可预订");
		}
		int min = Math.max(ticket.get("minsaleamount").getAsInt(), 1);
		int max = ticket.get("maxsaleamount").getAsInt();
		if (quantity < min || max > 0 && quantity > max) {
			throw new Req.Fail(400, "购买数量需在" + min + "至" + max + "张之间");
		}
		boolean shows = ticket.has("screening") && ticket.get("screening").getAsBoolean();
		if (shows && store.findAll("ticketsessions", "showid", showid).isEmpty()) {
			throw new Req.Fail(400, "请选择场次");
		}
		if (left(store, type, ticket, date, shows ? showid : "") < quantity) {
			throw new Req.Fail(400, "余票不足");
		}
	}

	/** A real-name ticket needs one traveller a ticket; an ID-card ticket at least one */
	private static void travelers(JsonObject ticket, int travelers, int quantity) throws Req.Fail {
		boolean realname = ticket.has("needrealname") ? ticket.get("needrealname").getAsBoolean()
				: Store.text(ticket.get("custfield")).contains("link_credit_no") && ticket.get("issingle").getAsInt() == 1;
		if (realname && travelers != quantity) {
			throw new Req.Fail(400, "购买数量与出行人数量不一致");
		}
		if (travelers == 0) {
			throw new Req.Fail(400, "请选择游客信息");
		}
	}

	/** The ticket of an order being made: checked as above, described; answers its total */
	static double fill(Req req, JsonObject order) throws Req.Fail {
		String type = Store.text(order.get("producttype"));
		JsonObject ticket = ticket(req.store, type.equals("PNTICKET") ? "scenictickets" : "qlvtickets",
				Store.text(order.get("productid")));
		int quantity = order.get("quantity").getAsInt();
		check(req.store, type, ticket, req.get("startdate"), quantity, req.get("showid"));
		travelers(ticket, order.getAsJsonArray("ordertravelerlist").size(), quantity);
		JsonObject scenery = req.store.find("sceneries", "id", Store.text(ticket.get("sceneryid")));
		OrderModule.describe(order, scenery, Store.text(ticket.get("sceneryname")) + " " + Store.text(ticket.get("ticketname")));
		order.add("productprice", ticket.get("sellprice"));
		order.add("getticketmode", ticket.get("getticketmode"));
		order.add("blsceneryid", ticket.get("sceneryid"));
		return ticket.get("sellprice").getAsDouble() * quantity;
	}
}
