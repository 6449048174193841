/*
 * Shows a paged list of products fetched by POST from a remote endpoint, optionally filtered by a
 * group code passed in the launching Intent. getDataFromNet(int) loads the first page, and
 * procressData then replaces shopList, totalPage and the adapter. The no-argument getDataFromNet()
 * runs on pull-up, sends the current pageNo and appends the results to the same shopList. Both
 * loaders share httpHandler, so starting one cancels any request still running; onDestroy cancels
 * it too. The list view, the error layout and the "no data" text are toggled so that one of them
 * is visible, depending on the outcome.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.HairShopGoodBean;
import com.evnenor.phone.designer.utils.NetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PinPaiActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_pinpai_back;
	private ImageButton ib_pinpai_search;
	private PullToRefreshListView ptrg_pinpai;
	/**
	 * Next page to request on pull-up. It is reset to 1 by a first-page load and incremented after
	 * each successful append.
	 */
	private int pageNo = 1;
	private MyHairShopAdapter hairadapter;
	private Dialog mdialog;
	private View pinpai_error; // 页面错误布页面
	private TextView tv_pinpai_no;
	private Button btn_refresh;
	private TextView tv_pinpai_title;
	/**
	 * Handle of the latest request, kept so that a new load or onDestroy can cancel it while it is
	 * still running.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Backing list for the adapter; getView reads it directly, and pull-up loads add to it in
	 * place.
	 */
	private List<HairShopGoodBean.ShopItems> shopList;
	/**
	 * Total page count reported by the last first-page response; pull-up loads compare pageNo
	 * against it.
	 */
	private int totalPage;
	/**
	 * Optional filter read from the Intent extra "BranchGroupcode"; it is sent as "groupCode" only
	 * when non-empty.
	 */
	private String branchGroupcode;

	/**
	 * Recreated in each initView call, so it holds only the latest instance of this activity.
	 */
	public static List<Activity> activitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_pinpai);
		mdialog = BaseDialogs.alertProgress(this);
		initView();
		fillData();
	}

	/**
	 * Wires the click and refresh listeners, then starts the first-page load behind the progress
	 * dialog. The first-page callbacks dismiss that dialog.
	 */
	private void fillData() {
		ib_pinpai_back.setOnClickListener(this);
		ib_pinpai_search.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		mdialog.show();
		getDataFromNet(0);

		// Pull-down reloads page data from scratch; pull-up fetches the next page and appends it.
		ptrg_pinpai.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataFromNet(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataFromNet();
			}

		});

		ptrg_pinpai.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PinPaiActivity.this, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The click position is treated as one ahead of the shopList index because the
				// pull-to-refresh list puts its loading header first.
				bundle.putString("productID", shopList.get(position - 1).productId);
				bundle.putBoolean("flag", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Appends the next page. Example with totalPage 2: pageNo is 1, page 1 is sent, pageNo becomes
	 * 2, and since 2 < 2 is false the items are added. The next pull sends 2, pageNo becomes 3,
	 * and since 3 > 2 the items are not added and the "no more data" toast appears.
	 */
	protected void getDataFromNet() {
		if (NetUtils.hasNetwork(getApplicationContext())) {
			// Only a request that has not reached a terminal state (failure, success or cancelled)
			// is cancelled, so an older callback cannot touch the list after a newer request
			// starts.
			if (httpHandler != null) {
				if (httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS
						&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
					httpHandler.cancel();
				}
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			if (branchGroupcode != null && !branchGroupcode.equals("")) {
				params.addBodyParameter("groupCode", branchGroupcode);
			}
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp()
					.getString("userId", ""));
			
			params.addBodyParameter("pageNo", pageNo + "");
			String hairshop_good_url = "https://api.shop.example/app/ProductInfo/findProducts";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println(msg);
					ptrg_pinpai.onRefreshComplete();
					ToastUtils.showShort(getApplicationContext(), R.string.error_link);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					HairShopGoodBean hairShopGoodBean = gson.fromJson(responseInfo.result, HairShopGoodBean.class);
					// pageNo is incremented before the totalPage check, so the check looks at the
					// page after the one just sent.
					if (hairShopGoodBean.status == 200 && hairShopGoodBean.data != null) {
						pageNo++;
						if (totalPage < pageNo) {
							hairadapter.notifyDataSetChanged();
							ptrg_pinpai.onRefreshComplete();
							ToastUtils.showShort(getApplicationContext(), R.string.no_more_data);
						} else {
							shopList.addAll(hairShopGoodBean.data.pageItems);
							hairadapter.notifyDataSetChanged();
							ptrg_pinpai.onRefreshComplete();
						}
					} else {
						ptrg_pinpai.onRefreshComplete();
						ToastUtils.showShort(getApplicationContext(), R.string.error_more_data);
					}

				}
			});
		} else {
			// Without a network connection, the list is hidden and the error layout with its
			// refresh button is shown.
			ptrg_pinpai.onRefreshComplete();
			ptrg_pinpai.setVisibility(View.INVISIBLE);
			pinpai_error.setVisibility(View.VISIBLE);
			ToastUtils.showShort(getApplicationContext(), R.string.no_net);
		}
	}

	/**
	 * Loads the list from scratch. All shown callers pass 0, so the request carries pageNo "0"
	 * while the field is reset to 1 for the following pull-up.
	 */
	private void getDataFromNet(int page) {
		// Reset before the network check, so the page counter restarts even when no request goes
		// out.
		pageNo = 1;
		if (NetUtils.hasNetwork(getApplicationContext())) {
			if (httpHandler != null) {
				if (httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS
						&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
					httpHandler.cancel();
				}
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp()
					.getString("userId", ""));
			params.addBodyParameter("pageNo", page + "");
			if (branchGroupcode != null && !branchGroupcode.equals("")) {
				params.addBodyParameter("groupCode", branchGroupcode);
			}
			String hairshop_good_url = "https://api.shop.example/app/ProductInfo/findProducts";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Each outcome dismisses the progress dialog shown by fillData or the refresh
					// button.
					mdialog.dismiss();
					ptrg_pinpai.onRefreshComplete();
					System.out.println(msg);
					// On failure, the error layout replaces the list and the "no data" text.
					ptrg_pinpai.setVisibility(View.GONE);
					pinpai_error.setVisibility(View.VISIBLE);
					tv_pinpai_no.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					procressData(responseInfo.result);
					ptrg_pinpai.onRefreshComplete();
				}
			});
		} else {
			mdialog.dismiss();
			ptrg_pinpai.setVisibility(View.GONE);
			pinpai_error.setVisibility(View.VISIBLE);
			tv_pinpai_no.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses a first-page response. Status 200 with data present replaces shopList and totalPage.
	 * An empty page shows the "no data" text; any other page gets a fresh adapter. A different
	 * status or missing data shows the error layout.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		HairShopGoodBean hairShopGoodBean = gson.fromJson(result, HairShopGoodBean.class);
		if (hairShopGoodBean.status == 200 && hairShopGoodBean.data != null) {
			// The adapter built below holds this same list reference, so later appends to shopList
			// appear in it.
			shopList = hairShopGoodBean.data.pageItems;
			totalPage = hairShopGoodBean.data.totalPage;
			if (shopList.size() == 0) {
				ptrg_pinpai.setVisibility(View.GONE);
				pinpai_error.setVisibility(View.GONE);
				tv_pinpai_no.setVisibility(View.VISIBLE);
			} else {
				hairadapter = new MyHairShopAdapter(shopList);
				ptrg_pinpai.setAdapter(hairadapter);
				ptrg_pinpai.setVisibility(View.VISIBLE);
				pinpai_error.setVisibility(View.GONE);
				tv_pinpai_no.setVisibility(View.GONE);
			}

		} else {
			ptrg_pinpai.setVisibility(View.GONE);
			pinpai_error.setVisibility(View.VISIBLE);
			tv_pinpai_no.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// A new list is created on every onCreate, so it never holds more than this instance.
		activitys = new ArrayList<Activity>();
		activitys.add(this);

		ib_pinpai_back = (ImageButton) findViewById(R.id.ib_pinpai_back);
		ib_pinpai_search = (ImageButton) findViewById(R.id.ib_pinpai_search);
		ptrg_pinpai = (PullToRefreshListView) findViewById(R.id.ptrg_pinpai);
		tv_pinpai_no = (TextView) findViewById(R.id.tv_pinpai_no);
		pinpai_error = findViewById(R.id.pinpai_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_pinpai_title = (TextView) findViewById(R.id.tv_pinpai_title);
		Intent intent = getIntent();
		String branchName = intent.getStringExtra("BranchName");
		// A missing or empty branch name falls back to a fixed title.
		branchGroupcode = intent.getStringExtra("BranchGroupcode");
		if (branchName != null && !branchName.equals("")) {
			tv_pinpai_title.setText(branchName);
		} else {
			tv_pinpai_title.setText("品牌商品");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pinpai_back:
			finish();
			break;
		case R.id.ib_pinpai_search:
			Intent intent = new Intent(PinPaiActivity.this, SearchHairActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_refresh:
			// Hides the error layout and repeats the first-page load behind the progress dialog.
			mdialog.show();
			pinpai_error.setVisibility(View.GONE);
			getDataFromNet(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds shopList items to row views. getItem and getItemId return placeholders, so item clicks
	 * look up shopList themselves.
	 */
	public class MyHairShopAdapter extends BaseAdapter {
		private List<HairShopGoodBean.ShopItems> mshopList;
		/**
		 * These options are shared by every row. They set placeholder images for an empty URI, for
		 * loading and for failure, use memory and disk caching, and decode with RGB_565 and
		 * in-sample scaling.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		private MyHairShopAdapter(List<HairShopGoodBean.ShopItems> shopList) {
			this.mshopList = shopList;
		}

		@Override
		public int getCount() {
			return mshopList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHairShopViewHolder viewHolder;
			// Rows are inflated once, and their child views are cached in a holder stored as the
			// view tag for reuse on scroll.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.jf_item_hairshop, null);
				viewHolder = new MyHairShopViewHolder();

				viewHolder.iv_hairshop_goods_photo = (ImageView) convertView.findViewById(R.id.iv_hairshop_goods_photo);
				viewHolder.tv_hairshop_goods_name = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_name);
				viewHolder.tv_hairshop_goods_paynum = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_paynum);
				viewHolder.tv_hairshop_goods_price = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_price);
				viewHolder.tv_hairshop_goods_yunfei = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_yunfei);

				viewHolder.tv_hairshop_goods_kucun = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_kucun);
				viewHolder.iv_hairshop_nogoods = (ImageView) convertView.findViewById(R.id.iv_hairshop_nogoods);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyHairShopViewHolder) convertView.getTag();
			}
			// A null or empty picture URL shows the default image directly instead of calling the
			// image loader. This also clears any image left on a recycled row.
			if (shopList.get(position).listPicture != null && !shopList.get(position).listPicture.equals("")) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(shopList.get(position).listPicture, viewHolder.iv_hairshop_goods_photo, mOptions);
			} else {
				viewHolder.iv_hairshop_goods_photo.setImageResource(R.drawable.img_moren_picture_small);
			}
			viewHolder.tv_hairshop_goods_name.setText(shopList.get(position).productName);
			viewHolder.tv_hairshop_goods_paynum.setText(shopList.get(position).productTypeName);
			viewHolder.tv_hairshop_goods_price.setText("￥ " + shopList.get(position).productPrice);
			// Zero stock shows the sold-out marker and one price color; any other stock hides the
			// marker and uses the other color. Both branches set both properties, so recycled rows
			// never keep stale values.
			if (shopList.get(position).productStorage == 0) {
				viewHolder.iv_hairshop_nogoods.setVisibility(View.VISIBLE);
				viewHolder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#504f49"));
			} else {
				viewHolder.iv_hairshop_nogoods.setVisibility(View.GONE);
				viewHolder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#FD3057"));
			}
			viewHolder.tv_hairshop_goods_kucun.setText("库存共" + shopList.get(position).productStorage + "件");
			return convertView;
		}
	}

	static class MyHairShopViewHolder {
		private ImageView iv_hairshop_goods_photo;
		private TextView tv_hairshop_goods_name;
		private TextView tv_hairshop_goods_price;
		private TextView tv_hairshop_goods_yunfei;
		private TextView tv_hairshop_goods_paynum;
		private TextView tv_hairshop_goods_kucun;
		private ImageView iv_hairshop_nogoods;
	}

	@Override
	protected void onDestroy() {
		// Cancels a request still in progress so its callbacks do not update views of a destroyed
		// activity.
		if (httpHandler != null) {
			if (httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
			}
		}
		super.onDestroy();
	}

}
