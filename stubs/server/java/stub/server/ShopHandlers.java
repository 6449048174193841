package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in back-end server: the hair shop's paths (com.evnenor.phone.designer.bughair): the
 * product list, the product detail and adding to the cart.
 *
 * Table "products" (seed-shop.json), one row per product, in the field names GoodsDetailsBean
 * and HairShopGoodBean read:
 * {"productId":"P001", "productName", "productAbbreviation", "productTypeName", "listPicture",
 * "productPic", "detailPicture1".."detailPicture4" (optional), "productPrice":299.0,
 * "productDealAmount":520 (units sold: the sales order), "origin", "brand" (brand name),
 * "groupCode":"PPA001" (the brand's group: PinPaiActivity's BranchGroupcode),
 * "shopGroup":"AEWAGI" (the group whose shop sells it), "productLength" / "productNumber" /
 * "productDensity" / "productTexture" ({"attrId":32,"attrName":"45cm"}; productLength always
 * there), "productColor":[{"attrId":11,"attrName":"自然黑","colorProductStorage":"5"}] (stock
 * left in that colour, a string as the bean has it), "productOutline":[{"image","text"}]}.
 * The product's "productStorage" is not stored: it is the sum of its colours' stock.
 *
 * Table "carts" (not seeded, empty after a reset), one row per entry of a user's cart:
 * {"id":1 (int, unique), "userId":"13800000001", "productInfoId":"P001" (products.productId),
 * "productColorId":11 (the colour's attrId), "productLengthId":32 (the product's
 * productLength.attrId), "orderAmount":2 (units), "productPrice":299.0 (unit price when added)}.
 * Adding the same product in the same colour again raises that row's orderAmount.
 */
final class ShopHandlers {

	private ShopHandlers() {
	}

	/** Products per page of findProducts when the call names no pageSize (the app names none). */
	static final int PAGE_SIZE = 6;

	/** Fields of HairShopGoodBean.ShopItems. */
	static final String[] LIST_ITEM = { "productId", "productName", "productTypeName", "listPicture", "productPrice",
			"productStorage" };
	/** Fields of GoodsDetailsBean.GoodsDetailsData. */
	static final String[] DETAIL = { "productName", "productAbbreviation", "productPrice", "productDealAmount",
			"productStorage", "origin", "brand", "groupCode", "productPic", "detailPicture1", "detailPicture2",
			"detailPicture3", "detailPicture4", "productLength", "productNumber", "productDensity", "productTexture",
			"productColor", "productOutline" };
	/** Fields of GoodsDetailsBean.productColor. */
	static final String[] COLOR = { "attrId", "attrName", "colorProductStorage" };

