/*
 * Robolectric tests that drive the library's class list, video detail, download, purchase, comment
 * and wallet screens through AppDriver against a StubServer. They check visible texts, toasts,
 * started activities and the stub's stored JSON. Every test signs in first in the @Before method,
 * opens a screen with app.start and follows each tap with app.next to get the screen that tap
 * opened. Views are found by walking the window's view tree, because tab fragments share view ids
 * and list rows are told apart only by their texts. Results of a request are awaited with
 * app.waitUntil or app.advance, so any assert that follows a request sits behind one of them.
 */
package com.telrivio.library.mclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.evnenor.phone.customer.AppDriver;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.mclass.ui.AboutActivity;
import com.telrivio.library.mclass.ui.LocalVideoPlayerActivity;
import com.telrivio.library.mclass.ui.MDActivity;
import com.telrivio.library.mclass.ui.NewBuyedActivity;
import com.telrivio.library.mclass.ui.NewEvaluteActivity;
import com.telrivio.library.mclass.ui.NewMyClassActivity;
import com.telrivio.library.mclass.ui.NewPayActivity;
import com.telrivio.library.mclass.ui.NewloadActivity;
import com.telrivio.library.mclass.ui.RechargeActivity;
import com.telrivio.library.mclass.ui.ShowAllActivity;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.mclass.ui.WalletActivity;
import com.telrivio.library.mclass.ui.YuEActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The library's video classes and wallet, signed in as 13800000001 (balance 100.00, bought 短发造型 and 男士油头). */
@RunWith(RobolectricTestRunner.class)
public class ClassesTest {
	/**
	 * The account every test signs in with; the comment-once test also filters the stub's reviews
	 * by this id.
	 */
	private static final String USER = "13800000001";
	/**
	 * JUnit 4 makes a new test instance for each test method, so each test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void signIn() {
		// The stub is reset before every test, so a change one test makes (buying V002 takes the
		// balance from 100.00 to 70.00) is not seen by the next test.
		StubServer.start();
		StubServer.reset();
		// The sign-in starts from the home screen that openHome returns.
		app.signIn(app.openHome(), USER, "123456");
		// Dialogs recorded during sign-in are cleared, so the tests' dialog checks start from the
		// dialogs the test itself opens.
		ShadowDialog.reset();
	}

	// ---- what the screens do

	@Test
	public void classesShowThreeTabsOfCategoriesAndSearchByName() {
		NewMyClassActivity classes = open(NewMyClassActivity.class);
		// The first video's title is awaited so the first tab's data has arrived before the grid
		// is inspected.
		assertTrue(waitText(classes, "基础修剪"));
		// 剪发技法 has four videos: three are shown, under its header with "more"; 烫染入门 has two
		StickyGridHeadersGridView grid = lastVisible(classes, R.id.sgsg_myclass);
		// The pinned header is the first category's header, and it must hold exactly one text
		// equal to the category name.
		assertEquals(1, find(grid.getStickiedHeader(), "剪发技法").size());
		assertEquals(View.VISIBLE, find(grid.getStickiedHeader(), "查看全部").get(0).getVisibility());
		shows(grid, "基础修剪", "层次剪法", "短发造型");
		// The category's fourth video is left out of this grid; the "more" screen shows all four.
		assertFalse(texts(grid).contains("男士油头"));
		app.shot(classes);
		// a tap on the header of 烫染入门, scrolled into view and without "more", opens nothing
		grid.setSelection(grid.getCount() - 1);
		app.advance(100);
		int tapped = 0;
		// getHeaderAt gives the header drawn over row i, or null. The tap lands at the header's
		// centre, offset by that row's top-left, because the grid draws its headers over its own
		// rows.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View header = grid.getHeaderAt(i);
			if (header != null && !find(header, "烫染入门").isEmpty()) {
				View child = grid.getChildAt(i);
				app.tap(grid, child.getLeft() + header.getWidth() / 2, child.getTop() + header.getHeight() / 2);
				tapped++;
			}
		}
		// Requiring exactly one tap makes the test fail when the header never scrolled into view,
		// instead of passing without tapping anything.
		assertEquals(1, tapped);
		// No started activity means the tap on a header without "more" opened nothing.
		assertNull(shadowOf(classes).getNextStartedActivity());

		// Each tab button loads its own list, so each tab waits for a title of its own.
		classes.findViewById(R.id.tv_myclass_jtjx).performClick();
		assertTrue(waitText(classes, "发型设计精讲"));
		classes.findViewById(R.id.tv_myclass_mdjt).performClick();
		assertTrue(waitText(classes, "门店接待"));

		// The test returns to the first tab before searching, because the results below must be
		// only that tab's videos.
		classes.findViewById(R.id.tv_myclass_dsjt).performClick();
		// An empty search field only gives a toast.
		classes.findViewById(R.id.tv_myclass_search).performClick();
		assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
		((EditText) classes.findViewById(R.id.et_myclass_search)).setText("发");
		classes.findViewById(R.id.tv_myclass_search).performClick();
		ListView results = classes.findViewById(R.id.lv_myclass_search);
		assertTrue(app.waitUntil(() -> results.getVisibility() == View.VISIBLE, 10000));
		// the first tab's videos (outType 1) whose name holds 发, not those of the other tabs
		assertEquals(3, results.getAdapter().getCount());
		shows(results, "短发造型", "染发配色", "烫发卷度");
		app.shot(classes);
		clickItem(results, "染发配色");
		// The detail must carry the id of the row that was tapped.
		VideoDetailsActivity detail = (VideoDetailsActivity) app.next(classes);
		assertEquals("V005", detail.getCountId());
	}

	@Test
	public void moreOpensTheCategoryWhoseLinksOpenBoughtAndDownloads() {
		ShowAllActivity all = showAll();
		// The "more" screen's title is the category whose header was tapped.
		assertEquals("剪发技法", text(all, R.id.tv_showall_title));
		assertTrue(waitText(all, "男士油头"));
		// Four videos, one more than the classes grid shows for that category.
		assertEquals(4, ((AdapterView<?>) all.findViewById(R.id.gv_showall)).getAdapter().getCount());
		app.shot(all);
		all.findViewById(R.id.tv_showall_buy).performClick();
		assertTrue(app.next(all) instanceof NewBuyedActivity);
		all.findViewById(R.id.tv_showall_load).performClick();
		NewloadActivity loads = (NewloadActivity) app.next(all);
		// both tabs shown, then the phone turned: the restored tabs come back, no new ones over them
		loads.findViewById(R.id.tv_new_load_loaded).performClick();
		app.advance(100);
		assertEquals(2, ((ViewGroup) app.recreate(loads).findViewById(R.id.rl_new_load)).getChildCount());
		// The "more" screen stays under the screens opened from it, so its grid can still be
		// tapped here.
		clickItem(all.findViewById(R.id.gv_showall), "层次剪法");
		assertEquals("V002", ((VideoDetailsActivity) app.next(all)).getCountId());
	}

	@Test
	public void detailShowsTheVideoAndPlaysWhatIsFreeOrBoughtOnly() {
		VideoDetailsActivity free = detail("V001");
		assertEquals("基础修剪", text(free, R.id.tv_new_video_name));
		// A free price shows one decimal, while a paid price (V002 below) shows two.
		assertEquals("￥0.0", text(free, R.id.tv_new_video_price));
		assertEquals("免费", text(free, R.id.tv_new_video_buy));
		// The video's length is shown as hours:minutes:seconds.
		assertEquals("00:12:34", text(free, R.id.tv_new_video_lasttime));
		assertEquals("1个", text(free, R.id.tv_new_video_pingjiacount));
		assertTrue(texts(free.findViewById(R.id.lv_new_video_pingjia)).contains("讲得很清楚，适合入门。"));
		free.findViewById(R.id.iv_videodetail_play).performClick();
		// The advance lets the play click take effect before the VideoView's URI is read.
		app.advance(300);
		assertEquals("http://api.videoschool.example/videos/V001-hd.mp4", playing(free));
		app.shot(free);

		VideoDetailsActivity notBought = detail("V002");
		assertEquals("￥30.00", text(notBought, R.id.tv_new_video_price));
		assertEquals("购买", text(notBought, R.id.tv_new_video_buy));
		notBought.findViewById(R.id.iv_videodetail_play).performClick();
		app.advance(300);
		assertEquals("您未购买该视频", ShadowToast.getTextOfLatestToast());
		// An unbought video gives a toast and sets no URI, so playing returns null.
		assertNull(playing(notBought));

		VideoDetailsActivity bought = detail("V003");
		assertEquals("已购买", text(bought, R.id.tv_new_video_buy));
		bought.findViewById(R.id.iv_videodetail_play).performClick();
		app.advance(300);
		assertEquals("http://api.videoschool.example/videos/V003-hd.mp4", playing(bought));

		// no network: the screen says so, and no loading dialog stays over it
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		app.start(VideoDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class)
				.putExtra("contentID", "V001"));
		assertEquals("当前无网络连接,请检查网络后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(app.latestDialog().isShowing());
	}

	@Test
	public void aCommentHeadsTheListAndAllCommentsListsIt() {
		VideoDetailsActivity detail = detail("V001");
		comment(detail, "很有帮助");
		assertTrue(app.waitUntil(() -> "上传评论成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The count goes from one comment to two once the upload succeeds.
		assertEquals("2个", text(detail, R.id.tv_new_video_pingjiacount));
		app.advance(100);
		// Index 2 is a position among all shown texts of the list, not a row number, so a change
		// to the row layout moves it.
		assertEquals("很有帮助", texts(detail.findViewById(R.id.lv_new_video_pingjia)).get(2));
		app.shot(detail);

		detail.findViewById(R.id.ll_new_video_pingjia).performClick();
		NewEvaluteActivity all = (NewEvaluteActivity) app.next(detail);
		PullToRefreshListView list = all.findViewById(R.id.ptrl_new_evalute);
		// rows is -1 while the list is hidden, so this waits until the list is shown and holds
		// both comments.
		assertTrue(app.waitUntil(() -> rows(list) == 2, 10000));
		app.advance(100);
		List<String> shown = texts(list);
		// The new comment must come before the older one in tree order, so the list shows the
		// newest comment first.
		assertTrue(shown.indexOf("很有帮助") < shown.indexOf("讲得很清楚，适合入门。"));
		assertTrue(shown.contains("小美"));
		app.shot(all);
	}

	@Test
	public void buyingFromTheBalanceLowersItAndTheDetailThenPlays() {
		VideoDetailsActivity detail = detail("V002");
		detail.findViewById(R.id.ll_new_video_buy).performClick();
		NewPayActivity pay = (NewPayActivity) app.next(detail);
		// The pay screen repeats the price with two decimals.
		assertEquals("价格 ￥30.00 (永久使用)", text(pay, R.id.tv_new_pay_price));
		app.shot(pay);
		pay.findViewById(R.id.btn_new_pay).performClick();
		// The pay screen closing itself is the sign of a finished payment.
		assertTrue(app.waitUntil(pay::isFinishing, 10000));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// 100.00 minus the price of 30.00 leaves 70.00 in the first wallet record.
		assertEquals("70.00", StubServer.get("$.mclassWallets[0].walletBalance"));

		// Resuming the detail by hand stands for coming back to it from the pay screen, and the
		// resume must reload the bought state.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		assertTrue(app.waitUntil(() -> "已购买".equals(text(detail, R.id.tv_new_video_buy)), 10000));
		detail.findViewById(R.id.iv_videodetail_play).performClick();
		app.advance(300);
		assertEquals("http://api.videoschool.example/videos/V002-hd.mp4", playing(detail));
	}

	@Test
	public void boughtListsTheUsersVideosAndATapOpensOne() {
		NewBuyedActivity bought = open(NewBuyedActivity.class);
		assertTrue(waitText(bought, "短发造型"));
		// The signed-in account has bought exactly two videos.
		assertEquals(2, ((AdapterView<?>) bought.findViewById(R.id.gv_buyed)).getAdapter().getCount());
		app.shot(bought);
		clickItem(bought.findViewById(R.id.gv_buyed), "短发造型");
		assertEquals("V003", ((VideoDetailsActivity) app.next(bought)).getCountId());
	}

	@Test
	public void aDownloadRunsPausesResumesAndThenPlaysFromItsFile() {
		// A connected Wi-Fi network is reported before the download is asked for.
		onWifi();
		ShowAllActivity all = showAll();
		assertTrue(waitText(all, "基础修剪"));
		clickItem(all.findViewById(R.id.gv_showall), "基础修剪");
		VideoDetailsActivity detail = (VideoDetailsActivity) app.next(all);
		assertTrue(app.waitUntil(() -> "基础修剪".equals(text(detail, R.id.tv_new_video_name)), 10000));
		detail.findViewById(R.id.ll_new_video_load).performClick();
		assertEquals("添加到下载队列", ShadowToast.getTextOfLatestToast());

		// the server sends a video after 2.5 s: meanwhile it is in "downloading", paused, then resumed
		all.findViewById(R.id.tv_showall_load).performClick();
		NewloadActivity loads = (NewloadActivity) app.next(all);
		ListView loading = loads.findViewById(R.id.lv_new_load);
		// The advance lets the list of downloads lay out its rows.
		app.advance(100);
		assertTrue(texts(loading).contains("基础修剪"));
		TextView state = loading.findViewById(R.id.tv_new_loading_state);
		assertTrue(List.of("下载等待", "下载开始").contains(state.getText().toString()));
		// No bytes have arrived yet, so both sides of the progress are zero.
		assertEquals("0M/0M", ((TextView) loading.findViewById(R.id.tv_down_peogress)).getText().toString());
		app.shot(loads);
		// The first tap on the state pauses the download, and the second tap resumes it.
		app.tap(state);
		app.advance(100);
		assertEquals("下载取消", ((TextView) loading.findViewById(R.id.tv_new_loading_state)).getText().toString());
		app.tap(loading.findViewById(R.id.tv_new_loading_state));
		app.advance(100);
		assertTrue(List.of("下载等待", "下载开始").contains(
				((TextView) loading.findViewById(R.id.tv_new_loading_state)).getText().toString()));
		// The downloading list hides once the file arrives, and the wait is longer because the
		// server waits 2.5 s before it sends.
		assertTrue(app.waitUntil(() -> loading.getVisibility() == View.GONE, 15000));

		loads.findViewById(R.id.tv_new_load_loaded).performClick();
		app.advance(100);
		// lastVisible is needed because the downloaded tab's list has the same id as the
		// downloading tab's list.
		ListView loaded = lastVisible(loads, R.id.lv_new_load);
		// The size text is a file of 80 × 1024 = 81920 bytes, shown as 80.00K.
		shows(loaded, "基础修剪", "高清  80.00K");
		app.shot(loads);
		// The file is stored under external storage, then the package name and videofile/cache,
		// and its name is the video's title with no extension.
		File file = new File(Environment.getExternalStorageDirectory(), detail.getPackageName() + "/videofile/cache/基础修剪");
		assertEquals(80 * 1024, file.length());
		clickItem(loaded, "基础修剪");
		LocalVideoPlayerActivity player = (LocalVideoPlayerActivity) app.next(loads);
		// The local player must be given the downloaded file's absolute path, not a URL.
		assertEquals(file.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.vv_local_video)).getVideoPath());

		// edit mode deletes the chosen video and its file
		loads.findViewById(R.id.tv_right).performClick();
		app.advance(100);
		app.tap(loaded.findViewById(R.id.new_iv_load_check));
		lastVisible(loads, R.id.tv_new_load_delete).performClick();
		// The delete must be confirmed in a dialog, and only then are the row and the file
		// removed.
		app.latestDialog().findViewById(R.id.library_dialog_confirm).performClick();
		app.advance(100);
		assertEquals(0, loaded.getAdapter().getCount());
		assertFalse(file.exists());
	}

	@Test
	public void walletShowsBalanceBeansCouponsAndTheBalanceRecordsPaged() {
		WalletActivity wallet = open(WalletActivity.class);
		// The balance is awaited because the wallet fills its values from a request.
		assertTrue(app.waitUntil(() -> "100.00元".equals(text(wallet, R.id.tv_wallet_yue)), 10000));
		assertEquals("120个", text(wallet, R.id.tv_wallet_jifen));
		assertEquals("2张", text(wallet, R.id.tv_wallet_yhq));
		app.shot(wallet);
		wallet.findViewById(R.id.rl_wallet_yue).performClick();
		YuEActivity yue = (YuEActivity) app.next(wallet);
		assertEquals("100.00", text(yue, R.id.tv_yue_num));
		PullToRefreshListView topUps = yue.findViewById(R.id.ptrg_mingxi);
		// The balance screen's first tab (top-ups) must list twelve records.
		assertTrue(app.waitUntil(() -> rows(topUps) == 12, 10000));
		shows(topUps, "+20.00", "余额：150.00", "微信支付");
		app.shot(yue);

		yue.findViewById(R.id.iv_yue_xfmx).performClick();
		app.advance(100);
		// Both tabs use the same list id, so the one that is now shown is taken.
		PullToRefreshListView spent = lastVisible(yue, R.id.ptrg_mingxi);
		assertTrue(app.waitUntil(() -> rows(spent) == 2, 10000));
		// The spending tab lists the two purchases and their amounts.
		shows(spent, "购买短发造型", "-50.00", "购买男士油头", "-40.00");
		app.shot(yue);

		yue.findViewById(R.id.btn_right1).performClick();
		AboutActivity about = (AboutActivity) app.next(yue);
		assertEquals("关于余额", text(about, R.id.tv_title));
		assertEquals(View.VISIBLE, about.findViewById(R.id.tv_about_yue).getVisibility());

		// the phone turned: the restored tabs come back, no new ones over them
		assertEquals(2, ((ViewGroup) app.recreate(yue).findViewById(R.id.rl_yue_content)).getChildCount());
	}

	@Test
	public void rechargeHandsTheOrderToThePaymentAppsWhichLeaveItUnpaid() {
		RechargeActivity recharge = open(RechargeActivity.class);
		recharge.findViewById(R.id.iv_recharge_next).performClick();
		// An empty amount only gives a toast.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) recharge.findViewById(R.id.et_recharge_jine)).setText("50");
		recharge.findViewById(R.id.iv_recharge_next).performClick();
		// The default payment option needs its app to be installed, so it stops at a toast.
		assertEquals("请安装最新版的微信客户端", ShadowToast.getTextOfLatestToast());

		// With the second payment option chosen, a recharge order is created and then reported as
		// failed.
		recharge.findViewById(R.id.ll_recharge_zhifubao).performClick();
		recharge.findViewById(R.id.iv_recharge_next).performClick();
		assertTrue(app.waitUntil(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		app.shot(recharge);
		// The JSONPath filter returns a JSONArray of the orders whose orderType is '2'.
		JSONArray orders = (JSONArray) StubServer.get("$.mclassOrders[orderType='2']");
		assertEquals(1, orders.size());
		// The entered "50" is stored as an amount with two decimals.
		assertEquals("50.00", orders.getJSONObject(0).getString("amount"));
		assertFalse(orders.getJSONObject(0).getBooleanValue("paid"));
		assertEquals("100.00", StubServer.get("$.mclassWallets[0].walletBalance"));
		// After the failure the balance is unchanged and the recharge screen stays open.
		assertFalse(recharge.isFinishing());
	}

	@Test
	public void mBeansListTheirRecordsInTheFirstTab() {
		WalletActivity wallet = open(WalletActivity.class);
		assertTrue(app.waitUntil(() -> "120个".equals(text(wallet, R.id.tv_wallet_jifen)), 10000));
		wallet.findViewById(R.id.rl_wallet_jifen).performClick();
		MDActivity beans = (MDActivity) app.next(wallet);
		PullToRefreshListView list = beans.findViewById(R.id.ptrg_mingxi);
		// The first tab of the bean records must list twelve records.
		assertTrue(app.waitUntil(() -> rows(list) == 12, 10000));
		app.advance(100);
		assertTrue(texts(list).contains("+20.00"));
		app.shot(beans);
	}

	// ---- the rules they rest on

	@Test
	public void tooLittleBalanceOpensTheRechargeAndBuysNothing() {
		// A balance of 20.00 is less than V002's price of 30.00.
		StubServer.set("$.mclassWallets[0].walletBalance", "20.00");
		VideoDetailsActivity detail = detail("V002");
		detail.findViewById(R.id.ll_new_video_buy).performClick();
		NewPayActivity pay = (NewPayActivity) app.next(detail);
		pay.findViewById(R.id.btn_new_pay).performClick();
		// the request's loading dialog shows first: wait for the dialog with that title
		assertTrue(app.waitUntil(() -> app.latestDialog() != null && app.latestDialog().isShowing()
				&& app.latestDialog().findViewById(R.id.library_dialog_title) != null
				&& "余额不足".equals(((TextView) app.latestDialog().findViewById(R.id.library_dialog_title)).getText()), 10000));
		app.shot(pay);
		// Confirming the dialog opens the recharge screen.
		app.latestDialog().findViewById(R.id.library_dialog_confirm).performClick();
		assertTrue(app.next(pay) instanceof RechargeActivity);
		// Neither the balance nor the orders change when the balance is too low.
		assertEquals("20.00", StubServer.get("$.mclassWallets[0].walletBalance"));
		assertEquals(0, ((JSONArray) StubServer.get("$.mclassOrders[contentID='V002']")).size());
	}

	@Test
	public void weChatAndAlipayLeaveTheVideoUnbought() {
		VideoDetailsActivity detail = detail("V002");
		detail.findViewById(R.id.ll_new_video_buy).performClick();
		NewPayActivity pay = (NewPayActivity) app.next(detail);
		// The first option needs its app installed, and the second option's payment fails. After
		// both, the pay screen stays open and the balance is unchanged.
		pay.findViewById(R.id.ll_new_pay_weixin).performClick();
		pay.findViewById(R.id.btn_new_pay).performClick();
		assertEquals("请安装最新版的微信客户端", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.ll_new_pay_zhifubao).performClick();
		pay.findViewById(R.id.btn_new_pay).performClick();
		assertTrue(app.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(pay.isFinishing());
		assertEquals("100.00", StubServer.get("$.mclassWallets[0].walletBalance"));

		InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		// After the resume the buy label must still read as not bought, and playing must set no
		// URI.
		app.advance(500);
		assertEquals("购买", text(detail, R.id.tv_new_video_buy));
		detail.findViewById(R.id.iv_videodetail_play).performClick();
		app.advance(300);
		assertNull(playing(detail));
	}

	@Test
	public void aUserCommentsOnAVideoOnlyOnce() {
		VideoDetailsActivity detail = detail("V001");
		comment(detail, "第一次");
		assertTrue(app.waitUntil(() -> "上传评论成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The second try in the same screen is refused right after the click, with no request, so
		// the toast is checked without waiting.
		comment(detail, "第二次");
		assertEquals("您已评论过该视频", ShadowToast.getTextOfLatestToast());

		// a new detail screen knows it from the server
		VideoDetailsActivity again = detail("V001");
		comment(again, "第三次");
		assertEquals("您已评论过该视频", ShadowToast.getTextOfLatestToast());
		// The stub holds exactly one review by this user, with the first text.
		JSONArray mine = (JSONArray) StubServer.get("$.mclassReviews[userId='" + USER + "']");
		assertEquals(1, mine.size());
		assertEquals("第一次", mine.getJSONObject(0).getString("commentSection"));
	}

	@Test
	public void aPaidVideoTakesCommentsOnlyOnceBoughtAndDownloadsNot() {
		onWifi();
		VideoDetailsActivity detail = detail("V002");
		// An unbought paid video refuses both a comment and a download, each with its own toast.
		detail.findViewById(R.id.tv_new_pingjia).performClick();
		assertEquals("您未购买该视频,尚不能评论", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.ll_new_video_load).performClick();
		assertEquals("您未购买该视频", ShadowToast.getTextOfLatestToast());

		VideoDetailsActivity bought = detail("V003");
		// Once bought, the same kind of video accepts a comment.
		comment(bought, "学会了");
		assertTrue(app.waitUntil(() -> "上传评论成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	// ---- helpers

	private <T extends Activity> T open(Class<T> cls) {
		// The screen is started with a plain intent that carries no extras.
		return app.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The detail of a video, opened as the lists open it, once its data has come. */
	private VideoDetailsActivity detail(String contentId) {
		// The id goes in the "contentID" extra, the way the lists open a detail.
		VideoDetailsActivity detail = app.start(VideoDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("contentID", contentId));
		// The screen has loaded once the name text is not empty. The advance after it lets the
		// rest of the screen fill in.
		assertTrue(app.waitUntil(() -> text(detail, R.id.tv_new_video_name).length() > 0, 10000));
		app.advance(100);
		return detail;
	}

