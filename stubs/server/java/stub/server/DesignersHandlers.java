package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in back-end server: the paths of the designers area: designers, their works and
 * comments, supports, collections and shares of works, collected designers, the account records
 * and the user's styles. Its data is stubs/server/seed-designers.json.
 */
final class DesignersHandlers {

	private DesignersHandlers() {
	}

	/** Fields of OrderDesignerVo (the designer grid). */
	static final String[] ORDER_DESIGNER = { "designerUserId", "name", "photo", "level", "supportNum", "collectNum", "branchId", "branchName" };
	/** Fields of DesignerDetailVo besides the viewer's statuses and the average remark. */
	static final String[] DESIGNER_DETAIL = { "operationStatus", "userId", "name", "gender", "photo", "tencent", "level", "memo",
			"priFareList", "adeptHairs", "workWeek", "supportNum", "branchName", "constellation", "collectNum", "branchId", "city", "mobile" };
	/** Fields of DetailWorkVo besides the viewer's statuses. */
	static final String[] WORK = { "workId", "mainImages", "workImages", "supportNum", "shareNum", "collectNum", "tags" };
	/** Fields of DetailCommentVo. */
	static final String[] REMARK = { "userId", "name", "photo", "remarkId", "designerRemark", "content", "images", "remarkTime", "showStatus" };
	static final String[] CONSUME = { "appointmentId", "branchId", "branchName", "storeType", "arriveTime", "serviceItem", "monetary", "accountType" };
	static final String[] WIGS_FEE = { "orderId", "branchId", "branchName", "productTypeName", "monetary", "addTime" };
	static final String[] REFILL = { "refillId", "branchId", "branchName", "storeType", "refillTime", "fee" };
	static final String[] MODE = { "modelId", "name", "website", "branchName", "designerName", "groupId", "groupName" };

	// ---- designers

	/** The group's designers (groupCode), a page of OrderDesignerVo. */
	@Route("DesignerInfo/findDesigner")
	static Reply findDesigner(Request req) {
		String groupCode = req.param("groupCode");
		if (groupCode == null) {
			return Reply.error("400", "缺少参数groupCode");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : Db.where("designers", "groupCode", groupCode, "branchId", req.param("branchId"))) {
			rows.add(withBranch(d));
		}
		return Reply.ok(page(Db.pickAll(rows, ORDER_DESIGNER), req));
	}

	/** One designer (designerUserId) as DesignerDetailVo, with this user's (userId) statuses. */
	@Route("DesignerInfo/findDetail")
	static Reply findDesignerDetail(Request req) {
		JSONObject d = Db.first("designers", "designerUserId", req.param("designerUserId", "-"));
		if (d == null) {
			return Reply.error("404", "设计师不存在");
		}
		JSONObject out = Db.pick(withBranch(d), DESIGNER_DETAIL);
		String userId = req.param("userId", "-");
		out.put("supportStatus", "0");
		out.put("collectStatus", Db.first("designerCollects", "userId", userId, "designerUserId", d.getString("designerUserId")) == null ? "0" : "1");
		out.put("avgDesignerRemark", avgRemark(d.getString("designerUserId")));
		return Reply.ok(out);
	}

	/** A designer's works (designerUserId), newest first, a page of DetailWorkVo with this user's statuses. */
	@Route("WorkInfo/findByDesigner")
	static Reply findWorksByDesigner(Request req) {
		String userId = req.param("userId", "-");
		List<JSONObject> works = newestFirst(Db.where("designerWorks", "designerUserId", req.param("designerUserId", "-")), "addTime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject w : works) {
			JSONObject o = Db.pick(w, WORK);
			o.put("supporStatus", supported(userId, w) ? "1" : "0");
			o.put("collectStatus", collected(userId, w) ? "1" : "0");
			rows.add(o);
		}
		return Reply.ok(page(rows, req));
	}

	/** The comments shown for a designer (designerUserId), newest first, a page of DetailCommentVo. */
	@Route("OrderRemark/findByDesigner")
	static Reply findRemarksByDesigner(Request req) {
		List<JSONObject> rows = newestFirst(Db.where("designerRemarks", "designerUserId", req.param("designerUserId", "-"), "showStatus", "1"), "remarkTime");
		return Reply.ok(page(Db.pickAll(rows, REMARK), req));
	}

	// ---- works

	/** One work (workId) as CollectionWorkDetailVo: counts, this user's statuses and its designer. */
	@Route("WorkInfo/findDetail")
	static Reply findWorkDetail(Request req) {
		JSONObject w = Db.first("designerWorks", "workId", req.param("workId", "-"));
		if (w == null) {
			return Reply.error("404", "作品不存在");
		}
		String userId = req.param("userId", "-");
		JSONObject out = Db.pick(w, "workId", "mainImages", "workImages", "supportNum", "shareNum", "collectNum", "addTime", "tags");
		out.put("supportStatus", supported(userId, w) ? "1" : "0");
		out.put("collectStatus", collected(userId, w) ? "1" : "0");
		out.putAll(designerOf(w));
		return Reply.ok(out);
	}

