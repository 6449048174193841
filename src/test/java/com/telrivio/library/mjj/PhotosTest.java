/*
 * Robolectric tests that drive the photo wall, the supporters and messages lists, the picture
 * picker and upload, and the album and collection screens against a stub server, checking both
 * what each screen shows and what the server recorded. AppDriver signs in, follows each started
 * activity, taps rows, waits for conditions and takes screenshots. StubServer holds the server's
 * state; the tests read it, and sometimes rewrite it, through path queries such as photoSupports
 * filtered by infoId. The helpers at the end read view text and drawable ids, count requests per
 * route, fake a pull-up gesture and put camera pictures into the media store.
 */
package com.telrivio.library.mjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.customer.AppDriver;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.MJJMessageActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivio.library.gallery.ui.EleGalleryDetailsUI;
import com.telrivio.library.gallery.ui.EleGalleryListUI;
import com.telrivio.library.gallery.ui.EleGalleryUI;
import com.telrivio.library.mjj.ui.ImageGridActivity;
import com.telrivio.library.mjj.ui.MJJFiltratePhotosActivity;
import com.telrivio.library.mjj.ui.MJJHomeActivity;
import com.telrivio.library.mjj.ui.MJJPhotosDetail;
import com.telrivio.library.mjj.ui.MJJPhotosEdit;
import com.telrivio.library.mjj.ui.MJJReUploadActivity;
import com.telrivio.library.mjj.ui.MJJTagSup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stub.server.StubServer;