	/** The classes screen's "more" of its first category. */
	private ShowAllActivity showAll() {
		NewMyClassActivity classes = open(NewMyClassActivity.class);
		assertTrue(waitText(classes, "基础修剪"));
		// the grid draws its headers itself; its pinned one is the 剪发技法 header: a finger taps its "more"
		StickyGridHeadersGridView grid = lastVisible(classes, R.id.sgsg_myclass);
		View header = grid.getStickiedHeader();
		View more = find(header, "查看全部").get(0);
		// The tap point starts at the centre of "more" and adds each parent's left and top up to
		// the header, which gives a point relative to the header. Example: "more" 80×40 inside a
		// row at left 20, with "more" at left 300 in that row, gives x = 40 + 300 + 20 = 360.
		int x = more.getWidth() / 2, y = more.getHeight() / 2;
		for (View v = more; v != header; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		// The pinned header is drawn at the grid's padded top-left corner, so the padding is added
		// before the tap.
		app.tap(grid, x + grid.getPaddingLeft(), y + grid.getPaddingTop());
		return (ShowAllActivity) app.next(classes);
	}

	private void comment(VideoDetailsActivity detail, String words) {
		// Opens the comment input, fills it in and sends it. It does not wait, so callers wait for
		// the resulting toast themselves.
		detail.findViewById(R.id.tv_new_pingjia).performClick();
		((EditText) detail.findViewById(R.id.et_content)).setText(words);
		detail.findViewById(R.id.btn_right).performClick();
	}

	private String playing(VideoDetailsActivity detail) {
		// Returns null while no URI has been set on the video view.
		return shadowOf((VideoView) detail.findViewById(R.id.vv_video_play)).getVideoURIString();
	}

	private void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow reports a connected Wi-Fi network as active.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The records a pull-to-refresh list shows (-1 while it is hidden). */
	private static int rows(PullToRefreshListView ptr) {
		// A pull-to-refresh list wraps its adapter to add header views, and the wrapper's count
		// would include them. Example: twelve records plus one header gives 13 from the wrapper
		// and 12 from the unwrapped adapter.
		Adapter adapter = ptr.getRefreshableView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// Returning -1 while the list is hidden or has no adapter keeps a wait for a count from
		// matching too early.
		return ptr.getVisibility() == View.VISIBLE && adapter != null ? adapter.getCount() : -1;
	}

	/** Waits until the view shows all these texts. */
	private void shows(View root, String... want) {
		// On timeout the error lists every shown text, to help find the cause.
		if (!app.waitUntil(() -> texts(root).containsAll(List.of(want)), 5000)) {
			throw new AssertionError("shown: " + texts(root));
		}
	}

	private boolean waitText(Activity activity, String text) {
		// Only shown matches count, so a text inside a hidden tab does not end the wait.
		return app.waitUntil(() -> visibleTexts(activity.getWindow().getDecorView(), text) > 0, 10000);
	}

	private static String text(Activity activity, int id) {
		// Throws if the id is missing or the view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The last view of that id that is shown (tab fragments share their layouts' ids). */
	@SuppressWarnings("unchecked")
	private static <V extends View> V lastVisible(Activity activity, int id) {
		List<View> out = new ArrayList<>();
		// collect walks the tree parent first, so the last match is the one latest in tree order.
		// The get throws if no match is shown.
		collect(activity.getWindow().getDecorView(), v -> v.getId() == id && v.isShown(), out);
		return (V) out.get(out.size() - 1);
	}

	private static int visibleTexts(View root, String text) {
		int n = 0;
		// Counts the exact matches from find that are shown on screen.
		for (TextView tv : find(root, text)) {
			n += tv.isShown() ? 1 : 0;
		}
		return n;
	}

	private static List<TextView> find(View root, String text) {
		List<View> out = new ArrayList<>();
		// Matches the whole text exactly and includes hidden views; callers check whether they are
		// shown.
		collect(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), out);
		List<TextView> tvs = new ArrayList<>();
		out.forEach(v -> tvs.add((TextView) v));
		return tvs;
	}

	private static List<String> texts(View root) {
		List<View> out = new ArrayList<>();
		// Only shown texts are kept, in tree order, and callers compare positions in this order.
		collect(root, v -> v instanceof TextView && v.isShown(), out);
		List<String> texts = new ArrayList<>();
		out.forEach(v -> texts.add(((TextView) v).getText().toString()));
		return texts;
	}

	/**
	 * Depth-first walk that tests a parent before its children and adds every match to out.
	 */
	private static void collect(View v, java.util.function.Predicate<View> want, List<View> out) {
		if (want.test(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), want, out);
			}
		}
	}

	/** Taps the row of an adapter view that shows the text. */
	private void clickItem(AbsListView list, String text) {
		// The advance lets the list lay out its rows. The row is the one that holds the first view
		// whose text matches exactly, and the tap goes to that position.
		app.advance(100);
		app.tap(list, list.getPositionForView(find(list, text).get(0)));
	}
}
