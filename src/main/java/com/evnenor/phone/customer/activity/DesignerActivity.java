/*
 * Lists one group's designers in a pull-to-refresh grid fed by a RequestDataByPull pager that
 * calls back into this activity. Before a request the pager calls onpre, then doInBackground to
 * fetch the page whose number it holds, then onPost with a tag: first page, more pages, no content
 * or error. It calls onLastByPull once no page remains. Pulling down reloads, reaching the last
 * cell asks for the next page, and tapping a cell opens that designer's detail screen.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.adapter.DesignerGridAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 设计师: the group's designers in a grid, page by page; a designer opens DesignerDetailActivity.
 */
public class DesignerActivity extends BaseActivity implements RequestDataByPull.RequestDataCallBack<OrderDesignerVo> {
	private View header_back;
	private TextView header_title;
	private PullToRefreshGridView designer_grid; // 设计师列表
	private View app_progressbar_layout; // 网络请求加载
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast; // 请求失败显示

	private DesignerGridAdapter adapter;
	/**
	 * The pager holds the page number and the loaded items; the adapter is built on the list from
	 * getToAdapterPageItems, and later pages only notify it.
	 */
	private RequestDataByPull<OrderDesignerVo> pull; // 分页加载
	/**
	 * Created on the main thread and handed to each parser made in doInBackground.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
		// The listeners set up just before only read pull when they fire, by which time it is
		// assigned; RequestData then starts the first page.
		pull = new RequestDataByPull<OrderDesignerVo>(this, this);
		pull.RequestData();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_designer);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("设计师");
		designer_grid = (PullToRefreshGridView) findViewById(R.id.designer_grid);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		// 下拉刷新
		designer_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Whatever tag comes back, onPost ends the grid's refresh indicator with
				// onRefreshComplete.
				pull.requestDataByPullDown(null, true);
			}
		});
		// 上拉加载
		designer_grid.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pull.requestDataByPullUp();
			}
		});
		designer_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into the pager's item list, the same list the
				// adapter was built on.
				OrderDesignerVo vo = pull.getToAdapterPageItems().get(position);
				Intent intent = new Intent(DesignerActivity.this, DesignerDetailActivity.class);
				intent.putExtra("designerUserId", vo.getDesignerUserId());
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
		case R.id.app_defeat_toast://单击重新访问
			// A retry after a failure starts again from the first page through the same callbacks.
			pull.RequestData();
			break;
		default:
			break;
		}
	}

	// 网络访问前
	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	// 网络访问中
	@Override
	public Object doInBackground() {
		// Runs off the main thread and builds the request for the page number the pager holds now,
		// with the fixed group code and the stored userId (empty when none is saved).
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		map.put("userId", sp.getString("userId", ""));
		map.put("pageNo", pull.getPageNo() + "");
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/DesignerInfo/findDesigner/";
		vo.jsonParser = new OrderDesigerParser(this, handler);
		Object response = null;
		// Any exception from the call is swallowed, so a failure reaches the pager as a null
		// response.
		try {
			response = NetUtil.post(vo, Config.TIME_OUT);
		} catch (Exception e) {
		}
		return response;
	}

	// 网络访问后
	@Override
	public void onPost(int tag) {
		// The reply can arrive after the screen has started closing; its views are then left
		// alone.
		if (isFinishing()) {
			return;
		}
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		designer_grid.onRefreshComplete();
		switch (tag) {
		case RequestDataByPull.TAG_FIRST_PAGE: // 第一页
			List<OrderDesignerVo> items = pull.getToAdapterPageItems();
			// Each first-page result makes a new adapter, so a pull-down refresh replaces the
			// grid's adapter.
			adapter = new DesignerGridAdapter(this, items);
			designer_grid.setAdapter(adapter);
			break;
		case RequestDataByPull.TAG_MORE_PAGE: // 加载更多
			// The adapter exists only after a first-page result, so a more-page tag relies on one
			// having come first.
			adapter.notifyDataSetChanged();
			break;
		case RequestDataByPull.TAG_NO_CONTENT: // 没有数据
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无设计师");
			break;
		case RequestDataByPull.TAG_ERROR: // 请求失败
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			break;
		}
	}

	// 已是最后一页
	@Override
	public void onLastByPull() {
		// Given the same four views as requesting, so the loading state is switched to its
		// finished form.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}
}
