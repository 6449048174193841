/*
 * Shows the user's bookings in a pull-to-refresh list paged through RequestDataByPull, which calls
 * back into this activity: onpre before a load, doInBackground to fetch one page, onPost with a
 * tag for the outcome, and onLastByPull. A first-page reply builds the adapter over the list that
 * pull hands out, and later pages reuse that adapter. The four progress views switch between
 * loading, done, no-content and failure states. Tapping the failure view asks for the first page
 * again.
 */
package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.ConsumptonDetailsVo;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 我的订单: the logged-in user's past bookings.
 */
public class OrderHistoryActivity extends BaseActivity implements RequestDataCallBack<OrderVo> {
	private View header_back;
	private TextView header_title;
	private PullToRefreshListView list_order_history;

	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;

	private RequestDataByPull<OrderVo> pull;
	private OrderAdapter adapter;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
		pull = new RequestDataByPull<OrderVo>(this, this);
		// The first load starts straight away; no adapter exists until its TAG_FIRST_PAGE reply
		// arrives.
		pull.RequestData();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_order_history);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("我的订单");
		list_order_history = (PullToRefreshListView) findViewById(R.id.list_order_history);
		// Only a pull from the top is enabled; further pages come from the last-item listener
		// below.
		list_order_history.setMode(Mode.PULL_FROM_START);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		list_order_history.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pull.requestDataByPullDown(list_order_history, true);
			}
		});
		list_order_history.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pull.requestDataByPullUp();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back://返回
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.app_defeat_toast://重试
			pull.requestDataByPullDown(list_order_history, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		// Each page holds 10 items, and the page number is whatever pull currently holds; any
		// exception from the post is swallowed and null is returned instead.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		map.put("pageSize", "10");
		map.put("pageNo", pull.getPageNo() + "");
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Appointment/findByUser/";
		vo.jsonParser = new OrderHistoryParser(this, handler);
		try {
			return NetUtil.post(vo, Config.TIME_OUT);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onPost(int tag) {
		if (isFinishing()) {
			return;
		}
		// The refresh indicator is stopped first, whatever the outcome.
		list_order_history.onRefreshComplete();
		switch (tag) {
		case RequestDataByPull.TAG_FIRST_PAGE:
			requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			// A new adapter is made for each first page; it keeps pull's list itself rather than a
			// copy, so it shows whatever that list holds when notified.
			adapter = new OrderAdapter(pull.getToAdapterPageItems());
			list_order_history.setAdapter(adapter);
			break;
		case RequestDataByPull.TAG_MORE_PAGE:
			requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			// This case uses adapter without a null check, so it expects a first page to have
			// arrived earlier.
			adapter.notifyDataSetChanged();
			break;
		case RequestDataByPull.TAG_NO_CONTENT:
			// adapter is still null here if no first page ever loaded, hence the check.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无订单");
			break;
		// Any other tag is treated as a failure.
		default:
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			break;
		}
	}

	@Override
	public void onLastByPull() {
		// Only closes the loading state, with no message.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	/** 订单行: store, designer, time and state, services, what was spent. */
	private class OrderAdapter extends BaseAdapter {
		private List<OrderVo> orders;

		OrderAdapter(List<OrderVo> orders) {
			this.orders = orders;
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_order_history, parent, false);
			}
			OrderVo vo = orders.get(position);
			text(convertView, R.id.item_order_branch, vo.getBranchName()
					+ ("1".equals(vo.getStatus()) ? "  已完成" : "  待服务"));
			text(convertView, R.id.item_order_designer, "设计师：" + vo.getDesignerName());
			text(convertView, R.id.item_order_time, "预约时间：" + vo.getArriveTime());
			text(convertView, R.id.item_order_service, "服务项目："
					+ (TextUtils.isEmpty(vo.getServiceItem()) ? "未选择" : vo.getServiceItem())
					+ "  ￥" + vo.getMonetary());
			StringBuilder details = new StringBuilder();
			if (vo.getConsumptonDetails() != null) {
				for (ConsumptonDetailsVo d : vo.getConsumptonDetails()) {
					// The first detail starts with 消费： and later ones with a full-width comma, so
					// two details give 消费：A x1 ￥10，B x2 ￥20.
					details.append(details.length() > 0 ? "，" : "消费：").append(d.getProductTypeName())
							.append(" x").append(d.getNumber()).append(" ￥").append(d.getMonetary());
				}
			}
			text(convertView, R.id.item_order_details, details.toString());
			// Text and visibility are set on every bind, so a recycled row never keeps another
			// order's details.
			convertView.findViewById(R.id.item_order_details).setVisibility(
					details.length() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}

		private void text(View row, int id, String text) {
			((TextView) row.findViewById(id)).setText(text);
		}
	}
}
