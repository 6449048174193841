/*
 * Robolectric tests that drive the hair shop screens through an AppDriver against a StubServer
 * that is reset before every test. Each test taps views or drags lists, waits up to 5000 ms for
 * the asynchronous loads, and then checks list rows, toasts, started intents and the data the stub
 * server recorded. openShop signs in and opens the shop from home, openDetail builds on it, and
 * loaded waits for the product. The row helpers read through the list's header wrapper, and pull
 * makes a finger drag from raw touch events. The tests share the driver, the server's static data
 * and the Is_refresh preference.
 */
package com.evnenor.phone.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.AppDriver;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.designer.bughair.BuyNowActivcity;
import com.evnenor.phone.designer.bughair.FareImagePagerActivity;
import com.evnenor.phone.designer.bughair.GoodsDetailsActivity;
import com.evnenor.phone.designer.bughair.MyHairShopActivity;
import com.evnenor.phone.designer.bughair.PinPaiActivity;
import com.evnenor.phone.designer.bughair.SearchHairActivity;
import com.evnenor.phone.designer.bughair.ShopCarActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.SPUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The hair shop: product list, search, brand, goods detail, add to cart and buy now. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	/**
	 * JUnit 4 builds a new test instance for each test method, so each test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();

	/** The shop's products by units sold (seed-shop.json): its three pages of six. */
	private static final List<String> BY_SALES = Arrays.asList("丝韵空气刘海", "秀发坊护发精油", "丝韵蓬松假发顶", "秀发坊气垫梳",
			"丝韵短直假发", "丝韵真人发接发片", "秀发坊丸子头假发包", "丝韵无痕假发片", "秀发坊马尾接发", "丝韵挑染假发片", "丝韵长卷假发",
			"秀发坊全头假发", "丝韵编发发束", "秀发坊羊毛卷假发");

	@Before
	public void server() {
		StubServer.start();
		// Reset runs before every test, after start, so the carts and the stock that tests change
		// through StubServer are not meant to carry into the next test.
		StubServer.reset();
	}

	// ---- what the screens do

	@Test
	public void shopListsProductsBySalesAndThePriceTabTogglesItsOrder() {
		MyHairShopActivity shop = openShop();
		PullToRefreshListView list = shop.findViewById(R.id.ptrg_myhairshop);
		// The first page holds six rows, the first six of BY_SALES.
		assertEquals(BY_SALES.subList(0, 6), names(list));
		// Row 0 is the sold-out product, so its no-goods mark shows, its price takes the asserted
		// colour and its stock text reads 0. Row 1 is in stock and has no mark.
		View soldOut = row(list, 0);
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.iv_hairshop_nogoods).getVisibility());
		assertEquals(0xff504f49, ((TextView) soldOut.findViewById(R.id.tv_hairshop_goods_price)).getCurrentTextColor());
		assertEquals("库存共0件", text(soldOut, R.id.tv_hairshop_goods_kucun));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_hairshop_nogoods).getVisibility());
		app.shot(shop);

		// The first click on the price tab sorts from the highest price, so the 899.0 product
		// comes first and the arrow shows the selected down drawable. The reload is asynchronous,
		// hence the wait.
		shop.findViewById(R.id.ll_myhairshop_jiage).performClick();
		assertTrue(app.waitUntil(() -> names(list).get(0).equals("秀发坊全头假发"), 5000));
		assertEquals(Arrays.asList("秀发坊全头假发", "丝韵无痕假发片", "秀发坊马尾接发", "丝韵真人发接发片", "丝韵挑染假发片", "丝韵蓬松假发顶"),
				names(list));
		assertEquals("￥ 899.0", text(row(list, 0), R.id.tv_hairshop_goods_price));
		assertEquals(R.drawable.btn_shop_jiege_down_selected, arrow(shop));
		// back on the list after an order (its refresh flag set): it reloads in the order the tab shows
		SPUtils.putSharePre(shop, "Is_refresh", true);
		// The current adapter object is kept because the reload shows the same order, so a new
		// adapter is the only sign that the list was loaded again.
		Adapter shown = rows(list);
		// Pausing and then resuming makes the activity's onResume run, and that is where the
		// refresh flag is read.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shop);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(shop);
		assertTrue(app.waitUntil(() -> rows(list) != shown, 5000));
		assertEquals("秀发坊全头假发", names(list).get(0));
		// A second click reverses the sort to the lowest price first, and the arrow turns to the
		// up drawable.
		shop.findViewById(R.id.ll_myhairshop_jiage).performClick();
		assertTrue(app.waitUntil(() -> names(list).get(0).equals("秀发坊丸子头假发包"), 5000));
		assertEquals(Arrays.asList("秀发坊丸子头假发包", "丝韵编发发束", "秀发坊气垫梳", "秀发坊护发精油", "丝韵空气刘海", "丝韵短直假发"),
				names(list));
		assertEquals(R.drawable.btn_shop_jiege_up_selected, arrow(shop));
		app.shot(shop);
		// The sales tab brings back the original order.
		shop.findViewById(R.id.ll_myhairshop_xiaoliang).performClick();
		assertTrue(app.waitUntil(() -> names(list).equals(BY_SALES.subList(0, 6)), 5000));

		// Index 5 is 丝韵真人发接发片, whose id P001 is passed under "productID".
		tap(list, 5);
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P001", detail.getStringExtra("productID"));
		// getNextStartedActivity takes the started intents in order, so each check reads the
		// activity started by the click just before it.
		shop.findViewById(R.id.ib_myhairshop_search).performClick();
		assertEquals(SearchHairActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		shop.findViewById(R.id.ib_myhairshop_shopcar).performClick();
		assertEquals(ShopCarActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchListsTheMatchingProductsPagedAndRefusesAnEmptyKeyword() {
		MyHairShopActivity shop = openShop();
		shop.findViewById(R.id.ib_myhairshop_search).performClick();
		SearchHairActivity search = (SearchHairActivity) app.next(shop);
		PullToRefreshListView list = search.findViewById(R.id.ptrg_hair_search);

		// With an empty keyword the search is refused with a toast and the result list stays
		// hidden.
		search.findViewById(R.id.ib_hair_search).performClick();
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());

		((TextView) search.findViewById(R.id.et_hair_search)).setText("假发");
		search.findViewById(R.id.ib_hair_search).performClick();
		// The keyword matches eight products, six on the first page. One pull-up adds the
		// remaining two, and subList(2, 8) checks the last six of them.
		assertTrue(app.waitUntil(() -> list.getVisibility() == View.VISIBLE && count(list) == 6, 5000));
		pull(list, true);
		assertTrue(app.waitUntil(() -> count(list) == 8, 5000));
		assertEquals(Arrays.asList("秀发坊丸子头假发包", "丝韵无痕假发片", "丝韵挑染假发片", "丝韵长卷假发", "秀发坊全头假发", "秀发坊羊毛卷假发"),
				names(list).subList(2, 8));
		app.shot(search);

		((TextView) search.findViewById(R.id.et_hair_search)).setText("没有这种");
		search.findViewById(R.id.ib_hair_search).performClick();
		assertTrue(app.waitUntil(() -> search.findViewById(R.id.tv_hair_search_no).getVisibility() == View.VISIBLE, 5000));
		((TextView) search.findViewById(R.id.et_hair_search)).setText("秀发坊");
		search.findViewById(R.id.ib_hair_search).performClick();
		assertTrue(app.waitUntil(() -> list.getVisibility() == View.VISIBLE && count(list) == 6, 5000));
		// The first match for this keyword is P011.
		tap(list, 0);
		assertEquals("P011", shadowOf(search).getNextStartedActivity().getStringExtra("productID"));
	}

	@Test
	public void brandButtonListsThatBrandsProductsAndItsPullDownStartsPagingAgain() {
		GoodsDetailsActivity detail = openDetail("丝韵真人发接发片");
		// the brand button shows its word, and a finger on the word reaches the button
		TextView word = AppDriver.wordOver(detail.findViewById(R.id.ib_goodsdetails_pinpaidian), "品牌");
		assertNotNull(word);
		app.tap(word);
		PinPaiActivity brand = (PinPaiActivity) app.next(detail);
		// The brand screen gets its brand code under "BranchGroupcode" and shows the brand name as
		// its title. It is read through the decor view with the View overload of text.
		assertEquals("PPA001", brand.getIntent().getStringExtra("BranchGroupcode"));
		assertEquals("丝韵", text(brand.getWindow().getDecorView(), R.id.tv_pinpai_title));
		PullToRefreshListView list = brand.findViewById(R.id.ptrg_pinpai);
		assertTrue(app.waitUntil(() -> count(list) == 6, 5000));
		pull(list, true);
		assertTrue(app.waitUntil(() -> count(list) == 8, 5000));
		// Every product on both pages belongs to the brand.
		for (String name : names(list)) {
			assertTrue(name, name.startsWith("丝韵"));
		}
		app.shot(brand);

		// A pull-down reloads only the first page, bringing the list back to 6 rows.
		pull(list, false);
		assertTrue(app.waitUntil(() -> count(list) == 6, 5000));
		// a reload starts paging again: the next pull-up asks for the second page, not the third
		pull(list, true);
		assertTrue(app.waitUntil(() -> count(list) == 8, 5000));

		// Row 7 is the last of the eight. Its intent carries P007 and sets "flag" to true.
		tap(list, 7);
		Intent next = shadowOf(brand).getNextStartedActivity();
		assertEquals("P007", next.getStringExtra("productID"));
		assertTrue(next.getBooleanExtra("flag", false));
	}

	@Test
	public void goodsDetailShowsTheProductItsPicturesOutlineAndParameters() {
		GoodsDetailsActivity detail = openDetail("丝韵真人发接发片");
		assertEquals("丝韵真人发接发片", text(detail, R.id.tv_goodsdetails_name));
		// The detail shows the price as "￥299.0" with no space, while the shop list writes "￥
		// 899.0".
		assertEquals("￥299.0", text(detail, R.id.tv_goodsdetails_price));
		assertEquals("共销520件", text(detail, R.id.tv_goodsdetails_paynum));
		assertEquals("库存8件", text(detail, R.id.tv_goodsdetails_kuncun));
		assertEquals("广州", text(detail, R.id.tv_goodsdetails_didian));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_goodsdetail_no).getVisibility());
		assertTrue(detail.findViewById(R.id.btn_buy_now).isEnabled());
		ListView outline = detail.findViewById(R.id.lv_tuwen);
		// The outline list has two entries, and the first one is the asserted sentence.
		assertEquals(2, outline.getAdapter().getCount());
		assertEquals("整片真人发，可烫可染", text(outline.getAdapter().getView(0, null, outline), R.id.item_tv));
		app.shot(detail);

		// The parameters tab shows the parameter block and hides the outline list. The 图文 tab
		// below reverses this.
		detail.findViewById(R.id.tv_goodsdetails_canshu).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_canshu).getVisibility());
		assertEquals(View.GONE, outline.getVisibility());
		assertEquals("丝韵", text(detail, R.id.tv_canshu_pinpai));
		assertEquals("真人发接发片", text(detail, R.id.tv_canshu_jiancheng));
		assertEquals("45cm", text(detail, R.id.tv_canshu_length));
		assertEquals("10片", text(detail, R.id.tv_canshu_number));
		assertEquals("150%", text(detail, R.id.tv_canshu_midu));
		assertEquals("自然黑,深棕,浅棕", text(detail, R.id.tv_canshu_color));
		assertEquals("100%真人发", text(detail, R.id.tv_canshu_caizhi));
		app.advance(50);
		app.shot(detail);
		detail.findViewById(R.id.tv_goodsdetails_tuwen).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.ll_canshu).getVisibility());
		assertEquals(View.VISIBLE, outline.getVisibility());
		// 图文 scrolls the page back to its top (250 ms on the animation clock, which can run ahead of the app's clock),
		// and a touch while that scroll runs is taken as a drag: the finger waits for it to end
		long scrolled = AnimationUtils.currentAnimationTimeMillis() + 300;
		while (AnimationUtils.currentAnimationTimeMillis() < scrolled) {
			app.advance(16);
		}

		// the carousel's first picture, tapped before it turns, opens the pictures there
		android.support.v4.view.ViewPager pager = detail.findViewById(R.id.tuijian_pager);
		// The carousel holds three pictures, so the viewer's indicator counts out of 3.
		assertEquals(3, pager.getAdapter().getCount());
		app.tap(pager);
		// A tap before the first turn opens the viewer at 1/3.
		assertEquals("1/3", text(app.next(detail), R.id.indicator));
		// it turns to its second picture; a tap opens the pictures there
		app.advance(2700);
		assertEquals(1, pager.getCurrentItem());
		View shown = null;
		// The pager can hold several child pages. The image with a click listener is taken as the
		// shown one, and if more than one has a listener the last match is kept.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.tuijian_header_img).hasOnClickListeners()) {
				shown = pager.getChildAt(i).findViewById(R.id.tuijian_header_img);
			}
		}
		assertNotNull(shown);
		shown.performClick();
		Activity pictures = app.next(detail);
		assertTrue(pictures instanceof FareImagePagerActivity);
		// The viewer gets all three picture URLs under "image_urls" and opens at the tapped one,
		// 2/3.
		assertEquals(Arrays.asList("http://api.shop.example/images/p001-1.png", "http://api.shop.example/images/p001-2.png",
				"http://api.shop.example/images/p001-3.png"), Arrays.asList(pictures.getIntent().getStringArrayExtra("image_urls")));
		assertEquals("2/3", text(pictures, R.id.indicator));
		app.shot(pictures);

		// back after an order, the product is loaded again and its carousel still turns once each 2.5 s
		SPUtils.putSharePre(detail, "Is_refresh", true);
		// The adapter object is kept so that the reload can be detected as a new adapter.
		Object shownPages = pager.getAdapter();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		assertTrue(app.waitUntil(() -> pager.getAdapter() != shownPages, 5000));
		// The clock first moves 200 ms and then 5000 ms, which is two turns at 2.5 s each. So if
		// the carousel was at 2, it should end at (2 + 2) % 3 = 1.
		app.advance(200);
		int at = pager.getCurrentItem();
		app.advance(5000);
		assertEquals((at + 2) % 3, pager.getCurrentItem());
	}

	@Test
	public void popupAddsTheChosenColourAndQuantityToTheCartAndBuyNowOpensTheOrder() {
		// The JSON path targets the third colour of the first product in the seed data.
		StubServer.set("$.products[0].productColor[2].colorProductStorage", ""); // 浅棕 sold out, its stock given empty
		GoodsDetailsActivity detail = openDetail("丝韵真人发接发片");
		detail.findViewById(R.id.btn_joinin_car).performClick();
		View pop = popup();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.all_choice_layout).getVisibility());
		chooseColour(pop, "自然黑");
		// 自然黑 has 5 in stock, and the amount starts at 1.
		assertEquals("库存5件", text(pop, R.id.tv_adapter_grid_kucun));
		assertEquals("1", text(pop, R.id.pop_num));
		// Two adds and one reduce take the amount 1 → 2 → 3 → 2, which is the orderAmount the
		// server should record.
		pop.findViewById(R.id.pop_add).performClick();
		pop.findViewById(R.id.pop_add).performClick();
		assertEquals("3", text(pop, R.id.pop_num));
		pop.findViewById(R.id.pop_reduce).performClick();
		app.advance(50);
		AppDriver.save(pop.getRootView(), "BabyPopWindow");
		pop.findViewById(R.id.pop_ok).performClick();
		assertTrue(app.waitUntil(() -> "添加到购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The path filter selects the signed-in user's cart. It must hold exactly one entry: P001,
		// colour id 11, amount 2.
		JSONArray cart = (JSONArray) StubServer.get("$.carts[userId='13800000001']");
		assertEquals(1, cart.size());
		JSONObject entry = cart.getJSONObject(0);
		assertEquals("P001", entry.getString("productInfoId"));
		assertEquals(11, entry.getIntValue("productColorId"));
		assertEquals(2, entry.getIntValue("orderAmount"));
		assertEquals(View.GONE, detail.findViewById(R.id.all_choice_layout).getVisibility());

		detail.findViewById(R.id.btn_buy_now).performClick();
		View buy = popup();
		// Choosing the sold-out colour sets the amount to 0. Choosing 深棕 then allows confirming
		// with 1.
		chooseColour(buy, "浅棕");
		assertEquals("0", text(buy, R.id.pop_num));
		chooseColour(buy, "深棕");
		buy.findViewById(R.id.pop_ok).performClick();
		Activity order = app.next(detail);
		assertTrue(order instanceof BuyNowActivcity);
		Intent intent = order.getIntent();
		assertEquals("P001", intent.getStringExtra("product_id"));
		assertEquals("深棕", intent.getStringExtra("product_color"));
		// Buy now passes the colour id 12 and the length id 32 as ints, and the amount as the
		// string "1".
		assertEquals(12, intent.getIntExtra("product_colorid", 0));
		assertEquals(32, intent.getIntExtra("product_lengthid", 0));
		assertEquals("1", intent.getStringExtra("product_num"));
		app.shot(order);
	}

	/** Is_refresh lives in the preferences: the order screen's back clears it there (where the detail and list read it). */
	@Test
	public void backFromBuyNowClearsTheRefreshFlagInThePreferences() {
		GoodsDetailsActivity detail = openDetail("丝韵真人发接发片");
		detail.findViewById(R.id.btn_buy_now).performClick();
		View buy = popup();
		chooseColour(buy, "自然黑");
		buy.findViewById(R.id.pop_ok).performClick();
		BuyNowActivcity order = (BuyNowActivcity) app.next(detail);
		SPUtils.putSharePre(order, "Is_refresh", true); // as an order placed meanwhile leaves it
		order.findViewById(R.id.ib_buynow_back).performClick();
		// The back button finishes the order screen.
		assertTrue(order.isFinishing());
		// The flag is read through the detail's context because the preference is shared by every
		// screen of the app.
		assertFalse(SPUtils.getSharePreBoolean(detail, "Is_refresh"));
	}

	// ---- the rules

	/** Pull-up asks for the next 0-based page until there is none; pull-down starts again from the first. */
	@Test
	public void shopPagesOnPullUpAndStartsAgainOnPullDown() {
		MyHairShopActivity shop = openShop();
		PullToRefreshListView list = shop.findViewById(R.id.ptrg_myhairshop);
		// The pages fill up as 6, then 6 + 6 = 12, then 12 + 2 = 14, that is pages 0, 1 and 2 of
		// BY_SALES.
		pull(list, true);
		assertTrue(app.waitUntil(() -> count(list) == 12, 5000));
		pull(list, true);
		assertTrue(app.waitUntil(() -> count(list) == 14, 5000));
		assertEquals(BY_SALES, names(list));
		// Toasts are cleared so that the wait can only succeed on the toast from this pull.
		ShadowToast.reset();
		pull(list, true);
		assertTrue(app.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(14, count(list));
		// After a pull-down the next pull-up asks for page 1 again, which gives 12 rows and not an
		// empty page 3.
		pull(list, false);
		assertTrue(app.waitUntil(() -> count(list) == 6, 5000));
		pull(list, true);
		assertTrue(app.waitUntil(() -> count(list) == 12, 5000));
		assertEquals(BY_SALES.subList(0, 12), names(list));
	}

	/**
	 * A sold-out product cannot be bought; a colour's own stock bounds the quantity (1..stock, typed too), a
	 * sold-out colour cannot be confirmed, and the server takes no more than the colour's stock
	 * across adds.
	 */
	@Test
	public void stockBoundsWhatCanBeBought() {
		MyHairShopActivity shop = openShop();
		PullToRefreshListView list = shop.findViewById(R.id.ptrg_myhairshop);
		// Row 0 is the sold-out product. Its detail shows the no-goods label and disables both the
		// buy button and the cart button.
		tap(list, 0);
		GoodsDetailsActivity soldOut = loaded((GoodsDetailsActivity) app.next(shop));
		assertEquals("丝韵空气刘海", text(soldOut, R.id.tv_goodsdetails_name));
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.tv_goodsdetail_no).getVisibility());
		assertFalse(soldOut.findViewById(R.id.btn_buy_now).isEnabled());
		assertFalse(soldOut.findViewById(R.id.btn_joinin_car).isEnabled());
		app.shot(soldOut);

		tap(list, 5);
		GoodsDetailsActivity detail = loaded((GoodsDetailsActivity) app.next(shop));
		detail.findViewById(R.id.btn_joinin_car).performClick();
		View pop = popup();
		// 浅棕 shows 0 in the seed data as well. Confirming with that colour is refused with a
		// toast, and the popup stays open.
		chooseColour(pop, "浅棕");
		assertEquals("0", text(pop, R.id.pop_num));
		pop.findViewById(R.id.pop_ok).performClick();
		assertEquals("您所选择的商品已无库存", ShadowToast.getTextOfLatestToast());
		chooseColour(pop, "深棕");
		// an emptied amount: − and confirm refuse it, + makes it 1
		((TextView) pop.findViewById(R.id.pop_num)).setText("");
		pop.findViewById(R.id.pop_reduce).performClick();
		pop.findViewById(R.id.pop_ok).performClick();
		assertEquals("购买数量不能低于1件", ShadowToast.getTextOfLatestToast());
		assertTrue(pop.isShown());
		pop.findViewById(R.id.pop_add).performClick();
		pop.findViewById(R.id.pop_reduce).performClick();
		assertEquals("1", text(pop, R.id.pop_num));
		// Five adds starting from 1 stop at 3, which is 深棕's stock, and show the toast for going
		// over the stock.
		for (int i = 0; i < 5; i++) {
			pop.findViewById(R.id.pop_add).performClick();
		}
		assertEquals("3", text(pop, R.id.pop_num));
		assertEquals("不能超过库存产品数量", ShadowToast.getTextOfLatestToast());
		((TextView) pop.findViewById(R.id.pop_num)).setText("0");
		assertEquals("1", text(pop, R.id.pop_num));
		assertEquals("购买数量不能低于1件", ShadowToast.getTextOfLatestToast());
		((TextView) pop.findViewById(R.id.pop_num)).setText("9");
		assertEquals("3", text(pop, R.id.pop_num));
		pop.findViewById(R.id.pop_ok).performClick();
		assertTrue(app.waitUntil(() -> "添加到购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// the cart already holds all three of that colour
		ShadowToast.reset();
		// The cart already holds 3 of 深棕, so one more is refused by the server with the failure
		// toast, and the stored amount stays 3.
		addToCart(detail, "深棕", 1);
		assertTrue(app.waitUntil(() -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(3, ((JSONArray) StubServer.get("$.carts[userId='13800000001'].orderAmount")).getIntValue(0));
	}

	// ---- helpers

	/** The drawable the price tab's arrow shows. */
	private static int arrow(MyHairShopActivity shop) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, which can then
		// be compared with R.drawable ids.
		return shadowOf(((ImageView) shop.findViewById(R.id.iv_myhairshop_jiage)).getDrawable()).getCreatedFromResId();
	}

	private MyHairShopActivity openShop() {
		HomeActivity home = app.signIn(app.openHome(), "13800000001", "123456");
		home.findViewById(R.id.home_tab_home).performClick();
		app.advance(0);
		home.findViewById(R.id.home_more_hair).performClick();
		MyHairShopActivity shop = (MyHairShopActivity) app.next(home);
		PullToRefreshListView list = shop.findViewById(R.id.ptrg_myhairshop);
		// The method waits for the first rows, so callers can read names and tap rows straight
		// away.
		assertTrue(app.waitUntil(() -> count(list) > 0, 5000));
		return shop;
	}

	/** From the shop's list, the detail of the product of that name (on its first page). */
	private GoodsDetailsActivity openDetail(String name) {
		MyHairShopActivity shop = openShop();
		PullToRefreshListView list = shop.findViewById(R.id.ptrg_myhairshop);
		// The name must be on the first page, because indexOf gives -1 for a name it cannot find.
		tap(list, names(list).indexOf(name));
		return loaded((GoodsDetailsActivity) app.next(shop));
	}

	private GoodsDetailsActivity loaded(GoodsDetailsActivity detail) {
		// A non-null getHairInfo marks that the product's data has been loaded.
		assertTrue(app.waitUntil(() -> detail.getHairInfo() != null, 5000));
		return detail;
	}

	private void addToCart(GoodsDetailsActivity detail, String colour, int amount) {
		detail.findViewById(R.id.btn_joinin_car).performClick();
		View pop = popup();
		chooseColour(pop, colour);
		((TextView) pop.findViewById(R.id.pop_num)).setText(String.valueOf(amount));
		// The route's request count is taken before confirming, so the wait sees this add even
		// when earlier adds to the same route are already recorded.
		int asked = requests("ShopCartInfo/add");
		pop.findViewById(R.id.pop_ok).performClick();
		assertTrue(app.waitUntil(() -> requests("ShopCartInfo/add") > asked, 5000));
		// A condition that is never true makes this a fixed 300 ms wait, giving the response time
		// to be handled and its toast time to appear. The result is ignored.
		app.waitUntil(() -> false, 300);
	}

	private View popup() {
		app.advance(0);
		// The popup is the application's latest PopupWindow, and it must already be showing.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	private void chooseColour(View pop, String colour) {
		GridView grid = pop.findViewById(R.id.gv_adapter);
		Adapter adapter = grid.getAdapter();
		// The grid's chips are scanned for the first one whose label matches, and its label is
		// tapped. If no chip matches, an AssertionError is thrown.
		for (int i = 0; i < adapter.getCount(); i++) {
			View chip = app.row(grid, i);
			if (text(chip, R.id.tv_flag).equals(colour)) {
				app.tap(chip.findViewById(R.id.tv_flag));
				return;
			}
		}
		throw new AssertionError("no colour " + colour);
	}

	private int requests(String route) {
		int n = 0;
		// $.requests holds the route strings the server received, and only exact matches are
		// counted.
		for (Object r : (JSONArray) StubServer.get("$.requests")) {
			n += route.equals(r) ? 1 : 0;
		}
		return n;
	}

	private static Adapter rows(PullToRefreshListView list) {
		Adapter a = list.getRefreshableView().getAdapter();
		// When the list has a header or footer, its adapter is a HeaderViewListAdapter. Unwrapping
		// it makes counts and positions cover only the products.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(PullToRefreshListView list) {
		Adapter a = rows(list);
		// Before the first load the adapter can be null, and that is counted as 0 rows.
		return a == null ? 0 : a.getCount();
	}

	private static View row(PullToRefreshListView list, int i) {
		// Each call builds a fresh view through getView with no view to reuse, so it is not the
		// row on screen.
		return rows(list).getView(i, null, list.getRefreshableView());
	}

	private static List<String> names(PullToRefreshListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			out.add(text(row(list, i), R.id.tv_hairshop_goods_name));
		}
		return out;
	}

	/** A tap on the i-th product of the list (the list's own rows come after its pull header). */
	private void tap(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// The product index is shifted past the list's header views.
		app.tap(lv, i + lv.getHeaderViewsCount());
	}

	/** A finger drag on the list: up from its end (load more) or down from its top (reload). */
	private void pull(PullToRefreshListView list, boolean up) {
		ListView lv = list.getRefreshableView();
		lv.setSelection(up ? lv.getCount() - 2 : 0); // the last product (the pull footer comes after it)
		app.advance(50);
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		// A negative step moves the finger up, a pull-up. Twelve moves of 40 px give 480 px over
		// 120 ms, and the finger lifts at 130 ms.
		float step = up ? -40 : 40;
		// Every event shares the same down time t, and their event times go up by 10 ms each.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, x, y + step * 12, 0));
		app.advance(50);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * This View overload also serves decor views and freshly built rows.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
