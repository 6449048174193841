/*
 * Shows the hair shop's products in a pull-to-refresh list, fetched by POST and ordered by a sort
 * code that the sales and price tabs set. The two-argument getDataFromNet loads the first page and
 * passes the JSON to procressData, which replaces shopList, stores totalPage and builds a new
 * adapter. The one-argument getDataFromNet appends later pages to that same list. Both loaders
 * share httpHandler and cancel any request still pending before sending their own. The list, an
 * error view with a retry button, and a no-goods text take turns being visible.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.LinearLayout;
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
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.HairShopGoodBean;
import com.evnenor.phone.designer.utils.NetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyHairShopActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_myhairshop_back;
	private ImageButton ib_myhairshop_search;
	private ImageButton ib_myhairshop_shopcar;
	private TextView tv_myhairshop_no;
	private View myhairshop_error;
	private Button btn_refresh;
	private PullToRefreshListView ptrg_myhairshop;
	private MyHairShopAdapter hairadapter;
	/**
	 * Replaced whole by procressData and extended by the paging loader; the adapter and the item
	 * click read it by index.
	 */
	private List<HairShopGoodBean.ShopItems> shopList;
	private View view_xiaoliang;//销量的横线
	private ImageView iv_myhairshop_jiage;
	private View view_jiage;//价格的横线
	private TextView tv_myhairshop_xiaoliang;//销量字样
	private TextView tv_myhairshop_jiage;//价格字样
	private LinearLayout ll_myhairshop_xiaoliang;
	private LinearLayout ll_myhairshop_jiage;
	private int priceTaps = 0;
	/**
	 * Sort code sent as the type parameter: 1 for sales, 2 and 3 for the two price orders.
	 * Pull-down, pull-up, retry and resume reuse it, so each keeps the order of the tab now
	 * selected.
	 */
	private int TYPE=1;
	/**
	 * Next page number the paging loader sends. Every first-page load resets it to 1 while itself
	 * sending page 0, and each paging response with status 200 and data raises it by one.
	 */
	private int PageNo=1;//当前页面
    /**
     * Page count from the latest first-page response; the paging loader compares it with PageNo.
     */
    private int totalPage;
    /**
     * Latest request from either loader; onDestroy and both loaders check its state before
     * cancelling it.
     */
    private HttpHandler<String> httpHandler = null;
    /**
     * Progress dialog shown before every first-page load and dismissed in each outcome of that
     * load; paging never touches it.
     */
    private Dialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_myhairshop);
		mdialog = BaseDialogs.alertProgress(this);
		// Views must be found before fillData registers listeners on them.
		initView();
		fillData();
	}

	private void initView() {
		ib_myhairshop_back = (ImageButton) findViewById(R.id.ib_myhairshop_back);
		ib_myhairshop_search = (ImageButton) findViewById(R.id.ib_myhairshop_search);
		ib_myhairshop_shopcar = (ImageButton) findViewById(R.id.ib_myhairshop_shopcar);
		ptrg_myhairshop = (PullToRefreshListView) findViewById(R.id.ptrg_myhairshop);
		tv_myhairshop_no = (TextView) findViewById(R.id.tv_myhairshop_no);
		myhairshop_error = findViewById(R.id.myhairshop_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		view_xiaoliang=findViewById(R.id.view_xiaoliang);
		iv_myhairshop_jiage = (ImageView) findViewById(R.id.iv_myhairshop_jiage);
		view_jiage = findViewById(R.id.view_jiage);
		tv_myhairshop_xiaoliang = (TextView) findViewById(R.id.tv_myhairshop_xiaoliang);
		tv_myhairshop_jiage = (TextView) findViewById(R.id.tv_myhairshop_jiage);
		ll_myhairshop_xiaoliang = (LinearLayout) findViewById(R.id.ll_myhairshop_xiaoliang);
		ll_myhairshop_jiage = (LinearLayout) findViewById(R.id.ll_myhairshop_jiage);
	}

	private void fillData() {
		ib_myhairshop_back.setOnClickListener(this);
		ib_myhairshop_search.setOnClickListener(this);
		ib_myhairshop_shopcar.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		ll_myhairshop_xiaoliang.setOnClickListener(this);
		ll_myhairshop_jiage.setOnClickListener(this);
		mdialog.show();
		// Starts in sales order (type 1) at page 0, matching TYPE's starting value.
		getDataFromNet(1,0);
		ptrg_myhairshop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads the first page in the current order, which also resets PageNo.
				getDataFromNet(TYPE,0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up uses the one-argument loader, which appends the next page.
				getDataFromNet(TYPE);
			}
		});
		ptrg_myhairshop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyHairShopActivity.this, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				// List positions run one ahead of shopList, so position - 1 picks the clicked
				// item.
				if (shopList.get(position - 1).productId != null
						&& !shopList.get(position - 1).productId.equals("")) {
					bundle.putString("productID", shopList.get(position - 1).productId);
				}
				// With no productId the detail screen gets an empty bundle.
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads the next page and appends it. Example with totalPage 3: the first pull-up sends pageNo
	 * 1, PageNo becomes 2 and the items are added; the next sends 2, PageNo becomes 3 and they are
	 * added; the next sends 3, PageNo becomes 4 and, as 3 < 4, the items are dropped and a
	 * no-more-data toast shows.
	 */
	protected void getDataFromNet(int type) {
		if (NetUtils.hasNetwork(getApplicationContext())) {
			// A handler that has not failed, succeeded or been cancelled is still pending, so it
			// is cancelled before the new request takes its place in httpHandler.
			if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// Falls back to an empty userId when none is stored.
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("type", type + "");
			// Sends PageNo as it stands; the success callback raises it afterwards.
			params.addBodyParameter("pageNo", PageNo + "");
			params.addBodyParameter("groupCode", "AEWAGI");
			String hairshop_good_url = "https://api.hairshop.example/shop/ProductInfo/findProducts";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url, params, new RequestCallBack<String>() {
                                @Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					System.out.println(msg);
					ptrg_myhairshop.onRefreshComplete();
					ToastUtils.showShort(
							getApplicationContext(),R.string.error_link);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					Gson gson = new Gson();
					HairShopGoodBean hairShopGoodBean = gson.fromJson(responseInfo.result, HairShopGoodBean.class);
					if (hairShopGoodBean.status==200 && hairShopGoodBean.data != null) {
                        // Raised before the check, so the check compares totalPage with the page
                        // after the one just sent.
                        PageNo++;
                        if(totalPage<PageNo){
                            hairadapter.notifyDataSetChanged();
                            ptrg_myhairshop.onRefreshComplete();
                            ToastUtils.showShort(getApplicationContext(),R.string.no_more_data);
                        }else{
                            // Appends to the list the adapter already shows, so
                            // notifyDataSetChanged is enough to display the new rows.
                            shopList.addAll(hairShopGoodBean.data.pageItems);
                            hairadapter.notifyDataSetChanged();
                            ptrg_myhairshop.onRefreshComplete();
                        }
					}else {
						System.out.println(responseInfo.result);
						ptrg_myhairshop.onRefreshComplete();
						ToastUtils.showShort(getApplicationContext(),R.string.error_more_data);
					}
				}
			});
		} else {
			// Unlike the first-page loader, this hides the list with INVISIBLE, so it keeps its
			// space in the layout.
			ptrg_myhairshop.setVisibility(View.INVISIBLE);
			myhairshop_error.setVisibility(View.VISIBLE);
			tv_myhairshop_no.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads from the start. page is what gets sent; every caller passes 0. PageNo is reset to 1
	 * first, so the next pull-up asks for page 1.
	 */
	private void getDataFromNet(int type, int page) {
		PageNo=1;
		if (NetUtils.hasNetwork(getApplicationContext())) {
			if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("type", type + "");
			params.addBodyParameter("pageNo", page + "");
			params.addBodyParameter("groupCode", "AEWAGI");
			String hairshop_good_url = "https://api.hairshop.example/shop/ProductInfo/findProducts";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					hairshop_good_url, params, new RequestCallBack<String>() {
                                        @Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						// Each branch dismisses the dialog that the caller showed before this
						// request.
						mdialog.dismiss();
						System.out.println(msg);
						ptrg_myhairshop.setVisibility(View.GONE);
						myhairshop_error.setVisibility(View.VISIBLE);
						tv_myhairshop_no.setVisibility(View.GONE);
						ptrg_myhairshop.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mdialog.dismiss();
						// The views are rebuilt from the new data before the refresh indicator is
						// closed.
						procressData(responseInfo.result);
						ptrg_myhairshop.onRefreshComplete();
					}
				});
		} else {
			mdialog.dismiss();
			ptrg_myhairshop.setVisibility(View.GONE);
			myhairshop_error.setVisibility(View.VISIBLE);
			tv_myhairshop_no.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses a first-page response. Status 200 with data stores the items and page count and shows
	 * either the list or, when there are no items, the no-goods text; any other status, or missing
	 * data, shows the error view.
	 */
	protected void procressData(String json) {
		Gson gson = new Gson();
		HairShopGoodBean hairShopGoodBean = gson.fromJson(json, HairShopGoodBean.class);
		if (hairShopGoodBean.status==200 && hairShopGoodBean.data != null) {
			// Replaces the list object outright, so rows from earlier pages are dropped.
			shopList = hairShopGoodBean.data.pageItems;
			totalPage=hairShopGoodBean.data.totalPage;
			// An empty first page shows the no-goods text rather than the error view.
			if (shopList.size() == 0) {
				ptrg_myhairshop.setVisibility(View.GONE);
				myhairshop_error.setVisibility(View.GONE);
				tv_myhairshop_no.setVisibility(View.VISIBLE);
			} else {
				// A fresh adapter is set for every non-empty first page; paging later only
				// notifies this one.
				hairadapter = new MyHairShopAdapter();
				ptrg_myhairshop.setAdapter(hairadapter);
				ptrg_myhairshop.setVisibility(View.VISIBLE);
				myhairshop_error.setVisibility(View.GONE);
				tv_myhairshop_no.setVisibility(View.GONE);
			}
		} else {
			// Also reached for status 200 with null data.
			System.out.println(json);
			ptrg_myhairshop.setVisibility(View.GONE);
			myhairshop_error.setVisibility(View.VISIBLE);
			tv_myhairshop_no.setVisibility(View.GONE);
		}
	}

        @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_myhairshop_back://返回
			finish();
			break;

		case R.id.ib_myhairshop_search://搜索
			Intent searchIntent = new Intent(this, SearchHairActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.ib_myhairshop_shopcar://购物车
			Intent cartIntent = new Intent(this, ShopCarActivity.class);
			startActivity(cartIntent);
			break;
		// Retry hides the error view and reloads page 0 in the current order.
		case R.id.btn_refresh:
			mdialog.show();
			myhairshop_error.setVisibility(View.GONE);
			getDataFromNet(TYPE,0);
			break;
		case R.id.ll_myhairshop_xiaoliang://销量
			// Sales tab: highlights its label and underline, greys out the price tab and returns
			// the price arrow to its unselected icon.
			TYPE=1;
			tv_myhairshop_xiaoliang.setTextColor(Color.parseColor("#f36293"));
			view_xiaoliang.setBackgroundColor(Color.parseColor("#f36293"));
			tv_myhairshop_jiage.setTextColor(Color.parseColor("#504f49"));
			view_jiage.setBackgroundColor(Color.parseColor("#f2f2f2"));
			iv_myhairshop_jiage.setImageResource(R.drawable.btn_shop_jiege_moren);
			mdialog.show();
			// Passes 1 directly; TYPE was just set to the same value.
			getDataFromNet(1,0);
			break;
		case R.id.ll_myhairshop_jiage://价格
			// Each tap flips between the two price orders. The first tap makes priceTaps 1 and gives type
			// 3 with the down icon; the second gives type 2 with the up icon. Tapping sales does
			// not reset priceTaps.
			priceTaps = priceTaps + 1;
			// priceTaps only grows, and its parity picks the order.
			switch (priceTaps % 2) {
			case 0:
				TYPE=2;
				tv_myhairshop_xiaoliang.setTextColor(Color.parseColor("#504f49"));
				view_xiaoliang.setBackgroundColor(Color.parseColor("#f2f2f2"));
				tv_myhairshop_jiage.setTextColor(Color.parseColor("#f36293"));
				view_jiage.setBackgroundColor(Color.parseColor("#f36293"));
				iv_myhairshop_jiage.setImageResource(R.drawable.btn_shop_jiege_up_selected);
				mdialog.show();
				getDataFromNet(2,0);
				break;
			case 1:
				TYPE=3;
				tv_myhairshop_xiaoliang.setTextColor(Color.parseColor("#504f49"));
				view_xiaoliang.setBackgroundColor(Color.parseColor("#f2f2f2"));
				tv_myhairshop_jiage.setTextColor(Color.parseColor("#f36293"));
				view_jiage.setBackgroundColor(Color.parseColor("#f36293"));
				iv_myhairshop_jiage.setImageResource(R.drawable.btn_shop_jiege_down_selected);
				mdialog.show();
				getDataFromNet(3,0);
				break;
			}
			break;
		}
	}

        @Override
        protected void onDestroy() {
        // Resetting priceTaps makes the price tab start again at the descending order.
        priceTaps=0;
        // Cancels a request still pending, using the same state test as the loaders.
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
        super.onDestroy();
        }
        
    @Override
    public Resources getResources() {
		// Resets the configuration to defaults on every call, which sets the font scale to 1 so
		// text size ignores the system font setting.
		Resources res = super.getResources();
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
    
    @Override
    protected void onResume() {
    	 // The flag is not cleared here, so every resume reloads while it stays true. This reload
    	 // keeps the sort order of the tab shown. It also runs right after onCreate, cancelling that
    	 // still-pending first request.
    	 boolean isRefresh = SPUtils.getSharePreBoolean(this,"Is_refresh");
    	if(isRefresh){
    		 mdialog.show();
    		 getDataFromNet(TYPE,0);
    	}
    	super.onResume();
    }
	
	/**
	 * Builds one row per entry of shopList, which procressData fills before it creates this
	 * adapter.
	 */
	public class MyHairShopAdapter extends BaseAdapter {
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small).showImageOnFail(R.drawable.img_moren_picture_small_shibai).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		@Override
		public int getCount() {
			// The row count follows shopList, so changes to that list show after
			// notifyDataSetChanged.
			return shopList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item and id 0 for every row; the item click reads shopList directly
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHairShopViewHolder viewHolder = null;
			// New rows are inflated once and keep their child views in a holder set as the tag;
			// recycled rows reuse it.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.jf_item_hairshop, null);
				viewHolder = new MyHairShopViewHolder();
				viewHolder.iv_hairshop_goods_photo = (ImageView) convertView.findViewById(R.id.iv_hairshop_goods_photo);
				viewHolder.tv_hairshop_goods_name = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_name);
				viewHolder.tv_hairshop_goods_paynum = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_paynum);
				viewHolder.tv_hairshop_goods_price = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_price);
				viewHolder.tv_hairshop_goods_kucun = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_kucun);
				viewHolder.iv_hairshop_nogoods = (ImageView) convertView.findViewById(R.id.iv_hairshop_nogoods);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyHairShopViewHolder) convertView.getTag();
			}
			// Only a non-empty picture URL goes to ImageLoader; a null or empty one gets the
			// default picture directly.
			if (shopList.get(position).listPicture != null && !shopList.get(position).listPicture.equals("")) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(shopList.get(position).listPicture,
						viewHolder.iv_hairshop_goods_photo, mOptions);
			}else {
				viewHolder.iv_hairshop_goods_photo.setImageResource(R.drawable.img_moren_picture_small);
			}
			viewHolder.tv_hairshop_goods_name.setText(shopList.get(position).productName);
			viewHolder.tv_hairshop_goods_paynum.setText(shopList.get(position).productTypeName);
			viewHolder.tv_hairshop_goods_price.setText("￥ " + shopList.get(position).productPrice);
			// Zero stock shows the out-of-stock marker and greys the price; any other value hides
			// the marker and colours the price red.
			if (shopList.get(position).productStorage==0) {
				viewHolder.iv_hairshop_nogoods.setVisibility(View.VISIBLE);
				viewHolder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#504f49"));
			}else {
				viewHolder.iv_hairshop_nogoods.setVisibility(View.GONE);
				viewHolder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#FD3057"));
			}
			// Writes the stock count between the fixed prefix and suffix, for example 12 gives
			// 库存共12件.
			viewHolder.tv_hairshop_goods_kucun.setText("库存共" + shopList.get(position).productStorage + "件");
			return convertView;
		}
	}

	/**
	 * Holds the six child views of one row so getView finds them only when it inflates the row.
	 */
	class MyHairShopViewHolder {
		ImageView iv_hairshop_goods_photo;
		TextView tv_hairshop_goods_name;
		TextView tv_hairshop_goods_paynum;
		TextView tv_hairshop_goods_price;
		TextView tv_hairshop_goods_kucun;
		ImageView iv_hairshop_nogoods;
	}

}
