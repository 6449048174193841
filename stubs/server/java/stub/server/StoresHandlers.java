package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in back-end server: the stores tab, store detail, booking and the user's appointments
 * (tables "stores", "serviceItems", "appointments" of seed-stores.json; the designers of a store
 * from the "designers" table of seed-designers.json, by branchId). Each answers
 * with the shape the app's parser for that call reads.
 */
final class StoresHandlers {

	private StoresHandlers() {
	}

	/** Fields of OrderStoreVo (distance is worked out per request). */
	static final String[] STORE = { "branchId", "branchName", "photo", "address", "phone", "city", "distance", "longitude", "latitude" };
	/** Fields of StoreDetailVo. */
	static final String[] STORE_DETAIL = { "branchId", "branchName", "photo", "address", "phone", "city", "businessHours", "memo", "longitude", "latitude" };
	/** Fields of OrderConfigInfoVo. */
	static final String[] SERVICE = { "attrId", "attrName" };
	/** The hours a designer can be booked, each day. */
	static final String[] TIME_POINTS = { "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00" };

	/**
	 * The group's stores (groupCode), of one city when city is given, whose name holds branchName
	 * when it is given; ordered by distance from longitude/latitude (type 1) or best rated first
	 * (type 2); one page (pageNo, pageSize) for OrderStoreParser.
	 */
	@Route("PartyBranchInfo/findBranch")
	static Reply findBranch(Request req) {
		String groupCode = req.param("groupCode");
		if (groupCode == null) {
			return Reply.error("400", "缺少参数groupCode");
		}
		String keyword = req.param("branchName");
		double lon = parse(req.param("longitude"), Double.NaN);
		double lat = parse(req.param("latitude"), Double.NaN);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject row : Db.where("stores", "groupCode", groupCode, "city", req.param("city"))) {
			if (keyword != null && !row.getString("branchName").contains(keyword.trim())) {
				continue;
			}
			JSONObject item = Db.pick(row, STORE);
			double km = distanceKm(lat, lon, parse(row.getString("latitude"), Double.NaN), parse(row.getString("longitude"), Double.NaN));
			item.put("distance", Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.1f", km));
			item.put("score", row.getDoubleValue("score"));
			item.put("km", Double.isNaN(km) ? Double.MAX_VALUE : km);
			items.add(item);
		}
		if ("2".equals(req.param("type"))) {
			Collections.sort(items, Comparator.comparingDouble((JSONObject o) -> -o.getDoubleValue("score")));
		} else {
			Collections.sort(items, Comparator.comparingDouble((JSONObject o) -> o.getDoubleValue("km")));
		}
		for (JSONObject item : items) {
			item.remove("score");
			item.remove("km");
		}
		return Reply.ok(Db.page(items, req.intParam("pageNo", 1), req.intParam("pageSize", 10)));
	}

	/** The cities that the group's stores are in (groupCode), each once, as a plain array. */
	@Route("PartyBranchInfo/findCityByGroupCode")
	static Reply findCityByGroupCode(Request req) {
		String groupCode = req.param("groupCode");
		if (groupCode == null) {
			return Reply.error("400", "缺少参数groupCode");
		}
		LinkedHashSet<String> cities = new LinkedHashSet<String>();
		for (JSONObject row : Db.where("stores", "groupCode", groupCode)) {
			cities.add(row.getString("city"));
		}
		return Reply.ok(new JSONArray(new ArrayList<Object>(cities)));
	}

	/** One store (branchId) as StoreDetailVo. */
	@Route("PartyBranchInfo/findBranchById")
	static Reply findBranchById(Request req) {
		JSONObject row = req.param("branchId") == null ? null : Db.first("stores", "branchId", req.param("branchId"));
		if (row == null) {
			return Reply.error("404", "门店不存在");
		}
		return Reply.ok(Db.pick(row, STORE_DETAIL));
	}

	/** The designers of a store (branchId), one page for OrderDesigerParser. */
	@Route("Appointment/findDesigner")
	static Reply findDesigner(Request req) {
		String branchId = req.param("branchId");
		JSONObject store = branchId == null ? null : Db.first("stores", "branchId", branchId);
		if (store == null) {
			return Reply.error("404", "门店不存在");
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject row : Db.where("designers", "branchId", branchId)) {
			items.add(designer(row, store));
		}
		return Reply.ok(Db.page(items, req.intParam("pageNo", 1), req.intParam("pageSize", 20)));
	}

	/** The group's service items (groupCode), one page for OrderServiceParser. */
	@Route("Appointment/findService")
	static Reply findService(Request req) {
		String groupCode = req.param("groupCode");
		if (groupCode == null) {
			return Reply.error("400", "缺少参数groupCode");
		}
		List<JSONObject> rows = Db.where("serviceItems", "groupCode", groupCode);
		return Reply.ok(Db.page(Db.pickAll(rows, SERVICE), req.intParam("pageNo", 1), req.intParam("pageSize", 20)));
	}

