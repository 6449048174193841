/*
 * Drives the customer app's store screens under Robolectric against StubServer, whose JSON state
 * each test seeds, changes and checks. Every test starts from a reset server and reaches its
 * screen by clicking views through AppDriver, waiting on conditions with app.waitUntil rather than
 * fixed sleeps. The booking helpers build on each other: booking opens the order screen,
 * chooseStore, chooseDesigner and chooseDay each wait for the grid the next step needs, and
 * bookTomorrow chains them into one submitted appointment. Request counts come from the server's
 * $.requests log, so assertions about reloads rest on what the app actually sent.
 */
package com.evnenor.phone.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.activity.BDMapActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.activity.OrderHistoryActivity;
import com.evnenor.phone.customer.activity.SearchActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.OrderTimeVo;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.utils.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The stores tab, store search and detail, booking, my appointments, the map screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoresTest {
	/**
	 * JUnit builds a new test instance per test method, so each test gets its own driver and no
	 * screen carries over.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void server() {
		// The server must be running before reset acts on it; each test relies on the seeded
		// stores and appointments and on an empty request log, which is why a first page load can
		// be asserted as exactly one findBranch request.
		StubServer.start();
		StubServer.reset();
	}

	// ---- helpers

	private int asked(String route) {
		// $.requests is read as a list of route strings; a null log counts as zero. For example,
		// two findBranch entries and one findCityByGroupCode entry give
		// asked("PartyBranchInfo/findBranch") == 2.
		JSONArray asked = (JSONArray) StubServer.get("$.requests");
		int n = 0;
		for (int i = 0; asked != null && i < asked.size(); i++) {
			n += route.equals(asked.get(i)) ? 1 : 0;
		}
		return n;
	}

	/** Items of a list's adapter of the given type, in order (headers left out). */
	private static <T> List<T> items(ListAdapter adapter, Class<T> type) {
		// Filtering by type is what leaves header and footer entries out; a null adapter yields an
		// empty list instead of failing, so waits can poll before the adapter is set.
		List<T> out = new ArrayList<T>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (type.isInstance(o)) {
				out.add(type.cast(o));
			}
		}
		return out;
	}

	/**
	 * Joins branch ids with commas in adapter order, e.g. B003,B001,B002,B004, so one string
	 * comparison checks both which stores are listed and their order.
	 */
	private static String ids(List<OrderStoreVo> stores) {
		StringBuilder s = new StringBuilder();
		for (OrderStoreVo vo : stores) {
			s.append(s.length() > 0 ? "," : "").append(vo.getBranchId());
		}
		return s.toString();
	}

	/**
	 * The pull-to-refresh view wraps the real ListView; adapters, taps and header counts all go
	 * through the inner one.
	 */
	private static ListView storeList(Activity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.list_store)).getRefreshableView();
	}

	/** The stores tab, once its first page has come. */
	private HomeActivity storesTab() {
		HomeActivity home = app.openHome();
		// Clicking the store tab starts the first page load; the wait ends once any store entry is
		// in the adapter, within 10 s.
		home.findViewById(R.id.home_tab_store).performClick();
		assertTrue(app.waitUntil(() -> items(storeList(home).getAdapter(), OrderStoreVo.class).size() > 0, 10000));
		return home;
	}

	/** Waits until the stores tab lists exactly these stores. */
	private void waitForStores(HomeActivity home, String ids) {
		// The wait's result is ignored so that, on a timeout, the assertEquals below reports the
		// expected and actual id strings instead of a bare false.
		app.waitUntil(() -> ids.equals(ids(items(storeList(home).getAdapter(), OrderStoreVo.class))), 10000);
		assertEquals(ids, ids(items(storeList(home).getAdapter(), OrderStoreVo.class)));
	}

	/** Opens the city popup and picks a city by name. */
	private void pickCity(HomeActivity home, String city) {
		home.findViewById(R.id.store_city_select).performClick();
		// The popup is taken from Robolectric's latest popup window, so it is the one this click
		// opened only if nothing else opened a popup since.
		assertTrue(app.waitUntil(() -> popup() != null && popup().isShowing(), 10000));
		ListView cities = (ListView) popup().getContentView().findViewById(R.id.citylist);
		int i = 0;
		// Cities are matched with equals against the adapter items, so the items are compared as
		// plain city-name strings.
		while (!city.equals(cities.getAdapter().getItem(i))) {
			i++;
		}
		app.tap(cities, i);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * ListView positions count header views while callers pass data-row indexes; with one header,
	 * data row 0 is tapped at position 1.
	 */
	private void tapRow(ListView list, int index) {
		app.tap(list, index + list.getHeaderViewsCount());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Home's order button, signed in; the booking screen once its stores have come. */
	private OrderActivity booking(HomeActivity home) {
		// Switching to the home tab and running the looper first makes the order button present
		// before it is clicked.
		home.findViewById(R.id.home_tab_home).performClick();
		app.advance(0);
		home.findViewById(R.id.home_order_button).performClick();
		OrderActivity order = (OrderActivity) app.next(home);
		ListView stores = (ListView) order.findViewById(R.id.order_store_list);
		// The screen counts as ready once it lists four stores and four service items, the seeded
		// counts every booking test here relies on.
		assertTrue(app.waitUntil(() -> stores.getAdapter().getCount() == 4
				&& ((LinearLayout) order.findViewById(R.id.order_service_layout)).getChildCount() == 4, 10000));
		return order;
	}

	private void chooseStore(OrderActivity order, String branchId) {
		// Taps each row whose branch id matches; choosing a store loads its designers, so the
		// method returns only once the designer grid has an entry.
		ListView stores = (ListView) order.findViewById(R.id.order_store_list);
		List<OrderStoreVo> all = items(stores.getAdapter(), OrderStoreVo.class);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getBranchId().equals(branchId)) {
				tapRow(stores, i);
			}
		}
		GridView designers = (GridView) order.findViewById(R.id.order_designer_grid);
		assertTrue(app.waitUntil(() -> designers.getAdapter().getCount() > 0, 10000));
	}

	private void chooseDesigner(OrderActivity order, String designerUserId) {
		GridView designers = (GridView) order.findViewById(R.id.order_designer_grid);
		List<OrderDesignerVo> all = items(designers.getAdapter(), OrderDesignerVo.class);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getDesignerUserId().equals(designerUserId)) {
				app.tap(designers, i);
			}
		}
		// Choosing a designer loads the time grid, so the next step can only pick a time after
		// this wait.
		waitForTimes(order);
	}

	private void waitForTimes(OrderActivity order) {
		GridView times = (GridView) order.findViewById(R.id.order_time_grid);
		// The time grid counts as loaded when it holds 11 cells; any other count keeps waiting
		// until the 10 s timeout fails the assertion.
		assertTrue(app.waitUntil(() -> times.getAdapter().getCount() == 11, 10000));
	}

	/**
	 * Day cells are the children of order_day_layout by index; index 1 is the day after today, as
	 * the arriveTime check against tomorrow() in the booking test shows.
	 */
	private void chooseDay(OrderActivity order, int day) {
		((LinearLayout) order.findViewById(R.id.order_day_layout)).getChildAt(day).performClick();
		waitForTimes(order);
	}

	/** The time cell as the grid draws it. */
	private static TextView timeCell(OrderActivity order, String timePoint) {
		GridView times = (GridView) order.findViewById(R.id.order_time_grid);
		List<OrderTimeVo> all = items(times.getAdapter(), OrderTimeVo.class);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getTimePoint().equals(timePoint)) {
				// Builds a fresh view from the adapter with a null convertView, so the returned
				// cell reflects the adapter's current data even when the grid has not been laid
				// out again.
				return (TextView) times.getAdapter().getView(i, null, times);
			}
		}
		throw new AssertionError("no time " + timePoint);
	}

	private void tapTime(OrderActivity order, String timePoint) {
		// Looks up the adapter position by timePoint, e.g. 14:00, and taps that cell; if no cell
		// matches, nothing is tapped.
		GridView times = (GridView) order.findViewById(R.id.order_time_grid);
		List<OrderTimeVo> all = items(times.getAdapter(), OrderTimeVo.class);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getTimePoint().equals(timePoint)) {
				app.tap(times, i);
			}
		}
	}

	private static boolean greyed(TextView cell) {
		Context c = cell.getContext();
		// A cell counts as busy when its text colour equals the stores_busy_text resource colour,
		// so this check follows that resource if it changes.
		return cell.getCurrentTextColor() == c.getResources().getColor(R.color.stores_busy_text);
	}

	private void scrollDown(OrderActivity order) {
		// The time grid sits two levels inside the page's ScrollView; scrolling by the content's
		// height brings the submit button and the lower cells into view before a screenshot.
		ScrollView page = (ScrollView) order.findViewById(R.id.order_time_grid).getParent().getParent();
		page.scrollTo(0, page.getChildAt(0).getHeight());
		app.advance(100);
	}

	private static String tomorrow(String time) {
		// Builds the expected arriveTime: tomorrow's date as TimeUtil formats it, a space, the
		// hour and :00 seconds, so 14:00 becomes that date followed by 14:00:00.
		return TimeUtil.DateToStrNoTime(System.currentTimeMillis() + 24L * 3600 * 1000) + " " + time + ":00";
	}

	private void bookTomorrow(OrderActivity order, String branchId, String designerId, String time) {
		chooseStore(order, branchId);
		chooseDesigner(order, designerId);
		chooseDay(order, 1);
		tapTime(order, time);
		order.findViewById(R.id.order_submit).performClick();
		// The booking screen finishing is the sign the server accepted the appointment.
		assertTrue(app.waitUntil(order::isFinishing, 10000));
	}

	// ---- what the screens do

	@Test
	public void storesTabListsTheGroupsStoresPageByPage() {
		// 12 stores, so that the tab has a second page
		JSONArray stores = (JSONArray) StubServer.get("$.stores");
		// Clones the third seeded store eight times as B005 to B012 (String.format gives B005 for
		// 5), so the server holds 12 stores and a first page of 10 leaves 2 for a second request.
		for (int i = 5; i <= 12; i++) {
			JSONObject s = (JSONObject) stores.getJSONObject(2).clone();
			s.put("branchId", String.format("B%03d", i));
			s.put("branchName", "北京" + i + "号店");
			stores.add(s);
		}
		StubServer.set("$.stores", stores);

		HomeActivity home = storesTab();
		ListView list = storeList(home);
		List<OrderStoreVo> first = items(list.getAdapter(), OrderStoreVo.class);
		assertEquals(10, first.size());
		assertEquals("朝阳店", first.get(0).getBranchName());
		assertEquals("6.5", first.get(0).getDistance());
		app.shot(home);

		// the user flings the list to its last row
		list.fling(8000);
		// Two findBranch requests in all mean the fling loaded the remaining 2 stores with one
		// further request.
		assertTrue(app.waitUntil(() -> items(list.getAdapter(), OrderStoreVo.class).size() == 12, 10000));
		assertEquals(2, asked("PartyBranchInfo/findBranch"));
		assertEquals("天河店", items(list.getAdapter(), OrderStoreVo.class).get(11).getBranchName());
	}

	@Test
	public void storeSearchFindsStoresOfTheCityByName() {
		HomeActivity home = storesTab();
		// Picking the city first scopes the search to it, so the later search for a store of
		// another city finds nothing.
		pickCity(home, "上海");
		home.findViewById(R.id.more_header_setting).performClick();
		SearchActivity search = (SearchActivity) app.next(home);

		search.findViewById(R.id.search_button).performClick();
		assertEquals("请输入门店名称", toast());
		// An empty query is refused with a toast before any request; counting after it lets the
		// next check prove exactly one search request.
		int before = asked("PartyBranchInfo/findBranch");

		((EditText) search.findViewById(R.id.search_input)).setText("店");
		search.findViewById(R.id.search_button).performClick();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		assertTrue(app.waitUntil(() -> list.getAdapter().getCount() > 0, 10000));
		assertEquals(before + 1, asked("PartyBranchInfo/findBranch"));
		assertEquals("B001,B002", ids(items(list.getAdapter(), OrderStoreVo.class)));
		app.shot(search);

		((EditText) search.findViewById(R.id.search_input)).setText("朝阳");
		search.findViewById(R.id.search_button).performClick();
		// An empty result shows the in-screen app_toast view rather than a system Toast, so the
		// wait checks that view's visibility.
		assertTrue(app.waitUntil(() -> list.getAdapter().getCount() == 0
				&& search.findViewById(R.id.app_toast).isShown(), 10000));
		assertEquals("没有找到相关门店", text(search, R.id.app_toast));
	}

	@Test
	public void storeDetailShowsTheStore() {
		HomeActivity home = storesTab();
		home.findViewById(R.id.more_header_setting).performClick();
		SearchActivity search = (SearchActivity) app.next(home);
		((EditText) search.findViewById(R.id.search_input)).setText("徐汇");
		// The search term matches a single store, so the test can wait for exactly one row and tap
		// row 0.
		search.findViewById(R.id.search_button).performClick();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		assertTrue(app.waitUntil(() -> list.getAdapter().getCount() == 1, 10000));
		tapRow(list, 0);
		StoreDetailActivity detail = (StoreDetailActivity) app.next(search);
		assertTrue(app.waitUntil(() -> detail.findViewById(R.id.store_detail_body).isShown(), 10000));
		assertEquals("徐汇店", text(detail, R.id.store_detail_name));
		assertEquals("地址：上海 上海市徐汇区漕溪北路88号", text(detail, R.id.store_detail_address));
		assertEquals("电话：021-64870002", text(detail, R.id.store_detail_phone));
		assertEquals("营业时间：10:00-22:00", text(detail, R.id.store_detail_hours));
		app.shot(detail);
	}

	@Test
	public void bookingKeepsTheAppointmentAndListsItFirstInMyAppointments() {
		HomeActivity home = app.signIn(app.openHome(), "13800000001", "123456");
		OrderActivity order = booking(home);
		chooseStore(order, "B001");
		// each designer's name shows whole, on one line
		GridView designers = (GridView) order.findViewById(R.id.order_designer_grid);
		// Advancing the clock lets the grid lay out its cells, whose widths and line counts the
		// loop below measures.
		app.advance(100);
		// Each designer name must fit on one line: its measured text width may not exceed the view
		// width less the left and right padding.
		for (int i = 0; i < designers.getChildCount(); i++) {
			TextView name = (TextView) designers.getChildAt(i).findViewById(R.id.item_desinger_name);
			assertEquals(1, name.getLineCount());
			assertTrue(name.getText() + " is cut", name.getPaint().measureText(name.getText().toString())
					<= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());
		}
		// Without this check the loop above would pass when the grid has no children at all.
		assertTrue(designers.getChildCount() > 0);
		AppDriver.save(designers, "booking-designers");
		chooseDesigner(order, "D002");
		assertEquals("已选设计师：王小剪", text(order, R.id.order_designer_selected));
		((LinearLayout) order.findViewById(R.id.order_service_layout)).getChildAt(0).performClick();
		// The first service item was just clicked; the server's serviceItem below shows which one
		// was sent.
		chooseDay(order, 1);
		tapTime(order, "14:00");
		scrollDown(order);
		app.shot(order);
		order.findViewById(R.id.order_submit).performClick();
		assertTrue(app.waitUntil(order::isFinishing, 10000));
		assertEquals("预约成功", toast());

		// Two appointments are seeded, so the one just booked is at index 2.
		JSONObject kept = (JSONObject) StubServer.get("$.appointments[2]");
		assertEquals("13800000001", kept.getString("userId"));
		assertEquals("D002", kept.getString("designerUserId"));
		assertEquals(tomorrow("14:00"), kept.getString("arriveTime"));
		assertEquals("洗剪吹", kept.getString("serviceItem"));

		home.findViewById(R.id.home_tab_me).performClick();
		app.advance(0);
		home.findViewById(R.id.me_order_button).performClick();
		OrderHistoryActivity history = (OrderHistoryActivity) app.next(home);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.list_order_history)).getRefreshableView();
		// The history lists three for this user: the two seeded and the new one, with the new one
		// first.
		assertTrue(app.waitUntil(() -> items(list.getAdapter(), OrderVo.class).size() == 3, 10000));
		OrderVo newest = items(list.getAdapter(), OrderVo.class).get(0);
		assertEquals(kept.getString("appointmentId"), newest.getAppointmentId());
		assertEquals("静安店", newest.getBranchName());
		assertEquals("王小剪", newest.getDesignerName());
	}

	@Test
	public void myAppointmentsListTheUsersAppointmentsNewestFirst() {
		HomeActivity home = app.signIn(app.openHome(), "13800000001", "123456");
		home.findViewById(R.id.me_order_button).performClick();
		OrderHistoryActivity history = (OrderHistoryActivity) app.next(home);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.list_order_history)).getRefreshableView();
		assertTrue(app.waitUntil(() -> items(list.getAdapter(), OrderVo.class).size() == 2, 10000));
		List<OrderVo> orders = items(list.getAdapter(), OrderVo.class);
		assertEquals("A0002", orders.get(0).getAppointmentId());
		assertEquals("A0001", orders.get(1).getAppointmentId());
		assertEquals(2, orders.get(0).getConsumptonDetails().size());
		assertEquals("染发", orders.get(0).getConsumptonDetails().get(0).getProductTypeName());
		app.shot(history);
	}

	@Test
	public void mapShowsThePlaceByNameAndCoordinates() {
		HomeActivity home = storesTab();
		// Row 0 of the stores tab is the first store of the default distance order; its address in
		// the detail opens the map screen.
		tapRow(storeList(home), 0);
		StoreDetailActivity detail = (StoreDetailActivity) app.next(home);
		assertTrue(app.waitUntil(() -> detail.findViewById(R.id.store_detail_body).isShown(), 10000));
		detail.findViewById(R.id.store_detail_address).performClick();
		BDMapActivity map = (BDMapActivity) app.next(detail);
		assertEquals("北京 北京市朝阳区建国路87号", text(map, R.id.bdmap_address));
		assertEquals("经度：116.473\n纬度：39.909", text(map, R.id.bdmap_location));
		app.shot(map);
	}

	// ---- the rules they rest on

	@Test
	public void sortTabsOrderByDistanceOrRatingAndTheSelectedTabDoesNotReload() {
		HomeActivity home = storesTab();
		// Distance order is the default, and clicking its already-selected tab must not send
		// another findBranch request.
		waitForStores(home, "B003,B001,B002,B004");
		home.findViewById(R.id.store_length_button).performClick();
		app.advance(0);
		assertEquals(1, asked("PartyBranchInfo/findBranch"));

		// Switching to rating order costs exactly one more request and reverses part of the order.
		home.findViewById(R.id.store_good_button).performClick();
		waitForStores(home, "B002,B004,B001,B003");
		assertEquals(2, asked("PartyBranchInfo/findBranch"));

		// Back to distance order, the list must show the distance order again.
		home.findViewById(R.id.store_length_button).performClick();
		waitForStores(home, "B003,B001,B002,B004");
	}

	@Test
	public void cityFilterListsOnlyThatCityKeepsItAndAnEmptyCityShowsNoContent() {
		HomeActivity home = storesTab();
		pickCity(home, "上海");
		waitForStores(home, "B001,B002");
		assertEquals("上海", text(home, R.id.store_city_select));
		// The choice is kept in the sp_store preferences under city, which is what the restart
		// below reads back.
		assertEquals("上海", home.getSharedPreferences("sp_store", 0).getString("city", ""));
		assertEquals(1, asked("PartyBranchInfo/findCityByGroupCode"));
		app.shot(home);

		// the kept city is the tab's filter on the next start
		WelcomeActivity splash = app.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// Advancing 2200 ms lets the splash screen move on to a new home screen.
		app.advance(2200);
		HomeActivity again = (HomeActivity) app.next(splash);
		again.findViewById(R.id.home_tab_store).performClick();
		waitForStores(again, "B001,B002");
		assertEquals("上海", text(again, R.id.store_city_select));

		// the popup's cities are asked once; a city whose stores are gone lists none
		StubServer.set("$.stores[3].city", "深圳");
		// With stores[3] moved to another city, the popup still offers the city from its single
		// earlier load, and the store query comes back empty.
		pickCity(again, "广州");
		assertTrue(app.waitUntil(() -> again.findViewById(R.id.app_toast).isShown(), 10000));
		assertEquals("暂无记录", text(again, R.id.app_toast));
		assertEquals(1, asked("PartyBranchInfo/findCityByGroupCode"));
	}

	@Test
	public void bookingIsRefusedWithoutStoreDesignerOrTimeAndBookedTimesAreBusy() {
		HomeActivity home = app.signIn(app.openHome(), "13800000001", "123456");
		OrderActivity order = booking(home);
		// Submit is checked in a fixed order: store, then designer, then time, each refused with
		// its own toast.
		order.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择门店", toast());
		chooseStore(order, "B003");
		order.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择设计师", toast());
		chooseDesigner(order, "D004");
		order.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择预约时间", toast());
		// None of these refusals reaches the server.
		assertEquals(0, asked("Appointment/addAppointment"));
		order.findViewById(R.id.header_back).performClick();

		// A real booking at 15:00 tomorrow with designer D004 at store B003, made on a fresh
		// booking screen.
		bookTomorrow(booking(home), "B003", "D004", "15:00");

		// that hour is now busy for that designer on that day only
		OrderActivity again = booking(home);
		chooseStore(again, "B003");
		chooseDesigner(again, "D004");
		chooseDay(again, 1);
		// Only 15:00 is busy for that designer on that day; 16:00 stays free.
		assertTrue(greyed(timeCell(again, "15:00")));
		assertFalse(greyed(timeCell(again, "16:00")));
		// A busy cell toasts and is not selected, so submit still asks for a time.
		tapTime(again, "15:00");
		assertEquals("该时间已被预约", toast());
		again.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择预约时间", toast());
		scrollDown(again);
		AppDriver.save(again.getWindow().getDecorView(), "busy-OrderActivity");
		// The busy hour is per day and per designer: the next day, or another designer on the same
		// day, leaves 15:00 free.
		chooseDay(again, 2);
		assertFalse(greyed(timeCell(again, "15:00")));
		chooseDesigner(again, "D005");
		chooseDay(again, 1);
		assertFalse(greyed(timeCell(again, "15:00")));

		// taken by someone else meanwhile: the server refuses and the hour turns grey
		tapTime(again, "16:00");
		// Adds a conflicting appointment for D005 at 16:00 after the screen loaded its times, so
		// the grid still shows 16:00 free while the server holds it taken.
		JSONArray appointments = (JSONArray) StubServer.get("$.appointments");
		JSONObject other = new JSONObject();
		other.put("appointmentId", "A0099");
		other.put("userId", "13800000002");
		other.put("branchId", "B003");
		other.put("designerUserId", "D005");
		other.put("arriveTime", tomorrow("16:00"));
		other.put("addTime", "2026-01-01 00:00:00");
		other.put("status", "0");
		appointments.add(other);
		StubServer.set("$.appointments", appointments);
		// Counting before the submit lets the wait prove exactly one addAppointment request.
		int booked = asked("Appointment/addAppointment");
		again.findViewById(R.id.order_submit).performClick();
		// The refusal both reaches the server once and greys the 16:00 cell, and the booking
		// screen stays open for another choice.
		assertTrue(app.waitUntil(() -> asked("Appointment/addAppointment") == booked + 1 && greyed(timeCell(again, "16:00")), 10000));
		assertEquals("该时间已被预约，请选择其他时间", toast());
		assertFalse(again.isFinishing());
	}
}
