package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in back-end server: the hair shop's cart list, delivery addresses and orders (the cart screen,
 * buy now, the address screens, the bills and the bill detail), kept per user.
 *
 * Tables: "addresses" {id, userId, userName, usertel, useraddress ("area-detail"), defStatus (1 default,
 * at most one per user)}; "orders" {orderId, userId, orderDate, status, type, userName, userTel, address,
 * message, invoice, invoiceTitle, invoiceContent, items [{productId, productName, listPicture, productPic,
 * colorId, colorName, lengthId, productPrice, productAmount}]}. Order status: 0 waiting, 1 being picked,
 * 2 picked, 3 shipped, 4 done, 5 cancelled, 6 refused. Products and cart rows are ShopHandlers':
 * {@link #PRODUCTS} {productId, productName, listPicture, productPic, productPrice, productLength {attrId,
 * attrName}, productColor [{attrId, attrName, colorProductStorage (stock left in that colour, a string)}]} and
 * {@link #CARTS} {id, userId, productInfoId, productColorId (the colour's attrId), productLengthId, orderAmount,
 * productPrice}.
 */
final class OrderHandlers {

	static final String PRODUCTS = "products";
	static final String CARTS = "carts";

	/** Orders to a page of the bill lists. */
	static final int ORDER_PAGE_SIZE = 10;

	private OrderHandlers() {
	}

	// ---- cart

	/**
	 * The user's cart (userId): each entry with its product's name, picture and price, the chosen colour
	 * with the stock left in it, the product's length, and as productStorage the stock the entry can draw
	 * on (that colour's). Entries whose product is gone are left out.
	 */
	@Route("ShopCartInfo/list")
	static Reply cartList(Request req) {
		String userId = req.param("userId");
		if (userId == null || Db.first("users", "userId", userId) == null) {
			return refuse("401", "请先登录");
		}
		JSONArray items = new JSONArray();
		for (JSONObject cart : Db.where(CARTS, "userId", userId)) {
			JSONObject product = Db.first(PRODUCTS, "productId", cart.getString("productInfoId"));
			if (product == null) {
				continue;
			}
			JSONObject color = color(product, cart.getString("productColorId"));
			JSONObject item = new JSONObject(true);
			item.put("id", cart.getIntValue("id"));
			item.put("productInfoId", product.getString("productId"));
			item.put("productName", product.getString("productName"));
			item.put("listPicture", product.getString("listPicture"));
			item.put("productPrice", product.getFloatValue("productPrice"));
			item.put("productStorage", color == null ? 0 : color.getIntValue("colorProductStorage"));
			item.put("orderAmount", cart.getIntValue("orderAmount"));
			if (color != null) {
				JSONObject c = Db.pick(color, "attrId", "attrName");
				c.put("colorProductStorage", color.getLongValue("colorProductStorage"));
				item.put("productColor", c);
			}
			item.put("productLength", product.get("productLength"));
			items.add(item);
		}
		return Reply.ok(Db.page(items, 1, Math.max(1, items.size())));
	}

	/** Removes a cart entry (id). */
	@Route("ShopCartInfo/delete")
	static Reply cartDelete(Request req) {
		JSONObject cart = Db.first(CARTS, "id", req.param("id"));
		if (cart == null) {
			return refuse("404", "购物车中没有该商品");
		}
		Db.table(CARTS).remove(cart);
		return Reply.ok("");
	}

	// ---- addresses

	static final String[] ADDRESS = { "id", "userName", "usertel", "useraddress", "defStatus" };

	/** The user's delivery addresses (userId), in the order they were added. */
	@Route("UserAddress/findList")
	static Reply addressList(Request req) {
		String userId = req.param("userId");
		if (userId == null || Db.first("users", "userId", userId) == null) {
			return refuse("401", "请先登录");
		}
		List<JSONObject> rows = Db.where("addresses", "userId", userId);
		return Reply.ok(Db.page(Db.pickAll(rows, ADDRESS), 1, Math.max(1, rows.size())));
	}

