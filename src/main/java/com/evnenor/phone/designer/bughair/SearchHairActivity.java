/*
 * Searches the shop's products by keyword and shows the results in a pull-to-refresh list whose
 * rows open a product's detail screen. The search button, or the retry button on the error view,
 * stores the trimmed keyword in SearchStr and calls the two-argument getDataFromNet. That method
 * posts the query and hands the reply to procressData, which replaces shopList and attaches an
 * adapter. Pulling down repeats that first-page search, while pulling up calls the one-argument
 * getDataFromNet, which sends PageNo and appends the reply's items to the same shopList. Each
 * request cancels an earlier one that is still running, and the callbacks switch between the list,
 * an error view and a no-result text.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.List;

public class SearchHairActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_search_back;
	private EditText et_hair_search;
	private ImageButton ib_hair_search;
	private PullToRefreshListView ptrg_hair_search;
	private TextView tv_hair_search_no;
	private View search_error;
	private Button btn_refresh;

	/**
	 * Page number the next pull-up sends; the first-page search resets it to 1 and each successful
	 * pull-up raises it by one.
	 */
	private int PageNo = 1;

	// 商品集合
	private List<HairShopGoodBean.ShopItems> shopList;
	/**
	 * Set only by a non-empty first-page result; pull-ups call notifyDataSetChanged on it, so they
	 * rely on such a result having come first.
	 */
	private MyHairShopAdapter hairadapter;
	// 一共多少页
	private int totalPage;
	/**
	 * 搜索的字符串
	 */
	private String SearchStr;
	/**
	 * Handle of the latest request, kept so a newer search or onDestroy can cancel it while it is
	 * still running.
	 */
	private HttpHandler<String> httpHandler = null;
	// 加载框
	private Dialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_search_hair);
		// Created before the listeners are set because the search and retry clicks show it and the
		// request callbacks dismiss it.
		mdialog = BaseDialogs.alertProgress(SearchHairActivity.this);
		initView();
		fillData();
	}

	private void fillData() {

		ib_hair_search.setOnClickListener(this);
		ib_search_back.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	private void initView() {
		ib_search_back = (ImageButton) findViewById(R.id.ib_search_back);
		et_hair_search = (EditText) findViewById(R.id.et_hair_search);
		ib_hair_search = (ImageButton) findViewById(R.id.ib_hair_search);
		ptrg_hair_search = (PullToRefreshListView) findViewById(R.id.ptrg_hair_search);
		tv_hair_search_no = (TextView) findViewById(R.id.tv_hair_search_no);
		search_error = findViewById(R.id.search_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		// Stays hidden until a reply brings items to show.
		ptrg_hair_search.setVisibility(View.GONE);
		// 列表的加载监听
		ptrg_hair_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulls do nothing until a button click has stored a non-empty keyword.
				if (SearchStr != null && !SearchStr.equals("")) {
					// Restarts from the first page, replacing the list instead of appending to it.
					getDataFromNet(SearchStr, 0);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (SearchStr != null && !SearchStr.equals("")) {
					getDataFromNet(SearchStr);
				}
			}
		});

		ptrg_hair_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击商品条目后发送商品详情界面需要的数据 productId
				Intent intent = new Intent(SearchHairActivity.this,
						GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				// 列表带有下拉头部，所以位置减一
				bundle.putString("productID", shopList.get(position - 1).productId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 加载下一页并追加到列表
	protected void getDataFromNet(String SearchStr) {
		// The parameter hides the field of the same name, and the caller passes that field. PageNo
		// is sent unchanged and raised only on success, so a failed pull-up asks for the same page
		// again.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			// Only a request still pending or loading is cancelled, so its reply cannot land after
			// the one started below.
			if (httpHandler != null) {
				// 判断HttpHandler对象不为空
				if (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS
						&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
					// 当httpHandler没有失败、成功、取消 则全部取消
					httpHandler.cancel();
				}
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// 默认
			params.addBodyParameter("groupCode", "AEWAGI");
			// The user id is read from the app's stored preferences and sent empty when none is
			// saved.
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp()
					.getString("userId", ""));
			params.addBodyParameter("pageNo", PageNo + "");
			params.addBodyParameter("keyword", SearchStr);

			String hairshop_good_url = "https://api.hairshop.example/app/ProductInfo/findProducts";

			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

							super.onStart();
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							mdialog.dismiss();
							System.out.println(message);

							ToastUtils.showShort(getApplicationContext(), R.string.error_link);
							ptrg_hair_search.onRefreshComplete();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							// Raised before the reply is parsed, so it also advances when the
							// status is not 200.
							PageNo++;
							// 获取数据并把数据填充到ListView中
							Gson gson = new Gson();
							HairShopGoodBean hairShopGoodBean = gson.fromJson(
									responseInfo.result,
									HairShopGoodBean.class);
							if (hairShopGoodBean.status == 200 && hairShopGoodBean.data != null) {

								ptrg_hair_search.setVisibility(View.VISIBLE);
								// With totalPage 3, the pull-ups sending pages 1 and 2 append
								// their items and raise PageNo to 3; the one sending 3 raises it
								// to 4, so its items are not added and the no-more-data toast
								// shows.
								if (totalPage < PageNo) {
									hairadapter.notifyDataSetChanged();
									ptrg_hair_search.onRefreshComplete();
									ToastUtils.showShort(getApplicationContext(), R.string.no_more_data);
								} else {
									// addAll changes the list the adapter reads, so notifying it
									// is enough to show the new rows.
									shopList.addAll(hairShopGoodBean.data.pageItems);
									hairadapter.notifyDataSetChanged();
									ptrg_hair_search.onRefreshComplete();
								}
							} else {
								ptrg_hair_search.onRefreshComplete();
								ToastUtils.showShort(getApplicationContext(), R.string.error_more_data);

							}

						}
					});
		}else {
			// 显示无网络布局
			ptrg_hair_search.setVisibility(View.INVISIBLE);
			search_error.setVisibility(View.VISIBLE);
			// 隐藏无结果提示
			tv_hair_search_no.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// Does the same as the search button, but first hides the error view before retrying.
			String et_refresh = et_hair_search.getText().toString().trim();
			if (et_refresh != null && !"".equals(et_refresh)) {
				SearchStr = et_refresh;
				mdialog.show();
				search_error.setVisibility(View.GONE);
				getDataFromNet(et_refresh, 0);
			}else{
				ToastUtils.showShort(getApplicationContext(), "关键字不能为空");
			}
			
			break;
		case R.id.ib_search_back:
			finish();
			break;
		case R.id.ib_hair_search:
			String et_searchhair = et_hair_search.getText().toString().trim();
			if (TextUtils.isEmpty(et_searchhair)) {
				ToastUtils.showShort(getApplicationContext(), "关键字不能为空");
			} else {

				SearchStr = et_searchhair;

				mdialog.show();
				getDataFromNet(et_searchhair, 0);
			}

			break;

		default:
			break;
		}
	}

	// 重新搜索，从第一页开始
	private void getDataFromNet(String SearchStr, int pageNo) {
		
		// Reset here so the next pull-up asks for page 1; this request itself sends the pageNo
		// argument, which is 0 from every caller in this class.
		PageNo=1;

		if (NetUtils.hasNetwork(getApplicationContext())) {
			// The same cancellation as in the paging request, so a new search drops an unfinished
			// pull-up.
			if (httpHandler != null) {
				// 判断HttpHandler对象不为空
				if (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS
						&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
					// 当httpHandler没有失败、成功、取消 则全部取消
					httpHandler.cancel();
				}
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// 默认
			params.addBodyParameter("groupCode", "AEWAGI");
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp()
					.getString("userId", ""));
			params.addBodyParameter("pageNo", pageNo+"");
			params.addBodyParameter("keyword", SearchStr);

			String hairshop_good_url = "https://api.hairshop.example/app/ProductInfo/findProducts";

			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url,
					params, new RequestCallBack<String>() {
		
						@Override
						public void onStart() {

							super.onStart();
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							mdialog.dismiss();
							System.out.println(message);

							// A failed first-page search leaves nothing to list, so the error view
							// with its retry button replaces the list.
							ptrg_hair_search.setVisibility(View.GONE);
							search_error.setVisibility(View.VISIBLE);
							tv_hair_search_no.setVisibility(View.GONE);
							ptrg_hair_search.onRefreshComplete();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							// procressData parses the reply and switches the views; the refresh
							// header is closed afterwards either way.
							procressData(responseInfo.result);
							ptrg_hair_search.onRefreshComplete();

						}
					});
		} else {
			// The clicks show the dialog before calling this method, and no callback will run, so
			// it is dismissed here.
			mdialog.dismiss();
			// 显示无网络布局
			ptrg_hair_search.setVisibility(View.GONE);
			search_error.setVisibility(View.VISIBLE);
			// 隐藏无结果提示
			tv_hair_search_no.setVisibility(View.GONE);
		}

	}

	/**
	 * Replaces shopList and totalPage from a first-page reply and shows one of three views: the
	 * list when there are items, the no-result text for an empty page, or the error view when the
	 * status is not 200 or data is missing.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		// 获得数据
		HairShopGoodBean hairShopGoodBean = gson.fromJson(result, HairShopGoodBean.class);
		if (hairShopGoodBean.status == 200 && hairShopGoodBean.data != null) {
			shopList = hairShopGoodBean.data.pageItems;
			totalPage = hairShopGoodBean.data.totalPage;
			if (shopList.size() == 0) {
				ptrg_hair_search.setVisibility(View.GONE);
				search_error.setVisibility(View.GONE);
				tv_hair_search_no.setVisibility(View.VISIBLE);
			} else {
				// 隐藏无数据布局
				ptrg_hair_search.setVisibility(View.VISIBLE);
				search_error.setVisibility(View.GONE);
				tv_hair_search_no.setVisibility(View.GONE);
				// 填充listview
				hairadapter = new MyHairShopAdapter();
				ptrg_hair_search.setAdapter(hairadapter);
			}

		} else {
			System.out.println(result);
			// 无提示框
			ptrg_hair_search.setVisibility(View.GONE);
			tv_hair_search_no.setVisibility(View.GONE);
			// 无网络提示框
			search_error.setVisibility(View.VISIBLE);
		}
	}

	// 页面销毁时取消请求。
	@Override
	protected void onDestroy() {
		// Only a request still pending or loading is cancelled; finished or already cancelled ones
		// need nothing.
		if (httpHandler != null) {
			if (httpHandler.getState() != HttpHandler.State.FAILURE
					&& httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				// 当httpHandler没有失败、成功、取消 则全部取消
				httpHandler.cancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * Rows are read from the outer shopList by position, and the row count is that list's size.
	 */
	public class MyHairShopAdapter extends BaseAdapter {

		com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;

		{
			// Shared by all rows: a default picture while loading or for an empty URL, a failure
			// picture on errors, memory and disk caching, and RGB_565 decoding, which takes two
			// bytes per pixel instead of four.
			mOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.img_moren_picture_small)
					.showStubImage(R.drawable.img_moren_picture_small)
					.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
					.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}

		@Override
		public int getCount() {

			return shopList.size();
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
			MyHairShopViewHolder holder;
			// Inflates a row only when no recycled view is given and keeps its child views in the
			// holder tag, so reused rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.jf_item_hairshop, null);
				holder = new MyHairShopViewHolder();
				holder.iv_hairshop_goods_photo = (ImageView) convertView
						.findViewById(R.id.iv_hairshop_goods_photo);
				holder.tv_hairshop_goods_name = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_name);
				holder.tv_hairshop_goods_paynum = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_paynum);
				holder.tv_hairshop_goods_price = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_price);
				holder.tv_hairshop_goods_yunfei = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_yunfei);
				holder.tv_hairshop_goods_kucun = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_kucun);

				convertView.setTag(holder);
			} else {
				holder = (MyHairShopViewHolder) convertView.getTag();
			}

			// fill Data

			if (shopList.get(position).listPicture == null
					|| shopList.get(position).listPicture.equals("")) {
				// A missing or empty picture URL gets the default image directly, which also
				// replaces any picture a recycled row still shows.
				holder.iv_hairshop_goods_photo
						.setImageResource(R.drawable.img_moren_picture_small);

			} else {

				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(shopList.get(position).listPicture,
						holder.iv_hairshop_goods_photo, mOptions);

			}
			holder.tv_hairshop_goods_name.setText(shopList.get(position).productName);
			holder.tv_hairshop_goods_paynum.setText(shopList.get(position).productTypeName);
			// Price, the free-shipping label and stock are fixed text around the item's values;
			// the shipping label is the same on every row, and a stock of 12 shows as 库存 12件.
			holder.tv_hairshop_goods_price.setText("￥ "
					+ shopList.get(position).productPrice);
			holder.tv_hairshop_goods_yunfei.setText("免运费");
			holder.tv_hairshop_goods_kucun.setText("库存 "+ shopList.get(position).productStorage +"件");
			return convertView;
		}
	}

	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	class MyHairShopViewHolder {
		ImageView iv_hairshop_goods_photo;
		TextView tv_hairshop_goods_name;
		TextView tv_hairshop_goods_paynum;
		TextView tv_hairshop_goods_price;
		TextView tv_hairshop_goods_yunfei;
		TextView tv_hairshop_goods_kucun;
	}

}
