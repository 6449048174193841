package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in back-end server: the dynamics' paths, users' style requests ("myModels")
 * and the designers' proposals for them ("myModelDesigns"), from seed-dynamics.json. Answers are
 * read by DynamicBean (list) and DynamicDetailsBean (detail); accept and delete by LoginErrorBean.
 */
final class DynamicsHandlers {

	private DynamicsHandlers() {
	}

	/** Fields of DynamicDetailsBean.DynamicDesigners. */
	static final String[] DESIGN = { "operationStatus", "branchId", "branchName", "city", "designerAddTime",
			"designerMassage", "designerModelingPhoto1", "designerModelingPhoto2", "designerModelingPhoto3",
			"designerName", "designerPhoto", "designerUserId", "designerRefusal", "designerAuthenticationStatus",
			"designerAuthenticationLevel", "designerGender", "latitude", "longitude" };

	/**
	 * One page of a user's style requests (userId), newest first: page pageNo counted from 0, of
	 * pageSize items, in the page object of DynamicBean. Each item carries its owner's name
	 * (nickName), photo and gender, and flag (may delete) when the owner is the asking user.
	 */
	@Route("MyModel/getMyModelingList")
	static Reply getMyModelingList(Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return fail("400", "缺少参数userId");
		}
		int pageNo = Math.max(req.intParam("pageNo", 0), 0);
		int pageSize = req.intParam("pageSize", 10);
		List<JSONObject> rows = new ArrayList<JSONObject>(Db.where("myModels", "userId", userId));
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("addTime").compareTo(a.getString("addTime"));
			}
		});
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			JSONObject item = withOwner(row);
			item.put("flag", userId.equals(row.getString("userId")));
			items.add(item);
		}
		return Reply.ok(Db.page0(items, pageNo, pageSize));
	}

	/** One style request (modelId) with its owner and the designers' proposals (designList). */
	@Route("MyModel/getMyModelDetailsByModelId")
	static Reply getMyModelDetailsByModelId(Request req) {
		JSONObject model = Db.first("myModels", "modelId", req.param("modelId", ""));
		if (model == null) {
			return fail("404", "造型不存在");
		}
		JSONObject data = withOwner(model);
		data.remove("modelId");
		data.remove("userId");
		data.put("authenticationLevel", 0);
		data.put("authenticationStatus", 0);
		JSONArray designList = new JSONArray();
		for (JSONObject design : Db.where("myModelDesigns", "modelId", model.getString("modelId"))) {
			designList.add(Db.pick(withDesigner(design), DESIGN));
		}
		data.put("designList", designList);
		return Reply.ok(data);
	}

	/**
	 * Accepts the proposal of designerUserId for modelId: it becomes designerRefusal 1, the
	 * request is done (status 2) and the proposal joins the owner's styles (modes, which
	 * ModelInfo/findModel lists) in the group 采纳方案. A request accepts one proposal only.
	 */
	@Route("MyModel/setModelingRefusalStatus")
	static Reply setModelingRefusalStatus(Request req) {
		JSONObject model = Db.first("myModels", "modelId", req.param("modelId", ""));
		if (model == null) {
			return fail("404", "造型不存在");
		}
		JSONObject design = Db.first("myModelDesigns", "modelId", model.getString("modelId"), "designerUserId",
				req.param("designerUserId", ""));
		if (design == null) {
			return fail("404", "该造型师没有方案");
		}
		if (Db.first("myModelDesigns", "modelId", model.getString("modelId"), "designerRefusal", "1") != null) {
			return fail("409", "已采纳某造型师方案");
		}
		design.put("designerRefusal", 1);
		model.put("status", 2);
		JSONObject proposal = withDesigner(design);
		JSONObject mode = Db.pick(model, "modelId", "userId");
		mode.put("name", proposal.getString("designerMassage"));
		mode.put("website", proposal.getString("designerModelingPhoto1"));
		mode.putAll(Db.pick(proposal, "branchName", "designerName"));
		mode.put("groupId", 3);
		mode.put("groupName", "采纳方案");
		Db.table("modes").add(mode);
		return Reply.ok("");
	}

	/** Deletes the style request modelId and its proposals. */
	@Route("MyModel/deleteMyModel")
	static Reply deleteMyModel(Request req) {
		JSONObject model = Db.first("myModels", "modelId", req.param("modelId", ""));
		if (model == null) {
			return fail("404", "造型不存在");
		}
		Db.table("myModels").remove(model);
		JSONArray designs = Db.table("myModelDesigns");
		designs.removeAll(Db.where("myModelDesigns", "modelId", model.getString("modelId")));
		return Reply.ok("");
	}

	/**
	 * The error envelope with "data" null: DynamicBean and DynamicDetailsBean read "data" as an
	 * object, so the shared one's "data":"" would not parse.
	 */
	private static Reply fail(String status, String message) {
		JSONObject err = new JSONObject(true);
		err.put("errorCode", status);
		err.put("errorMsg", message);
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("data", null);
		o.put("error", err);
		return Reply.json(o);
	}

	/**
	 * The proposal with its designer's name, photo, gender, branch and operationStatus from the
	 * designers table (seed-designers.json), by designerUserId.
	 */
	private static JSONObject withDesigner(JSONObject design) {
		JSONObject out = new JSONObject(true);
		out.putAll(design);
		JSONObject designer = Db.first("designers", "designerUserId", design.getString("designerUserId"));
		if (designer != null) {
			out.put("designerName", designer.getString("name"));
			out.put("designerPhoto", designer.getString("photo"));
			out.put("designerGender", designer.getIntValue("gender"));
			out.putAll(Db.pick(designer, "branchId", "branchName", "city", "operationStatus"));
		}
		return out;
	}

	/** The request's fields with its owner's name (nickName), photo and gender from users. */
	private static JSONObject withOwner(JSONObject model) {
		JSONObject user = Db.first("users", "userId", model.getString("userId"));
		JSONObject out = Db.pick(model, "modelId", "userId");
		out.put("name", user == null ? "" : user.getString("nickName"));
		out.put("photo", user == null ? "" : user.getString("photo"));
		out.put("gender", user == null ? 0 : user.getIntValue("gender"));
		out.putAll(Db.pick(model, "status", "addTime", "userPhoto", "message"));
		return out;
	}
}