	/** A new address (userId, userName, usertel, useraddress, defStatus=1 to make it the default). */
	@Route("UserAddress/add")
	static Reply addressAdd(Request req) {
		String userId = req.param("userId");
		if (userId == null || Db.first("users", "userId", userId) == null) {
			return refuse("401", "请先登录");
		}
		Reply bad = checkAddress(req);
		if (bad != null) {
			return bad;
		}
		int id = 0;
		for (Object o : Db.table("addresses")) {
			id = Math.max(id, ((JSONObject) o).getIntValue("id"));
		}
		JSONObject row = new JSONObject(true);
		row.put("id", id + 1);
		row.put("userId", userId);
		Db.table("addresses").add(row);
		fillAddress(row, req);
		return Reply.ok("");
	}

	/**
	 * Changes an address of the user (id, userId, userName, usertel, useraddress); it is the default when
	 * defStatus=1 is sent, else not.
	 */
	@Route("UserAddress/edit")
	static Reply addressEdit(Request req) {
		JSONObject row = Db.first("addresses", "id", req.param("id"));
		if (row == null) {
			return refuse("404", "地址不存在");
		}
		if (!row.getString("userId").equals(req.param("userId"))) {
			return refuse("403", "不能修改他人的地址");
		}
		Reply bad = checkAddress(req);
		if (bad != null) {
			return bad;
		}
		fillAddress(row, req);
		return Reply.ok("");
	}

	/** Removes an address (id). */
	@Route("UserAddress/delete")
	static Reply addressDelete(Request req) {
		JSONObject row = Db.first("addresses", "id", req.param("id"));
		if (row == null) {
			return refuse("404", "地址不存在");
		}
		Db.table("addresses").remove(row);
		return Reply.ok("");
	}

	private static Reply checkAddress(Request req) {
		if (req.param("userName") == null || req.param("usertel") == null || req.param("useraddress") == null) {
			return refuse("400", "收货人姓名手机以及详细地址三项均为必填项");
		}
		if (!req.param("usertel").matches("1\\d{10}")) {
			return refuse("400", "请输入正确的手机号码");
		}
		return null;
	}

	/** Sets the fields; a new default takes the mark from the user's other addresses. */
	private static void fillAddress(JSONObject row, Request req) {
		row.put("userName", req.param("userName"));
		row.put("usertel", req.param("usertel"));
		row.put("useraddress", req.param("useraddress"));
		boolean def = "1".equals(req.param("defStatus"));
		if (def) {
			for (JSONObject other : Db.where("addresses", "userId", row.getString("userId"))) {
				other.put("defStatus", 0);
			}
		}
		row.put("defStatus", def ? 1 : 0);
	}

	// ---- orders