	/**
	 * One 0-based page (pageNo) of the shop's products: those of a group (groupCode: the shop's
	 * group, or a brand's group), whose name, kind or brand holds the keyword when one is given,
	 * ordered by type: 1 (or none) units sold, most first; 2 price, lowest first; 3 price, highest
	 * first. "data" is the page object: HairShopGoodBean reads totalPage and pageItems.
	 */
	@Route("ProductInfo/findProducts")
	static Reply findProducts(Request req) {
		String group = req.param("groupCode");
		String keyword = req.param("keyword");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : Db.where("products")) {
			if (group != null && !group.equals(p.getString("shopGroup")) && !group.equals(p.getString("groupCode"))) {
				continue;
			}
			if (keyword != null && !(contains(p, "productName", keyword) || contains(p, "productTypeName", keyword)
					|| contains(p, "brand", keyword))) {
				continue;
			}
			rows.add(withStorage(p));
		}
		Comparator<JSONObject> order;
		switch (req.intParam("type", 1)) {
		case 2:
			order = Comparator.comparing((JSONObject p) -> p.getBigDecimal("productPrice"));
			break;
		case 3:
			order = Comparator.comparing((JSONObject p) -> p.getBigDecimal("productPrice")).reversed();
			break;
		default:
			order = Comparator.comparing((JSONObject p) -> p.getIntValue("productDealAmount")).reversed();
			break;
		}
		rows.sort(order.thenComparing(p -> p.getString("productId")));
		JSONObject page = Db.page0(Db.pickAll(rows, LIST_ITEM), req.intParam("pageNo", 0), req.intParam("pageSize", PAGE_SIZE));
		return Reply.ok(page);
	}

	/**
	 * One product (productId) with its pictures, attributes, colours with their stock and its
	 * outline. An unknown product gives status 404 with no "data" (GoodsDetailsBean reads "data"
	 * as an object, so it must not be the envelope's empty string).
	 */
	@Route("ProductInfo/findDetail")
	static Reply findDetail(Request req) {
		JSONObject p = Db.first("products", "productId", req.param("productId", ""));
		if (p == null) {
			JSONObject o = new JSONObject(true);
			o.put("status", "404");
			JSONObject err = new JSONObject(true);
			err.put("errorCode", "404");
			err.put("errorMsg", "商品不存在");
			o.put("error", err);
			return Reply.json(o);
		}
		JSONObject detail = Db.pick(withStorage(p), DETAIL);
		JSONArray colors = new JSONArray();
		for (Object c : p.getJSONArray("productColor")) {
			colors.add(Db.pick((JSONObject) c, COLOR));
		}
		detail.put("productColor", colors);
		if (detail.get("productOutline") == null) {
			detail.put("productOutline", new JSONArray());
		}
		return Reply.ok(detail);
	}

	/**
	 * Adds orderAmount units of a product (productId) in one colour (productColor: its attrId), at
	 * the product's price (the productPrice the app sends is that), to the cart of a user (userId).
	 * Refused: an unknown user, product or colour, an amount below 1, or more than that colour's
	 * stock (counting what the cart already holds of it).
	 * LoginErrorBean reads only the status.
	 */
	@Route("ShopCartInfo/add")
	static Reply add(Request req) {
		String userId = req.param("userId");
		if (userId == null || Db.first("users", "userId", userId) == null) {
			return Reply.error("401", "请先登录");
		}
		JSONObject p = Db.first("products", "productId", req.param("productId", ""));
		if (p == null) {
			return Reply.error("404", "商品不存在");
		}
		JSONObject color = null;
		for (Object c : p.getJSONArray("productColor")) {
			if (((JSONObject) c).getString("attrId").equals(req.param("productColor"))) {
				color = (JSONObject) c;
			}
		}
		if (color == null) {
			return Reply.error("400", "请选择颜色");
		}
		int amount = req.intParam("orderAmount", 0);
		if (amount < 1) {
			return Reply.error("400", "购买数量不能低于1件");
		}
		JSONObject row = Db.first("carts", "userId", userId, "productInfoId", p.getString("productId"),
				"productColorId", color.getString("attrId"));
		int held = row == null ? 0 : row.getIntValue("orderAmount");
		if (held + amount > color.getIntValue("colorProductStorage")) {
			return Reply.error("400", "库存不足");
		}
		if (row == null) {
			int id = 0;
			for (JSONObject r : Db.where("carts")) {
				id = Math.max(id, r.getIntValue("id"));
			}
			row = new JSONObject(true);
			row.put("id", id + 1);
			row.put("userId", userId);
			row.put("productInfoId", p.getString("productId"));
			row.put("productColorId", color.getIntValue("attrId"));
			row.put("productLengthId", p.getJSONObject("productLength").getIntValue("attrId"));
			Db.table("carts").add(row);
		}
		row.put("orderAmount", held + amount);
		row.put("productPrice", p.get("productPrice"));
		JSONObject data = new JSONObject(true);
		data.put("id", row.get("id"));
		return Reply.ok(data);
	}

	/** A copy of the product row with its productStorage: the sum of its colours' stock. */
	static JSONObject withStorage(JSONObject p) {
		JSONObject out = new JSONObject(true);
		out.putAll(p);
		int storage = 0;
		for (Object c : p.getJSONArray("productColor")) {
			storage += ((JSONObject) c).getIntValue("colorProductStorage");
		}
		out.put("productStorage", storage);
		return out;
	}

	private static boolean contains(JSONObject p, String field, String keyword) {
		String v = p.getString(field);
		return v != null && v.toLowerCase().contains(keyword.trim().toLowerCase());
	}
}