	/** Supports a work (userId, workId) once; the work's supportNum goes up. */
	@Route("WorkSupport/addSupport")
	static Reply addSupport(Request req) {
		JSONObject w = Db.first("designerWorks", "workId", req.param("workId", "-"));
		String userId = req.param("userId");
		if (w == null || userId == null) {
			return Reply.error("400", "参数错误");
		}
		if (supported(userId, w)) {
			return Reply.error("409", "您已点过赞了");
		}
		JSONObject s = new JSONObject(true);
		s.put("userId", userId);
		s.put("workId", w.getString("workId"));
		Db.table("workSupports").add(s);
		count(w, "supportNum", 1);
		return Reply.ok("");
	}

	/** Takes back a user's support of a work; the work's supportNum goes down. */
	@Route("WorkSupport/cancelSupport")
	static Reply cancelSupport(Request req) {
		JSONObject w = Db.first("designerWorks", "workId", req.param("workId", "-"));
		JSONObject s = w == null ? null : Db.first("workSupports", "userId", req.param("userId", "-"), "workId", w.getString("workId"));
		if (s == null) {
			return Reply.error("404", "您还没有点赞");
		}
		Db.table("workSupports").remove(s);
		count(w, "supportNum", -1);
		return Reply.ok("");
	}

	/** Collects a work (userId, workId) once; the work's collectNum goes up and it joins the user's collection. */
	@Route("WorkCollect/addCollect")
	static Reply addCollect(Request req) {
		JSONObject w = Db.first("designerWorks", "workId", req.param("workId", "-"));
		String userId = req.param("userId");
		if (w == null || userId == null) {
			return Reply.error("400", "参数错误");
		}
		if (collected(userId, w)) {
			return Reply.error("409", "您已收藏过该作品");
		}
		JSONObject c = new JSONObject(true);
		c.put("collectId", "C" + (100 + Db.table("workCollects").size()));
		c.put("userId", userId);
		c.put("workId", w.getString("workId"));
		c.put("collectTime", Db.now());
		Db.table("workCollects").add(c);
		count(w, "collectNum", 1);
		return Reply.ok("");
	}

