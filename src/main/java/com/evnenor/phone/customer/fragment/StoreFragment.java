/*
 * Shows a paged list of stores for one group, filtered by an optional city and ordered by one of
 * two sort types, and opens a store's detail page when a row is tapped. RequestDataByPull drives
 * each load: it calls onpre, then doInBackground to post the query for its current page number,
 * then onPost with a tag that decides whether a new adapter is built or the existing one is
 * refreshed. The sort buttons, the city popup, pulling down and reaching the last row all lead
 * back into that helper, so type and city must be set before a reload starts. City names come from
 * an application-wide cache that is filled from the server on first need, and the chosen city is
 * kept through SpUtil.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.SearchActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.adapter.OrderCityAdapter;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.OrderStoreParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.SpUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends BaseFragment implements OnClickListener,
		RequestDataCallBack<OrderStoreVo> {
	/**
	 * Set in onAttach by a cast, so any host other than HomeActivity makes the attach throw
	 * ClassCastException.
	 */
	private HomeActivity activity;

	private TextView store_length_button;
	private TextView store_good_button;
	private TextView store_city_select;
	private PullToRefreshListView list_store;

	private OrderStoreAdapter adapter;

	private RequestDataByPull pull;
	private PopupWindow pop;

	private View app_defeat_toast;
	private TextView app_toast;
	private View app_progressbar;
	private View app_progressbar_layout;

	/**
	 * Empty means no city filter, because doInBackground leaves the city key out of the query when
	 * this is empty.
	 */
	private String city = "";
	/**
	 * Reloaded from the application cache each time the popup opens, and the popup's item clicks
	 * index into it.
	 */
	private String[] cityArrays;
	/**
	 * Bound to the thread that constructs the fragment and handed to every OrderStoreParser built
	 * in doInBackground.
	 */
	Handler handler = new Handler();

	/**
	 * Rows requested per page, sent as text next to the page number that pull supplies.
	 */
	private static final String pageSize = "10";
	private View more_header_setting;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.evnenor.phone.customer.aewagi.R.id.app_defeat_toast:
			// Tapping the failure view retries the load from the first page.
			pull.requestDataByPullDown(list_store, false);
			break;
		case com.evnenor.phone.customer.aewagi.R.id.store_city_select:
			onShowCityPopw();
			break;

		case com.evnenor.phone.customer.aewagi.R.id.store_length_button:
			// Tapping the sort that is already active does nothing, so no reload is sent.
			if ("1".equals(type)) {
				break;
			} else {
				Drawable good_drawable = getResources().getDrawable(
						com.evnenor.phone.customer.aewagi.R.drawable.line_long);
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
				// from its minimum size first or the underline would not appear.
				good_drawable.setBounds(0, 0,
						good_drawable.getMinimumWidth(),
						good_drawable.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null,
						good_drawable);
				store_good_button.setTextColor(getResources().getColor(
						com.evnenor.phone.customer.aewagi.R.color.black_333333));
				Drawable length_drawable = getResources().getDrawable(
						com.evnenor.phone.customer.aewagi.R.drawable.line_blue);
				length_drawable.setBounds(0, 0,
						length_drawable.getMinimumWidth(),
						length_drawable.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null,
						length_drawable);
				store_length_button.setTextColor(getResources().getColor(
						com.evnenor.phone.customer.aewagi.R.color.blue_3f51b5));
				// type must change before the reload because doInBackground copies it into the
				// query.
				type = "1";
				pull.requestDataByPullDown(list_store, false);
			}
			break;
		case com.evnenor.phone.customer.aewagi.R.id.store_good_button:
			// Mirrors the branch above with the roles swapped: the blue underline and color move
			// to the good button and type becomes "2".
			if ("2".equals(type)) {
				break;
			} else {
				Drawable length_drawable = getResources().getDrawable(
						com.evnenor.phone.customer.aewagi.R.drawable.line_long);
				length_drawable.setBounds(0, 0,
						length_drawable.getMinimumWidth(),
						length_drawable.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null,
						length_drawable);
				Drawable good_drawable = getResources().getDrawable(
						com.evnenor.phone.customer.aewagi.R.drawable.line_blue);
				store_length_button.setTextColor(getResources().getColor(
						com.evnenor.phone.customer.aewagi.R.color.black_333333));
				good_drawable.setBounds(0, 0,
						good_drawable.getMinimumWidth(),
						good_drawable.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null,
						good_drawable);
				store_good_button.setTextColor(getResources().getColor(
						com.evnenor.phone.customer.aewagi.R.color.blue_3f51b5));
				type = "2";
				pull.requestDataByPullDown(list_store, false);
			}
			break;

		case R.id.more_header_setting:
			Intent intent = new Intent(activity, SearchActivity.class);
			// The current city goes to SearchActivity even when it is empty.
			intent.putExtra("city", city);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(com.evnenor.phone.customer.aewagi.R.layout.fragment_store_test, container,
				false);
		// Views are bound before listeners because setListener uses every one of them.
		findViewById(inflate);
		setListener();
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pull = new RequestDataByPull<OrderStoreVo>(activity, this);
		// The kept city filters the first page too; onResume runs after this request has started.
		city = SpUtil.getCity(sp);
		pull.RequestData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty stored city keeps the current value. With no city kept that is "", which sends
		// no city filter in doInBackground.
		String temp = SpUtil.getCity(sp);

		if (!TextUtils.isEmpty(temp)) {
			city = temp;
			store_city_select.setText(city);
		}
	}

	private void setListener() {
		store_city_select.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		store_length_button.setOnClickListener(this);
		store_good_button.setOnClickListener(this);
		// onClick has no case for this layout, but registering the listener makes it clickable, so
		// taps on it are taken by it and do nothing.
		app_progressbar_layout.setOnClickListener(this);
		more_header_setting.setOnClickListener(this);
		list_store.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads from the first page.
				pull.requestDataByPullDown(list_store, true);
			}
		});

		list_store
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Reaching the last visible row asks pull for the next page.
						pull.requestDataByPullUp();
					}
				});
		list_store.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<OrderStoreVo> toAdapterPageItems = pull
						.getToAdapterPageItems();
				// Positions count the refresh list's header row, so position 1 is index 0 of
				// pull's item list.
				OrderStoreVo store = toAdapterPageItems.get(position - 1);
				String branchId = store.getBranchId();
				Intent intent = new Intent(activity, StoreDetailActivity.class);
				intent.putExtra("branchId", branchId);
				startActivity(intent);
				activity.overridePendingTransition(com.evnenor.phone.customer.aewagi.R.anim.activity_left_in,
						com.evnenor.phone.customer.aewagi.R.anim.activity_left_out);
			}
		});
	}

	private void findViewById(View inflate) {
		list_store = (PullToRefreshListView) inflate
				.findViewById(com.evnenor.phone.customer.aewagi.R.id.list_store);
		// Only pulling from the start is enabled; later pages load through the last-item listener
		// instead.
		list_store.setMode(Mode.PULL_FROM_START);
		store_length_button = (TextView) inflate
				.findViewById(com.evnenor.phone.customer.aewagi.R.id.store_length_button);
		store_good_button = (TextView) inflate
				.findViewById(com.evnenor.phone.customer.aewagi.R.id.store_good_button);
		store_city_select = (TextView) inflate
				.findViewById(com.evnenor.phone.customer.aewagi.R.id.store_city_select);
		more_header_setting = inflate.findViewById(R.id.more_header_setting);
		app_progressbar_layout = inflate
				.findViewById(com.evnenor.phone.customer.aewagi.R.id.app_progressbar_layout);
		app_progressbar = inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.app_progressbar);
		app_toast = (TextView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.app_toast);
		app_defeat_toast = inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.app_defeat_toast);
	}

	/**
	 * Fetches the group's city names, caches them in the application and then opens the popup;
	 * without a network only a toast is shown.
	 */
	private void requestCityData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/PartyBranchInfo/findCityByGroupCode/";
		if (NetUtil.hasNetwork(activity)) {
			new NetTask<String>(false, activity) {
				@Override
				protected void onPre() {
					requesting(app_progressbar_layout, app_progressbar,
							app_toast, app_defeat_toast);
				}

				@Override
				protected void onPost(String result) {
					// If the fragment closed while the request ran, none of the views are touched.
					if (!isRequestBackOnFragmentClose(StoreFragment.this)) {
						app_progressbar_layout.setVisibility(View.INVISIBLE);
						// A null or blank reply shows the error view.
						if (result != null && !"".equals(result.trim())) {
							try {
								JSONObject object = new JSONObject(result);
								// getString throws JSONException when a key is missing, which also
								// ends in the error view.
								String data = object.getString("data");
								String status = object.getString("status");
								if ("200".equals(status)) {
									// Copied into a String[] because that is the form the
									// application cache and the popup use.
									List<String> list = JSON.parseArray(data, String.class);
									if (list != null && list.size() != 0) {
										int size = list.size();
										String[] strings = new String[size];
										for (int i = 0; i < size; i++) {
											strings[i] = list.get(i);
										}
										MyApplication.getInstance_2()
												.setCityArrays(strings);
										// Re-enters onShowCityPopw, which now finds the cache
										// filled; an empty list leaves the cache empty, so the
										// next tap requests again.
										onShowCityPopw();
									}
								} else {
									String error = object.getString("error");
									String errorStr = object
											.getString("errorMsg");
									// The toast shows errorMsg whenever an error key is present.
									if (error != null) {
										ToastUtils.showShort(activity,
												errorStr);
									}
								}
							} catch (JSONException e) {
								requestError(app_progressbar_layout,
										app_progressbar, app_toast,
										app_defeat_toast);
								e.printStackTrace();
							}
						} else {
							requestError(app_progressbar_layout,
									app_progressbar, app_toast,
									app_defeat_toast);
						}
					}
				}
			}.execute(vo);
		} else {
			ToastUtils.showShort(activity, R.string.network_not_avilable);
		}
	}

	/**
	 * Opens the city dropdown under the city label, first fetching the names if the application
	 * cache is null or empty.
	 */
	@SuppressWarnings("deprecation")
	public void onShowCityPopw() {
		cityArrays = MyApplication.getInstance_2().getCityArrays();
		if (cityArrays == null || cityArrays.length == 0) {
			requestCityData();
			return;
		}
		// A popup that is showing stops here; otherwise a fresh window is built and replaces any
		// old one.
		if (pop != null && !pop.isShowing()) {
			pop.update();
		} else if (pop != null) {
			// already showing
			return;
		}
		View inflate = activity.getLayoutInflater().inflate(
				com.evnenor.phone.customer.aewagi.R.layout.view_city_popw, null, false);
		final ListView cityList = (ListView) inflate
				.findViewById(com.evnenor.phone.customer.aewagi.R.id.citylist);
		// Transparent cache hint and selector stop rows from filling with a color when scrolled or
		// pressed.
		cityList.setCacheColorHint(0);
		cityList.setSelector(new ColorDrawable(0));
		// The focusable flag together with the background drawable lets the window take focus and
		// close on a tap outside it.
		pop = new PopupWindow(inflate, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0xefefefef));
		pop.showAsDropDown(store_city_select, 0, -1);

		// The adapter receives the label's current text along with the city names.
		OrderCityAdapter cityAdapter = new OrderCityAdapter(activity,
				cityArrays, store_city_select.getText().toString());
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The choice is shown, saved through SpUtil for later onResume calls, and reloaded
				// from the first page before the popup closes.
				city = cityArrays[position];
				store_city_select.setText(city);
				SpUtil.storeCity(sp, city);
				pull.requestDataByPullDown(list_store, true);
				pop.dismiss();
			}
		});
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		map.put("type", type);
		map.put("longitude",
				MyApplication.getInstance_2().getLongitude() + "");
		map.put("latitude", MyApplication.getInstance_2().getLatitude() + "");

		if (!TextUtils.isEmpty(city)) {
			map.put("city", city);
		}
		map.put("pageSize", pageSize);
		map.put("pageNo", pull.getPageNo() + "");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/PartyBranchInfo/findBranch/";
		vo.jsonParser = new OrderStoreParser(activity, handler);
		Object response = null;
		try {
			// Any exception turns into a null result rather than leaving this method.
			response = NetUtil.post(vo, Config.TIME_OUT);
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Starts at "1", the sort shown as selected; the field initializer runs at construction even
	 * though it is declared here.
	 */
	private String type = "1";

	@Override
	public void onPost(int tag) {
		// Results that arrive after the fragment has closed are dropped before any view is
		// touched.
		if (!isRequestBackOnFragmentClose(StoreFragment.this)) {
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			list_store.onRefreshComplete();
			list_store.setVisibility(View.VISIBLE);
			switch (tag) {
			// no content
			case RequestDataByPull.TAG_NO_CONTENT:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestNoContent(app_progressbar_layout, app_progressbar,
						app_toast, app_defeat_toast, "暂无记录");
				break;

			// request failed
			case RequestDataByPull.TAG_ERROR:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestError(app_progressbar_layout, app_progressbar,
						app_toast, app_defeat_toast);
				break;

			// more items appended
			case RequestDataByPull.TAG_MORE_PAGE:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				// No null check: this tag needs a first page to have built the adapter already.
				adapter.notifyDataSetChanged();
				break;

			// first page loaded
			case RequestDataByPull.TAG_FIRST_PAGE:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				List<OrderStoreVo> pageItems = pull
						.getToAdapterPageItems();
				// Each first page gets a new adapter wrapping pull's item list, which the item
				// click listener also reads.
				adapter = new OrderStoreAdapter(activity, pageItems,
						false);
				list_store.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onLastByPull() {
		requestComplete(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}

}
