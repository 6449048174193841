/*
 * Drives the dynamics list and the request-detail screen through AppDriver against StubServer,
 * checking what the screens show and what the server holds afterwards. Each test starts from reset
 * server data, usually signs in with openList, which also keeps the signed-in home screen in home,
 * and reaches a detail with openDetail by tapping a list row. Row and proposal counts come from
 * the screen's own adapter behind any header wrapper, and the row and proposal helpers scroll a
 * row into view before handing back its view. The server's $.requests log lets a test count how
 * often the list was asked.
 */
package com.evnenor.phone.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evnenor.phone.customer.activity.BDMapActivity;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.wyx.ui.DyCompareActivity;
import com.evnenor.phone.customer.wyx.ui.DynamicActivity;
import com.evnenor.phone.customer.wyx.ui.DynamicDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The dynamics, a user's style requests (DynamicActivity) and their details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();
	/** The home screen that openList signed in on. */
	private HomeActivity home;
	/**
	 * Gives the running test's method name, which shot puts into each picture's file name.
	 */
	@Rule
	public final TestName name = new TestName();

	/**
	 * Every test begins from the server's reset data, so values one test sets with StubServer.set
	 * do not reach the next.
	 */
	@Before
	public void server() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Native graphics gives this class a sandbox (class loader) of its own: a server left running
	 * from it could not be stopped by the other classes' tests that stop theirs.
	 */
	@After
	public void stopServer() {
		StubServer.stop();
	}

	// ---- what the screens do

	@Test
	public void listShowsTheSignedInUsersRequestsPagedByPulls() {
		// This account has ten requests, but the first page shows only eight; the second page
		// comes by the pull-up below.
		DynamicActivity list = openList("13800000001", "123456");
		assertEquals(8, rows(list));
		assertEquals("我要造型", text(list.findViewById(R.id.tv_title)));
		assertRow(list, 0, "小美", "设计中", "想剪短一点，适合圆脸的发型");
		assertRow(list, 1, "小美", "已完成", "想烫个卷发");
		assertRow(list, 2, "小美", "系统已关闭", null);
		// Scrolls back to the first row so the picture shows the top of the list.
		row(list, 0);
		shot(list, "list");

		// A pull-up at the end loads the next page: 8 + 2 = 10 rows, the last being the tenth
		// request.
		pull(list, false);
		assertTrue(app.waitUntil(() -> rows(list) == 10, 10000));
		assertRow(list, 9, "小美", "设计中", "第1个造型需求");
		// With all ten rows shown, one more pull-up may only toast: the count of list requests
		// must stay where it was.
		int asked = listsAsked();
		pull(list, false);
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, listsAsked());

		// A pull-down reloads from the first page, so the rows fall back to 8 after exactly one
		// more request.
		pull(list, true);
		assertTrue(app.waitUntil(() -> rows(list) == 8, 10000));
		assertEquals(asked + 1, listsAsked());
	}

	@Test
	public void detailShowsTheProposalsAndOpensPictureMapBranchAndDesigner() {
		// A long name for designer D003, whose proposal is the second one on M110, so its name
		// text should be set smaller.
		StubServer.set("$.designers[designerUserId='D003'][0].name", "Alexander Wang");
		// a fourth proposal, with three pictures
		StubServer.set("$.myModelDesigns[designerUserId='D006'][0].modelId", "M110");
		StubServer.set("$.myModelDesigns[designerUserId='D006'][0].designerModelingPhoto3", "http://api.customer.example/images/design-M201-D006-1.png");
		DynamicActivity list = openList("13800000001", "123456");
		// Four proposals: the three M110 already has plus the one moved onto it above.
		DynamicDetailsActivity detail = openDetail(list, 0, 4);
		assertEquals("M110", detail.getIntent().getStringExtra("modelId"));
		assertEquals("13800000001", detail.getIntent().getStringExtra("userId"));
		assertTrue(detail.getIntent().getBooleanExtra("isLogin", false));
		// Index -1 is the request's own row, which sits above the proposals.
		View head = proposal(detail, -1);
		assertEquals("小美", text(head.findViewById(R.id.tv_dynamic_name)));
		assertEquals("设计中", text(head.findViewById(R.id.tv_dynamic_isdesi)));
		assertEquals("想剪短一点，适合圆脸的发型", text(head.findViewById(R.id.tv_dynamic_chat)));
		View lin = proposal(detail, 0);
		assertEquals("林一刀", text(lin.findViewById(R.id.tv_dynamicdetails_name)));
		assertEquals("静安店", text(lin.findViewById(R.id.tv_dynamicdetails_store)));
		assertEquals("推荐齐耳短发，修饰脸型", text(lin.findViewById(R.id.tv_dynamicdetails_chat)));
		// The second proposal has fewer than three pictures, so its third picture view is hidden.
		assertEquals(View.GONE, proposal(detail, 1).findViewById(R.id.sciv_dynamicdetails3).getVisibility());
		// a long name is set smaller, not huge
		float longName = ((TextView) proposal(detail, 1).findViewById(R.id.tv_dynamicdetails_name)).getTextSize();
		assertTrue(longName < ((TextView) proposal(detail, 0).findViewById(R.id.tv_dynamicdetails_name)).getTextSize());
		// a row that showed fewer pictures, taken for a proposal with three, shows all three
		assertEquals(View.VISIBLE, proposal(detail, 3).findViewById(R.id.sciv_dynamicdetails3).getVisibility());
		// Back to the top so the picture shows the request and its first proposals.
		proposal(detail, -1);
		shot(detail, "detail");

		// Taken again because the scrolls above can have rebound the earlier row view to another
		// position.
		lin = proposal(detail, 0);
		// Tapping the second picture opens the compare screen on it, so its index reads 2/3; the
		// design button then steps to 3/3.
		app.tap(lin.findViewById(R.id.sciv_dynamicdetails2));
		Activity compare = app.next(detail);
		assertTrue(compare instanceof DyCompareActivity);
		assertEquals(3, compare.getIntent().getStringArrayListExtra("picUrls").size());
		// orig is the request's own model picture, compared against the designer's pictures.
		assertEquals("http://api.customer.example/images/model-M110.png", compare.getIntent().getStringExtra("orig"));
		assertEquals("推荐齐耳短发，修饰脸型", text(compare.findViewById(R.id.dycompare_message)));
		assertEquals("2/3", text(compare.findViewById(R.id.dycompare_index)));
		shot(compare, "compare");
		compare.findViewById(R.id.dycompare_design).performClick();
		assertEquals("3/3", text(compare.findViewById(R.id.dycompare_index)));

		// Map, branch and designer are each opened from the same row; each app.next takes the next
		// activity the detail started.
		app.tap(lin.findViewById(R.id.iv_dynamicdetails_map));
		Activity map = app.next(detail);
		assertTrue(map instanceof BDMapActivity);
		assertEquals(31.2286, map.getIntent().getDoubleExtra("latitude", 0), 1e-6);
		assertEquals("上海", map.getIntent().getStringExtra("cityname"));
		app.tap(lin.findViewById(R.id.tv_dynamicdetails_store));
		Activity store = app.next(detail);
		assertTrue(store instanceof StoreDetailActivity);
		assertEquals("B001", store.getIntent().getStringExtra("branchId"));
		app.tap(lin.findViewById(R.id.iv_dynamicdetails_book));
		Activity designer = app.next(detail);
		assertTrue(designer instanceof DesignerDetailActivity);
		assertEquals("D001", designer.getIntent().getStringExtra("designerUserId"));
	}

	@Test
	public void ownerAcceptsAProposal() {
		// M110 has three proposals here; the second, at index 1, is designer D003's.
		DynamicDetailsActivity detail = openDetail(openList("13800000001", "123456"), 0, 3);
		ImageView accept = (ImageView) proposal(detail, 1).findViewById(R.id.iv_dynamicdetails_accept);
		app.tap(accept);
		assertEquals("采纳并保存至我的造型?", text(app.latestDialog().findViewById(com.telrivio.library.R.id.library_dialog_title)));
		app.latestDialog().findViewById(com.telrivio.library.R.id.library_dialog_confirm).performClick();
		// Polls until the accept icon is drawn from the selected drawable, which happens only once
		// the server's answer is back and the row is drawn again.
		assertTrue(app.waitUntil(() -> resId((ImageView) proposal(detail, 1).findViewById(R.id.iv_dynamicdetails_accept)) == R.drawable.btn_chaina_select, 10000));
		// On the server the accepted proposal is marked 1, the others stay 0, and the request's
		// status becomes 2.
		assertEquals(1, StubServer.get("$.myModelDesigns[modelId='M110' && designerUserId='D003'][0].designerRefusal"));
		assertEquals(0, StubServer.get("$.myModelDesigns[modelId='M110' && designerUserId='D001'][0].designerRefusal"));
		assertEquals(2, StubServer.get("$.myModels[modelId='M110'][0].status"));
		// Only the accepted proposal shows the selected icon; the first stays plain.
		assertEquals(R.drawable.btn_chaina, resId((ImageView) proposal(detail, 0).findViewById(R.id.iv_dynamicdetails_accept)));
		proposal(detail, 1);
		shot(detail, "detail");

		// saved to 我的造型: the accepted proposal shows among the styles
		home.findViewById(R.id.home_tab_home).performClick();
		// advance(0) runs the work the tab switch posted before the style button is clicked.
		app.advance(0);
		home.findViewById(R.id.home_mode_button).performClick();
		ModeActivity modes = (ModeActivity) app.next(home);
		GridView grid = (GridView) modes.findViewById(R.id.mode_grid);
		assertTrue(app.waitUntil(() -> grid.getCount() > 0, 10000));
		// Scrolls to the grid's end so its last cells are laid out; shows only looks at laid-out
		// cells.
		grid.setSelection(grid.getCount() - 1);
		assertTrue(app.waitUntil(() -> shows(grid, "侧分短发，两张效果图"), 10000));
		shot(modes, "styles");
	}

	@Test
	public void ownerDeletesARequestAndItsRowGoes() {
		DynamicActivity list = openList("13800000001", "123456");
		DynamicDetailsActivity detail = openDetail(list, 0, 3);
		// The delete word is held in the title bar's right area, and wordOver finds it there.
		TextView delete = AppDriver.wordOver(detail.findViewById(R.id.btn_right2), "删除");
		assertNotNull(delete);
		app.tap(delete);
		assertEquals("确认删除该造型？", text(app.latestDialog().findViewById(com.telrivio.library.R.id.library_dialog_message)));
		app.latestDialog().findViewById(com.telrivio.library.R.id.library_dialog_confirm).performClick();
		// The detail finishes itself only after the server has answered the delete.
		assertTrue(app.waitUntil(detail::isFinishing, 10000));
		// Both the request and every proposal on it are gone from the server.
		assertTrue(((JSONArray) StubServer.get("$.myModels[modelId='M110']")).isEmpty());
		assertTrue(((JSONArray) StubServer.get("$.myModelDesigns[modelId='M110']")).isEmpty());
		// The static flag is what makes the list reload once it gets the detail's result.
		assertTrue(DynamicActivity.isRefresh);

		// Hands the finished detail's result to the list as the system would when the detail
		// closes.
		shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		app.advance(100);
		// One request gone: 8 - 1 = 7 rows, and the former second row is now the first.
		assertEquals(7, rows(list));
		assertRow(list, 0, "小美", "已完成", "想烫个卷发");
		shot(list, "list");
	}

	// ---- the rules they rest on

	@Test
	public void anotherUserSeesNoDeleteAndMayNotAccept() {
		// This second account owns one request.
		app.signIn(app.openHome(), "13800000002", "654321");
		DynamicActivity list = app.start(DynamicActivity.class, listIntent());
		assertTrue(app.waitUntil(() -> rows(list) == 1, 10000));
		assertRow(list, 0, "阿明", "设计中", "想染个颜色");

		// a caller that opens someone else's request (its owner in userId)
		Intent other = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity.class)
				.putExtra("modelId", "M110").putExtra("position", 1).putExtra("isLogin", true)
				.putExtra("userId", "13800000001");
		DynamicDetailsActivity detail = app.start(DynamicDetailsActivity.class, other);
		// Three proposals, the same as its owner sees.
		assertTrue(app.waitUntil(() -> proposals(detail) == 3, 10000));
		// A user who is not the owner gets neither the delete button nor its word anywhere in the
		// window.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_right2).getVisibility());
		// nor its word
		assertNull(AppDriver.word(detail.getWindow().getDecorView(), "删除"));
		app.tap(proposal(detail, 0).findViewById(R.id.iv_dynamicdetails_accept));
		// The tap only toasts, and the proposal stays unaccepted on the server.
		assertEquals("本张造型图片不是您上传的，暂无采纳权限", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StubServer.get("$.myModelDesigns[modelId='M110' && designerUserId='D001'][0].designerRefusal"));
	}

	@Test
	public void aDoneRequestAcceptsNoOtherAndADesignerMayRefuseBooking() {
		DynamicActivity list = openList("13800000001", "123456");
		// The list's second row is a done request with a single proposal.
		DynamicDetailsActivity done = openDetail(list, 1, 1);
		assertEquals("已完成", text(proposal(done, -1).findViewById(R.id.tv_dynamic_isdesi)));
		app.tap(proposal(done, 0).findViewById(R.id.iv_dynamicdetails_accept));
		assertEquals("已采纳某造型师方案", ShadowToast.getTextOfLatestToast());
		// A done request answers the tap with a toast only, no confirm dialog.
		assertFalse(app.latestDialog() != null && app.latestDialog().isShowing());

		// D004 made one who takes no bookings; its proposal is the third on M110.
		StubServer.set("$.designers[designerUserId='D004'][0].operationStatus", "0");
		DynamicDetailsActivity open = openDetail(list, 0, 3);
		app.tap(proposal(open, 2).findViewById(R.id.iv_dynamicdetails_book));
		assertEquals("该造型师不允许预约", ShadowToast.getTextOfLatestToast());
		// The refusal starts no screen.
		assertNull(shadowOf(open).getNextStartedActivity());
	}

	@Test
	public void aRequestGoneMeanwhileShowsTheErrorViewAndNoDelete() {
		DynamicActivity list = openList("13800000001", "123456");
		// Drops M110 from the server after the list has loaded, so the list still shows its row
		// but the detail finds no request.
		StubServer.set("$.myModels", StubServer.get("$.myModels[modelId!='M110']"));
		// -1: no proposals will come, so openDetail does not wait for them.
		DynamicDetailsActivity detail = openDetail(list, 0, -1);
		assertTrue(app.waitUntil(() -> detail.findViewById(R.id.error_dynamic_details).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_right2).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.lv_dynamic_details).getVisibility());
	}

	@Test
	public void signedOutTheListShowsTheErrorView() {
		app.openHome();
		DynamicActivity list = app.start(DynamicActivity.class, listIntent());
		// Signed out, the list shows its error view and never gets a row.
		assertTrue(app.waitUntil(() -> list.findViewById(R.id.error_dynamic).getVisibility() == View.VISIBLE, 10000));
		assertEquals(0, rows(list));
	}

	// ---- helpers

	private static Intent listIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class);
	}

	/** Signs in through the app, then starts the dynamics as a caller would and waits for the first page. */
	private DynamicActivity openList(String account, String password) {
		// Kept so that tests can go on to home's other tabs after the dynamics.
		home = app.signIn(app.openHome(), account, password);
		DynamicActivity list = app.start(DynamicActivity.class, listIntent());
		// Waits for the first page, then moves the clock on so the work posted while loading has
		// run.
		assertTrue(app.waitUntil(() -> rows(list) > 0, 10000));
		app.advance(500);
		return list;
	}

	/** Taps the list's row (from 0) and waits until the detail shows that many proposals (-1: don't wait). */
	private DynamicDetailsActivity openDetail(DynamicActivity list, int row, int proposals) {
		// Positions are one past the row index because position 0 is the list's header view.
		app.tap(listView(list), row + 1);
		DynamicDetailsActivity detail = (DynamicDetailsActivity) app.next(list);
		assertNotNull(detail);
		if (proposals >= 0) {
			// Waits for that many proposals, then moves the clock on so the pictures' posted work
			// runs.
			assertTrue(app.waitUntil(() -> proposals(detail) == proposals, 10000));
			app.advance(500);
		}
		return detail;
	}

	private static ListView listView(DynamicActivity list) {
		// The ListView that sits inside the pull-to-refresh view.
		return ((PullToRefreshListView) list.findViewById(R.id.ptrg_dynamic)).getRefreshableView();
	}

	private static ListAdapter wrapped(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// The wrapped adapter's count leaves out header and footer views, so rows counts only data
		// rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int rows(DynamicActivity list) {
		return wrapped(listView(list)).getCount();
	}

	private static int proposals(DynamicDetailsActivity detail) {
		return wrapped((ListView) detail.findViewById(R.id.lv_dynamic_details)).getCount();
	}

	/** The row of the list as it shows on screen (scrolled to it). */
	private View row(DynamicActivity list, int row) {
		ListView lv = listView(list);
		// Scrolls to the row's position, then finds its view as child position minus first visible
		// position, e.g. position 5 with first visible 3 is child 2.
		lv.setSelection(row + 1);
		app.advance(100);
		return lv.getChildAt(row + 1 - lv.getFirstVisiblePosition());
	}

	/** The proposal row (from 0; -1: the request above them) as it shows on screen. */
	private View proposal(DynamicDetailsActivity detail, int index) {
		// index + 1 because the request takes position 0: -1 gives the request, 0 the first
		// proposal.
		return app.row((ListView) detail.findViewById(R.id.lv_dynamic_details), index + 1);
	}

	private void assertRow(DynamicActivity list, int index, String name, String state, String message) {
		View row = row(list, index);
		assertEquals(name, text(row.findViewById(R.id.tv_dynamic_name)));
		assertEquals(state, text(row.findViewById(R.id.tv_dynamic_isdesi)));
		// The time shows only on a request in the in-design state.
		assertEquals("设计中".equals(state) ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_dynamic_time).getVisibility());
		View chat = row.findViewById(R.id.ll_dynamic_chat);
		// A null message means the row shows no chat area at all.
		if (message == null) {
			assertEquals(View.GONE, chat.getVisibility());
		} else {
			assertEquals(View.VISIBLE, chat.getVisibility());
			assertEquals(message, text(row.findViewById(R.id.tv_dynamic_chat)));
		}
	}

	/** A finger's pull on the list: down at its top (pull-down) or up at its end (pull-up), far enough to refresh. */
	private void pull(DynamicActivity list, boolean down) {
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.ptrg_dynamic);
		ListView lv = ptr.getRefreshableView();
		// Thirty scrolls of 400 pixels, 12000 in all, bring the list to its top or end before the
		// finger pulls.
		for (int i = 0; i < 30; i++) { // a fling to the list's top or end
			lv.scrollListBy(down ? -400 : 400);
			app.advance(20);
		}
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() / 2f;
		// Fifteen moves of 40 pixels give a 600-pixel pull, down for a pull-down and up for a
		// pull-up.
		float step = down ? 40 : -40;
		// One down time shared by all the events makes them a single gesture.
		long t = SystemClock.uptimeMillis();
		touch(ptr, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 15; i++) {
			touch(ptr, t, MotionEvent.ACTION_MOVE, x, y + i * step);
		}
		touch(ptr, t, MotionEvent.ACTION_UP, x, y + 15 * step);
		// A second for the refresh to start and the request to go out.
		app.advance(1000);
	}

	private static void touch(View v, long downTime, int action, float x, float y) {
		// Each event is taken from the pool and recycled once the view has had it.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * A picture of the screen itself under target/screens/ (app.shot would picture the sign-in's
	 * progress dialog, which LoginActivity leaves showing).
	 */
	private void shot(Activity activity, String what) {
		// The condition is never true, so this always waits the whole second.
		app.waitUntil(() -> false, 1000); // the pictures' loads land
		// Named dynamics-<test>-<what>, so each test's pictures stay apart.
		AppDriver.save(activity.getWindow().getDecorView(), "dynamics-" + name.getMethodName() + "-" + what);
	}

	/** Whether a laid-out cell of the grid shows this name. */
	private static boolean shows(GridView grid, String name) {
		// Only laid-out children are searched, so a cell scrolled out of view does not count.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i).findViewById(R.id.tv_name);
			if (cell != null && name.equals(text(cell))) {
				return true;
			}
		}
		return false;
	}

	private static int resId(ImageView v) {
		// The resource id the ImageView's drawable was made from, as recorded by Robolectric.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** How many times the list was asked of the server. */
	private static int listsAsked() {
		int n = 0;
		// $.requests holds each route asked, in order, so counting the list's route gives how
		// often the list was asked.
		for (Object route : (JSONArray) StubServer.get("$.requests")) {
			n += "MyModel/getMyModelingList".equals(route) ? 1 : 0;
		}
		return n;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
