/*
 * Shows a paged list of the user's top-up records and, above it, a top-up total plus the balance
 * on the host activity. RequestDataByPull drives the list: onpre shows the loading overlay,
 * doInBackground posts a type "1" query for pull's current page, and onPost gets a tag for a first
 * page, a further page, no content or an error, while onLastByPull switches to the finished state.
 * requestMoney posts a type "2" query to the same endpoint through a NetTask for the totals. Both
 * requests start in onActivityCreated and are repeated from the retry view.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.activity.AccountActivity;
import com.evnenor.phone.customer.adapter.AccountInAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.AccountInVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.AccountInParser;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 充值中心

public class AccountInFragment extends BaseFragment implements
		View.OnClickListener, RequestDataByPull.RequestDataCallBack<OrderStoreVo> {
	private PullToRefreshListView list_detial_work;
	private AccountInAdapter adapter;
	private View body;
	private RequestDataByPull pull;
	/**
	 * Passed to each AccountInParser built in doInBackground.
	 */
	Handler handler = new Handler();
	private TextView account_money;
	private AccountActivity activity;
	private View app_progressbar_layout;
	private View app_progressbar;
	private View app_defeat_toast;
	private TextView app_toast;
	private TextView detail_work_prompt;
	/**
	 * Hold the last values parsed by requestMoney; within this class only requestMoney reads them.
	 */
	protected String money;
	protected String sum;
	/**
	 * Optional date range; each bound is sent only when non-empty.
	 */
	private String startTime;
	private String endTime;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires an AccountActivity host, else ClassCastException; requestMoney later writes its
		// account_user_money view.
		this.activity = (AccountActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_account_in,
				container, false);
		// Binding must come before setListener, which uses list_detial_work.
		findViewById(inflate);
		setListener();
		return inflate;
	}

	private void setListener() {
		list_detial_work
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						pull.requestDataByPullDown(list_detial_work, true);
					}
				});
		list_detial_work.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Loads the next page when the last row shows; doInBackground takes its
						// number from pull.getPageNo().
						pull.requestDataByPullUp();
					}
				});
		list_detial_work
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});
	}
	
	

	private void findViewById(View inflate) {
		// Unlike the spending screen, the header text is left as the layout sets it.
		account_money = (TextView) inflate.findViewById(R.id.account_money);
		list_detial_work = (PullToRefreshListView) inflate.findViewById(R.id.list_detial_work);
		// DISABLED turns off drag gestures, so paging comes from the last-item listener rather
		// than the refresh listener.
		list_detial_work.setMode(PullToRefreshBase.Mode.DISABLED);
		body = inflate.findViewById(R.id.body);
		detail_work_prompt = (TextView) inflate.findViewById(R.id.detail_work_prompt);
		app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast);
		app_defeat_toast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry tap reloads through pull's pull-down path, passing false instead of
				// the true used by a gesture refresh, and asks the total and balance again.
				pull.requestDataByPullDown(list_detial_work, false);
				requestMoney();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created after onCreateView; the listeners read pull only when fired, so it has to be set
		// before user interaction.
		pull = new RequestDataByPull<OrderStoreVo>(activity, this);
		pull.RequestData();
		requestMoney();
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
		// An empty userId is sent when none is stored.
		map.put("userId", sp.getString("userId", ""));
		if(!TextUtils.isEmpty(startTime)){
			map.put("startTime", startTime);
		}
		if(!TextUtils.isEmpty(endTime)){
			map.put("endTime", endTime);
		}
		// Type "1" fetches the record list, while requestMoney sends "2" for the totals.
		map.put("type", "1");
		map.put("pageNo", pull.getPageNo() + "");
		vo.context = activity;
		 vo.requestDataMap = map;
		vo.requestUrl = "/User/queryRefillRecords/";
		// Each request gets a new AccountInParser.
		vo.jsonParser = new AccountInParser(activity, handler);
		Object response = null;
		try {
			// A failed post is swallowed and returns null to pull.
			response = NetUtil.post(vo, Config.TIME_OUT);
		} catch (Exception e) {

		}
		return response;
	}

	@Override
	public void onPost(int tag) {
		// No view changes once the fragment is detached, since a late response may find the views
		// gone.
		if (!isRequestBackOnFragmentClose(this)) {
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			list_detial_work.onRefreshComplete();
			list_detial_work.setVisibility(View.VISIBLE);
			switch (tag) {
			// A first page replaces the adapter with a new one over pull's item list.
			case RequestDataByPull.TAG_FIRST_PAGE: {
				body.setVisibility(View.VISIBLE);
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				List<AccountInVo> list = pull.getToAdapterPageItems();
				adapter = new AccountInAdapter(activity, list);
				list_detial_work.setAdapter(adapter);
				break;
			}
			 case RequestDataByPull.TAG_MORE_PAGE: {
				 app_progressbar_layout.setVisibility(View.INVISIBLE);
				 // Relies on the adapter from an earlier first page; new rows appear only if pull
				 // appended them to that same list.
				 adapter.notifyDataSetChanged();
				 break;
			 }
			case RequestDataByPull.TAG_NO_CONTENT: {
				requestNoContent(app_progressbar_layout,
						app_progressbar, app_toast, app_defeat_toast,"暂无记录");
				break;
			}
			case RequestDataByPull.TAG_ERROR: {
				requestError(app_progressbar_layout, app_progressbar,
						app_toast, app_defeat_toast);
				break;
			}
			}
		}

	}

	@Override
	public void onLastByPull() {
		requestComplete(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}

	/**
	 * Nothing happens here; the retry view's own anonymous listener set in findViewById does the
	 * reloading.
	 */
	@Override
	public void onClick(View v) {

	}
	 /*类型为2时是充值统计
	 */
	private void requestMoney(){
		 // Same request as doInBackground but with type "2" and without pageNo, sent through a
		 // NetTask whose String result is parsed as JSON.
		 RequestVo vo = new RequestVo();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", sp.getString("userId", ""));
			if(!TextUtils.isEmpty(startTime)){
				map.put("startTime", startTime);
			}
			if(!TextUtils.isEmpty(endTime)){
				map.put("endTime", endTime);
			}
			map.put("type", "2");
			vo.context = activity;
			 vo.requestDataMap = map;
			vo.requestUrl = "/User/queryRefillRecords/";
		 new NetTask<String>(false, activity) {
				@Override
				protected void onPre() {
				}

				@Override
				protected void onPost(String result) {
					if (isRequestBackOnFragmentClose(AccountInFragment.this)) {
						return;
					}
					// Unlike the spending screen, an empty response, a non-200 status or a JSON
					// error leaves the total text unchanged.
					if (result == null || "".equals(result.trim())) {
						return;
					}
					try {
						// Example: {"status":"200","data":{"money":"8","sum":"50"}} parses data
						// again and shows "50元" here and "余额：8元" on the activity.
						JSONObject obj = new JSONObject(result);
						String data = obj.getString("data");
						String status = obj.getString("status");
						if ("200".equals(status)) {
							JSONObject dataObj = new JSONObject(data);
							money = dataObj.getString("money");
							sum = dataObj.getString("sum");
							if (!TextUtils.isEmpty(sum)) {
								account_money.setText(sum + "元");
							} else {
								// An empty sum clears the total text rather than showing zero.
								account_money.setText("");
							}
							// The balance on the activity is replaced only when money is
							// non-empty.
							if(!TextUtils.isEmpty(money)){
								activity.account_user_money.setText("余额："+money+"元");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.execute(vo);
	 }

}