	/**
	 * The bookable hours of a designer (designerUserId) on a day (date, "yyyy-MM-dd ..."), as
	 * OrderTimeVo: busy 1 where an appointment holds that hour already.
	 */
	@Route("Appointment/findTime")
	static Reply findTime(Request req) {
		String designerId = req.param("designerUserId");
		String date = req.param("date");
		if (designerId == null || date == null || date.length() < 10) {
			return Reply.error("400", "缺少参数designerUserId或date");
		}
		JSONArray out = new JSONArray();
		for (String tp : TIME_POINTS) {
			JSONObject t = new JSONObject(true);
			t.put("timePoint", tp);
			t.put("busy", isBusy(designerId, date.substring(0, 10) + " " + tp + ":00") ? 1 : 0);
			out.add(t);
		}
		return Reply.ok(out);
	}

	/**
	 * Books a designer (userId, branchId, designerUserId, arriveTime "yyyy-MM-dd HH:mm:ss",
	 * serviceItem names joined by ","): refused when the hour is taken; the appointment is kept
	 * and its hour is busy from then on.
	 */
	@Route("Appointment/addAppointment")
	static Reply addAppointment(Request req) {
		String userId = req.param("userId");
		String branchId = req.param("branchId");
		String designerId = req.param("designerUserId");
		String arriveTime = req.param("arriveTime");
		if (userId == null || branchId == null || designerId == null || arriveTime == null) {
			return Reply.error("400", "请选择门店、设计师和时间");
		}
		if (Db.first("users", "userId", userId) == null) {
			return Reply.error("404", "用户不存在");
		}
		JSONObject store = Db.first("stores", "branchId", branchId);
		JSONObject designer = designerRow(designerId);
		if (store == null || designer == null || !branchId.equals(designer.getString("branchId"))) {
			return Reply.error("404", "该门店没有这位设计师");
		}
		if (isBusy(designerId, arriveTime)) {
			return Reply.error("409", "该时间已被预约，请选择其他时间");
		}
		String services = req.param("serviceItem", "");
		int monetary = 0;
		for (String name : services.split(",")) {
			JSONObject s = Db.first("serviceItems", "attrName", name.trim());
			if (s != null) {
				monetary += s.getIntValue("price");
			}
		}
		JSONArray table = Db.table("appointments");
		Date now = new Date();
		JSONObject a = new JSONObject(true);
		a.put("appointmentId", String.format("A%04d", table.size() + 1));
		a.put("reservationNumber", "YY" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now) + String.format("%04d", table.size() + 1));
		a.put("userId", userId);
		a.put("branchId", branchId);
		a.put("designerUserId", designerId);
		a.put("arriveTime", arriveTime);
		a.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now));
		a.put("status", "0");
		a.put("serviceItem", services);
		a.put("monetary", String.valueOf(monetary));
		a.put("selectionType", "1");
		a.put("remarkStatus", "0");
		a.put("accountType", "1");
		a.put("reservationMessage", req.param("reservationMessage", ""));
		a.put("consumptonDetails", new JSONArray());
		table.add(a);
		JSONObject data = new JSONObject(true);
		data.put("appointmentId", a.getString("appointmentId"));
		return Reply.ok(data);
	}

	/** The user's appointments (userId), newest booked first, one page of OrderVo. */
	@Route("Appointment/findByUser")
	static Reply findByUser(Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return Reply.error("400", "请先登录");
		}
		JSONObject user = Db.first("users", "userId", userId);
		if (user == null) {
			return Reply.error("404", "用户不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(Db.where("appointments", "userId", userId));
		Collections.reverse(rows);
		Collections.sort(rows, Comparator.comparing((JSONObject o) -> o.getString("addTime")).reversed());
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			JSONObject o = (JSONObject) row.clone();
			JSONObject store = Db.first("stores", "branchId", row.getString("branchId"));
			JSONObject designer = designerRow(row.getString("designerUserId"));
			o.put("branchName", store == null ? "" : store.getString("branchName"));
			o.put("city", store == null ? "" : store.getString("city"));
			o.put("designerName", designer == null ? "" : designer.getString("name"));
			o.put("designerPhoto", designer == null ? "" : designer.getString("photo"));
			o.put("userName", user.getString("name"));
			o.put("userPhoto", user.getString("photo"));
			items.add(o);
		}
		return Reply.ok(Db.page(items, req.intParam("pageNo", 1), req.intParam("pageSize", 10)));
	}

	private static boolean isBusy(String designerId, String arriveTime) {
		for (JSONObject a : Db.where("appointments", "designerUserId", designerId, "arriveTime", arriveTime)) {
			if (!"2".equals(a.getString("status"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject designerRow(String id) {
		return Db.first("designers", "designerUserId", id);
	}

	/** OrderDesignerVo of a designers row. */
	private static JSONObject designer(JSONObject row, JSONObject store) {
		JSONObject d = new JSONObject(true);
		d.put("designerUserId", row.getString("designerUserId"));
		d.put("name", row.getString("name"));
		d.put("photo", row.getString("photo"));
		d.put("level", row.getString("level"));
		d.put("supportNum", row.getString("supportNum"));
		d.put("collectNum", row.getString("collectNum"));
		d.put("branchId", store.getString("branchId"));
		d.put("branchName", store.getString("branchName"));
		return d;
	}

	private static double parse(String s, double def) {
		try {
			return s == null ? def : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Great-circle distance in km; NaN when a coordinate is missing. */
	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
