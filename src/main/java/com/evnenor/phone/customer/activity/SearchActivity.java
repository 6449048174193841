/*
 * Searches stores by name within the city passed in the "city" extra, and shows the results in a
 * list whose taps open StoreDetailActivity. Nothing loads on creation. Each tap of the search
 * button or the failure view runs search, which reads the current input, posts one request for the
 * first 20 matches and rebuilds the list from the reply. The stores list is shared with the
 * adapter and refilled in place.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderStoreParser;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索门店 in the city that comes in the "city" extra.
 */
public class SearchActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	/** 城市, from the "city" extra; empty searches all cities */
	private String city;
	private EditText search_input;
	private View search_button;
	private ListView search_list;

	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;

	private List<OrderStoreVo> stores = new ArrayList<OrderStoreVo>();
	private OrderStoreAdapter adapter;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_search);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("搜索门店");
		// getStringExtra gives null when the extra is absent, and search treats null the same as
		// empty.
		city = getIntent().getStringExtra("city");
		search_input = (EditText) findViewById(R.id.search_input);
		search_button = findViewById(R.id.search_button);
		search_list = (ListView) findViewById(R.id.search_list);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		// The adapter wraps stores itself, so clearing and refilling that list in onPost is what
		// changes the screen.
		adapter = new OrderStoreAdapter(this, stores, false);
		search_list.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
		search_button.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		search_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, StoreDetailActivity.class);
				// Only the tapped store's branchId is passed on.
				intent.putExtra("branchId", stores.get(position).getBranchId());
				startActivity(intent);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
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
		case R.id.search_button://搜索
		// Retry reruns search with whatever the input holds now, so a box emptied before retrying
		// is refused like any empty search.
		case R.id.app_defeat_toast://重试
			search();
			break;
		default:
			break;
		}
	}

	/** 按门店名称搜索; an empty name is refused before any request. */
	private void search() {
		String name = search_input.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showShort(this, "请输入门店名称");
			return;
		}
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		map.put("type", "1");
		map.put("longitude", MyApplication.getInstance_2().getLongitude() + "");
		map.put("latitude", MyApplication.getInstance_2().getLatitude() + "");
		if (!TextUtils.isEmpty(city)) {
			map.put("city", city);
		}
		map.put("branchName", name);
		map.put("pageSize", "20");
		map.put("pageNo", "1");
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/PartyBranchInfo/findBranch/";
		vo.jsonParser = new OrderStoreParser(this, handler);
		// With no network only a toast shows; the list and the progress views stay as they were.
		if (!NetUtil.hasNetwork(this)) {
			ToastUtils.showShort(this, com.telrivio.library.R.string.network_not_avilable);
			return;
		}
		new NetTask<PageVo<OrderStoreVo>>(false, this) {
			@Override
			protected void onPre() {
				requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			}

			@Override
			protected void onPost(PageVo<OrderStoreVo> result) {
				if (isFinishing()) {
					return;
				}
				// stores is emptied before anything else, so a failed search leaves an empty list
				// rather than the previous results.
				stores.clear();
				if (result == null) {
					adapter.notifyDataSetChanged();
					requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
					return;
				}
				// A reply without page items counts as no match and leads to the no-content
				// message.
				if (result.getPageItems() != null) {
					stores.addAll(result.getPageItems());
				}
				adapter.notifyDataSetChanged();
				if (stores.isEmpty()) {
					requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "没有找到相关门店");
				} else {
					// Results were found, so the progress views return to their finished state.
					requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				}
			}
		}.execute(vo);
	}
}
