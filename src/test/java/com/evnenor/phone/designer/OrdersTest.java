/*
 * Exercises the shop screens (cart, buy now, invoice, address management, bill lists and bill
 * detail) under Robolectric on a 360x800dp screen against StubServer's JSON tables. Tests reach
 * screens by tapping views through AppDriver, then check both what is drawn and the server rows
 * the app changed, read with the row, stock, status and defStatus helpers. Screens started for a
 * result are opened with open(), which keeps the started intent, and ended with returnResult(),
 * which replays the child's result into the parent as the system would; backTo() replays the pause
 * and resume a parent gets when a screen above it closes. Lists are read both by adapter count and
 * by laid-out children, so assertions wait until the two agree.
 */
package com.evnenor.phone.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnenor.phone.customer.AppDriver;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.designer.bughair.AddAddressActivity;
import com.evnenor.phone.designer.bughair.BillActivity;
import com.evnenor.phone.designer.bughair.BillDetailActivity;
import com.evnenor.phone.designer.bughair.BuyNowActivcity;
import com.evnenor.phone.designer.bughair.EditAddressActivity;
import com.evnenor.phone.designer.bughair.FapiaoActivity;
import com.evnenor.phone.designer.bughair.MyManagerAddressActivity;
import com.evnenor.phone.designer.bughair.ShopCarActivity;
import com.evnenor.phone.designer.bughair.ShopCarManagerAddressActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stub.server.StubServer;