	/**
	 * Places an order (multipart): userId, type (1 buy now, 2 from the cart), userName, userTel, userAddress,
	 * message, invoice, invoiceTitle, invoiceContent, and per item one set of productId, productName,
	 * productColor (colour attrId), productLength, productAmount, productPrice. Each item takes its amount
	 * from its colour's stock; an order from the cart also leaves the cart. The price is the product's own.
	 */
	@Route("OrderInfo/addOrder")
	static Reply addOrder(Request req) {
		String userId = req.param("userId");
		if (userId == null || Db.first("users", "userId", userId) == null) {
			return refuse("401", "请先登录");
		}
		if (req.param("userName") == null || req.param("userTel") == null || req.param("userAddress") == null) {
			return refuse("400", "请选择收货地址");
		}
		List<String> ids = req.values("productId");
		List<String> colors = req.values("productColor");
		List<String> lengths = req.values("productLength");
		List<String> amounts = req.values("productAmount");
		if (ids.isEmpty() || colors.size() != ids.size() || amounts.size() != ids.size()) {
			return refuse("400", "订单中没有商品");
		}
		JSONArray items = new JSONArray();
		for (int i = 0; i < ids.size(); i++) {
			JSONObject product = Db.first(PRODUCTS, "productId", ids.get(i));
			JSONObject color = product == null ? null : color(product, colors.get(i));
			if (color == null) {
				return refuse("404", "商品不存在");
			}
			int amount;
			try {
				amount = Integer.parseInt(amounts.get(i).trim());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (amount < 1) {
				return refuse("400", "购买数量不能小于1");
			}
			if (amount > color.getIntValue("colorProductStorage") - taken(items, product, color)) {
				return refuse("400", product.getString("productName") + "库存不足");
			}
			JSONObject item = new JSONObject(true);
			item.put("productId", product.getString("productId"));
			item.put("productName", product.getString("productName"));
			item.put("listPicture", product.getString("listPicture"));
			item.put("productPic", product.getString("productPic"));
			item.put("colorId", color.getIntValue("attrId"));
			item.put("colorName", color.getString("attrName"));
			item.put("lengthId", i < lengths.size() ? lengths.get(i) : null);
			item.put("productPrice", product.getFloatValue("productPrice"));
			item.put("productAmount", amount);
			items.add(item);
		}
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			move(item, -item.getIntValue("productAmount"));
			if ("2".equals(req.param("type"))) {
				for (JSONObject cart : Db.where(CARTS, "userId", userId, "productInfoId", item.getString("productId"),
						"productColorId", item.getString("colorId"))) {
					Db.table(CARTS).remove(cart);
				}
			}
		}
		String now = Db.now();
		String orderId = "DD" + now.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", Db.table("orders").size() + 1);
		while (Db.first("orders", "orderId", orderId) != null) {
			orderId = orderId + "1";
		}
		JSONObject order = new JSONObject(true);
		order.put("orderId", orderId);
		order.put("userId", userId);
		order.put("orderDate", now);
		order.put("status", 0);
		order.put("type", req.param("type", "1"));
		order.put("userName", req.param("userName"));
		order.put("userTel", req.param("userTel"));
		order.put("address", req.param("userAddress"));
		order.put("message", req.param("message", ""));
		order.put("invoice", req.param("invoice", "0"));
		order.put("invoiceTitle", req.param("invoiceTitle"));
		order.put("invoiceContent", req.param("invoiceContent"));
		order.put("items", items);
		Db.table("orders").add(order);
		JSONObject data = new JSONObject(true);
		data.put("orderId", orderId);
		return Reply.ok(data);
	}

	/**
	 * A page of the user's orders (userId, type 1 all, 2 to ship: status 0-2, 3 to receive: status 3;
	 * pageNo from 0, as the bill tabs count), newest first.
	 */
	@Route("OrderInfo/orderList")
	static Reply orderList(Request req) {
		String userId = req.param("userId");
		if (userId == null || Db.first("users", "userId", userId) == null) {
			return refuse("401", "请先登录");
		}
		String type = req.param("type", "1");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : Db.where("orders", "userId", userId)) {
			int status = order.getIntValue("status");
			if ("1".equals(type) || "2".equals(type) && status <= 2 || "3".equals(type) && status == 3) {
				rows.add(order);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("orderDate").compareTo(a.getString("orderDate"));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject order : rows) {
			JSONObject o = Db.pick(order, "orderId", "orderDate", "status");
			float sum = 0;
			int count = 0;
			JSONArray products = new JSONArray();
			for (Object i : order.getJSONArray("items")) {
				JSONObject item = (JSONObject) i;
				sum += item.getFloatValue("productPrice") * item.getIntValue("productAmount");
				count += item.getIntValue("productAmount");
				products.add(Db.pick(item, "productName", "listPicture"));
			}
			o.put("productPriceSum", sum);
			o.put("productAmountSum", count);
			o.put("products", products);
			list.add(o);
		}
		return Reply.ok(Db.page(list, req.intParam("pageNo", 0) + 1, ORDER_PAGE_SIZE));
	}