	/** The user's (userId) collected works, last collected first, a page of CollectionWorkVo. */
	@Route("WorkCollect/findCollect")
	static Reply findCollectedWorks(Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return Reply.error("400", "缺少参数userId");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : newestFirst(Db.where("workCollects", "userId", userId), "collectTime")) {
			JSONObject w = Db.first("designerWorks", "workId", c.getString("workId"));
			if (w == null) {
				continue;
			}
			JSONObject o = Db.pick(c, "collectId", "collectTime");
			o.putAll(Db.pick(w, "workId", "mainImages", "workImages", "tags", "supportNum", "shareNum", "collectNum"));
			o.put("deleteStatus", "0");
			o.putAll(designerOf(w));
			o.put("supportStatus", supported(userId, w) ? "1" : "0");
			rows.add(o);
		}
		return Reply.ok(page(rows, req));
	}

	/** The user's (userId) collected designers, last collected first, a page of CollectionDesingerVo. */
	@Route("DesignerCollect/findCollect")
	static Reply findCollectedDesigners(Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return Reply.error("400", "缺少参数userId");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : newestFirst(Db.where("designerCollects", "userId", userId), "collectTime")) {
			JSONObject d = Db.first("designers", "designerUserId", c.getString("designerUserId"));
			if (d == null) {
				continue;
			}
			JSONObject o = Db.pick(c, "collectId", "collectTime", "designerUserId");
			o.putAll(Db.pick(d, "name", "photo", "level", "supportNum"));
			o.put("designerDeleteStatus", "0");
			o.put("avgDesignerRemark", avgRemark(d.getString("designerUserId")));
			rows.add(o);
		}
		return Reply.ok(page(rows, req));
	}

	/**
	 * Makes a share page for a picture (userId, originalAddress) and answers its address
	 * ({"shareAddress"}); the work the picture belongs to counts one more share.
	 */
	@Route("ShareInfo/addSharePic")
	static Reply addSharePic(Request req) {
		String address = req.param("originalAddress");
		if (address == null) {
			return Reply.error("400", "缺少参数originalAddress");
		}
		String id = "S" + (1 + Db.table("shareInfos").size());
		JSONObject s = new JSONObject(true);
		s.put("shareId", id);
		s.put("userId", req.param("userId", ""));
		s.put("originalAddress", address);
		s.put("shareAddress", "http://api.customer.example/pages/share-" + id + ".html");
		Db.table("shareInfos").add(s);
		for (Object o : Db.table("designerWorks")) {
			JSONObject w = (JSONObject) o;
			if (("," + w.getString("workImages") + ",").contains("," + address + ",")) {
				count(w, "shareNum", 1);
			}
		}
		return Reply.ok(Db.pick(s, "shareAddress"));
	}

	// ---- account records

	/** The user's spending at the stores: type=1 a page of AccountGoVo, type=2 {"money","sum"}. */
	@Route("User/queryConsumeRecords")
	static Reply queryConsumeRecords(Request req) {
		return records(req, "consumeRecords", "arriveTime", "monetary", CONSUME);
	}

	/** The user's spending in the shop: type=1 a page of AccountGoShopVo, type=2 {"money","sum"}. */
	@Route("WigsOrder/findWigsFee")
	static Reply findWigsFee(Request req) {
		return records(req, "wigsFees", "addTime", "monetary", WIGS_FEE);
	}

	/** The user's top-ups: type=1 a page of AccountInVo, type=2 {"money","sum"}. */
	@Route("User/queryRefillRecords")
	static Reply queryRefillRecords(Request req) {
		return records(req, "refillRecords", "refillTime", "fee", REFILL);
	}

	// ---- styles

	/** The user's (userId) styles, ordered by their group, as a plain array of ModeVo. */
	@Route("ModelInfo/findModel")
	static Reply findModel(Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return Reply.error("400", "缺少参数userId");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(Db.where("modes", "userId", userId));
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.getLongValue("groupId"), b.getLongValue("groupId"));
			}
		});
		return Reply.ok(Db.pickAll(rows, MODE));
	}

	// ---- helpers

	/**
	 * A user's (userId) records of a table within startTime..endTime (compared as text on
	 * timeField), newest first: type 2 answers their total and the user's balance, else a page.
	 */
	private static Reply records(Request req, String table, final String timeField, String amountField, String[] fields) {
		String userId = req.param("userId");
		if (userId == null) {
			return Reply.error("400", "缺少参数userId");
		}
		String start = req.param("startTime");
		String end = req.param("endTime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : Db.where(table, "userId", userId)) {
			String t = r.getString(timeField);
			if ((start == null || t.compareTo(start) >= 0) && (end == null || t.substring(0, Math.min(end.length(), t.length())).compareTo(end) <= 0)) {
				rows.add(r);
			}
		}
		if ("2".equals(req.param("type"))) {
			java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
			for (JSONObject r : rows) {
				sum = sum.add(new java.math.BigDecimal(r.getString(amountField)));
			}
			JSONObject balance = Db.first("balances", "userId", userId);
			JSONObject out = new JSONObject(true);
			out.put("money", balance == null ? "0.00" : balance.getString("money"));
			out.put("sum", sum.setScale(2).toPlainString());
			return Reply.ok(out);
		}
		return Reply.ok(page(Db.pickAll(newestFirst(rows, timeField), fields), req));
	}

	private static JSONObject page(List<?> rows, Request req) {
		return Db.page(rows, req.intParam("pageNo", 1), req.intParam("pageSize", 10));
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, final String field) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.getString(field).compareTo(a.getString(field));
			}
		});
		return out;
	}

	/** The designer row with the store's name and city from the stores table when it has the store. */
	private static JSONObject withBranch(JSONObject d) {
		JSONObject out = new JSONObject(true);
		out.putAll(d);
		JSONObject store = Db.first("stores", "branchId", d.getString("branchId"));
		if (store != null && store.getString("branchName") != null) {
			out.put("branchName", store.getString("branchName"));
		}
		if (store != null && store.getString("city") != null) {
			out.put("city", store.getString("city"));
		}
		return out;
	}

	/** The designer fields of a work: designerUserId, name, photo, gender, level, branchId, branchName. */
	private static JSONObject designerOf(JSONObject work) {
		JSONObject d = Db.first("designers", "designerUserId", work.getString("designerUserId"));
		JSONObject out = new JSONObject(true);
		out.put("designerUserId", work.getString("designerUserId"));
		if (d != null) {
			out.putAll(Db.pick(withBranch(d), "name", "photo", "gender", "level", "branchId", "branchName"));
		}
		return out;
	}

	/** The mean of a designer's comment scores, e.g. "4.5"; "0" without comments. */
	private static String avgRemark(String designerUserId) {
		List<JSONObject> remarks = Db.where("designerRemarks", "designerUserId", designerUserId);
		double sum = 0;
		for (JSONObject r : remarks) {
			sum += Double.parseDouble(r.getString("designerRemark"));
		}
		return remarks.isEmpty() ? "0" : String.format("%.1f", sum / remarks.size());
	}

	private static boolean supported(String userId, JSONObject work) {
		return Db.first("workSupports", "userId", userId, "workId", work.getString("workId")) != null;
	}

	private static boolean collected(String userId, JSONObject work) {
		return Db.first("workCollects", "userId", userId, "workId", work.getString("workId")) != null;
	}

	private static void count(JSONObject row, String field, int by) {
		row.put(field, String.valueOf(Math.max(0, Integer.parseInt(row.getString(field)) + by)));
	}

}