/** The photo wall (mjj), messages, and the photo album (gallery). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {
	/**
	 * JUnit builds a new test instance for each test method, so every test gets a driver of its
	 * own.
	 */
	private final AppDriver app = new AppDriver();

	/**
	 * Runs before every test: the server is started and then reset, so each test begins from the
	 * same state and can rely on fixed counts such as five wall posts, whatever an earlier test
	 * supported, followed or collected.
	 */
	@Before
	public void server() {
		StubServer.start();
		StubServer.reset();
	}

	// ---- what the screens do

	@Test
	public void photoWallOpensAPostToSupportRemarkAndSeeItsSupporters() {
		// Every test signs in with this same number, which the server later records as
		// createOperator and fansId.
		HomeActivity home = app.signIn(app.openHome(), "13800000001", "123456");
		home.findViewById(R.id.home_tab_home).performClick();
		// Lets the work queued by the tab click run, without moving time on, before the wall
		// button is clicked.
		app.advance(0);
		home.findViewById(R.id.home_mjj_button).performClick();
		// next returns the activity that home has just started, so the cast fails if another
		// screen opened.
		MJJHomeActivity wall = (MJJHomeActivity) app.next(home);
		// The grid sits inside the pull-to-refresh wrapper; counts and taps go to its refreshable
		// view.
		AbsListView grid = ((PullToRefreshBase<AbsListView>) wall.findViewById(R.id.ptrg_mjj_home)).getRefreshableView();
		// waitUntil polls for at most 5000 ms, and its result is asserted, so a late or missing
		// answer fails the test rather than being skipped.
		assertTrue(app.waitUntil(() -> grid.getCount() == 5, 5000));
		assertEquals(View.GONE, wall.findViewById(R.id.tv_right).getVisibility()); // no upload here: it is Me's
		app.shot(wall);

		// newest first: P0005, P0004, P0003 (Tony老师's, nobody supports it yet)
		app.tap(grid, 2);
		// Position 2 in newest-first order is the third post, the one with no supports yet, so its
		// counts start at zero.
		MJJPhotosDetail detail = (MJJPhotosDetail) app.next(wall);
		assertTrue(app.waitUntil(() -> "Tony老师".equals(text(detail, R.id.tv_photos_detail_name)), 5000));
		assertEquals("今日作品：层次烫", text(detail, R.id.tv_photos_detail_message));
		assertEquals("赞 0", text(detail, R.id.tv_photos_detail_like));

		detail.findViewById(R.id.tv_photos_detail_like).performClick();
		// One click supports the post: the label changes from 赞 0 to 已赞 1, and the supporters line
		// appears.
		assertTrue(app.waitUntil(() -> "已赞 1".equals(text(detail, R.id.tv_photos_detail_like)), 5000));
		assertEquals("1人赞过", text(detail, R.id.tv_photos_detail_sups));
		((EditText) detail.findViewById(R.id.et_photos_detail_remark)).setText("层次感很好");
		detail.findViewById(R.id.tv_photos_detail_send).performClick();
		assertTrue(app.waitUntil(() -> "评论 1".equals(text(detail, R.id.tv_photos_detail_review)), 5000));
		LinearLayout remarks = (LinearLayout) detail.findViewById(R.id.ll_photos_detail_remarks);
		assertEquals("层次感很好", ((TextView) remarks.getChildAt(0).findViewById(R.id.tv_remark_content)).getText().toString());
		assertEquals("小美", ((TextView) remarks.getChildAt(0).findViewById(R.id.tv_remark_name)).getText().toString());
		detail.findViewById(R.id.sv_photos_detail).scrollTo(0, 10000);
		app.advance(100);
		app.shot(detail);
		// A filter query returns an array of matches, so size 1 means exactly one support was
		// stored for this post.
		assertEquals(1, ((JSONArray) StubServer.get("$.photoSupports[infoId='P0003']")).size());
		assertEquals("层次感很好", StubServer.get("$.photoRemarks[infoId='P0003'][0].content"));

		// the supporters open MJJTagSup for this post
		detail.findViewById(R.id.ll_photos_detail_sups).performClick();
		MJJTagSup sup = (MJJTagSup) app.next(detail);
		// flag 1 makes the supporters screen list who supported a single post.
		assertEquals(1, sup.getIntent().getIntExtra("flag", 0));
		ListView list = ((PullToRefreshBase<ListView>) sup.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(app.waitUntil(() -> list.getAdapter().getCount() == 3, 5000)); // 1 row between the header and footer
		// Child 0 is the list's header, so the first real row is child 1.
		assertEquals("小美", text(list.getChildAt(1), R.id.mjj_sup_name));
	}

	@Test
	public void meHeadPhotoOpensMyPhotosAndAPostsAuthorOpensTheirs() {
		HomeActivity home = app.signIn(app.openHome(), "13800000001", "123456");
		home.findViewById(R.id.me_head_image).performClick();
		MJJFiltratePhotosActivity mine = (MJJFiltratePhotosActivity) app.next(home);
		AbsListView grid = (AbsListView) mine.findViewById(R.id.gv_mjj_filtrate);
		// Only the signed-in user's two posts are shown here, out of the five on the wall.
		assertTrue(app.waitUntil(() -> grid.getCount() == 2, 5000));
		assertEquals("我的拍单", text(mine, R.id.tv_title));
		assertEquals("小美", text(mine, R.id.tv_filtrate_name));
		// P0004 (one picture, no count shown), then P0001 with its 2 pictures
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.iv_text).getVisibility());
		assertEquals("2", text(grid.getChildAt(1), R.id.iv_text));
		app.shot(mine);

		app.tap(grid, 1);
		MJJPhotosDetail detail = (MJJPhotosDetail) app.next(mine);
		assertTrue(app.waitUntil(() -> "新剪的短发，很清爽".equals(text(detail, R.id.tv_photos_detail_message)), 5000));
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_photos_detail_pics)).getChildCount());

		// another user's page, through the wall: P0005 is 小红's
		Activity wall = app.start(MJJHomeActivity.class, new Intent());
		AbsListView all = ((PullToRefreshBase<AbsListView>) wall.findViewById(R.id.ptrg_mjj_home)).getRefreshableView();
		assertTrue(app.waitUntil(() -> all.getCount() == 5, 5000));
		app.tap(all, 0);
		MJJPhotosDetail hers = (MJJPhotosDetail) app.next(wall);
		assertTrue(app.waitUntil(() -> "小红".equals(text(hers, R.id.tv_photos_detail_name)), 5000));
		hers.findViewById(R.id.iv_photos_detail_head).performClick();
		MJJFiltratePhotosActivity page = (MJJFiltratePhotosActivity) app.next(hers);
		// Clicking the author's head passes that author's id in the userId extra; the page title
		// is their name, not 我的拍单.
		assertEquals("U0003", page.getIntent().getStringExtra("userId"));
		assertEquals("小红", text(page, R.id.tv_title));
		AdapterView<?> herGrid = (AdapterView<?>) page.findViewById(R.id.gv_mjj_filtrate);
		assertTrue(app.waitUntil(() -> herGrid.getCount() == 2, 5000));
		app.shot(page);
	}

	@Test
	public void uploadPicksPicturesFromTheMediaStoreAndPublishesThem() throws Exception {
		// Modified times 1000 and 2000 set the order: the second picture is newer, so the picker
		// and the upload both put it first.
		File first = picture("IMG_0001.jpg", Color.RED, 1000);
		File second = picture("IMG_0002.jpg", Color.BLUE, 2000);
		HomeActivity home = app.signIn(app.openHome(), "13800000001", "123456");
		home.findViewById(R.id.me_uploadpic_button).performClick();
		MJJReUploadActivity upload = (MJJReUploadActivity) app.next(home);
		upload.findViewById(R.id.tv_reupload_choose).performClick();
		ImageGridActivity picker = (ImageGridActivity) app.next(upload);
		// The formjj extra is set by the upload screen when it opens the picker.
		assertTrue(picker.getIntent().getBooleanExtra("formjj", false));
		AbsListView grid = (AbsListView) picker.findViewById(R.id.gridview);
		app.advance(100);
		assertEquals(3, grid.getCount()); // the camera tile, then the newest picture first
		assertEquals(2, ((ListView) picker.findViewById(R.id.listview)).getAdapter().getCount()); // 所有图片 and Camera
		// the title, a tap on which opens that list, names the pictures shown
		assertEquals("所有图片", text(picker, R.id.tv_title));

		// nothing picked: refused
		TextView done = (TextView) picker.findViewById(R.id.btn_right);
		// The count in the button text follows the number of selected pictures, here 0.
		assertEquals("完成(0)", done.getText().toString());
		done.performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		// A refused click starts no activity.
		assertNull(shadowOf(picker).getNextStartedActivity());

		// Row 0 is the camera tile, so rows 1 and 2 are the two pictures; the select icon is
		// tapped, not the row itself.
		app.tap(app.row(grid, 1).findViewById(R.id.iv_grid_select));
		app.tap(app.row(grid, 2).findViewById(R.id.iv_grid_select));
		app.advance(100);
		assertEquals("完成(2)", done.getText().toString());
		app.shot(picker);
		done.performClick();
		MJJPhotosEdit edit = (MJJPhotosEdit) app.next(picker);
		// The picker finishes itself as it hands the pictures to the edit screen.
		assertTrue(picker.isFinishing());
		assertEquals(2, ((AdapterView<?>) edit.findViewById(R.id.gv_photos_edit)).getCount());
		((EditText) edit.findViewById(R.id.et_photos_edit_message)).setText("今天的新发型");
		app.shot(edit);
		edit.findViewById(R.id.tv_right).performClick();
		// Taken right after the click, while the publish request is still pending.
		Dialog tip = app.latestDialog(); // TipsDialog while it publishes
		assertTrue(tip.isShowing());
		assertEquals("正在发布...", text(tip.findViewById(android.R.id.content), R.id.library_progress_text));
		// Waits longer than elsewhere because both pictures are uploaded before the post is saved.
		assertTrue(app.waitUntil(edit::isFinishing, 10000));
		assertFalse(tip.isShowing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// The message text finds the new post; [0] takes the first match.
		JSONObject post = (JSONObject) StubServer.get("$.photoInfos[photoMessage='今天的新发型'][0]");
		assertEquals("13800000001", post.getString("createOperator"));
		assertEquals(2, post.getJSONArray("pictures").size());
		// kept as sent, newest picture first
		assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(second.toPath())), StubServer.get("$.photoUploads[0].data"));
		assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(first.toPath())), StubServer.get("$.photoUploads[1].data"));

		// and it shows on my page, first
		home.findViewById(R.id.me_head_image).performClick();
		MJJFiltratePhotosActivity mine = (MJJFiltratePhotosActivity) app.next(home);
		AdapterView<?> wall = (AdapterView<?>) mine.findViewById(R.id.gv_mjj_filtrate);
		// The count goes from 2 to 3, and the new post comes first with its count of 2.
		assertTrue(app.waitUntil(() -> wall.getCount() == 3, 5000));
		assertEquals("2", text(wall.getChildAt(0), R.id.iv_text));
		app.advance(1000);
		app.shot(mine);
	}

	@Test
	public void supportersCanBeFollowedAndUnfollowedAndOpenTheUserOrThePhoto() {
		app.signIn(app.openHome(), "13800000001", "123456");
		// flag 1: who supported P0001: Tony老师 (we follow each other), then 小红 (not followed)
		MJJTagSup sup = app.start(MJJTagSup.class, new Intent().putExtra("flag", 1).putExtra("infoId", "P0001"));
		ListView list = ((PullToRefreshBase<ListView>) sup.findViewById(R.id.listview)).getRefreshableView();
		// Header and footer included: 4 means two supporter rows.
		assertTrue(app.waitUntil(() -> list.getAdapter().getCount() == 4, 5000));
		assertEquals("Tony老师", text(list.getChildAt(1), R.id.mjj_sup_name));
		assertEquals("小红", text(list.getChildAt(2), R.id.mjj_sup_name));
		assertEquals(R.drawable.icon_huxiangguanzhu, icon(list.getChildAt(1), R.id.mjj_sup_focus));

		// Following the second row adds a follow record for its user, and the icon changes to the
		// followed one.
		app.tap(app.row(list, 2).findViewById(R.id.mjj_sup_focus));
		assertTrue(app.waitUntil(() -> icon(list.getChildAt(2), R.id.mjj_sup_focus) == R.drawable.btn_focus_big_yiguanzhu, 5000));
		assertNotNull(StubServer.get("$.photoFollows[fansId='13800000001'][beConcernedId='U0003'][0]"));
		// Tapping the mutual follow on the first row unfollows that user, so their record is
		// removed and the plain follow icon shows.
		app.tap(app.row(list, 1).findViewById(R.id.mjj_sup_focus));
		assertTrue(app.waitUntil(() -> icon(list.getChildAt(1), R.id.mjj_sup_focus) == R.drawable.btn_focus_selecter, 5000));
		assertTrue(((JSONArray) StubServer.get("$.photoFollows[fansId='13800000001'][beConcernedId='U0004']")).isEmpty());
		app.shot(sup);
		// the follows are kept: a new list shows them
		MJJTagSup again = app.start(MJJTagSup.class, new Intent().putExtra("flag", 1).putExtra("infoId", "P0001"));
		ListView list2 = ((PullToRefreshBase<ListView>) again.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(app.waitUntil(() -> list2.getAdapter().getCount() == 4, 5000));
		assertEquals(R.drawable.btn_focus_selecter, icon(list2.getChildAt(1), R.id.mjj_sup_focus));
		// A tap on the row itself, not its icon, opens that user's page, passing their id and
		// name.
		app.tap(list2, 2);
		MJJFiltratePhotosActivity user = (MJJFiltratePhotosActivity) app.next(again);
		assertEquals("U0003", user.getIntent().getStringExtra("userId"));
		assertEquals("小红", user.getIntent().getStringExtra("name"));

		// flag 2: the supports my photos received, newest first; a row opens the photo
		MJJTagSup received = app.start(MJJTagSup.class, new Intent().putExtra("flag", 2));
		ListView list3 = ((PullToRefreshBase<ListView>) received.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(app.waitUntil(() -> list3.getAdapter().getCount() == 5, 5000));
		assertEquals("阿明", text(list3.getChildAt(1), R.id.mjj_sup_name));
		assertEquals("2026-11-11 10:00:00", text(list3.getChildAt(1), R.id.mjj_sup_time));
		app.shot(received);
		app.tap(list3, 1);
		MJJPhotosDetail detail = (MJJPhotosDetail) app.next(received);
		assertTrue(app.waitUntil(() -> "护理之后的发质".equals(text(detail, R.id.tv_photos_detail_message)), 5000));

		// no network: the message with its retry, and no loading left turning
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MJJTagSup offline = app.start(MJJTagSup.class, new Intent().putExtra("flag", 2));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.view_sup_netmessage).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.sup_progress).getVisibility());
	}

	@Test
	public void messagesListRemarksOnMyPhotosAndSystemMessages() {
		HomeActivity home = app.signIn(app.openHome(), "13800000001", "123456");
		home.findViewById(R.id.me_message_button).performClick();
		MJJMessageActivity messages = (MJJMessageActivity) app.next(home);
		ListView list = (ListView) messages.findViewById(R.id.mjj_message_list);
		// This list has no header: the adapter count equals the rows, and child 0 is the newest
		// remark.
		assertTrue(app.waitUntil(() -> list.getAdapter().getCount() == 3, 5000));
		app.advance(100);
		// others' remarks on my photos, newest first; mine on 小红's photo is not here
		assertEquals("阿明", text(list.getChildAt(0), R.id.tv_name));
		assertEquals("发质变好了", text(list.getChildAt(0), R.id.tv_content));
		assertEquals("好看！", text(list.getChildAt(2), R.id.tv_content));
		app.shot(messages);

		// The system tab refills the same list view, so the count drops from 3 to the 2 system
		// messages.
		messages.findViewById(R.id.mjj_message_system).performClick();
		assertTrue(app.waitUntil(() -> list.getAdapter().getCount() == 2, 5000));
		app.advance(100);
		assertEquals("会员活动：充值送护理", text(list.getChildAt(0), R.id.system_message_text));
		assertEquals("您预约的11月10日14:00剪发已确认", text(list.getChildAt(1), R.id.system_message_text));
		app.shot(messages);
	}

	@Test
	public void albumPagesOpensAnAlbumToCollectAndMyCollectionListsThem() {
		app.signIn(app.openHome(), "13800000001", "123456");
		EleGalleryUI albums = app.start(EleGalleryUI.class, new Intent());
		PullToRefreshBase<AbsListView> ptr = (PullToRefreshBase<AbsListView>) albums.findViewById(R.id.gv_dlegallery);
		AbsListView grid = ptr.getRefreshableView();
		// The first page holds 9 albums.
		assertTrue(app.waitUntil(() -> grid.getCount() == 9, 5000));
		app.shot(albums);
		// the second page, as the answer's totalPage allows; the expired album is not listed
		pullUp(ptr);
		assertTrue(app.waitUntil(() -> grid.getCount() == 11, 5000));
		int asked = requests("CoolAlbum/findCoolAlbumList");
		assertEquals(2, asked);
		// totalPage is reached, so the third pull only shows the toast, and the request count
		// stays the same.
		pullUp(ptr);
		app.advance(500);
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, requests("CoolAlbum/findCoolAlbumList"));

		app.tap(grid, 0);
		EleGalleryListUI album = (EleGalleryListUI) app.next(albums);
		AbsListView pics = (AbsListView) album.findViewById(R.id.gv_egall);
		assertTrue(app.waitUntil(() -> pics.getCount() == 3, 5000));
		assertEquals("春季新品", text(album, R.id.tv_title));
		assertEquals("共3张", text(album, R.id.tv_egall_count));
		assertEquals("有效期至2030-01-28", text(album, R.id.tv_egall_limittime));
		// The collect icon toggles: a first tap stores the picture's address and a second tap
		// deletes it.
		app.tap(app.row(pics, 0).findViewById(R.id.iv_egall_collect));
		assertTrue(app.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNotNull(StubServer.get("$.albumCollections[address='http://api.app.example/images/ega-e001-1.png'][0]"));
		app.tap(app.row(pics, 0).findViewById(R.id.iv_egall_collect));
		assertTrue(app.waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(((JSONArray) StubServer.get("$.albumCollections[address='http://api.app.example/images/ega-e001-1.png']")).isEmpty());

		// the second picture in the pager: collect it there, and the list shows it on return
		app.tap(pics, 1);
		EleGalleryDetailsUI pager = (EleGalleryDetailsUI) app.next(album);
		// The indicator counts from 1: the second of three pictures shows as 2/3.
		assertEquals("2/3", text(pager, R.id.tv_indicator));
		pager.findViewById(R.id.btn_right2).performClick();
		assertTrue(app.waitUntil(() -> icon(pager.getWindow().getDecorView(), R.id.btn_right2) == R.drawable.btn_shoucnag_big_yes, 5000));
		assertNotNull(StubServer.get("$.albumCollections[address='http://api.app.example/images/ega-e001-2.png'][0]"));
		app.shot(pager);
		pager.findViewById(R.id.btn_back).performClick();
		assertTrue(pager.isFinishing());
		// Robolectric does not pass the pager's result back on its own, so the test hands it to
		// the album activity, which then redraws the collected picture.
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
		app.advance(100);
		assertEquals(R.drawable.btn_shoucang_yes, icon(pics.getChildAt(1), R.id.iv_egall_collect));

		// my collection: the one just collected, then the one collected before
		albums.findViewById(R.id.btn_right1).performClick();
		EleGalleryListUI mine = (EleGalleryListUI) app.next(albums);
		AbsListView collected = (AbsListView) mine.findViewById(R.id.gv_egall);
		assertTrue(app.waitUntil(() -> collected.getCount() == 2, 5000));
		assertEquals("我的收藏", text(mine, R.id.tv_title));
		app.advance(1000);
		app.shot(mine);
	}

	// ---- the rules they rest on

	@Test
	public void supportTogglesAndRefusalsAreShownWithTheServersWord() {
		app.signIn(app.openHome(), "13800000001", "123456");
		// a post I support already: the button takes the support back
		MJJPhotosDetail detail = app.start(MJJPhotosDetail.class, new Intent().putExtra("photoId", "P0002"));
		assertTrue(app.waitUntil(() -> "已赞 2".equals(text(detail, R.id.tv_photos_detail_like)), 5000));
		detail.findViewById(R.id.tv_photos_detail_like).performClick();
		assertTrue(app.waitUntil(() -> "赞 1".equals(text(detail, R.id.tv_photos_detail_like)), 5000));
		assertTrue(((JSONArray) StubServer.get("$.photoSupports[infoId='P0002'][supportUserId='13800000001']")).isEmpty());
		// an empty remark is refused before any request
		detail.findViewById(R.id.tv_photos_detail_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// Zero remark requests shows the empty text is refused in the app, before any call.
		assertEquals(0, requests("PhotoInfo/addPhotoRemark"));

		// following someone followed meanwhile (elsewhere): the server refuses, the row stays
		MJJTagSup sup = app.start(MJJTagSup.class, new Intent().putExtra("flag", 1).putExtra("infoId", "P0001"));
		ListView list = ((PullToRefreshBase<ListView>) sup.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(app.waitUntil(() -> list.getAdapter().getCount() == 4, 5000));
		// Reading the follows, adding one and writing them back stands for a follow made after the
		// list loaded: the row still shows not followed, but the server refuses.
		JSONArray follows = (JSONArray) StubServer.get("$.photoFollows");
		follows.add(JSONObject.parseObject("{\"fansId\":\"13800000001\",\"beConcernedId\":\"U0003\",\"addTime\":\"2026-12-01 10:00:00\"}"));
		StubServer.set("$.photoFollows", follows);
		app.tap(app.row(list, 2).findViewById(R.id.mjj_sup_focus));
		assertTrue(app.waitUntil(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(R.drawable.btn_focus_selecter, icon(list.getChildAt(2), R.id.mjj_sup_focus));

		// uncollecting a picture removed meanwhile: refused, still shown collected
		EleGalleryListUI album = app.start(EleGalleryListUI.class, new Intent().putExtra("flag", 1).putExtra("id", "E002")
				.putExtra("title", "短发合集"));
		AbsListView pics = (AbsListView) album.findViewById(R.id.gv_egall);
		assertTrue(app.waitUntil(() -> pics.getCount() == 3, 5000));
		assertEquals(R.drawable.btn_shoucang_yes, icon(pics.getChildAt(0), R.id.iv_egall_collect));
		// Emptying the collections makes the server refuse the uncollect, and the icon must stay
		// collected.
		StubServer.set("$.albumCollections", new JSONArray());
		app.tap(app.row(pics, 0).findViewById(R.id.iv_egall_collect));
		assertTrue(app.waitUntil(() -> "还没有收藏".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(R.drawable.btn_shoucang_yes, icon(pics.getChildAt(0), R.id.iv_egall_collect));
	}

	// ---- helpers

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The drawable resource an ImageView shows. */
	private static int icon(View v, int id) {
		// Robolectric's shadow keeps the resource id the drawable was made from, so icons compare
		// as R.drawable ids.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int requests(String route) {
		// Counts how many logged requests equal the route; for example two album list calls give
		// 2, and any entry that is not an equal string is not counted.
		int n = 0;
		for (Object o : (JSONArray) StubServer.get("$.requests")) {
			if (route.equals(o)) {
				n++;
			}
		}
		return n;
	}

	/** A finger drags the list up from its end and lets go, as a pull to load more. */
	private void pullUp(PullToRefreshBase<? extends AbsListView> ptr) {
		AbsListView list = ptr.getRefreshableView();
		// Scrolls to the last row first, since the pull loads more only from the list's end.
		list.setSelection(list.getCount() - 1);
		app.advance(100);
		long t = SystemClock.uptimeMillis();
		// The drag starts at the middle of the width and 80% down the height; a 1000 px tall view
		// starts at y 800.
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() * 0.8f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px each, 10 ms apart, take the finger up 400 px in all.
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		// Lifting at 400 px above the start lets the pull go; the advance after it gives the
		// refresh time to begin.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
		app.advance(100);
	}

	/**
	 * A picture taken with the phone's camera: entered in the phone's media store (Robolectric's)
	 * under DCIM/Camera through the content resolver, then the picture written where it put it.
	 */
	private static File picture(String name, int color, long modified) throws Exception {
		// Robolectric's content resolver stands in for the device's media store.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
		// Only the order of these times matters to the tests; the larger one counts as newer.
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File file;
		// The DATA column gives the file path the media store chose for the new entry.
		try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			// Fails the test if the inserted entry cannot be read back.
			assertTrue(c.moveToFirst());
			file = new File(c.getString(0));
		}
		// The camera folder may not exist yet, so it is created before writing.
		file.getParentFile().mkdirs();
		// A 64 by 48 picture of a single color, saved as a JPEG at quality 90, so the upload test
		// can compare its exact bytes.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
