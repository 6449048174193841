/*
 * Shows a bill: a paged list of consumption records plus a total. Both come from
 * /User/queryConsumeRecords/, with type 1 for the list and type 2 for the total. onCreateView
 * binds views and listeners; onActivityCreated then builds the RequestDataByPull pager with this
 * fragment as its callback and starts the first page and the total query together. onpre,
 * doInBackground, onPost and onLastByPull implement that callback: doInBackground posts the list
 * request for the pager's current page, and onPost switches on the result tag to build, extend or
 * replace the list. Tapping the failure view repeats both requests.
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
import com.evnenor.phone.customer.adapter.AccountGoAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.AccountGoVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.AccountGoParser;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * 账单页面
 ******************************************************************************/
public class AccountGoFragment extends BaseFragment implements View.OnClickListener,
		RequestDataByPull.RequestDataCallBack<OrderStoreVo> {

	// 获取宿主Activity
	private AccountActivity activity;

	/**
	 * The cast requires the host to be an AccountActivity; attaching to any other Activity throws
	 * ClassCastException here.
	 */
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		this.activity = (AccountActivity) context;
	}

	/**
	 * Created with the fragment and bound to the looper of the thread that constructs it; it is
	 * passed to each AccountGoParser.
	 */
	Handler handler = new Handler();

	private PullToRefreshListView list_detial_work; // 账单列表控件
	private View body;
	private TextView account_money; // 账单金额
	private TextView detail_work_prompt; // 提示
	private View app_progressbar_layout; // 网络请求加载
	private View app_progressbar; // 网络请求加载
	private TextView app_toast; // 网络请求加载
	private View app_defeat_toast; // 请求失败显示

	private AccountGoAdapter adapter; // 账单列表适配器
	private RequestDataByPull pull; // 加载更多

	private String startTime; // 开始时间
	private String endTime; // 结束时间

	// 由服务器返回的参数
	protected String money; // 余额
	protected String sum; // 账单总额
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_go, container,
				false);
		// 初始化控件
		findViewById(view);

		// 设置监听器
		setListener();

		// 返回View
		return view;
	}

	// 设定监听
	private void setListener() {
		// 设置下拉刷新
		list_detial_work
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pull.requestDataByPullDown(list_detial_work, true);
					}
				});

		// 设置上拉加载
		list_detial_work
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Asks the pager for the next page when the last row scrolls into view.
						pull.requestDataByPullUp();
					}
				});

		// 设置条目点击事件
		list_detial_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	// 初始化控件
	private void findViewById(View view) {
		// 列表
		list_detial_work = (PullToRefreshListView) view
				.findViewById(R.id.list_detial_work);
		// Turns off pull gestures on the list, so new pages arrive through the last-item-visible
		// listener and the retry view.
		list_detial_work
				.setMode(PullToRefreshBase.Mode.DISABLED);
		// 主体
		body = view.findViewById(R.id.body);
		// 账单金额
		account_money = (TextView) view.findViewById(R.id.account_money);
		// 提示
		detail_work_prompt = (TextView) view
				.findViewById(R.id.detail_work_prompt);
		// 网络加载监视实现
		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		// 网络请求失败：单击再次访问
		app_defeat_toast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry view reloads the first page and the total; both must run because
				// either one may have failed.
				pull.requestDataByPullDown(list_detial_work, false);
				requestMoney();
			}
		});
	}

	// 创建访问服务器实现类
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pager is created here, after the listeners that use it were registered in
		// onCreateView. Those listeners read the field only when an event fires, by which point it
		// is set.
		pull = new RequestDataByPull(activity, this);
		pull.RequestData();
		requestMoney();
	}

	// 网络访问前
	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}

	// 网络访问中
	@Override
	public Object doInBackground() {
		// Runs off the UI thread and returns the raw result for the pager. The date range is sent
		// only when startTime or endTime is non-empty, and pageNo comes from the pager, for
		// example "2" when the second page is loading.
		RequestVo requestVo = new RequestVo(); // 请求实例
		HashMap<String, String> map = new HashMap<String, String>(); // 参数

		// 0.1 userId
		map.put("userId", sp.getString("userId", ""));
		// 0.2 日历查询
		if (!TextUtils.isEmpty(startTime))
			map.put("startTime", startTime);
		if (!TextUtils.isEmpty(endTime))
			map.put("endTime", endTime);
		// 0.3 类型 1详情 2总额
		map.put("type", "1");
		// 0.4 数据页数
		map.put("pageNo", pull.getPageNo() + "");

		// 1. 请求参数
		requestVo.context = activity;
		requestVo.requestDataMap = map;

		// 2. 请求URL
		requestVo.requestUrl = "/User/queryConsumeRecords/";

		// 3. 请求解析器
		requestVo.jsonParser = new AccountGoParser(activity, handler);

		// 4. 请求网络
		Object response = null;
		// Any exception from the post is caught, so a failed request returns null instead of
		// throwing.
		try {
			response = NetUtil.post(requestVo, Config.TIME_OUT);
		} catch (Exception e) {
		}

		return response;
	}

	// 接收服务器返回：加载请求
	@Override
	public void onPost(int result) {
		// 如果是销毁请求：直接返回
		if (isRequestBackOnFragmentClose(this)) {
			return;
		}

		// 隐藏网络加载
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		// Ends any refresh in progress before the result is examined, so the list never stays
		// stuck showing its loading state.
		list_detial_work.onRefreshComplete();

		// 显示列表
		list_detial_work.setVisibility(View.VISIBLE);
		switch (result) {
		case RequestDataByPull.TAG_FIRST_PAGE: // 获取新数据成功
			body.setVisibility(View.VISIBLE); // 显示数据
			app_progressbar_layout.setVisibility(View.INVISIBLE); // 隐藏加载
			List<AccountGoVo> data = pull.getToAdapterPageItems();
			// A first-page result always replaces the adapter, which discards any rows that were
			// shown before.
			adapter = new AccountGoAdapter(activity, data);
			list_detial_work.setAdapter(adapter);
			break;
		case RequestDataByPull.TAG_MORE_PAGE: // 获取加载更多数据成功
			app_progressbar_layout.setVisibility(View.INVISIBLE); // 隐藏加载
			// Only refreshes the existing adapter, so this branch depends on a first-page result
			// having created that adapter earlier.
			adapter.notifyDataSetChanged(); // 刷新适配器
			break;
		case RequestDataByPull.TAG_NO_CONTENT: // 获取数据成功：没有符合的数据
			requestNoContent(app_progressbar_layout, app_progressbar,
					app_toast, app_defeat_toast, "暂无记录");
			break;
		case RequestDataByPull.TAG_ERROR: // 获取数据失败：网络失败
			requestError(app_progressbar_layout, app_progressbar, app_toast,
					app_defeat_toast);
			break;
		}
		return;
	}

	// 无数据 上拉加载 隐藏加载控件
	@Override
	public void onLastByPull() {
		// Called when no further page is available; it hides the loading views.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast,
				app_defeat_toast);
	}

	// 点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 单击网络重新访问
		case R.id.app_defeat_toast:
			// Repeats the first-page load and the total query, the same as the retry view's own
			// listener.
			pull.RequestData();
			requestMoney();
			break;
		}
	}

	// 查询账单总额
	private void requestMoney() {
		// Sends the same URL and filters as doInBackground but with type "2". Its result goes to
		// its own NetTask rather than to the pager, and no parser is set.
		RequestVo requestVo = new RequestVo(); // 请求实例
		HashMap<String, String> map = new HashMap<String, String>(); // 参数

		// 0.1 userId
		map.put("userId", sp.getString("userId", ""));
		// 0.2 日历查询
		if (!TextUtils.isEmpty(startTime))
			map.put("startTime", startTime);
		if (!TextUtils.isEmpty(endTime))
			map.put("endTime", endTime);
		// 0.3 类型：总额
		map.put("type", "2");

		// 1. 请求参数
		requestVo.context = activity;
		requestVo.requestDataMap = map;

		// 2. 请求URL
		requestVo.requestUrl = "/User/queryConsumeRecords/";

		// 3. 请求网络
		new NetTask<String>(false, activity) {
			@Override
			protected void onPre() {
			}

			@Override
			protected void onPost(String result) {
				// 1. 是否销毁请求
				if (isRequestBackOnFragmentClose(AccountGoFragment.this)) {
					return;
				}

				// A null or blank response falls through to the else branch and shows "0元".
				if (result != null && !"".equals(result.trim())) {
					try {
						JSONObject json = new JSONObject(result);
						String data = json.getString("data");
						String status = json.getString("status");

						// Only status "200" reads the nested data object. For example, sum "35.5"
						// shows "35.5元", an empty sum shows "0元", and a non-empty money writes
						// "余额：<money>元" into the host activity's balance text.
						if ("200".equals(status)) {
							json = new JSONObject(data);
							money = json.getString("money");
							sum = json.getString("sum");
							if(!TextUtils.isEmpty(sum)){
								account_money.setText(sum+"元");
							}else{
								account_money.setText("0元");
							}
							if(!TextUtils.isEmpty(money)){
								activity.account_user_money.setText("余额："+money+"元");
							}
						} else {
							account_money.setText("0元");
						}
					} catch (JSONException e) {
						account_money.setText("0元");
						e.printStackTrace();
					}
				} else {
					account_money.setText("0元");
				}
			}
		}.execute(requestVo);
	}
}
