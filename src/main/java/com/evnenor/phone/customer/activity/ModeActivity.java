/*
 * Loads the user's styles when the screen opens, and again on each tap of the failure view, into a
 * sticky-header grid backed by ModeAdapter. initUI must run before requestMode, because the
 * request callbacks drive the four progress views it looks up. One POST carries the group code and
 * the stored user id, and the reply's status field decides whether the list, a no-content message
 * or the failure view is shown.
 */
package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.adapter.ModeAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.telrivio.library.utils.ToastUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的造型: the logged-in user's hair styles in a grid under a header per group; a style's
 * choose mark selects it.
 */
public class ModeActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	private StickyGridHeadersGridView mode_grid; // 造型列表
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;
	private ModeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
		requestMode();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_mode);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("我的造型");
		mode_grid = (StickyGridHeadersGridView) findViewById(R.id.mode_grid);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		// The adapter starts empty and is attached at once; it gets its data later, from
		// updateDate in the reply handler.
		adapter = new ModeAdapter(this);
		mode_grid.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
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
			requestMode();
			break;
		default:
			break;
		}
	}

	/** 获取造型 */
	private void requestMode() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		map.put("userId", sp.getString("userId", ""));
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/ModelInfo/findModel/";
		// The request is built before the network check, but no task starts without a connection;
		// the failure view then shows at once, and tapping it retries.
		if (!NetUtil.hasNetwork(this)) {
			ToastUtils.showShort(this, "请检查网络");
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			return;
		}
		new NetTask<String>(false, this) {
			@Override
			protected void onPre() {
				requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			}

			@Override
			protected void onPost(String result) {
				// A reply that arrives after the screen began closing is dropped, so the views of
				// a finishing activity are not touched.
				if (isFinishing()) {
					return;
				}
				if (result == null) {
					requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only the string "200" counts as success; if status is absent, getString
					// throws, and the catch below shows the failure view.
					if ("200".equals(jsonObject.getString("status"))) {
						List<ModeVo> list = JSON.parseArray(jsonObject.getString("data"), ModeVo.class);
						// An empty or unparsable-to-null data array shows the no-content message
						// rather than an empty grid.
						if (list == null || list.isEmpty()) {
							requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无造型");
						} else {
							// Only the success path hides the progress layout; the other outcomes
							// reuse it to show a message.
							app_progressbar_layout.setVisibility(View.GONE);
							adapter.updateDate(list, true);
						}
					} else {
						requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
						// The error field holds JSON inside a string, so it is parsed a second
						// time to read errorMsg; if that parse fails, the catch calls requestError
						// again and the same failure view stays.
						ToastUtils.showShort(ModeActivity.this,
								new JSONObject(jsonObject.getString("error")).getString("errorMsg"));
					}
				} catch (JSONException e) {
					requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				}
			}
		}.execute(vo);
	}
}
