package stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in back-end server: the paths of the library's video classes and wallet
 * (com.telrivio.library.mclass), on the tables of seed-mclass.json. The screens send their
 * parameters in the query string; their page numbers start at 0, and a list asked for without
 * pageSize comes whole. Lists come newest first (rows are kept in the order they were made).
 */
final class MclassHandlers {

	private MclassHandlers() {
	}

	/** VideoItem of a category. */
	static final String[] VIDEO_ITEM = { "contentID", "name", "appPhotoFile" };
	/** NewVideoItem of a search. */
	static final String[] NEW_VIDEO = { "contentID", "name", "picFile", "appPhotoFile", "startTime" };
	/** NewMoviceData of the detail, besides the counts and reviews worked out per user. */
	static final String[] MOVIE = { "appPhotoFile", "clearFile", "introduce", "leadingrole", "name", "picFile",
			"playTime", "price", "smoothFile", "startTime", "views" };
	/** NewEvaluteItem. */
	static final String[] REVIEW = { "addTime", "commentSection", "userName", "userPhoto" };
	/** MingXiBean (a top-up record). */
	static final String[] REFILL = { "rechargeType", "amout", "fee", "addTime" };
	/** The wallet of member/indexMyAccount. */
	static final String[] WALLET = { "walletBalance", "integralBalance", "integralTotal", "availableCount" };

	/** Bytes of every video file of videos/*. */
	static final int VIDEO_FILE_SIZE = 80 * 1024;
	/** A video file is sent after this long, as a download over a real network takes a while. */
	static final long VIDEO_FILE_DELAY = 2500;

	/**
	 * The categories of one outType (1, 3 or 4: one tab of the classes screen), each with all its
	 * videos: [{"sortId","sortName","list":[VideoItem]}].
	 */
	@Route("perfectSchool/findOneSortAndContentForTeaching")
	static Reply categories(Request req) {
		String outType = req.param("outType");
		if (outType == null) {
			return Reply.error("400", "缺少参数outType");
		}
		JSONArray out = new JSONArray();
		for (JSONObject sort : Db.where("mclassSorts", "outType", outType)) {
			JSONObject o = Db.pick(sort, "sortId", "sortName");
			o.put("list", Db.pickAll(Db.where("mclassVideos", "sortId", sort.getString("sortId")), VIDEO_ITEM));
			out.add(o);
		}
		return Reply.ok(out);
	}