/** The hair shop's cart, buy now, invoice, addresses, bills and bill detail, on a phone screen tall enough to show the lists' rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class OrdersTest {
	/**
	 * A new instance per test method gives each test its own driver.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void server() {
		StubServer.start();
		StubServer.reset();
	}

	// ---- helpers

	/** Home, signed in as the first seeded user, with the Me tab shown. */
	private HomeActivity signedIn() {
		// Every test here acts as this seeded user, whose cart, addresses and orders the
		// assertions refer to.
		return app.signIn(app.openHome(), "13800000001", "123456");
	}

	/**
	 * The first user's cart as an earlier visit to the shop left it (ShopHandlers' carts rows): 2 of P001 in
	 * 自然黑, 1 of P011, and 1 of P001 in 浅棕, which has sold out since.
	 */
	private static void cartHolds() {
		// Replaces the whole carts table, so these three rows are all a test sees; productPrice is
		// per unit, so row 1 selected counts 2 x 299.0 = 598.0.
		StubServer.set("$.carts", JSON.parseArray("["
				+ "{\"id\": 1, \"userId\": \"13800000001\", \"productInfoId\": \"P001\", \"productColorId\": 11, \"productLengthId\": 32, \"orderAmount\": 2, \"productPrice\": 299.0},"
				+ "{\"id\": 2, \"userId\": \"13800000001\", \"productInfoId\": \"P011\", \"productColorId\": 11, \"productLengthId\": 31, \"orderAmount\": 1, \"productPrice\": 58.0},"
				+ "{\"id\": 3, \"userId\": \"13800000001\", \"productInfoId\": \"P001\", \"productColorId\": 13, \"productLengthId\": 32, \"orderAmount\": 1, \"productPrice\": 299.0}]"));
	}

	/** Selects those rows of the cart, settles them and returns the buy-now screen once it shows the default address. */
	private BuyNowActivcity settle(ShopCarActivity cart, int... rows) {
		ListView list = cart.findViewById(R.id.lv_shop_car);
		for (int row : rows) {
			// Each row is selected through its checkbox image, in the order given.
			app.tap(app.row(list, row).findViewById(R.id.iv_item_shopcar));
		}
		cart.findViewById(R.id.tv_shop_car_ok).performClick();
		BuyNowActivcity buy = (BuyNowActivcity) app.next(cart);
		// Buy now counts as ready once the default address's receiver line has loaded from the
		// server.
		assertTrue(app.waitUntil(() -> text(buy, R.id.tv_buynow_receivename).equals("收货人：张小美"), 10000));
		return buy;
	}

	private ShopCarActivity openCart() {
		// The cart is seeded before signing in, so the first cart load already sees it; ready
		// means an adapter is set and at least one row is laid out.
		cartHolds();
		HomeActivity home = signedIn();
		home.findViewById(R.id.me_shopcar_button).performClick();
		ShopCarActivity cart = (ShopCarActivity) app.next(home);
		ListView list = cart.findViewById(R.id.lv_shop_car);
		assertTrue(app.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000));
		return cart;
	}

	/** The row view of a list at an adapter position (laid out). */
	private static View row(ListView list, int position) {
		// Child views exist only for visible rows, so the adapter position is shifted by the first
		// visible position; a row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		// A missing parent or view gives an empty string instead of an exception, so waits can
		// poll before a screen is built.
		TextView v = parent == null ? null : (TextView) parent.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searching from the decor view also covers views outside the content view.
		return text(activity.getWindow().getDecorView(), id);
	}

	private void confirm() {
		Dialog d = app.latestDialog();
		// A confirmation that never appeared fails here, before the confirm button is looked up.
		assertTrue(d.isShowing());
		d.findViewById(R.id.library_dialog_confirm).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static JSONArray rows(String path) {
		return (JSONArray) StubServer.get(path);
	}

	/** The server's row of a table whose field has that value, or null. */
	private static JSONObject row(String table, String field, Object value) {
		for (Object o : rows("$." + table)) {
			// Both sides are compared as strings, so an int id like 2 matches a field held as a
			// number or as text; the first matching row wins.
			if (String.valueOf(value).equals(((JSONObject) o).getString(field))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static int stock(String productId, int colorId) {
		// Finds the product's colour entry by attrId and returns its colorProductStorage; a colour
		// the product does not list raises an AssertionError.
		for (Object c : row("products", "productId", productId).getJSONArray("productColor")) {
			if (((JSONObject) c).getIntValue("attrId") == colorId) {
				return ((JSONObject) c).getIntValue("colorProductStorage");
			}
		}
		throw new AssertionError("no colour " + colorId);
	}

	private static int status(String orderId) {
		return row("orders", "orderId", orderId).getIntValue("status");
	}

	private static int defStatus(int addressId) {
		// defStatus 1 marks the default address and 0 any other, as the default checks below show.
		return row("addresses", "id", addressId).getIntValue("defStatus");
	}

	/** Types text into a field one character at a time, as a keyboard does. */
	private static void type(EditText field, String text) {
		for (int i = 0; i < text.length(); i++) {
			// Appending one character at a time lets the field's length limit and any text watcher
			// see each step, which is how the message test gets its over-limit toast.
			field.append(text.substring(i, i + 1));
		}
	}

	private boolean asked(String route) {
		JSONArray asked = rows("$.requests");
		// True when the route appears anywhere in the request log; tests use it to prove a screen
		// refused before sending.
		return asked != null && asked.contains(route);
	}

	/** The screen that parent asked for last, with the intent it asked with kept for its result. */
	private Activity open(Activity parent, Intent[] request) {
		// Peeking leaves the started intent queued instead of consuming it; the one-element array
		// carries the intent back to the caller.
		request[0] = shadowOf(parent).peekNextStartedActivity();
		return app.next(parent);
	}

	/** Hands a finished screen's result back to the screen that asked for it, as the system does. */
	private void returnResult(Activity parent, Intent request, Activity child) {
		// Waiting for the child to finish makes its result code and intent final before they are
		// handed on.
		assertTrue(app.waitUntil(child::isFinishing, 10000));
		// The original request intent lets Robolectric find the request code the parent used, so
		// the parent's onActivityResult can match it.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Runs what the parent posts on the main looper in response to the result.
		app.advance(0);
	}

	/** The screen above has closed: the system pauses and resumes the one below, as on a device. */
	private void backTo(Activity a) {
		// Driving the parent's pause and resume by hand is what the cart tests rely on to see the
		// cart reload after an order.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		app.advance(0);
	}

	private boolean listed(ListView list, int count) {
		// Adapter count must equal count and at least min(count, 3) rows must be laid out; count 2
		// needs 2 children, count 5 needs only 3, and count 0 needs none.
		return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() >= Math.min(count, 3);
	}

	/** The bill list of the tab shown (its rows follow the pull-to-refresh header). */
	private static ListView bills(BillActivity bill) {
		return ((PullToRefreshListView) bill.findViewById(R.id.ptrg_bill_all)).getRefreshableView();
	}

	private boolean billsShown(BillActivity bill, int count) {
		ListView list = bills(bill);
		// The adapter count includes the pull header and footer, so 4 orders make 6 entries; more
		// than count children means the header and every order row are laid out.
		return list.getAdapter() != null && list.getAdapter().getCount() == count + 2 && list.getChildCount() > count;
	}

	/** A finger drag up from the end of the bill list (load more). */
	private void pullUp(BillActivity bill) {
		PullToRefreshListView ptr = bill.findViewById(R.id.ptrg_bill_all);
		ListView list = ptr.getRefreshableView();
		// Selecting the last order first puts the list at its end, which the pull-to-refresh view
		// needs before it treats an upward drag as a pull up.
		list.setSelection(list.getCount() - 2); // the last order (the pull footer comes after it)
		app.advance(50);
		// The drag starts at the centre of the view.
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			// Twelve moves 40 px apart, 10 ms each, drag the finger 480 px upward in 120 ms.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
		}
		// Lifting at the last point, 130 ms after the down event, ends the gesture; the advance
		// below lets the load start.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, x, y - 40 * 12, 0));
		app.advance(50);
	}

	/** The system re-creates the bills screen (a rotation): the new one. */
	private BillActivity recreate(BillActivity bill) {
		// recreate replaces the instance; the new one is found among resumed activities as a
		// BillActivity other than the old one, and no such activity fails the test.
		bill.recreate();
		app.advance(0);
		for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			if (a instanceof BillActivity && a != bill) {
				return (BillActivity) a;
			}
		}
		throw new AssertionError("not re-created");
	}

	private BillActivity openBills() {
		HomeActivity home = signedIn();
		home.findViewById(R.id.me_billmanager_button).performClick();
		BillActivity bill = (BillActivity) app.next(home);
		// The user's four seeded orders all show on the default tab.
		assertTrue(app.waitUntil(() -> billsShown(bill, 4), 10000));
		return bill;
	}

	// ---- cart

	@Test
	public void cartShowsTheUsersItemsSelectsThemAndTotals() {
		ShopCarActivity cart = openCart();
		ListView list = cart.findViewById(R.id.lv_shop_car);
		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("丝韵真人发接发片", text(first, R.id.tv_item_shopcar_name));
		assertEquals("自然黑", text(first, R.id.tv_item_shopcar_color));
		assertEquals("2", text(first, R.id.buynow_num));
		// the third entry's colour has no stock left
		assertEquals("对不起，您所选择的商品已无货", text(row(list, 2), R.id.tv_item_shopcar_color));
		app.shot(cart);

		// select the first row: 2 x 299
		app.tap(app.row(list, 0).findViewById(R.id.iv_item_shopcar));
		app.advance(50);
		assertEquals("598.0", text(cart, R.id.tv_shop_car_totalmoney));
		// + within the colour's stock (5)
		app.tap(app.row(list, 0).findViewById(R.id.buynow_add));
		app.advance(50);
		// The + is allowed while the quantity stays within that colour's stock.
		assertEquals("3", text(row(list, 0), R.id.buynow_num));
		assertEquals("897.0", text(cart, R.id.tv_shop_car_totalmoney));
		// select all: 3 x 299 + 1 x 58, the entry out of stock counts 0
		cart.findViewById(R.id.ll_shop_car_selectall).performClick();
		app.advance(50);
		// The sold-out entry adds nothing to the total.
		assertEquals("955.0", text(cart, R.id.tv_shop_car_totalmoney));
		app.shot(cart);

		// delete (confirmed) removes the entry on the server
		app.tap(app.row(list, 1).findViewById(R.id.iv_item_shopcar_delete));
		confirm();
		assertTrue(app.waitUntil(() -> listed(list, 2), 10000));
		// Deleting the 58.0 entry takes it out of the total: 955 - 58 = 897; its server row is
		// gone.
		assertEquals("897.0", text(cart, R.id.tv_shop_car_totalmoney));
		assertNull(row("carts", "id", 2));

		// a row opens the goods detail of its product
		app.tap(list, 0);
		Intent detail = shadowOf(cart).getNextStartedActivity();
		assertEquals("com.evnenor.phone.designer.bughair.GoodsDetailsActivity", detail.getComponent().getClassName());
		assertEquals("P001", detail.getStringExtra("productID"));
	}

	@Test
	public void aCartEntryWhoseProductListsNoColourShowsAndSettles() {
		StubServer.set("$.products[10].productColor", new JSONArray()); // P011, the cart's second entry
		ShopCarActivity cart = openCart();
		ListView list = cart.findViewById(R.id.lv_shop_car);
		// With no colours listed, the colour line is empty rather than the out-of-stock text.
		assertEquals("", text(row(list, 1), R.id.tv_item_shopcar_color));
		// The number dialog's + is refused with the stock toast, yet the entry still settles at
		// its unit price of 58.0.
		app.tap(app.row(list, 1).findViewById(R.id.buynow_num));
		app.latestDialog().findViewById(R.id.tv_buynow_add).performClick();
		assertEquals("不能超过库存产品数量", toast());
		app.latestDialog().findViewById(R.id.btn_cancel_num).performClick();
		assertEquals("￥ 58.0", text(settle(cart, 1), R.id.tv_buynow_confirm_all_price));
	}

	// ---- buy now, with the address chooser and the invoice

	@Test
	public void buyNowFromTheCartTakesAnotherAddressAnInvoiceAndPlacesTheOrder() {
		ShopCarActivity cart = openCart();
		ListView list = cart.findViewById(R.id.lv_shop_car);
		// Rows 0 and 1 together: 2 x 299 + 58 = 656.
		BuyNowActivcity buy = settle(cart, 0, 1);
		assertEquals("13912345678", text(buy, R.id.tv_buynow_receivephone));
		assertEquals("收货地址：北京市 北京市 朝阳区-建国路100号", text(buy, R.id.tv_buynow_receiveaddress));
		assertEquals("￥ 656.0", text(buy, R.id.tv_buynow_confirm_all_price));

		// the header opens the chooser; back without a choice keeps the address shown
		Intent[] request = new Intent[1];
		// Row 0 of the buy-now list is the address header, which opens the chooser.
		app.tap(app.row(buy.findViewById(R.id.lv_buynow), 0));
		ShopCarManagerAddressActivity kept = (ShopCarManagerAddressActivity) open(buy, request);
		assertTrue(app.waitUntil(() -> listed(kept.findViewById(R.id.lv_manageraddress), 2), 10000));
		kept.findViewById(R.id.ib_manager_address_back).performClick();
		returnResult(buy, request[0], kept);
		assertEquals("收货地址：北京市 北京市 朝阳区-建国路100号", text(buy, R.id.tv_buynow_receiveaddress));
		// choose the other address
		app.tap(app.row(buy.findViewById(R.id.lv_buynow), 0));
		ShopCarManagerAddressActivity chooser = (ShopCarManagerAddressActivity) open(buy, request);
		ListView addresses = chooser.findViewById(R.id.lv_manageraddress);
		assertTrue(app.waitUntil(() -> listed(addresses, 2), 10000));
		// Tapping the default mark of row 0 picks that address, which is not the one shown;
		// backing out then returns it.
		app.tap(app.row(addresses, 0).findViewById(R.id.iv_manager_default));
		chooser.findViewById(R.id.ib_manager_address_back).performClick();
		returnResult(buy, request[0], chooser);
		assertEquals(" 13812345678", text(buy, R.id.tv_buynow_receivephone));
		assertEquals("收货地址：上海市 上海市 徐汇区-漕溪北路88号", text(buy, R.id.tv_buynow_receiveaddress));

		// the invoice row: a company invoice for office supplies
		ListView lines = buy.findViewById(R.id.lv_buynow);
		// The invoice row is the last entry of the buy-now list.
		app.tap(app.row(lines, lines.getCount() - 1).findViewById(R.id.rl_buynow_fapiao));
		FapiaoActivity fapiao = (FapiaoActivity) open(buy, request);
		// Chooses to want an invoice, types the company title and picks the office-supplies
		// content before saving.
		fapiao.findViewById(R.id.tv_fapiao_yes).performClick();
		((EditText) fapiao.findViewById(R.id.et_fapiao)).setText("某某美发有限公司");
		((RadioButton) fapiao.findViewById(R.id.bangong)).performClick();
		app.advance(50);
		app.shot(fapiao);
		fapiao.findViewById(R.id.btn_fapiao_done).performClick();
		returnResult(buy, request[0], fapiao);
		assertEquals("某某美发有限公司", text(buy, R.id.tv_fapiao_buynow_taitou));
		assertEquals("办公用品", text(buy, R.id.tv_fapiao_buynow_taitoucontent));

		// the message stops at 28 characters
		EditText message = buy.findViewById(R.id.et_buynow_buysayer);
		type(message, "请在工作日送货，送货前请先打电话联系我，谢谢你们的帮忙呀呀哦哦");
		// The typed text is longer than 28 characters; the field keeps 28 and toasts once more is
		// attempted.
		assertEquals(28, message.getText().length());
		assertEquals("你输入的字数已经超过了限制！", toast());
		app.shot(buy);

		// Placing the order finishes buy now and opens the new order's detail, which shows the
		// same 656.0 total and the chosen address.
		buy.findViewById(R.id.tv_buynow_confirm).performClick();
		assertTrue(app.waitUntil(buy::isFinishing, 10000));
		BillDetailActivity detail = (BillDetailActivity) app.next(buy);
		assertTrue(app.waitUntil(() -> text(detail, R.id.tv_billdetail_all_price).equals("￥ 656.0"), 10000));
		assertEquals("收货地址:上海市 上海市 徐汇区-漕溪北路88号", text(detail, R.id.tv_billdetail_receiveaddress));
		app.shot(detail);

		// on the server: the order, its stock taken, its entries gone from the cart
		String orderId = detail.getIntent().getStringExtra("orderId");
		JSONObject order = row("orders", "orderId", orderId);
		assertEquals(0, order.getIntValue("status"));
		assertEquals("某某美发有限公司", order.getString("invoiceTitle"));
		assertEquals("办公用品", order.getString("invoiceContent"));
		assertEquals(28, order.getString("message").length());
		assertEquals(2, order.getJSONArray("items").size());
		// Stock drops by the quantities bought: P001 in colour 11 goes from 5 to 3 after 2, and
		// P011 drops by its single unit to 29.
		assertEquals(3, stock("P001", 11));
		assertEquals(29, stock("P011", 11));
		assertNull(row("carts", "id", 1));
		assertNull(row("carts", "id", 2));
		// Only the sold-out entry, id 3, is left in the cart.
		assertEquals(1, rows("$.carts").size());

		// back from the order's detail, the cart lists only the entry left
		detail.findViewById(R.id.ib_billdetail_back).performClick();
		backTo(cart);
		assertTrue(app.waitUntil(() -> listed(list, 1), 10000));
		app.shot(cart);
	}

	// ---- addresses

	@Test
	public void myAddressesAddEditSetDefaultAndDelete() {
		signedIn();
		// nothing in the app opens this list: start it as a caller would
		MyManagerAddressActivity my = app.start(MyManagerAddressActivity.class, new Intent());
		ListView list = my.findViewById(R.id.lv_manageraddress);
		// The seeded user has two addresses.
		assertTrue(app.waitUntil(() -> listed(list, 2), 10000));
		assertEquals("上海市 上海市 徐汇区-漕溪北路88号", text(row(list, 0), R.id.tv_myaddress_address));

		// add a default address in 广东省 深圳市 (district left at its first)
		Intent[] request = new Intent[1];
		my.findViewById(R.id.ib_manageraddress_add).performClick();
		AddAddressActivity add = (AddAddressActivity) open(my, request);
		((EditText) add.findViewById(R.id.et_address_name)).setText("王小二");
		((EditText) add.findViewById(R.id.et_address_phone)).setText("19898765432");
		((EditText) add.findViewById(R.id.et_address_address)).setText("科技园南路10号");
		// The area dialog's wheels are set by index: province 2 and city 1 give the area asserted
		// below, the district wheel staying on its first entry.
		add.findViewById(R.id.tv_add_address_area).performClick();
		Dialog wheels = app.latestDialog();
		((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(1);
		app.advance(50);
		app.shot(add);
		wheels.findViewById(R.id.tv_confirm).performClick();
		assertEquals("广东省 深圳市 福田区", text(add, R.id.tv_add_address_area));
		// Marks the new address as the default before saving.
		add.findViewById(R.id.ll_add_address_defult).performClick();
		app.advance(50);
		app.shot(add);
		add.findViewById(R.id.btn_addaddress_save).performClick();
		returnResult(my, request[0], add);
		// The clock is advanced 3 s before waiting for the reloaded list of three.
		app.advance(3000);
		assertTrue(app.waitUntil(() -> listed(list, 3), 10000));
		assertEquals("广东省 深圳市 福田区-科技园南路10号", text(row(list, 2), R.id.tv_myaddress_address));
		// The new address gets id 4 and takes the default from address 2, so one default remains.
		assertEquals(1, defStatus(4));
		assertEquals(0, defStatus(2));
		assertEquals("19898765432", row("addresses", "id", 4).getString("usertel"));

		// edit the first: a new name
		app.tap(app.row(list, 0).findViewById(R.id.tv_myaddress_edit));
		EditAddressActivity edit = (EditAddressActivity) open(my, request);
		assertEquals("上海市 上海市 徐汇区", text(edit, R.id.tv_addaddress_area));
		EditText name = edit.findViewById(R.id.et_addaddress_name);
		name.setText("张美美");
		((EditText) edit.findViewById(R.id.et_addaddress_phone)).setText("17712345678");
		edit.findViewById(R.id.btn_addaddress_save).performClick();
		returnResult(my, request[0], edit);
		app.advance(3000);
		assertTrue(app.waitUntil(() -> text(row(list, 0), R.id.tv_myaddress_name).equals("张美美"), 10000));
		// Only name and phone change; the address text on the server stays as it was.
		assertEquals("上海市 上海市 徐汇区-漕溪北路88号", row("addresses", "id", 1).getString("useraddress"));
		assertEquals("17712345678", row("addresses", "id", 1).getString("usertel"));

		// make the first the default (confirmed): the only default
		app.tap(app.row(list, 0).findViewById(R.id.tv_myadddress_default));
		confirm();
		assertTrue(app.waitUntil(() -> "设为默认地址成功".equals(toast()), 10000));
		// Address 1 gains the default and address 4 loses it, keeping a single default.
		assertEquals(1, defStatus(1));
		assertEquals(0, defStatus(4));

		// delete the new one (confirmed)
		app.tap(app.row(list, 2).findViewById(R.id.tv_myaddress_delete));
		confirm();
		assertTrue(app.waitUntil(() -> listed(list, 2), 10000));
		assertNull(row("addresses", "id", 4));
		app.shot(my);

		// an edit saved, then back before the list reloads: the closed screen asks nothing more
		app.tap(app.row(list, 0).findViewById(R.id.tv_myaddress_edit));
		EditAddressActivity again = (EditAddressActivity) open(my, request);
		again.findViewById(R.id.btn_addaddress_save).performClick();
		returnResult(my, request[0], again);
		my.findViewById(R.id.ib_manager_address_back).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(my);
		// The request count is taken after the list screen is destroyed, so any later request
		// would come from the closed screen.
		int asked = rows("$.requests").size();
		app.advance(3000);
		// A condition that never holds makes waitUntil run the main loop for its whole 500 ms.
		app.waitUntil(() -> false, 500);
		assertEquals(asked, rows("$.requests").size());
	}

	@Test
	public void addressChooserSetsTheDefaultOrDeletesByLongPressAndEditsAndDeletes() {
		ShopCarActivity cart = openCart();
		BuyNowActivcity buy = settle(cart, 0);
		app.tap(app.row(buy.findViewById(R.id.lv_buynow), 0));
		Intent[] toChooser = new Intent[1];
		ShopCarManagerAddressActivity chooser = (ShopCarManagerAddressActivity) open(buy, toChooser);
		ListView list = chooser.findViewById(R.id.lv_manageraddress);
		assertTrue(app.waitUntil(() -> listed(list, 2), 10000));
		// Row 1 carries the default mark before any change.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_manageraddress_address_default).getVisibility());

		// long press, "设为默认"
		app.longPress(list, 0);
		// In this long-press dialog the cancel button is the set-default choice and confirm
		// deletes, as the two long presses here show.
		app.latestDialog().findViewById(R.id.library_dialog_cancel).performClick();
		assertTrue(app.waitUntil(() -> "设为默认地址成功".equals(toast()), 10000));
		app.advance(50);
		// The mark moves to row 0, and the server's address 1 becomes the default.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_manageraddress_address_default).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_manageraddress_address_default).getVisibility());
		assertEquals(1, defStatus(1));
		app.shot(chooser);

		// long press, "删除地址"
		app.longPress(list, 1);
		// Confirming on row 1 deletes address 2, leaving one row.
		confirm();
		assertTrue(app.waitUntil(() -> listed(list, 1), 10000));
		assertNull(row("addresses", "id", 2));

		// edit, then delete from the edit screen (confirmed)
		Intent[] request = new Intent[1];
		app.tap(app.row(list, 0).findViewById(R.id.iv_managet_edit));
		EditAddressActivity edit = (EditAddressActivity) open(chooser, request);
		// Deleting from the edit screen removes the user's last address, so the chooser shows its
		// empty view after the result is handled.
		edit.findViewById(R.id.btn_edit_address_delete).performClick();
		confirm();
		returnResult(chooser, request[0], edit);
		app.advance(2000);
		assertTrue(app.waitUntil(() -> chooser.findViewById(R.id.tv_manageraddress_no).getVisibility() == View.VISIBLE, 10000));
		assertNull(row("addresses", "userId", "13800000001"));
		app.shot(chooser);

		// back with no address left: buy now asks again and has none
		chooser.findViewById(R.id.ib_manager_address_back).performClick();
		// Result code 103 is what buy now receives when the chooser closes with no address left;
		// the receiver line below is then empty.
		assertEquals(103, shadowOf(chooser).getResultCode());
		returnResult(buy, toChooser[0], chooser);
		assertTrue(app.waitUntil(() -> "请设置收货地址".equals(toast()), 10000));
		assertEquals("收货人：", text(buy, R.id.tv_buynow_receivename));
	}

	@Test
	public void addressRulesRefuseBeforeAnyRequest() {
		signedIn();
		MyManagerAddressActivity my = app.start(MyManagerAddressActivity.class, new Intent());
		my.findViewById(R.id.ib_manageraddress_add).performClick();
		AddAddressActivity add = (AddAddressActivity) app.next(my);
		EditText name = add.findViewById(R.id.et_address_name);
		EditText phone = add.findViewById(R.id.et_address_phone);
		EditText detail = add.findViewById(R.id.et_address_address);
		View save = add.findViewById(R.id.btn_addaddress_save);

		// the fields stop at their longest: 10 and 22 characters
		type(name, "欧阳司马上官东方慕容诸葛");
		// The name field keeps the first 10 of the 12 characters typed; the detail field keeps 22.
		assertEquals("欧阳司马上官东方慕容", name.getText().toString());
		type(detail, "路一二三四五六七八九十一二三四五六七八九十号楼");
		assertEquals(22, detail.getText().length());
		name.setText("");
		detail.setText("");

		// Saving checks in a fixed order: area, then all three fields present, then phone, then
		// name length, then detail length.
		save.performClick();
		assertEquals("收货地址的区域不能为空", toast());
		add.findViewById(R.id.tv_add_address_area).performClick();
		// Confirming the wheels without turning them takes each wheel's first entry.
		app.latestDialog().findViewById(R.id.tv_confirm).performClick();
		assertEquals("北京市 北京市 东城区", text(add, R.id.tv_add_address_area));
		save.performClick();
		assertEquals("收货人姓名手机以及详细地址三项均为必填项", toast());
		name.setText("王");
		// An 11-digit number that the phone rule rejects; the next try fails at 10 digits, and
		// 13598765432 passes.
		phone.setText("12812345678");
		detail.setText("科技园");
		save.performClick();
		assertEquals("请输入正确的手机号码", toast());
		phone.setText("1359876543");
		save.performClick();
		assertEquals("请输入正确的手机号码", toast());
		phone.setText("13598765432");
		save.performClick();
		assertEquals("姓名长度在2—10位以内", toast());
		name.setText("王小二");
		save.performClick();
		assertEquals("详细地址长度在6—22位以内", toast());
		// None of the refusals sends UserAddress/add, and the screen stays open.
		assertFalse(asked("UserAddress/add"));
		assertFalse(add.isFinishing());
	}

	// ---- bills

	@Test
	public void billTabsListOrdersAndCancelConfirmAndDelete() {
		StubServer.set("$.orders[1].items", new JSONArray()); // the shipped order lists no products
		BillActivity bill = openBills();
		ListView list = bills(bill);
		// Child 3, after the pull header, is the shipped order; with its items emptied its row
		// shows an error text in place of a product name.
		assertEquals("数据错误", text(list.getChildAt(3), R.id.tv_item_namedsh));
		// newest first; rows follow the pull-to-refresh header
		assertEquals("订单号:\nDD202612120004", text(list.getChildAt(1), R.id.tv_item_dingdanhao));
		assertEquals("等待处理", text(list.getChildAt(2), R.id.tv_item_billdfh_sate));
		assertEquals("订单完成", text(list.getChildAt(4), R.id.tv_item_bill_sate));
		app.shot(bill);

		// cancel the waiting one
		app.tap(app.row(list, 2).findViewById(R.id.btn_dfh_cancel__bill));
		confirm();
		assertTrue(app.waitUntil(() -> "取消订单成功".equals(toast()), 10000));
		// Cancelling sets status 5 and returns the unit to stock: P001 in colour 12 goes from 3 to
		// 4.
		assertEquals(5, status("DD202612100003"));
		assertEquals(4, stock("P001", 12));
		app.advance(50);
		assertEquals("订单取消", text(list.getChildAt(2), R.id.tv_item_bill_sate));

		// delete the finished one
		app.tap(app.row(list, 4).findViewById(R.id.btn_delete_bill));
		confirm();
		// Three orders remain, five adapter entries with header and footer.
		assertTrue(app.waitUntil(() -> billsShown(bill, 3), 10000));
		assertNull(row("orders", "orderId", "DD202612010001"));

		// to ship: only the one being picked now
		bill.findViewById(R.id.tv_daifahuo).performClick();
		// The to-ship tab lists only the order being picked.
		assertTrue(app.waitUntil(() -> billsShown(bill, 1), 10000));
		assertEquals("正在配货", text(bills(bill).getChildAt(1), R.id.tv_item_billdfh_sate));
		app.shot(bill);

		// to receive: the shipped one; confirm receipt
		bill.findViewById(R.id.tv_daishouhuo).performClick();
		assertTrue(app.waitUntil(() -> billsShown(bill, 1) && asked("OrderInfo/orderList"), 10000));
		assertEquals("订单号：DD202612050002", text(bills(bill).getChildAt(1), R.id.tv_item_dingdanhaodsh));
		app.tap(app.row(bills(bill), 1).findViewById(R.id.btn_confirm_received));
		confirm();
		// Receipt moves the order to status 4 and out of the to-receive tab, which then shows its
		// empty view.
		assertTrue(app.waitUntil(() -> bill.findViewById(R.id.tv_bill_all_no).getVisibility() == View.VISIBLE, 10000));
		assertEquals(4, status("DD202612050002"));
		app.shot(bill);
	}

	@Test
	public void billsPullUpShowsTheNextPage() {
		// nine older waiting orders besides the user's four: 13, in pages of 10
		JSONArray orders = rows("$.orders");
		// Clones of orders[2], a waiting order of this user, with ids ending 1 to 9 and dates
		// older than the seeded orders, so in newest-first order they come last.
		for (int i = 1; i <= 9; i++) {
			JSONObject order = (JSONObject) orders.getJSONObject(2).clone();
			order.put("orderId", "DD20261100000" + i);
			order.put("orderDate", "2026-11-0" + i + " 09:00:00");
			orders.add(order);
		}
		StubServer.set("$.orders", orders);
		HomeActivity home = signedIn();
		home.findViewById(R.id.me_billmanager_button).performClick();
		BillActivity bill = (BillActivity) app.next(home);
		ListView list = bills(bill);
		// Ten orders fill the first page, 12 adapter entries with header and footer; three of the
		// 13 remain for the pull.
		assertTrue(app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2, 10000));

		pullUp(bill);
		assertTrue(app.waitUntil(() -> list.getAdapter().getCount() == 13 + 2, 10000));
		// Position 13 is the thirteenth order, since the header sits at 0, which is the oldest
		// clone, the one ending 1.
		list.setSelection(13);
		app.advance(50);
		assertEquals("订单号:\nDD202611000001", text(row(list, 13), R.id.tv_item_dingdanhao));
		app.shot(bill);
	}

	@Test
	public void billTabsRecoverFromFailuresAndNoNetworkAndSurviveARecreation() {
		BillActivity bill = openBills();
		// the server is down while the to-ship tab loads; its retry shows the orders
		StubServer.stop();
		bill.findViewById(R.id.tv_daifahuo).performClick();
		// With the server stopped the tab's load fails and shows the error view.
		assertTrue(app.waitUntil(() -> bill.findViewById(R.id.bill_all_error).isShown(), 10000));
		StubServer.start();
		// The retry button reloads; the to-ship tab then shows two orders.
		app.tap(bill.findViewById(R.id.btn_refresh));
		assertTrue(app.waitUntil(() -> billsShown(bill, 2) && bills(bill).isShown(), 10000));
		// a pull-up that fails lets the list go
		StubServer.stop();
		pullUp(bill);
		// The failed pull-up toasts the error_link string.
		assertTrue(app.waitUntil(() -> bill.getString(R.string.error_link).equals(toast()), 10000));
		StubServer.start();
		// The pull-to-refresh view must have left its refreshing state after the failure.
		assertFalse(((PullToRefreshListView) bill.findViewById(R.id.ptrg_bill_all)).isRefreshing());
		// A re-creation right after the failure must still bring up a working screen.
		BillActivity again = recreate(bill);

		// without network, the to-receive tab says so and takes its loading dialog away
		ConnectivityManager cm = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so the offline state can be undone below.
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		again.findViewById(R.id.tv_daishouhuo).performClick();
		app.advance(50);
		// The latest dialog is the tab's loading dialog, which must be dismissed once the tab
		// finds no network.
		assertFalse(app.latestDialog().isShowing());
		assertTrue(again.findViewById(R.id.bill_all_error).isShown());
		shadowOf(cm).setActiveNetworkInfo(net);
		app.tap(again.findViewById(R.id.btn_refresh));
		assertTrue(app.waitUntil(() -> billsShown(again, 1), 10000));
		// The re-created screen shows the all tab's four orders; the last re-creation checks the
		// screen survives once more.
		BillActivity all = recreate(again);
		assertTrue(app.waitUntil(() -> billsShown(all, 4), 10000));
		recreate(all);
	}

	// ---- bill detail

	@Test
	public void billDetailShowsTheOrderAndItsButtonsWorkBackToTheList() throws InterruptedException {
		BillActivity bill = openBills();
		ListView list = bills(bill);
		Intent[] request = new Intent[1];

		// the shipped order
		app.tap(list, 3);
		BillDetailActivity detail = (BillDetailActivity) open(bill, request);
		assertTrue(app.waitUntil(() -> text(detail, R.id.tv_billdetail_all_price).equals("￥ 415.0"), 10000));
		assertEquals("收货人:张小美", text(detail, R.id.tv_billdetail_receivename));
		assertEquals("13912345678", text(detail, R.id.tv_billdetail_receivephone));
		assertEquals("收货地址:北京市 北京市 朝阳区-建国路100号", text(detail, R.id.tv_billdetail_receiveaddress));
		assertEquals("订单号: DD202612050002", text(detail, R.id.tv_billdetail_dingdanhao));
		assertEquals("下单时间: 2026-12-05 15:00:00", text(detail, R.id.tv_billdetail_dealtime));
		assertEquals("周末送货", text(detail, R.id.tv_billdetail_buyersay));
		assertEquals("订单状态：已发货", text(detail, R.id.tv_bill_state));
		ListView items = detail.findViewById(R.id.lv_billdetail);
		// Two items plus two extra adapter entries.
		assertEquals(2 + 2, items.getAdapter().getCount());
		assertEquals("x   2", text(items.getChildAt(2), R.id.tv_item_billdetail_number));
		// A shipped order hides the cancel button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_billdetail_qxdd).getVisibility());
		app.shot(detail);
		// an item opens the goods detail
		app.tap(items, 1);
		// getNextStartedActivity consumes the started intent, unlike open(), so no screen is
		// opened here.
		assertEquals("P001", shadowOf(detail).getNextStartedActivity().getStringExtra("productID"));
		// confirm receipt
		detail.findViewById(R.id.btn_billdetail_qrsh).performClick();
		// Confirming receipt sets status 4 on the server and finishes the detail screen.
		confirm();
		assertTrue(app.waitUntil(detail::isFinishing, 10000));
		assertEquals(4, status("DD202612050002"));

		// cancel the waiting one: the list shows it cancelled
		app.tap(list, 2);
		BillDetailActivity waiting = (BillDetailActivity) open(bill, request);
		assertTrue(app.waitUntil(() -> text(waiting, R.id.tv_bill_state).equals("订单状态：待处理"), 10000));
		waiting.findViewById(R.id.btn_billdetail_qxdd).performClick();
		confirm();
		returnResult(bill, request[0], waiting);
		app.advance(50);
		// The returned result alone updates row 2 to cancelled after one looper step.
		assertEquals("订单取消", text(list.getChildAt(2), R.id.tv_item_bill_sate));
		assertEquals(5, status("DD202612100003"));

		// delete the finished one: the list drops it
		app.tap(list, 4);
		BillDetailActivity done = (BillDetailActivity) open(bill, request);
		assertTrue(app.waitUntil(() -> text(done, R.id.tv_bill_state).equals("订单状态：订单完成"), 10000));
		done.findViewById(R.id.btn_billdetail_scdd).performClick();
		confirm();
		returnResult(bill, request[0], done);
		// Deleting from the detail drops the order from the list: three remain.
		assertTrue(app.waitUntil(() -> billsShown(bill, 3), 10000));
		assertNull(row("orders", "orderId", "DD202612010001"));

		// destroyed once the server has deleted it, while its answer waits on the main loop: the screen gone says nothing
		// (the wait below does not run the main loop, as app.waitUntil does, which would hand the answer on)
		app.tap(list, 3);
		BillDetailActivity gone = (BillDetailActivity) open(bill, request);
		assertTrue(app.waitUntil(() -> text(gone, R.id.tv_bill_state).equals("订单状态：订单完成"), 10000));
		// Clearing the toast history makes the null check below mean the queued answer produced no
		// toast at all.
		ShadowToast.reset();
		gone.findViewById(R.id.btn_billdetail_scdd).performClick();
		confirm();
		// Polling the server table for up to 10 s shows the deletion request completed on the
		// server.
		for (long end = System.currentTimeMillis() + 10000; row("orders", "orderId", "DD202612050002") != null
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertNull(row("orders", "orderId", "DD202612050002"));
		// The screen is destroyed while the answer still waits on the main loop; the 500 ms wait
		// then lets the loop run it.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(gone);
		app.waitUntil(() -> false, 500);
		assertNull(toast());
	}

	// ---- rules: the cart total, buy now's refusals, the order status moves

	@Test
	public void cartQuantityStaysWithinTheColoursStockAndTheTotalFollows() {
		ShopCarActivity cart = openCart();
		ListView list = cart.findViewById(R.id.lv_shop_car);
		// Settling with nothing selected is refused.
		cart.findViewById(R.id.tv_shop_car_ok).performClick();
		assertEquals("请选择商品", toast());
		app.tap(app.row(list, 0).findViewById(R.id.iv_item_shopcar));

		// − stops at 1
		app.tap(app.row(list, 0).findViewById(R.id.buynow_reduce));
		app.tap(app.row(list, 0).findViewById(R.id.buynow_reduce));
		app.advance(50);
		assertEquals("购买数量不能小于1", toast());
		// The first − takes 2 to 1 and the second is refused, so the total is 1 x 299.
		assertEquals("299.0", text(cart, R.id.tv_shop_car_totalmoney));

		// the number dialog: 9 becomes the colour's stock, 5
		app.tap(app.row(list, 0).findViewById(R.id.buynow_num));
		Dialog number = app.latestDialog();
		((EditText) number.findViewById(R.id.et_buynow_num)).setText("9");
		// The typed 9 is clamped to the colour's stock at once, and the max-storage note shows.
		assertEquals("5", ((EditText) number.findViewById(R.id.et_buynow_num)).getText().toString());
		assertEquals(View.VISIBLE, number.findViewById(R.id.tv_max_storage).getVisibility());
		app.shot(cart);
		number.findViewById(R.id.btn_confirm_num).performClick();
		app.advance(50);
		assertEquals("5", text(row(list, 0), R.id.buynow_num));
		// 5 x 299 = 1495.
		assertEquals("1495.0", text(cart, R.id.tv_shop_car_totalmoney));

		// + refuses past the stock
		app.tap(app.row(list, 0).findViewById(R.id.buynow_add));
		app.advance(50);
		// The + is refused at the stock, and the total does not change.
		assertEquals("不能超过库存产品数量", toast());
		assertEquals("1495.0", text(cart, R.id.tv_shop_car_totalmoney));

		// select all takes the entry out of stock too, at 0, and it blocks settling
		cart.findViewById(R.id.ll_shop_car_selectall).performClick();
		app.advance(50);
		// 1495 + 58 = 1553, the sold-out entry adding 0.
		assertEquals("1553.0", text(cart, R.id.tv_shop_car_totalmoney));
		cart.findViewById(R.id.tv_shop_car_ok).performClick();
		assertEquals("存在库存为0的商品，暂无法购买，请删除后重试!", toast());
		// A refused settle starts no screen.
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void backFromAnOrderTheCartTotalsOnlyWhatIsSelectedAgain() {
		ShopCarActivity cart = openCart();
		ListView list = cart.findViewById(R.id.lv_shop_car);
		// order the 58.0 entry, without an invoice
		BuyNowActivcity buy = settle(cart, 1);
		// No invoice is chosen before the order is placed.
		buy.findViewById(R.id.tv_buynow_confirm).performClick();
		assertTrue(app.waitUntil(buy::isFinishing, 10000));
		BillDetailActivity detail = (BillDetailActivity) app.next(buy);
		detail.findViewById(R.id.ib_billdetail_back).performClick();
		backTo(cart);
		assertTrue(app.waitUntil(() -> listed(list, 2), 10000));
		// The cart comes back with nothing selected, totalling 0.0.
		assertEquals("0.0", text(cart, R.id.tv_shop_car_totalmoney));

		app.tap(app.row(list, 0).findViewById(R.id.iv_item_shopcar));
		app.advance(50);
		// Selecting row 0 again totals 2 x 299 = 598.0.
		assertEquals("598.0", text(cart, R.id.tv_shop_car_totalmoney));
	}

	@Test
	public void buyNowRefusesWithoutAnAddressAndTheServerRefusesBeyondTheStock() {
		// The addresses are kept to be put back later, and the table is emptied so buy now finds
		// none.
		JSONArray addresses = rows("$.addresses");
		StubServer.set("$.addresses", new JSONArray());
		ShopCarActivity cart = openCart();
		ListView list = cart.findViewById(R.id.lv_shop_car);
		app.tap(app.row(list, 0).findViewById(R.id.iv_item_shopcar));
		cart.findViewById(R.id.tv_shop_car_ok).performClick();
		BuyNowActivcity buy = (BuyNowActivcity) app.next(cart);
		assertTrue(app.waitUntil(() -> "请设置收货地址".equals(toast()), 10000));
		buy.findViewById(R.id.tv_buynow_confirm).performClick();
		// Confirming without an address is refused before any addOrder request.
		assertEquals("请选择收货地址", toast());
		assertFalse(asked("OrderInfo/addOrder"));
		buy.findViewById(R.id.ib_buynow_back).performClick();

		// with the addresses back, but only 1 left of the 2 in that colour
		StubServer.set("$.addresses", addresses);
		// Colour 11 of P001 is left with 1 while the cart's first entry wants 2; that row is still
		// selected from before, so settling needs no tap.
		StubServer.set("$.products[0].productColor[0].colorProductStorage", "1");
		cart.findViewById(R.id.tv_shop_car_ok).performClick();
		BuyNowActivcity again = (BuyNowActivcity) app.next(cart);
		assertTrue(app.waitUntil(() -> text(again, R.id.tv_buynow_receivename).equals("收货人：张小美"), 10000));
		again.findViewById(R.id.tv_buynow_confirm).performClick();
		// The server refuses the order and buy now stays open.
		assertTrue(app.waitUntil(() -> "订单提交失败，请重试!".equals(toast()), 10000));
		assertFalse(again.isFinishing());
		// No order row is added to the seeded five, and stock and the cart's quantity are
		// untouched.
		assertEquals(5, rows("$.orders").size());
		assertEquals(1, stock("P001", 11));
		assertEquals(2, row("carts", "id", 1).getIntValue("orderAmount"));
	}

	@Test
	public void ordersMoveOnlyFromTheStatusTheServerHolds() {
		BillActivity bill = openBills();
		ListView list = bills(bill);
		// picking has begun meanwhile: the waiting order can no longer be cancelled
		StubServer.set("$.orders[2].status", 1);
		app.tap(app.row(list, 2).findViewById(R.id.btn_dfh_cancel__bill));
		confirm();
		assertTrue(app.waitUntil(() -> "取消订单失败".equals(toast()), 10000));
		// The order keeps status 1 and P001 in colour 12 keeps 3, so no stock was returned.
		assertEquals(1, status("DD202612100003"));
		assertEquals(3, stock("P001", 12));
	}
}