	/** One order (orderId): receiver, address, date, status, total, message and its items. */
	@Route("OrderInfo/orderDetail")
	static Reply orderDetail(Request req) {
		JSONObject order = Db.first("orders", "orderId", req.param("orderId"));
		if (order == null) {
			return refuse("404", "订单不存在");
		}
		JSONObject data = Db.pick(order, "orderId", "orderDate", "status");
		float total = 0;
		JSONArray products = new JSONArray();
		for (Object i : order.getJSONArray("items")) {
			JSONObject item = (JSONObject) i;
			total += item.getFloatValue("productPrice") * item.getIntValue("productAmount");
			JSONObject p = new JSONObject(true);
			p.put("productInfoId", item.getString("productId"));
			p.put("productName", item.getString("productName"));
			p.put("productPic", item.getString("productPic"));
			p.put("productColor", item.getString("colorName"));
			p.put("productPrice", item.getFloatValue("productPrice"));
			p.put("productAmount", item.getIntValue("productAmount"));
			products.add(p);
		}
		data.put("totalPrice", total);
		data.put("userName", order.getString("userName"));
		data.put("userTel", order.getString("userTel"));
		data.put("address", order.getString("address"));
		data.put("message", order.getString("message"));
		data.put("products", products);
		return Reply.ok(data);
	}

	/**
	 * The buyer moves an order of theirs (userId, orderId, status): 5 cancels one still waiting (status 0)
	 * and gives its stock back; 4 confirms receipt of one shipped (status 3). Another user's order gives
	 * errorCode 2.
	 */
	@Route("OrderInfo/setStatus")
	static Reply setStatus(Request req) {
		JSONObject order = Db.first("orders", "orderId", req.param("orderId"));
		if (order == null) {
			return refuse("404", "订单不存在");
		}
		if (!order.getString("userId").equals(req.param("userId"))) {
			return refuse("400", 2, "用户账号与订单不一致");
		}
		int from = order.getIntValue("status");
		int to = req.intParam("status", -1);
		if (to == 5 && from == 0) {
			for (Object o : order.getJSONArray("items")) {
				JSONObject item = (JSONObject) o;
				move(item, item.getIntValue("productAmount"));
			}
		} else if (!(to == 4 && from == 3)) {
			return refuse("400", 3, "订单当前状态不能进行此操作");
		}
		order.put("status", to);
		return Reply.ok("");
	}

	/** Deletes a finished order (orderId; done, cancelled or refused). */
	@Route("OrderInfo/delOrder")
	static Reply delOrder(Request req) {
		JSONObject order = Db.first("orders", "orderId", req.param("orderId"));
		if (order == null) {
			return refuse("404", "订单不存在");
		}
		if (order.getIntValue("status") < 4) {
			return refuse("400", 3, "订单未完成，不能删除");
		}
		Db.table("orders").remove(order);
		return Reply.ok("");
	}

	// ---- helpers

	/** The product's colour with that attrId, or null. */
	static JSONObject color(JSONObject product, String attrId) {
		JSONArray colors = product.getJSONArray("productColor");
		if (colors == null || attrId == null) {
			return null;
		}
		for (Object o : colors) {
			JSONObject c = (JSONObject) o;
			if (attrId.equals(c.getString("attrId"))) {
				return c;
			}
		}
		return null;
	}

	/** How much of that colour the items already listed take. */
	private static int taken(JSONArray items, JSONObject product, JSONObject color) {
		int n = 0;
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			if (item.getString("productId").equals(product.getString("productId"))
					&& item.getIntValue("colorId") == color.getIntValue("attrId")) {
				n += item.getIntValue("productAmount");
			}
		}
		return n;
	}

	/** Adds n (negative to take) to the stock of the item's colour (kept a string, as the products table has it). */
	private static void move(JSONObject item, int n) {
		JSONObject product = Db.first(PRODUCTS, "productId", item.getString("productId"));
		JSONObject color = product == null ? null : color(product, item.getString("colorId"));
		if (color != null) {
			color.put("colorProductStorage", String.valueOf(color.getIntValue("colorProductStorage") + n));
		}
	}

	/**
	 * {"status":status,"data":null,"error":{"errorCode":code,"errorMsg":message}}: "data" is null, not "", since
	 * these screens' parsers read it as an object.
	 */
	private static Reply refuse(String status, Object code, String message) {
		JSONObject err = new JSONObject(true);
		err.put("errorCode", code);
		err.put("errorMsg", message);
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("data", null);
		o.put("error", err);
		return Reply.json(o);
	}

	private static Reply refuse(String status, String message) {
		return refuse(status, status, message);
	}

}
