/*
 * Fetches up to 50 items for the chosen tab with an xUtils HTTP GET and shows them in one
 * ListView, switching its adapter between the tabs. Each tab click reloads that tab;
 * data.pageItems of the reply is parsed with FastJsonTools into the tab's own list. Remarks reach
 * MJJRemarkAdapter through updateToList, while system messages live in systemItems, which the
 * inner SystemAdapter reads directly. The empty label changes only if the reply's tab is still on
 * screen.
 */
package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.telrivio.library.mjj.adapter.MJJRemarkAdapter;
import com.telrivio.library.mjj.bean.CustomerSystemItem;
import com.telrivio.library.mjj.bean.MJJRemarkInfo;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消息: the logged-in user's messages, in two tabs: the remarks others made on the user's photos
 * (MJJRemarkAdapter) and the system messages (CustomerSystemItem).
 */
public class MJJMessageActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	private TextView mjj_message_remark;
	private TextView mjj_message_system;
	private ListView mjj_message_list;
	private TextView mjj_message_empty;
	private MJJRemarkAdapter remarkAdapter;
	private SystemAdapter systemAdapter;
	/**
	 * Replaced as a whole by each reply, not appended to.
	 */
	private List<MJJRemarkInfo> remarks = new ArrayList<MJJRemarkInfo>();
	/**
	 * SystemAdapter reads this field on every call, so assigning a new list and notifying is
	 * enough.
	 */
	private List<CustomerSystemItem> systemItems = new ArrayList<CustomerSystemItem>();
	/**
	 * Records which tab is on screen, so a late reply for the other tab leaves the empty label
	 * alone.
	 */
	private boolean showSystem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
		remarkAdapter = new MJJRemarkAdapter(this);
		systemAdapter = new SystemAdapter();
		showTab(false);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_mjj_message);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("消息");
		mjj_message_remark = (TextView) findViewById(R.id.mjj_message_remark);
		mjj_message_system = (TextView) findViewById(R.id.mjj_message_system);
		mjj_message_list = (ListView) findViewById(R.id.mjj_message_list);
		mjj_message_empty = (TextView) findViewById(R.id.mjj_message_empty);
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
		mjj_message_remark.setOnClickListener(this);
		mjj_message_system.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back://返回
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.mjj_message_remark://评论
			showTab(false);
			break;
		case R.id.mjj_message_system://系统消息
			showTab(true);
			break;
		default:
			break;
		}
	}

	/** Selects a tab and loads its list again. */
	private void showTab(boolean system) {
		showSystem = system;
		mjj_message_remark.setTextColor(getResources().getColor(system ? R.color.designer_noselect : R.color.designer_select));
		mjj_message_system.setTextColor(getResources().getColor(system ? R.color.designer_select : R.color.designer_noselect));
		// Swapping the adapter shows the tab's last loaded rows while its new request runs.
		mjj_message_list.setAdapter(system ? systemAdapter : remarkAdapter);
		getData(system);
	}

	private void getData(final boolean system) {
		// Offline, only a toast is shown and both lists keep their old rows.
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showShort(this, com.telrivio.library.R.string.network_not_avilable);
			return;
		}
		String url = system ? "http://api.app.example/evnenor//CustomerMessage/findSystemMessageList/"
				: "http://api.app.example/evnenor//PhotoInfo/findPhotoRemarksByUserId/";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));//当前登陆者ID
		// Always the first page of at most 50 items; later items are never requested.
		params.addBodyParameter("pageNo", "0");
		params.addBodyParameter("pageSize", "50");
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// optInt gives 0 when status is missing, so a reply without it counts as a
					// failure.
					if (object.optInt("status") != 200) {
						JSONObject error = object.optJSONObject("error");
						// Shows the server's errorMsg when present and not empty, and a generic
						// message otherwise.
						ToastUtils.showShort(MJJMessageActivity.this, error != null
								&& !TextUtils.isEmpty(error.optString("errorMsg")) ? error.optString("errorMsg") : "获取数据失败");
						return;
					}
					// The rows arrive as a JSON array string under data.pageItems.
					String pageItems = object.optJSONObject("data").optString("pageItems");
					if (system) {
						systemItems = FastJsonTools.getBeans(pageItems, CustomerSystemItem.class);
						systemAdapter.notifyDataSetChanged();
					} else {
						remarks = FastJsonTools.getBeans(pageItems, MJJRemarkInfo.class);
						remarkAdapter.updateToList(remarks);
					}
					// A reply for a tab no longer on screen still updates that tab's data but not
					// the empty label.
					if (system == showSystem) {
						mjj_message_empty.setVisibility((system ? systemItems : remarks).isEmpty() ? View.VISIBLE : View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network error only shows a toast; the lists keep their previous rows.
				ToastUtils.showShort(MJJMessageActivity.this, "获取数据失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/** 系统消息: each message's title, time and text. */
	class SystemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return systemItems.size();
		}

		@Override
		public Object getItem(int position) {
			return systemItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; a new row is inflated only when none is given.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_mjj_system_message, parent, false);
			}
			CustomerSystemItem item = systemItems.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.system_message_title);
			// The branch name is added only when present, so message X with branch Y reads "X ·
			// Y", and X alone otherwise.
			title.setText(TextUtils.isEmpty(item.getBranchName()) ? item.getMessageInfos()
					: item.getMessageInfos() + " · " + item.getBranchName());
			// 未读 messages are shown darker.
			title.setTextColor(item.getBrowseStatus() == 0 ? 0xff000000 : 0xff888888);
			((TextView) convertView.findViewById(R.id.system_message_time)).setText(item.getAddTime());
			((TextView) convertView.findViewById(R.id.system_message_text)).setText(item.getText());
			return convertView;
		}
	}
}
