package stub.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in back-end server: the photo wall (PhotoInfo: posts per user with their pictures,
 * supports and remarks; uploads), follows between users (ConcernedInfo), the messages screen
 * (remarks on the user's posts, system messages) and the photo album (CoolAlbum: albums, their
 * pictures, collected pictures per user). Lists page by 0-based pageNo, as these screens count.
 * Data: seed-photos.json.
 */
final class PhotosHandlers {

	private PhotosHandlers() {
	}

	/** Fields of MJJUserPhoto. */
	static final String[] USER_PHOTO = { "infoId", "photoId", "picFile", "picCount" };
	/** Fields of MJJSupport. */
	static final String[] SUPPORT = { "infoId", "photoId", "supportUserId", "supportName", "supportPhoto", "picFile",
			"browseStatus", "followStatus", "remarkTime" };
	/** Fields of CustomerSystemItem. */
	static final String[] SYSTEM_ITEM = { "messageId", "addTime", "type", "browseStatus", "appointmentId", "actionStatus",
			"text", "branchId", "designerUserId", "branchName", "city", "messageInfos", "browseCount" };
	/** Fields of EleGalleryItem. */
	static final String[] ALBUM = { "id", "title", "address", "limitDate" };

	// ---- photo wall

	/** Everyone's posts, newest first (userId: the viewer, not a filter). */
	@Route("PhotoInfo/findPhotoInfoList")
	static Reply findPhotoInfoList(Request req) {
		return Reply.ok(page0(userPhotos(Db.where("photoInfos")), req, 12));
	}

