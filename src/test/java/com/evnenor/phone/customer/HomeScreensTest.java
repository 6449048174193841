/*
 * Drives the home tab's screens (account records, designers and their works, collections, styles
 * and the scanner) through AppDriver against StubServer, checking both the screens and the
 * server's data. Each test resets the server and sets the image loader up again, signs in with
 * home, and reaches a screen with open or tap, which click and take the activity that click
 * started. Lists are found through ptrOf and listOf, while rows and item read the innermost
 * adapter, unwrapping header and sticky-header wrappers, so counts hold only data rows. count and
 * sum read the server's request log and tables to compare them with what the screens show.
 */
package com.evnenor.phone.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evnenor.phone.customer.activity.AccountActivity;
import com.evnenor.phone.customer.activity.CollectionActivity;
import com.evnenor.phone.customer.activity.CollectionWorkDetailActivity;
import com.evnenor.phone.customer.activity.DesignerActivity;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.adapter.ModeAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.AccountGoShopVo;
import com.evnenor.phone.customer.domain.AccountGoVo;
import com.evnenor.phone.customer.domain.AccountInVo;
import com.evnenor.phone.customer.domain.CollectionDesingerVo;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.fragment.AccountGoFragment;
import com.evnenor.phone.customer.fragment.AccountGoShopFragment;
import com.evnenor.phone.customer.fragment.AccountInFragment;
import com.evnenor.phone.customer.fragment.CollectionDesingerFragment;
import com.evnenor.phone.customer.fragment.CollectionWorkFragment;
import com.evnenor.phone.work.StorePricePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.mining.app.zxing.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** The home tab's screens — account records, designers, work detail, collections, styles, scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void server() {
		// Every test begins from the server's reset data, so data one test changes does not reach
		// the next.
		StubServer.start();
		StubServer.reset();
		// each run of the app is a new process on a phone, but the image loader outlives a test here, with that test's
		// (now gone) cache folder: this test's app sets it up again
		ImageLoader.getInstance().destroy();
		// The loader is destroyed first so that the application's setup gives it a new
		// configuration with this test's cache folder.
		RuntimeEnvironment.getApplication().onCreate();
	}

	// ---- what the screens do

	@Test
	public void accountShowsSpendingShopSpendingAndTopUpsWithTotalAndBalance() {
		// This account's spending tab shows a first page of ten rows together with its total.
		AccountActivity account = (AccountActivity) open(home("13800000001", "123456"), R.id.home_account_button);
		View go = view(account, AccountGoFragment.class);
		// Waits for both the rows and the total, since the test reads both.
		assertTrue(app.waitUntil(() -> rows(go) == 10 && text(go, R.id.account_money).length() > 0, 10000));
		assertEquals("2026-12-28 14:00:00", ((AccountGoVo) item(go, 0)).getArriveTime());
		// The total is the sum over all of this user's consume records, including the ones on
		// later pages, not only the ten rows shown.
		assertEquals(sum("consumeRecords", "monetary") + "元", text(go, R.id.account_money));
		assertEquals("余额：520.00元", text(account, R.id.account_user_money));
		shot(account);

		// The shop tab puts its own fragment in place, which view then finds.
		account.findViewById(R.id.account_go_shop).performClick();
		View shop = view(account, AccountGoShopFragment.class);
		assertTrue(app.waitUntil(() -> rows(shop) == 3 && text(shop, R.id.account_money).length() > 0, 10000));
		assertEquals("洗发水", ((AccountGoShopVo) item(shop, 0)).getProductTypeName());
		assertEquals("786.50元", text(shop, R.id.account_money));
		shot(account);

		account.findViewById(R.id.account_in).performClick();
		View in = view(account, AccountInFragment.class);
		assertTrue(app.waitUntil(() -> rows(in) == 2 && text(in, R.id.account_money).length() > 0, 10000));
		assertEquals("1000.00", ((AccountInVo) item(in, 0)).getFee());
		assertEquals("1500.00元", text(in, R.id.account_money));
		shot(account);
	}

	@Test
	public void designersGridOpensADesignerWithWorksCommentsAndCommentPictures() {
		// The grid holds six designers; the first is D001.
		DesignerActivity designers = (DesignerActivity) open(home("13800000001", "123456"), R.id.home_desinger_button);
		View grid = designers.findViewById(R.id.designer_grid);
		assertTrue(app.waitUntil(() -> rows(grid) == 6, 10000));
		assertEquals("林一刀", ((OrderDesignerVo) item(grid, 0)).getName());
		assertEquals("静安店", ((OrderDesignerVo) item(grid, 0)).getBranchName());
		shot(designers);

		// Row 0 opens the first designer's detail, with D001 as its extra.
		DesignerDetailActivity detail = (DesignerDetailActivity) tap(designers, grid, 0);
		assertEquals("D001", detail.getIntent().getStringExtra("designerUserId"));
		View list = detail.findViewById(R.id.designer_detail_list);
		// Three works, and the name filled in from the designer's own request.
		assertTrue(app.waitUntil(() -> rows(list) == 3 && text(detail, R.id.designer_detail_name).equals("林一刀"), 10000));
		assertEquals("W001", ((DetailWorkVo) item(list, 0)).getWorkId());
		assertEquals("点赞 30  收藏 12  评分 4.5", text(detail, R.id.designer_detail_count));
		shot(detail);

		// The comments tab refills the same list; waiting for a comment item as well stops a stale
		// count from passing.
		detail.findViewById(R.id.designer_detail_comments).performClick();
		assertTrue(app.waitUntil(() -> rows(list) == 2 && item(list, 0) instanceof DetailCommentVo, 10000));
		assertEquals("剪得很满意，下次还来", ((DetailCommentVo) item(list, 0)).getContent());
		// the commenter's photo comes in as the background, with no placeholder drawn over it
		ImageView photo = (ImageView) firstChildWith(list, R.id.item_desinger_left_image).findViewById(R.id.item_desinger_left_image);
		// Done once the background is no longer the placeholder resource, while no foreground
		// drawable is set.
		assertTrue(app.waitUntil(() -> shadowOf(photo.getBackground()).getCreatedFromResId() != R.drawable.pic_tx, 10000));
		assertNull(photo.getDrawable());
		app.advance(100);
		shot(detail);

		// the first comment's second picture
		AbsListView pictures = (AbsListView) firstChildWith(list, R.id.gridview).findViewById(R.id.gridview);
		// The first comment has two pictures; tapping the second opens the pager on 2 of 2.
		assertEquals(2, pictures.getAdapter().getCount());
		app.tap(pictures, 1);
		Activity pager = app.next(detail);
		assertTrue(pager instanceof StorePricePagerActivity);
		assertEquals("2/2", text(pager, R.id.indicator));
		assertEquals("点评图片", text(pager, R.id.work_price_title));
	}

	@Test
	public void workDetailSupportsCollectsSharesAndOpensItsDesigner() {
		HomeActivity home = home("13800000001", "123456");
		CollectionWorkDetailActivity work = openWorkW001(home);
		assertEquals("1/3", text(work, R.id.indicator));
		((android.support.v4.view.ViewPager) work.findViewById(R.id.pager)).setCurrentItem(2);
		app.advance(100);
		assertEquals("3/3", text(work, R.id.indicator));
		assertEquals("短发,清爽", text(work, R.id.wrok_collection_header_tag));
		assertEquals("林一刀", text(work, R.id.desinger_name));
		// each count shows by its icon, not bare
		for (int count : new int[] { R.id.tv_support, R.id.tv_collect, R.id.tv_share }) {
			// Index 0 of getCompoundDrawables is the left drawable: each count has an icon on its
			// left.
			assertNotNull(((TextView) work.findViewById(count)).getCompoundDrawables()[0]);
		}
		shot(work);

		// support, take it back, collect: the counts change and the server keeps them
		work.findViewById(R.id.tv_support).performClick();
		// A support takes the count from 5 to 6 on screen and on the server; a second tap takes it
		// back to 5 and removes this user's support record.
		assertTrue(app.waitUntil(() -> text(work, R.id.tv_support).equals("6"), 10000));
		assertEquals("6", StubServer.get("$.designerWorks[0].supportNum"));
		work.findViewById(R.id.tv_support).performClick();
		assertTrue(app.waitUntil(() -> text(work, R.id.tv_support).equals("5"), 10000));
		assertEquals(0, ((JSONArray) StubServer.get("$.workSupports[userId='13800000001']")).size());
		work.findViewById(R.id.tv_collect).performClick();
		// Collecting takes the count from 2 to 3 and adds one collect record for W001.
		assertTrue(app.waitUntil(() -> text(work, R.id.tv_collect).equals("3"), 10000));
		assertEquals(1, ((JSONArray) StubServer.get("$.workCollects[workId='W001']")).size());

		// share the picture shown: the server makes the address that goes to the share service
		work.findViewById(R.id.tv_share).performClick();
		// Sharing starts a chooser, whose wrapped intent carries the address as its text.
		assertTrue(app.waitUntil(() -> shadowOf(work).peekNextStartedActivity() != null, 10000));
		Intent chooser = shadowOf(work).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The server's share record ties the third picture, the one shown after the page change
		// above, to the address handed to the chooser.
		assertEquals("http://api.customer.example/images/work-W001-3.png", StubServer.get("$.shareInfos[0].originalAddress"));
		assertEquals(StubServer.get("$.shareInfos[0].shareAddress"), share.getStringExtra(Intent.EXTRA_TEXT));

		// the designer header
		work.findViewById(R.id.wrok_collection_header).performClick();
		// The header opens the work's designer, D001.
		Activity designer = app.next(work);
		assertTrue(designer instanceof DesignerDetailActivity);
		assertEquals("D001", designer.getIntent().getStringExtra("designerUserId"));

		// leaving says that something changed
		work.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back finishes the screen with a result whose sup flag is set.
		assertTrue(work.isFinishing());
		assertTrue(shadowOf(work).getResultIntent().getBooleanExtra("sup", false));
	}

	@Test
	public void collectionsShowCollectedWorksAndDesigners() {
		HomeActivity home = home("13800000001", "123456");
		// a work collected on its detail screen joins the collection
		CollectionWorkDetailActivity w001 = openWorkW001(home);
		// Collected here so the collection below holds W001 as well as W004.
		w001.findViewById(R.id.tv_collect).performClick();
		assertTrue(app.waitUntil(() -> text(w001, R.id.tv_collect).equals("3"), 10000));

		home.findViewById(R.id.home_tab_me).performClick();
		// Runs the tab switch's posted work before the collection button is clicked.
		app.advance(0);
		CollectionActivity collection = (CollectionActivity) open(home, R.id.me_collection_button);
		View works = view(collection, CollectionWorkFragment.class);
		// Two collected works, W001 first, then W004.
		assertTrue(app.waitUntil(() -> rows(works) == 2, 10000));
		assertEquals("W001", ((CollectionWorkVo) item(works, 0)).getWorkId());
		assertEquals("W004", ((CollectionWorkVo) item(works, 1)).getWorkId());
		app.advance(100);
		shot(collection);

		// a work opens its detail; coming back after a support reloads the list
		CollectionWorkDetailActivity w004 = (CollectionWorkDetailActivity) tap(collection, works, 1);
		assertTrue(app.waitUntil(() -> w004.findViewById(R.id.tv_support) != null, 10000));
		w004.findViewById(R.id.tv_support).performClick();
		// W004's support goes from 8 to 9.
		assertTrue(app.waitUntil(() -> text(w004, R.id.tv_support).equals("9"), 10000));
		w004.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Counted before the result is given, so exactly one more findCollect request shows the
		// list was reloaded.
		int asked = count("WorkCollect/findCollect");
		shadowOf(collection).receiveResult(w004.getIntent(), shadowOf(w004).getResultCode(), shadowOf(w004).getResultIntent());
		// the reloaded list has come back once its second row shows the new count
		assertTrue(app.waitUntil(() -> count("WorkCollect/findCollect") == asked + 1 && rows(works) == 2
				&& "9".equals(((CollectionWorkVo) item(works, 1)).getSupportNum()), 10000));

		// This button switches to the collected designers' fragment.
		collection.findViewById(R.id.store_good_button).performClick();
		View designers = view(collection, CollectionDesingerFragment.class);
		// Two collected designers; the second is D001.
		assertTrue(app.waitUntil(() -> rows(designers) == 2, 10000));
		assertEquals("陈发艺", ((CollectionDesingerVo) item(designers, 0)).getName());
		app.advance(100);
		shot(collection);
		Activity designer = tap(collection, designers, 1);
		assertTrue(designer instanceof DesignerDetailActivity);
		assertEquals("D001", designer.getIntent().getStringExtra("designerUserId"));
	}

	@Test
	public void stylesShowInGroupsKeepTheSelectionAndSaveTheirPictures() {
		// Five styles in two groups: rows 0 to 2 under header 1, rows from 3 under header 2.
		ModeActivity modes = (ModeActivity) open(home("13800000001", "123456"), R.id.home_mode_button);
		AdapterView<?> grid = (AdapterView<?>) modes.findViewById(R.id.mode_grid);
		assertTrue(app.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 5, 10000));
		ModeAdapter adapter = adapter(grid);
		assertEquals(5, adapter.getCount());
		assertEquals(1L, adapter.getHeaderId(0));
		assertEquals(2L, adapter.getHeaderId(3));
		assertEquals("长发", ((ModeVo) adapter.getItem(3)).getGroupName());
		app.advance(100);

		// the choose mark of the second style selects it
		View cell = firstChildWith(grid, R.id.isselected, 1);
		app.tap(cell.findViewById(R.id.isselected));
		assertEquals("层次短发", adapter.getCurrentModeVo().getName());

		// Styles' pictures are saved in this folder under Config.PIC_PATH.
		File saved = new File(Config.PIC_PATH + "我的造型/");
		// each picture the grid shows is saved in the styles folder (scrolled to its end: all five)
		grid.setSelection(grid.getCount() - 1);
		// Polls until the folder holds five files, one per style.
		assertTrue(app.waitUntil(() -> saved.list() != null && saved.list().length == 5, 10000));
		shot(modes);
	}

	@Test
	public void choosingAStyleUnmarksTheOneChosenBeforeWhereverItsRowIsNow() {
		// The styles list added onto itself, so ten rows, twice as many, and rows must be reused
		// while scrolling.
		JSONArray modes = (JSONArray) StubServer.get("$.modes");
		modes.addAll((JSONArray) StubServer.get("$.modes"));
		StubServer.set("$.modes", modes);
		ModeActivity styles = (ModeActivity) open(home("13800000001", "123456"), R.id.home_mode_button);
		AbsListView grid = (AbsListView) styles.findViewById(R.id.mode_grid);
		assertTrue(app.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 10, 10000));
		app.advance(100);
		// Marks the second style before the scrolling below.
		app.tap(firstChildWith(grid, R.id.isselected, 1).findViewById(R.id.isselected));
		// down to the end and back: the rows are drawn again, from other styles' views
		app.row(grid, grid.getCount() - 1);
		app.row(grid, 0);
		// Then marks the first: the second style's mark must clear wherever its row view has gone.
		app.tap(firstChildWith(grid, R.id.isselected, 0).findViewById(R.id.isselected));
		assertEquals("清爽短发", ((ModeAdapter) adapter(grid)).getCurrentModeVo().getName());
		// Counts the selected marks among the laid-out rows; exactly one may show.
		int marked = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView mark = (ImageView) grid.getChildAt(i).findViewById(R.id.isselected);
			marked += mark != null && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.btn_choose_selected ? 1 : 0;
		}
		assertEquals(1, marked);
	}

	@Test
	public void scanOpensTheScannerStandInAndComesBack() {
		HomeActivity home = home("13800000001", "123456");
		// The more button opens the scanner screen.
		Activity scanner = open(home, R.id.home_more_button);
		assertTrue(scanner instanceof MipcaActivityCapture);
		shot(scanner);
		// Back cancels the scanner without finishing home.
		scanner.onBackPressed();
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		assertTrue(!home.isFinishing());
	}

	// ---- the paging rule the lists rest on

	@Test
	public void reachingTheLastRowLoadsTheNextPageUntilTheLast() {
		// Pages of ten: 10, then 20, then 23 rows, the last page holding three.
		AccountActivity account = (AccountActivity) open(home("13800000001", "123456"), R.id.home_account_button);
		View go = view(account, AccountGoFragment.class);
		assertTrue(app.waitUntil(() -> rows(go) == 10, 10000));
		shot(account);
		scrollToEnd(go);
		assertTrue(app.waitUntil(() -> rows(go) == 20, 10000));
		scrollToEnd(go);
		assertTrue(app.waitUntil(() -> rows(go) == 23, 10000));
		// Row 22, the last of 23, is the oldest record.
		assertEquals("2026-10-24 14:00:00", ((AccountGoVo) item(go, 22)).getArriveTime());
		// the last page is loaded: reaching the end asks no more
		int asked = count("User/queryConsumeRecords");
		scrollToEnd(go);
		app.advance(500);
		assertEquals(asked, count("User/queryConsumeRecords"));
		assertEquals(View.GONE, go.findViewById(R.id.app_progressbar_layout).getVisibility());
	}

	@Test
	public void anAccountWithoutRecordsShowsNoContent() {
		// The second account has no records: the empty text, a total of 0.00 and the body hidden.
		AccountActivity account = (AccountActivity) open(home("13800000002", "654321"), R.id.home_account_button);
		View go = view(account, AccountGoFragment.class);
		assertTrue(app.waitUntil(() -> "暂无记录".equals(text(go, R.id.app_toast)) && go.findViewById(R.id.app_toast).isShown(), 10000));
		assertTrue(app.waitUntil(() -> "0.00元".equals(text(go, R.id.account_money)), 10000));
		assertEquals(View.INVISIBLE, go.findViewById(R.id.body).getVisibility());
		shot(account);
	}

	@Test
	public void aFailedRequestShowsTheRetryViewAndRetryReloadsTheListTotalAndBalance() {
		HomeActivity home = home("13800000001", "123456");
		// Stopped after sign-in, so only the account screen's requests fail.
		StubServer.stop();
		AccountActivity account = (AccountActivity) open(home, R.id.home_account_button);
		View go = view(account, AccountGoFragment.class);
		View retry = go.findViewById(R.id.app_defeat_toast);
		assertTrue(app.waitUntil(retry::isShown, 20000));
		// -1: the failed list never got an adapter.
		assertEquals(-1, rows(go));
		shot(account);

		// With the server back, retry must fill the list, the total and the balance again.
		StubServer.start();
		retry.performClick();
		assertTrue(app.waitUntil(() -> rows(go) == 10 && text(go, R.id.account_money).equals(sum("consumeRecords", "monetary") + "元"), 10000));
		assertTrue(!retry.isShown());
		assertEquals("余额：520.00元", text(account, R.id.account_user_money));

		// the other tabs failed too: their retries also ask the total again
		account.findViewById(R.id.account_go_shop).performClick();
		View shop = view(account, AccountGoShopFragment.class);
		shop.findViewById(R.id.app_defeat_toast).performClick();
		assertTrue(app.waitUntil(() -> rows(shop) == 3 && "786.50元".equals(text(shop, R.id.account_money)), 10000));
		account.findViewById(R.id.account_in).performClick();
		View in = view(account, AccountInFragment.class);
		in.findViewById(R.id.app_defeat_toast).performClick();
		assertTrue(app.waitUntil(() -> rows(in) == 2 && "1500.00元".equals(text(in, R.id.account_money)), 10000));
		shot(account);
	}

	// ---- helpers

	/** A picture of the screen under target/screens/ (the window itself, whatever dialog is left over). */
	private void shot(Activity a) {
		// Lets posted drawing work run before the picture is taken.
		app.advance(50);
		// Named home-<test>-<n>-<screen>; the counter keeps names apart within one test.
		AppDriver.save(a.getWindow().getDecorView(), "home-" + test.getMethodName() + "-" + (++shots) + "-" + a.getClass().getSimpleName());
	}

	/**
	 * Counts this test's pictures; a new instance per test starts it again at 0.
	 */
	private int shots;
	@Rule
	public final TestName test = new TestName();

	/** The home screen signed in as this user, back on its home tab. */
	private HomeActivity home(String account, String password) {
		HomeActivity home = app.signIn(app.openHome(), account, password);
		// Signing in can leave home on another tab, so the home tab is clicked and its posted work
		// run.
		home.findViewById(R.id.home_tab_home).performClick();
		app.advance(0);
		return home;
	}

	private Activity open(Activity from, int button) {
		from.findViewById(button).performClick();
		// The activity the click started, which must exist.
		Activity next = app.next(from);
		assertNotNull(next);
		return next;
	}

	/** Home → designers → 林一刀 → her first work, W001, loaded. */
	private CollectionWorkDetailActivity openWorkW001(HomeActivity home) {
		// The path to W001: the designers grid, its first designer, then that designer's first
		// work.
		DesignerActivity designers = (DesignerActivity) open(home, R.id.home_desinger_button);
		View grid = designers.findViewById(R.id.designer_grid);
		assertTrue(app.waitUntil(() -> rows(grid) == 6, 10000));
		DesignerDetailActivity detail = (DesignerDetailActivity) tap(designers, grid, 0);
		View list = detail.findViewById(R.id.designer_detail_list);
		assertTrue(app.waitUntil(() -> rows(list) == 3, 10000));
		CollectionWorkDetailActivity work = (CollectionWorkDetailActivity) tap(detail, list, 0);
		assertTrue(app.waitUntil(() -> work.findViewById(R.id.indicator) != null, 10000));
		// W001 starts with 5 supports and 2 collects, which the tests count up from.
		assertEquals("5", text(work, R.id.tv_support));
		assertEquals("2", text(work, R.id.tv_collect));
		return work;
	}

	/** Taps row n of a screen's pull-to-refresh list or grid, and returns the screen it opens. */
	private Activity tap(Activity from, View screen, int n) {
		AbsListView list = listOf(screen);
		// The tap position adds the list's header views to the row index, 0 for a grid.
		app.tap(list, n + headers(list));
		Activity next = app.next(from);
		assertNotNull(next);
		return next;
	}

	/** Scrolls the list to its last row as a finger does, and the scroll comes to rest there. */
	private void scrollToEnd(View root) {
		AbsListView list = listOf(root);
		// Scrolls one list height per row, more than enough to reach the end of any list.
		for (int i = 0; i < list.getCount(); i++) {
			list.scrollListBy(list.getHeight());
		}
		app.advance(100);
		// the list tells its scroll listener, the pull-to-refresh view, that the scroll has ended
		ptrOf(root).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.advance(0);
	}

	/** The screen's pull-to-refresh list or grid (the view itself, or the one a fragment's view holds). */
	private static PullToRefreshAdapterViewBase<?> ptrOf(View v) {
		// A fragment's view holds one of two pull-to-refresh ids; the first one found is used.
		if (v instanceof PullToRefreshAdapterViewBase) {
			return (PullToRefreshAdapterViewBase<?>) v;
		}
		View ptr = v.findViewById(R.id.list_detial_work);
		return (PullToRefreshAdapterViewBase<?>) (ptr != null ? ptr : v.findViewById(R.id.collection_list));
	}

	private static AbsListView listOf(View v) {
		return ptrOf(v).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	private static <T extends ListAdapter> T adapter(AdapterView<?> list) {
		Object a = list.getAdapter();
		// Wrappers can be nested, so the loop goes on until neither a header wrapper nor a
		// sticky-headers one is left.
		while (a instanceof HeaderViewListAdapter || (a != null && a.getClass().getName().contains("stickygridheaders"))) {
			if (a instanceof HeaderViewListAdapter) {
				a = ((HeaderViewListAdapter) a).getWrappedAdapter();
			} else {
				try {
					// The sticky-headers wrapper keeps the real adapter in its private mDelegate
					// field, read by reflection.
					java.lang.reflect.Field f = a.getClass().getDeclaredField("mDelegate");
					f.setAccessible(true);
					a = f.get(a);
				} catch (ReflectiveOperationException e) {
					// A missing field fails the test rather than going on with the wrong adapter.
					throw new AssertionError(e);
				}
			}
		}
		return (T) a;
	}

	private static int headers(AbsListView list) {
		// Only a ListView has header views; for a grid this is 0.
		return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
	}

	/** Rows of the screen's list (its own adapter's), or -1 before it has one. */
	private static int rows(View v) {
		ListAdapter a = adapter(listOf(v));
		return a == null ? -1 : a.getCount();
	}

	private static Object item(View v, int n) {
		return adapter(listOf(v)).getItem(n);
	}

	/** The first laid-out row of the list holding the view id (the nth such row). */
	private static View firstChildWith(View listOrPtr, int id, int... nth) {
		ViewGroup list = listOrPtr instanceof AdapterView ? (ViewGroup) listOrPtr : listOf(listOrPtr);
		// nth defaults to 0; skip counts down on each visible match, so with nth 1 the first match
		// takes it to 0 and the second is returned.
		int skip = nth.length > 0 ? nth[0] : 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			View found = row.findViewById(id);
			if (found != null && found.getVisibility() == View.VISIBLE && skip-- == 0) {
				return row;
			}
		}
		// Fails when fewer laid-out rows than asked for have the view showing.
		throw new AssertionError("no row with " + id);
	}

	private static View view(android.support.v4.app.FragmentActivity a, Class<? extends Fragment> cls) {
		// The first fragment of that class; its view is where the tab's lists live.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Requests asked so far on a route. */
	private static int count(String route) {
		// Counts the entries of the request log that are exactly this route.
		JSONArray asked = (JSONArray) StubServer.get("$.requests");
		int n = 0;
		for (Object r : asked) {
			if (route.equals(r)) {
				n++;
			}
		}
		return n;
	}

	private static String sum(String table, String field) {
		java.math.BigDecimal s = java.math.BigDecimal.ZERO;
		// Adds the field over this user's rows of the table as BigDecimal, so no float rounding:
		// "1.5" and "2" give 3.5.
		for (Object v : (JSONArray) StubServer.get("$." + table + "[userId='13800000001']." + field)) {
			s = s.add(new java.math.BigDecimal((String) v));
		}
		// setScale(2) gives two places, 3.5 becomes "3.50"; with more places and no rounding mode
		// BigDecimal throws ArithmeticException.
		return s.setScale(2).toPlainString();
	}
}
