/*
 * Shows a paged grid of photo posts fetched from the server, with pull-down to reload from the
 * first page and pull-up to fetch the next. getData sends the zero-based page number and the page
 * size. It stores the server's totalPage and either replaces or extends the shared photos list,
 * which is then handed to the adapter; noData then switches between the grid and the empty view.
 * The response handler reads page again to decide whether to clear the list, so a change to page
 * before a reply arrives changes how that reply is merged. Tapping a cell opens MJJPhotosDetail
 * with that post's photoId.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.MJJFiltratePhotosAdapter;
import com.telrivio.library.mjj.bean.MJJUserPhoto;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 妙鲸记首页: everyone's photo posts, newest first, paged in a grid. A post opens
 * MJJPhotosDetail.
 */
public class MJJHomeActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private PullToRefreshGridView ptrg_mjj_home;
	private NetMessageView view_mjj_home_netmessage;
	private View mjj_home_progress;
	private ImageView progress_image;
	private MJJFiltratePhotosAdapter adapter;
	private List<MJJUserPhoto> photos;
	/**
	 * Zero-based page number sent as pageNo; 0 means the reply replaces the list instead of being
	 * appended.
	 */
	private int page = 0;
	private int pageSize = 12;
	/**
	 * Page count from the last successful reply; starting at 1 lets page 0 through before any
	 * reply has arrived.
	 */
	private int totalPage = 1;

	/**
	 * Any message ends the pull-to-refresh animation, and what 0 also shows the no-more-data
	 * toast; the pull-up handler uses it when there is no further page, so the indicator stops
	 * even though no request is made.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ptrg_mjj_home.onRefreshComplete();
			if (msg.what == 0) {
				ToastUtils.showShort(MJJHomeActivity.this, "暂无更多数据");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_home_ui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("妙鲸记");
		ptrg_mjj_home = (PullToRefreshGridView) findViewById(R.id.ptrg_mjj_home);
		// BOTH enables pull-down and pull-up, which the OnRefreshListener2 set in bindEvent
		// handles separately.
		ptrg_mjj_home.setMode(PullToRefreshBase.Mode.BOTH);
		view_mjj_home_netmessage = (NetMessageView) findViewById(R.id.view_mjj_home_netmessage);
		mjj_home_progress = findViewById(R.id.mjj_home_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_mjj_home_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Retry from the error view starts again at the first page, so its reply clears
				// whatever was listed.
				page = 0;
				view_mjj_home_netmessage.setVisibility(View.GONE);
				showLoading(mjj_home_progress, progress_image);
				getData();
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		// The list must exist before the first getData, because the response handler and the item
		// click both read it.
		photos = new ArrayList<MJJUserPhoto>();
		adapter = new MJJFiltratePhotosAdapter(this);
		ptrg_mjj_home.setAdapter(adapter);
		ptrg_mjj_home.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// PageUtil derives the next page from how many posts are loaded and the page size,
				// and it is compared with the last zero-based index: with totalPage 3, pages 0 to
				// 2 are fetched and page 3 only ends the refresh through the handler.
				page = PageUtil.getPage(photos.size(), pageSize);
				if (page > totalPage - 1) {
					handler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});
		ptrg_mjj_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MJJHomeActivity.this, MJJPhotosDetail.class);
				intent.putExtra("photoId", photos.get(position).getPhotoId());
				startActivity(intent);
			}
		});
		// The first load starts once listeners and adapter are in place, with page still 0.
		showLoading(mjj_home_progress, progress_image);
		getData();
	}

	/**
	 * 获取拍单列表
	 */
	private void getData() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.app.example/evnenor//PhotoInfo/findPhotoInfoList/";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));//当前登陆者ID
			params.addBodyParameter("pageNo", String.valueOf(page));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.optInt("status") == 200) {
							JSONObject data = object.optJSONObject("data");
							// totalPage is refreshed on every successful reply, so the pull-up
							// limit follows the server.
							totalPage = data.optInt("totalPage");
							List<MJJUserPhoto> list = FastJsonTools.getBeans(data.optString("pageItems"), MJJUserPhoto.class);
							// A page-0 reply replaces the list; a later page is appended, and an
							// empty later page only adds a toast.
							if (page == 0) {
								photos.clear();
							} else if (list.size() == 0) {
								ToastUtils.showShort(MJJHomeActivity.this, "暂无更多数据");
							}
							photos.addAll(list);
							adapter.updateToList(photos, false);
							// Runs after every merge, so an empty first page hides the grid and
							// shows the empty state.
							noData();
						} else {
							ptrg_mjj_home.setVisibility(View.GONE);
							view_mjj_home_netmessage.setVisibility(View.VISIBLE);
							view_mjj_home_netmessage.showNetError("获取数据失败");
						}
					} catch (JSONException e) {
						// A reply that is not JSON leaves the list and views as they were;
						// onFinished still ends the refresh.
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ptrg_mjj_home.setVisibility(View.GONE);
					view_mjj_home_netmessage.setVisibility(View.VISIBLE);
					view_mjj_home_netmessage.showNetError("获取数据失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
					// Runs after success, error or cancel, so the pull indicator and the
					// first-load progress view are cleared in each case.
					ptrg_mjj_home.onRefreshComplete();
					hideLoading(mjj_home_progress, progress_image);
				}
			});
		} else {
			// No request is made without a network; the error view's retry listener restarts from
			// page 0.
			hideLoading(mjj_home_progress, progress_image);
			ptrg_mjj_home.setVisibility(View.GONE);
			view_mjj_home_netmessage.setVisibility(View.VISIBLE);
			view_mjj_home_netmessage.showNetError();
		}
	}

	private void noData() {
		if (photos.size() < 1) {
			ptrg_mjj_home.setVisibility(View.GONE);
			view_mjj_home_netmessage.setVisibility(View.VISIBLE);
			view_mjj_home_netmessage.showEmpty();
		} else {
			view_mjj_home_netmessage.setVisibility(View.GONE);
			ptrg_mjj_home.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