	/** One user's posts (userId), newest first. */
	@Route("PhotoInfo/findPhotoInfoByUserId")
	static Reply findPhotoInfoByUserId(Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return Reply.error("400", "缺少参数userId");
		}
		return Reply.ok(page0(userPhotos(Db.where("photoInfos", "createOperator", userId)), req, 12));
	}

	/**
	 * A post (photoId: the post's id) as MJJPhotosDetailInfo, with its pictures, supports and
	 * remarks, and whether the viewer (userId) supports it and follows its author.
	 */
	@Route("PhotoInfo/findPhotoInfoDetail")
	static Reply findPhotoInfoDetail(Request req) {
		JSONObject post = post(req.param("photoId"));
		if (post == null) {
			return Reply.error("404", "拍单不存在");
		}
		String viewer = req.param("userId");
		String author = post.getString("createOperator");
		JSONObject person = person(author);
		JSONArray pictures = post.getJSONArray("pictures");
		JSONObject d = new JSONObject(true);
		d.put("infoId", post.getString("infoId"));
		d.put("photoId", post.getString("photoId"));
		d.put("createOperator", author);
		d.put("createOperateName", person.getString("name"));
		d.put("photo", person.getString("photo"));
		d.put("role", person.getString("role"));
		d.put("gender", person.getString("gender"));
		d.put("createDateTime", post.getString("createDateTime"));
		d.put("photoMessage", post.getString("photoMessage"));
		d.put("picFile", pictures.isEmpty() ? "" : pictures.getJSONObject(0).getString("picFile"));
		d.put("photoIdCount", String.valueOf(pictures.size()));
		d.put("photoIdList", pictures);
		List<JSONObject> sups = supportsOf(post.getString("infoId"));
		List<JSONObject> rems = newestFirst(Db.where("photoRemarks", "infoId", post.getString("infoId")), "remarkTime");
		d.put("totalLike", String.valueOf(sups.size()));
		d.put("totalReview", String.valueOf(rems.size()));
		d.put("supportStatus", viewer != null && Db.first("photoSupports", "infoId", post.getString("infoId"),
				"supportUserId", viewer) != null ? "1" : "0");
		d.put("followStatus", followStatus(viewer, author));
		JSONArray supportList = new JSONArray();
		for (JSONObject s : sups) {
			supportList.add(support(s, viewer));
		}
		d.put("supportList", supportList);
		JSONArray remarkList = new JSONArray();
		for (JSONObject r : rems) {
			JSONObject p = person(r.getString("remarkUserId"));
			JSONObject o = new JSONObject(true);
			o.put("remarkUserId", r.getString("remarkUserId"));
			o.put("remarkName", p.getString("name"));
			o.put("remarkPhoto", p.getString("photo"));
			o.put("content", r.getString("content"));
			o.put("remarkTime", r.getString("remarkTime"));
			o.put("browseStatus", r.getString("browseStatus"));
			remarkList.add(o);
		}
		d.put("remarkList", remarkList);
		return Reply.ok(d);
	}

	/**
	 * Publishes a post of the user (userId) with its text (photoMessage) and its pictures (the
	 * multipart's file parts, in order), kept and served back under mjjupload/.
	 */
	@Route("PhotoInfo/addPhotoInfo")
	static Reply addPhotoInfo(Request req) {
		String userId = req.param("userId");
		if (userId == null || person(userId).getString("name") == null) {
			return Reply.error("401", "请先登录");
		}
		if (req.files.isEmpty()) {
			return Reply.error("400", "请选择照片");
		}
		if (req.files.size() > 9) {
			return Reply.error("400", "最多选择9张图片");
		}
		String infoId = "P" + System.currentTimeMillis() + Db.table("photoInfos").size();
		JSONArray pictures = new JSONArray();
		int i = 0;
		for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
			String name = String.valueOf(req.params.get(f.getKey()));
			String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
			String file = infoId + "-" + (++i) + ext;
			JSONObject up = new JSONObject(true);
			up.put("name", file);
			up.put("type", ext.equals(".png") ? "image/png" : "image/jpeg");
			up.put("data", Base64.getEncoder().encodeToString(f.getValue()));
			Db.table("photoUploads").add(up);
			JSONObject pic = new JSONObject(true);
			pic.put("photoId", infoId + "-" + i);
			pic.put("picFile", "http://api.app.example/evnenor/mjjupload/" + file);
			pictures.add(pic);
		}
		JSONObject post = new JSONObject(true);
		post.put("infoId", infoId);
		post.put("photoId", infoId);
		post.put("createOperator", userId);
		post.put("photoMessage", req.param("photoMessage", ""));
		post.put("createDateTime", Db.now());
		post.put("pictures", pictures);
		Db.table("photoInfos").add(post);
		JSONObject d = new JSONObject(true);
		d.put("infoId", infoId);
		d.put("photoId", infoId);
		return Reply.ok(d);
	}

	/** Pictures uploaded through addPhotoInfo. */
	@Route("mjjupload/*")
	static Reply upload(Request req) {
		JSONObject up = Db.first("photoUploads", "name", req.lastSegment());
		if (up == null) {
			return Reply.notFound(req.route);
		}
		return Reply.bytes(up.getString("type"), Base64.getDecoder().decode(up.getString("data")));
	}

	/** The viewer (userId) supports a post (infoId); once only. */
	@Route("PhotoInfo/addPhotoSupport")
	static Reply addPhotoSupport(Request req) {
		String userId = req.param("userId");
		JSONObject post = post(req.param("infoId"));
		if (userId == null) {
			return Reply.error("401", "请先登录");
		}
		if (post == null) {
			return Reply.error("404", "拍单不存在");
		}
		if (Db.first("photoSupports", "infoId", post.getString("infoId"), "supportUserId", userId) != null) {
			return Reply.error("409", "已经赞过了");
		}
		JSONObject s = new JSONObject(true);
		s.put("infoId", post.getString("infoId"));
		s.put("supportUserId", userId);
		s.put("remarkTime", Db.now());
		s.put("browseStatus", "0");
		Db.table("photoSupports").add(s);
		return Reply.ok("");
	}

	/** The viewer (userId) takes back the support of a post (infoId). */
	@Route("PhotoInfo/cancelPhotoSupport")
	static Reply cancelPhotoSupport(Request req) {
		JSONObject s = Db.first("photoSupports", "infoId", req.param("infoId", "-"), "supportUserId",
				req.param("userId", "-"));
		if (s == null) {
			return Reply.error("404", "还没有赞过");
		}
		Db.table("photoSupports").remove(s);
		return Reply.ok("");
	}

	/** A remark (content) of the viewer (userId) on a post (infoId). */
	@Route("PhotoInfo/addPhotoRemark")
	static Reply addPhotoRemark(Request req) {
		String userId = req.param("userId");
		String content = req.param("content");
		JSONObject post = post(req.param("infoId"));
		if (userId == null) {
			return Reply.error("401", "请先登录");
		}
		if (post == null) {
			return Reply.error("404", "拍单不存在");
		}
		if (content == null || content.trim().isEmpty()) {
			return Reply.error("400", "请输入评论内容");
		}
		JSONObject r = new JSONObject(true);
		r.put("infoId", post.getString("infoId"));
		r.put("remarkUserId", userId);
		r.put("content", content.trim());
		r.put("remarkTime", Db.now());
		r.put("browseStatus", "0");
		Db.table("photoRemarks").add(r);
		return Reply.ok("");
	}

	/**
	 * Supports as MJJSupport, newest first: those of one post (infoId), or, without infoId, those
	 * that others gave the viewer's (userId) posts. followStatus is the viewer's towards each
	 * supporter.
	 */
	@Route("PhotoInfo/findPhotoSupportsByPhotoInfo")
	static Reply findPhotoSupportsByPhotoInfo(Request req) {
		String infoId = req.param("infoId");
		String viewer = req.param("userId");
		List<JSONObject> rows;
		if (infoId != null) {
			rows = supportsOf(infoId);
		} else {
			if (viewer == null) {
				return Reply.error("401", "请先登录");
			}
			rows = new ArrayList<JSONObject>();
			for (JSONObject s : Db.where("photoSupports")) {
				JSONObject post = post(s.getString("infoId"));
				if (post != null && viewer.equals(post.getString("createOperator"))
						&& !viewer.equals(s.getString("supportUserId"))) {
					rows.add(s);
				}
			}
			rows = newestFirst(rows, "remarkTime");
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject s : rows) {
			items.add(support(s, viewer));
		}
		return Reply.ok(page0(items, req, 10));
	}

	/** Remarks that others made on the user's (userId) posts, newest first, as MJJRemarkInfo. */
	@Route("PhotoInfo/findPhotoRemarksByUserId")
	static Reply findPhotoRemarksByUserId(Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return Reply.error("401", "请先登录");
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject r : newestFirst(Db.where("photoRemarks"), "remarkTime")) {
			JSONObject post = post(r.getString("infoId"));
			if (post == null || !userId.equals(post.getString("createOperator"))
					|| userId.equals(r.getString("remarkUserId"))) {
				continue;
			}
			JSONObject p = person(r.getString("remarkUserId"));
			JSONObject o = new JSONObject(true);
			o.put("remarkUserId", r.getString("remarkUserId"));
			o.put("remarkName", p.getString("name"));
			o.put("remarkPhoto", p.getString("photo"));
			o.put("content", r.getString("content"));
			o.put("picFile", post.getJSONArray("pictures").getJSONObject(0).getString("picFile"));
			o.put("browseStatus", r.getString("browseStatus"));
			o.put("remarkTime", r.getString("remarkTime"));
			items.add(o);
		}
		return Reply.ok(page0(items, req, 10));
	}

	// ---- follows

	/** The fan (fansId) follows a user (beConcernedId). */
	@Route("ConcernedInfo/addConcernedInfo")
	static Reply addConcernedInfo(Request req) {
		String fan = req.param("fansId");
		String who = req.param("beConcernedId");
		if (fan == null) {
			return Reply.error("401", "请先登录");
		}
		if (who == null || person(who).getString("name") == null) {
			return Reply.error("404", "用户不存在");
		}
		if (fan.equals(who)) {
			return Reply.error("400", "不能关注自己");
		}
		if (Db.first("photoFollows", "fansId", fan, "beConcernedId", who) != null) {
			return Reply.error("409", "已经关注过了");
		}
		JSONObject f = new JSONObject(true);
		f.put("fansId", fan);
		f.put("beConcernedId", who);
		f.put("addTime", Db.now());
		Db.table("photoFollows").add(f);
		return Reply.ok("");
	}

	/** The fan (fansId) stops following a user (beConcernedId). */
	@Route("ConcernedInfo/cancellationConcernedInfo")
	static Reply cancellationConcernedInfo(Request req) {
		JSONObject f = Db.first("photoFollows", "fansId", req.param("fansId", "-"), "beConcernedId",
				req.param("beConcernedId", "-"));
		if (f == null) {
			return Reply.error("404", "还没有关注");
		}
		Db.table("photoFollows").remove(f);
		return Reply.ok("");
	}

	// ---- messages

	/** The user's (userId) system messages, newest first, as CustomerSystemItem. */
	@Route("CustomerMessage/findSystemMessageList")
	static Reply findSystemMessageList(Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return Reply.error("401", "请先登录");
		}
		List<JSONObject> rows = newestFirst(Db.where("systemMessages", "userId", userId), "addTime");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject m : rows) {
			JSONObject o = Db.pick(m, SYSTEM_ITEM);
			JSONObject store = Db.first("stores", "branchId", m.getString("branchId"));
			if (store != null && store.getString("branchName") != null) {
				o.put("branchName", store.getString("branchName"));
			}
			items.add(o);
		}
		return Reply.ok(page0(items, req, 10));
	}

	// ---- album

	/** Albums still valid today (limitDate), in the seed's order. */
	@Route("CoolAlbum/findCoolAlbumList")
	static Reply findCoolAlbumList(Request req) {
		String today = Db.now();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject a : Db.where("coolAlbums")) {
			if (a.getString("limitDate") == null || a.getString("limitDate").compareTo(today) >= 0) {
				items.add(Db.pick(a, ALBUM));
			}
		}
		return Reply.ok(page0(items, req, 9));
	}

	/** An album's (id) pictures with whether the user (userId) collected each. */
	@Route("CoolAlbum/getPhotoCollectionDetail")
	static Reply getPhotoCollectionDetail(Request req) {
		JSONObject album = Db.first("coolAlbums", "id", req.param("id", "-"));
		if (album == null) {
			return Reply.error("404", "画册不存在");
		}
		String userId = req.param("userId");
		JSONArray list = new JSONArray();
		for (Object a : album.getJSONArray("pictures")) {
			list.add(picture((String) a, userId != null
					&& Db.first("albumCollections", "userId", userId, "address", (String) a) != null));
		}
		JSONObject d = Db.pick(album, ALBUM);
		d.put("pictureList", list);
		return Reply.ok(d);
	}

	/** The user (userId) collects a picture (address) of an album. */
	@Route("CoolAlbum/savePhotoCollection")
	static Reply savePhotoCollection(Request req) {
		String userId = req.param("userId");
		String address = req.param("address");
		if (userId == null) {
			return Reply.error("401", "请先登录");
		}
		if (address == null || albumOf(address) == null) {
			return Reply.error("404", "图片不存在");
		}
		if (Db.first("albumCollections", "userId", userId, "address", address) != null) {
			return Reply.error("409", "已经收藏过了");
		}
		JSONObject c = new JSONObject(true);
		c.put("userId", userId);
		c.put("address", address);
		c.put("addTime", Db.now());
		Db.table("albumCollections").add(c);
		return Reply.ok("");
	}

	/** The user (userId) removes a picture (address) from the collection. */
	@Route("CoolAlbum/deletePhotoCollection")
	static Reply deletePhotoCollection(Request req) {
		JSONObject c = Db.first("albumCollections", "userId", req.param("userId", "-"), "address",
				req.param("address", "-"));
		if (c == null) {
			return Reply.error("404", "还没有收藏");
		}
		Db.table("albumCollections").remove(c);
		return Reply.ok("");
	}

	/** The user's (userId) collected pictures, newest first. */
	@Route("CoolAlbum/getPhotoCollectionListByUserId")
	static Reply getPhotoCollectionListByUserId(Request req) {
		String userId = req.param("userId");
		if (userId == null) {
			return Reply.error("401", "请先登录");
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : newestFirst(Db.where("albumCollections", "userId", userId), "addTime")) {
			items.add(picture(c.getString("address"), true));
		}
		return Reply.ok(page0(items, req, 10));
	}

	// ---- helpers

	/** A page with a 0-based pageNo: {"pageNo","pageSize","totalPage","totalResult","pageItems"}. */
	static JSONObject page0(List<JSONObject> items, Request req, int defSize) {
		int pageNo = Math.max(0, req.intParam("pageNo", 0));
		int pageSize = req.intParam("pageSize", defSize);
		if (pageSize < 1) {
			pageSize = defSize;
		}
		return Db.page0(items, pageNo, pageSize);
	}

	/** A post by its infoId or photoId. */
	static JSONObject post(String id) {
		if (id == null) {
			return null;
		}
		JSONObject p = Db.first("photoInfos", "infoId", id);
		return p != null ? p : Db.first("photoInfos", "photoId", id);
	}

	/** Name, photo, role and gender of a signed-up user or of another member of the wall (all null when unknown). */
	static JSONObject person(String userId) {
		JSONObject o = new JSONObject(true);
		JSONObject u = userId == null ? null : Db.first("users", "userId", userId);
		if (u != null) {
			o.put("name", u.getString("nickName") != null && !u.getString("nickName").isEmpty() ? u.getString("nickName")
					: u.getString("name"));
			o.put("photo", u.getString("photo"));
			o.put("role", u.getString("role"));
			o.put("gender", "1".equals(u.getString("gender")) ? "M" : "F");
			return o;
		}
		JSONObject m = userId == null ? null : Db.first("photoMembers", "userId", userId);
		for (String f : new String[] { "name", "photo", "role", "gender" }) {
			o.put(f, m == null ? null : m.getString(f));
		}
		return o;
	}

	/** "1" when viewer follows who, "2" when they follow each other, else "0". */
	static String followStatus(String viewer, String who) {
		if (viewer == null || who == null || Db.first("photoFollows", "fansId", viewer, "beConcernedId", who) == null) {
			return "0";
		}
		return Db.first("photoFollows", "fansId", who, "beConcernedId", viewer) != null ? "2" : "1";
	}

	static List<JSONObject> supportsOf(String infoId) {
		JSONObject post = post(infoId);
		return post == null ? new ArrayList<JSONObject>()
				: newestFirst(Db.where("photoSupports", "infoId", post.getString("infoId")), "remarkTime");
	}

	static JSONObject support(JSONObject s, String viewer) {
		JSONObject post = post(s.getString("infoId"));
		JSONObject p = person(s.getString("supportUserId"));
		JSONObject o = new JSONObject(true);
		o.put("infoId", post.getString("infoId"));
		o.put("photoId", post.getString("photoId"));
		o.put("supportUserId", s.getString("supportUserId"));
		o.put("supportName", p.getString("name"));
		o.put("supportPhoto", p.getString("photo"));
		o.put("picFile", post.getJSONArray("pictures").getJSONObject(0).getString("picFile"));
		o.put("browseStatus", s.getString("browseStatus"));
		o.put("followStatus", followStatus(viewer, s.getString("supportUserId")));
		o.put("remarkTime", s.getString("remarkTime"));
		return o;
	}

	/** Posts as MJJUserPhoto, newest first. */
	static List<JSONObject> userPhotos(List<JSONObject> posts) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : newestFirst(posts, "createDateTime")) {
			JSONArray pictures = p.getJSONArray("pictures");
			JSONObject o = new JSONObject(true);
			o.put("infoId", p.getString("infoId"));
			o.put("photoId", p.getString("photoId"));
			o.put("picFile", pictures.isEmpty() ? "" : pictures.getJSONObject(0).getString("picFile"));
			o.put("picCount", String.valueOf(pictures.size()));
			items.add(o);
		}
		return items;
	}

	static JSONObject albumOf(String address) {
		for (JSONObject a : Db.where("coolAlbums")) {
			if (a.getJSONArray("pictures").contains(address)) {
				return a;
			}
		}
		return null;
	}

	static JSONObject picture(String address, boolean collected) {
		JSONObject o = new JSONObject(true);
		o.put("address", address);
		o.put("collectStatus", collected ? "1" : "0");
		return o;
	}

	/** Sorted by the time field, newest first; equal times keep their order reversed (later rows first). */
	static List<JSONObject> newestFirst(List<JSONObject> rows, final String field) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return String.valueOf(b.getString(field)).compareTo(String.valueOf(a.getString(field)));
			}
		});
		return out;
	}

}