	/** The videos of an outType (when given) whose name holds the keyword name, as a page of NewVideoItem. */
	@Route("perfectSchool/findOneSortAndContentListForTeaching")
	static Reply search(Request req) {
		String name = req.param("name");
		if (name == null) {
			return Reply.error("400", "请输入视频名称");
		}
		String outType = req.param("outType");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject video : Db.where("mclassVideos")) {
			JSONObject sort = Db.first("mclassSorts", "sortId", video.getString("sortId"));
			if (video.getString("name").contains(name)
					&& (outType == null || sort != null && outType.equals(sort.getString("outType")))) {
				found.add(video);
			}
		}
		return Reply.ok(page(Db.pickAll(found, NEW_VIDEO), req));
	}

	/**
	 * One video (contentId) for the user (userId): its NewMoviceData with the number of buyers, whether
	 * this user bought it, the comment count, how often this user commented, and the latest number
	 * (default 5) comments.
	 */
	@Route("MovieSource/findMovie")
	static Reply movie(Request req) {
		JSONObject video = Db.first("mclassVideos", "contentID", req.param("contentId", ""));
		if (video == null) {
			return Reply.error("404", "该视频不存在或已下架");
		}
		String contentId = video.getString("contentID");
		String userId = req.param("userId", "");
		List<JSONObject> reviews = newestFirst(Db.where("mclassReviews", "contentID", contentId));
		JSONObject data = Db.pick(video, MOVIE);
		data.put("commentCount", reviews.size());
		data.put("purchaseFrequency", paidVideoOrders(null, contentId).size());
		data.put("purchaseStatus", paidVideoOrders(userId, contentId).isEmpty() ? 0 : 1);
		data.put("reviewCount", Db.where("mclassReviews", "contentID", contentId, "userId", userId).size());
		int number = Math.max(0, Math.min(req.intParam("number", 5), reviews.size()));
		data.put("reviewList", Db.pickAll(reviews.subList(0, number), REVIEW));
		return Reply.ok(data);
	}

	/** The videos of one category (sortId), as a page of AllVideoItem. */
	@Route("MovieSource/findByOneSort")
	static Reply videosOfSort(Request req) {
		String sortId = req.param("sortId");
		if (sortId == null || Db.first("mclassSorts", "sortId", sortId) == null) {
			return Reply.error("404", "该分类不存在");
		}
		JSONArray items = new JSONArray();
		for (JSONObject video : Db.where("mclassVideos", "sortId", sortId)) {
			JSONObject o = Db.pick(video, "contentID", "name", "picFile", "appPhotoFile", "price");
			o.put("addTime", video.getString("startTime"));
			items.add(o);
		}
		return Reply.ok(page(items, req));
	}

	/**
	 * An order of the user (userId) by orderType: 5 buys the video contentID from the wallet
	 * balance at once (status 400 with errorCode 2 when the balance is too small, 3 when it is bought
	 * already); 1 (WeChat) and 2 (Alipay) make an unpaid order, of the video contentID or, when
	 * contentID is an amount, a top-up, and answer what the payment app is handed: WeChat's pay
	 * request fields, Alipay's order text. Nothing here pays those orders.
	 */
	@Route("perfectSchool/saveTeachingUserOrder")
	static Reply order(Request req) {
		JSONObject user = user(req);
		if (user == null) {
			return Reply.error("401", "请先登录");
		}
		String userId = user.getString("userId");
		String orderType = req.param("orderType", "");
		String contentId = req.param("contentID", "");
		JSONObject video = Db.first("mclassVideos", "contentID", contentId);
		if ("5".equals(orderType)) {
			if (video == null) {
				return Reply.error("404", "该视频不存在或已下架");
			}
			if (!paidVideoOrders(userId, contentId).isEmpty()) {
				return fail("400", "3", "您已购买该视频");
			}
			BigDecimal price = money(video.getString("price"));
			JSONObject wallet = wallet(userId);
			BigDecimal balance = money(wallet.getString("walletBalance"));
			if (balance.compareTo(price) < 0) {
				return fail("400", "2", "余额不足");
			}
			wallet.put("walletBalance", balance.subtract(price).toPlainString());
			return Reply.ok(addOrder(userId, orderType, contentId, price, true).getString("orderId"));
		}
		if (!"1".equals(orderType) && !"2".equals(orderType)) {
			return Reply.error("400", "不支持的支付方式");
		}
		BigDecimal amount;
		if (video != null) {
			amount = money(video.getString("price"));
		} else {
			try {
				amount = money(contentId);
			} catch (NumberFormatException e) {
				return Reply.error("400", "充值金额有误");
			}
			if (amount.signum() <= 0) {
				return Reply.error("400", "充值金额有误");
			}
			contentId = "";
		}
		JSONObject order = addOrder(userId, orderType, contentId, amount, false);
		String subject = video != null ? video.getString("name") : "余额充值";
		if ("2".equals(orderType)) {
			return Reply.ok("partner=\"stub-partner\"&out_trade_no=\"" + order.getString("orderId") + "\"&subject=\""
					+ subject + "\"&total_fee=\"" + amount.toPlainString() + "\"&sign=\"stub\"&sign_type=\"RSA\"");
		}
		JSONObject pay = new JSONObject(true);
		pay.put("retcode", 0);
		pay.put("appid", "YOUR_WECHAT_APP_ID");
		pay.put("partnerid", "stub-partner");
		pay.put("prepayid", "wx" + order.getString("orderId"));
		pay.put("package", "Sign=WXPay");
		pay.put("noncestr", order.getString("orderId"));
		pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		pay.put("sign", "stub");
		return Reply.ok(pay);
	}

	/**
	 * The videos the user (userId) has bought, newest first, as a page of items read both as
	 * NewVideoItem (bought videos) and as AllVideoItem (consumption records: price paid, time).
	 */
	@Route("perfectSchool/findMovieBox")
	static Reply bought(Request req) {
		JSONObject user = user(req);
		if (user == null) {
			return Reply.error("401", "请先登录");
		}
		JSONArray items = new JSONArray();
		for (JSONObject order : newestFirst(paidVideoOrders(user.getString("userId"), null))) {
			JSONObject video = Db.first("mclassVideos", "contentID", order.getString("contentID"));
			JSONObject o = Db.pick(video, NEW_VIDEO);
			o.put("price", order.getString("amount"));
			o.put("addTime", order.getString("addTime"));
			items.add(o);
		}
		return Reply.ok(page(items, req));
	}

	/** The comments on a video (contentID), newest first, as a page of NewEvaluteItem. */
	@Route("perfectSchool/findReviewInfoList")
	static Reply reviews(Request req) {
		String contentId = req.param("contentID");
		if (contentId == null) {
			return Reply.error("400", "缺少参数contentID");
		}
		return Reply.ok(page(Db.pickAll(newestFirst(Db.where("mclassReviews", "contentID", contentId)), REVIEW), req));
	}

	/**
	 * A comment (commentSection) of the user (userId) on a video (contentID): one per user and
	 * video, and on a paid video only once bought.
	 */
	@Route("perfectSchool/addReviewInfo")
	static Reply addReview(Request req) {
		JSONObject user = user(req);
		if (user == null) {
			return Reply.error("401", "请先登录");
		}
		String userId = user.getString("userId");
		JSONObject video = Db.first("mclassVideos", "contentID", req.param("contentID", ""));
		if (video == null) {
			return Reply.error("404", "该视频不存在或已下架");
		}
		String content = req.param("commentSection");
		if (content == null || content.trim().isEmpty()) {
			return Reply.error("400", "请输入评论内容");
		}
		String contentId = video.getString("contentID");
		if (!Db.where("mclassReviews", "contentID", contentId, "userId", userId).isEmpty()) {
			return Reply.error("400", "您已评论过该视频");
		}
		if (money(video.getString("price")).signum() > 0 && paidVideoOrders(userId, contentId).isEmpty()) {
			return Reply.error("400", "您未购买该视频,尚不能评论");
		}
		JSONObject review = new JSONObject(true);
		review.put("contentID", contentId);
		review.put("userId", userId);
		review.put("userName", user.getString("nickName"));
		review.put("userPhoto", user.getString("photo"));
		review.put("commentSection", content);
		review.put("addTime", Db.now());
		Db.table("mclassReviews").add(review);
		return Reply.ok("");
	}

	/** The user's (userId) wallet: balance, M-beans (now and in all) and coupons. */
	@Route("member/indexMyAccount")
	static Reply account(Request req) {
		JSONObject user = user(req);
		if (user == null) {
			return Reply.error("401", "请先登录");
		}
		return Reply.ok(Db.pick(wallet(user.getString("userId")), WALLET));
	}

	/** The user's (userId) top-ups, newest first, as a page of MingXiBean. */
	@Route("member/getUserRefillInfoList")
	static Reply refills(Request req) {
		JSONObject user = user(req);
		if (user == null) {
			return Reply.error("401", "请先登录");
		}
		List<JSONObject> rows = newestFirst(Db.where("mclassRefills", "userId", user.getString("userId")));
		return Reply.ok(page(Db.pickAll(rows, REFILL), req));
	}

	/**
	 * The video files that the videos' clearFile and smoothFile name, e.g.
	 * http://api.videoschool.example/videos/V001-hd.mp4, sent after VIDEO_FILE_DELAY; any other name
	 * is not found.
	 */
	@Route("videos/*")
	static Reply videoFile(Request req) throws InterruptedException {
		String name = req.lastSegment();
		boolean known = false;
		for (JSONObject video : Db.where("mclassVideos")) {
			known |= video.getString("clearFile").endsWith("/" + name) || video.getString("smoothFile").endsWith("/" + name);
		}
		if (!known) {
			return Reply.notFound(name);
		}
		// waiting on the lock lets the server answer other requests meanwhile
		long end = System.currentTimeMillis() + VIDEO_FILE_DELAY;
		for (long left = VIDEO_FILE_DELAY; left > 0; left = end - System.currentTimeMillis()) {
			StubServer.LOCK.wait(left);
		}
		byte[] body = new byte[VIDEO_FILE_SIZE];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 17 + name.hashCode());
		}
		return Reply.bytes("video/mp4", body);
	}

	// ---- helpers

	/** The seeded user the request's userId names, or null. */
	private static JSONObject user(Request req) {
		String userId = req.param("userId");
		return userId == null ? null : Db.first("users", "userId", userId);
	}

	/** The user's wallet row, made empty on first use. */
	private static JSONObject wallet(String userId) {
		JSONObject wallet = Db.first("mclassWallets", "userId", userId);
		if (wallet == null) {
			wallet = new JSONObject(true);
			wallet.put("userId", userId);
			wallet.put("walletBalance", "0.00");
			wallet.put("integralBalance", "0");
			wallet.put("integralTotal", "0");
			wallet.put("availableCount", "0");
			Db.table("mclassWallets").add(wallet);
		}
		return wallet;
	}

	/** Paid orders of videos, of one user and one video when given (null: any). */
	private static List<JSONObject> paidVideoOrders(String userId, String contentId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject order : Db.where("mclassOrders", "userId", userId, "contentID", contentId)) {
			if (order.getBooleanValue("paid") && !order.getString("contentID").isEmpty()) {
				out.add(order);
			}
		}
		return out;
	}

	private static JSONObject addOrder(String userId, String orderType, String contentId, BigDecimal amount, boolean paid) {
		JSONArray orders = Db.table("mclassOrders");
		JSONObject order = new JSONObject(true);
		order.put("orderId", String.format("O%04d", orders.size() + 1));
		order.put("userId", userId);
		order.put("orderType", orderType);
		order.put("contentID", contentId);
		order.put("amount", amount.toPlainString());
		order.put("paid", paid);
		order.put("addTime", Db.now());
		orders.add(order);
		return order;
	}

	/** An amount of money with two decimals, e.g. "30" gives 30.00. */
	private static BigDecimal money(String text) {
		return new BigDecimal(text.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	/** Page pageNo (from 0) of pageSize items; without pageSize, all of them in one page. */
	private static JSONObject page(List<?> items, Request req) {
		return Db.page0(items, req.intParam("pageNo", 0), req.intParam("pageSize", Math.max(1, items.size())));
	}

	/** A failure whose errorCode differs from its status. */
	private static Reply fail(String status, String errorCode, String message) {
		JSONObject err = new JSONObject(true);
		err.put("errorCode", errorCode);
		err.put("errorMsg", message);
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("data", "");
		o.put("error", err);
		return Reply.json(o);
	}

}
