package stub.server;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in back-end server: the customer app's paths. One static method per path, marked with its
 * {@link Route}; each answers with the exact shape the app's parser for that call reads.
 */
final class Handlers {

	private Handlers() {
	}

	/** Fields of ClientVersion, read by WelcomeActivity, MeFragment and VersionUpdateTask. */
	static final String[] CLIENT_VERSION = { "clientType", "version", "fileSize", "message", "forceUpdate", "url" };
	/** Fields of BannelVo. */
	static final String[] BANNEL = { "type", "contentId", "name", "picFile", "picDetails", "webSite" };
	/** Fields of LoginVo (the password is never sent back). */
	static final String[] LOGIN = { "userId", "systemId", "name", "nickName", "gender", "photo", "mobile", "city", "rongToken" };
	/** Fields of AboutVo. */
	static final String[] ABOUT = { "groupId", "groupCode", "name", "logo", "memo" };

	/**
	 * The newest client of a type (clientType=35 is this app). ClientVersionParser maps the whole
	 * body to ClientVersion, so there is no status/data envelope; an unknown type gives {}.
	 */
	@Route("ClientVersion/findByClientType")
	static Reply findByClientType(Request req) {
		JSONObject v = Db.first("clientVersions", "clientType", req.param("clientType"));
		return Reply.json(v == null ? new JSONObject() : Db.pick(v, CLIENT_VERSION));
	}

	/**
	 * The banners of a group (groupCode), and of one equipmentType when it is given. BannelParser
	 * reads "data" as a plain array of BannelVo.
	 */
	@Route("Bannel/findBranchBannels")
	static Reply findBranchBannels(Request req) {
		String groupCode = req.param("groupCode");
		if (groupCode == null) {
			return Reply.error("400", "缺少参数groupCode");
		}
		List<JSONObject> rows = Db.where("banners", "groupCode", groupCode, "equipmentType", req.param("equipmentType"));
		return Reply.ok(Db.pickAll(rows, BANNEL));
	}

	/**
	 * Login of a seeded user (userId, password, groupCode, role). Success gives the LoginVo in
	 * "data"; a missing user or a wrong password gives an error envelope with its errorMsg.
	 */
	@Route("User/appLogin")
	static Reply appLogin(Request req) {
		String userId = req.param("userId");
		String password = req.param("password");
		if (userId == null || password == null) {
			return Reply.error("400", "请输入账号和密码");
		}
		JSONObject user = Db.first("users", "userId", userId, "groupCode", req.param("groupCode"), "role", req.param("role"));
		if (user == null) {
			return Reply.error("404", "用户不存在");
		}
		if (!password.equals(user.getString("password"))) {
			return Reply.error("401", "密码错误");
		}
		return Reply.ok(Db.pick(user, LOGIN));
	}

	/**
	 * The group's introduction (groupBCode), as a page of AboutVo (AboutParser reads a page object
	 * in "data"; AboutActivity shows the first item's logo and memo).
	 */
	@Route("Group/findByGroupCode")
	static Reply findByGroupCode(Request req) {
		String groupCode = req.param("groupBCode");
		if (groupCode == null) {
			return Reply.error("400", "缺少参数groupBCode");
		}
		List<JSONObject> rows = Db.where("groups", "groupCode", groupCode);
		return Reply.ok(Db.page(Db.pickAll(rows, ABOUT), req.intParam("pageNo", 1), req.intParam("pageSize", 10)));
	}

	/** Pictures named in the seed data, e.g. http://api.customer.example/images/banner-1.png. */
	@Route("images/*")
	static Reply image(Request req) {
		return Reply.bytes("image/png", Png.forName(req.lastSegment(), 480, 240));
	}

	/** Web pages that banners and articles link to, e.g. http://api.customer.example/pages/activity.html. */
	@Route("pages/*")
	static Reply page(Request req) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + req.lastSegment()
				+ "</title></head><body><h1>" + req.lastSegment() + "</h1></body></html>";
		return Reply.bytes("text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * Files to download, e.g. the update package http://api.customer.example/download/app.apk: the
	 * file of that name under stubs/server/files/ when there is one, else 64 KiB of filler bytes.
	 */
	@Route("download/*")
	static Reply download(Request req) {
		String name = req.lastSegment();
		byte[] body = StubServer.file(name);
		if (body == null) {
			body = new byte[64 * 1024];
			for (int i = 0; i < body.length; i++) {
				body[i] = (byte) (i * 31 + 7);
			}
		}
		String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return Reply.bytes(type, body);
	}
}
