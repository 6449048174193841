/*
 * Loads one user's photo posts from the server page by page, 12 at a time, into a photos list that
 * the grid adapter and the item-click handler share. Page 0 replaces the list and later pages
 * append to it. Each response updates totalPage, which decides whether a pull-up sends a request
 * or only shows the no-more-data toast. Failures, an empty result and a missing network show the
 * NetMessageView instead of the grid, and its retry restarts at page 0. onCreate reads the extras
 * before initUI, which uses them; bindEvent needs the views found by initUI and starts the first
 * load.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.NoUseGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One user's page: their photo and name over a paged grid of their photo posts (a NoUseGridView
 * that grows with its rows, so the header scrolls with it; pull down reloads, pull up loads the
 * next page). A post opens MJJPhotosDetail. Extras: "userId", "photo", "name", and "isUser", true when the user is the one
 * signed in.
 */
public class MJJFiltratePhotosActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private ImageView iv_filtrate_head;
	private TextView tv_filtrate_name;
	private boolean isUser;
	private String userId;
	private String photo;
	private String name;
	private PullToRefreshScrollView ptrs_mjj_filtrate;
	private NoUseGridView gv_mjj_filtrate;
	private NetMessageView view_mjj_filtrate_netmessage;
	private View mjj_filtrate_progress;
	private ImageView progress_image;
	private MJJFiltratePhotosAdapter adapter;
	private List<MJJUserPhoto> photos;
	/**
	 * Pages count from 0. totalPage starts at 1 so that page 0 counts as available before any
	 * response arrives.
	 */
	private int page = 0;
	private int pageSize = 12;
	private int totalPage = 1;

	/**
	 * Posting a message ends the pull animation after the pull callback has returned. Message 0
	 * also shows the no-more-data toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ptrs_mjj_filtrate.onRefreshComplete();
			if (msg.what == 0) {
				ToastUtils.showShort(MJJFiltratePhotosActivity.this, "暂无更多数据");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_filtrate_photos_ui);
		// isUser defaults to false, so a missing extra titles the page with the name.
		isUser = getIntent().getBooleanExtra("isUser", false);
		userId = getIntent().getStringExtra("userId");
		photo = getIntent().getStringExtra("photo");
		name = getIntent().getStringExtra("name");
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(isUser ? "我的拍单" : name);
		iv_filtrate_head = (ImageView) findViewById(R.id.iv_filtrate_head);
		tv_filtrate_name = (TextView) findViewById(R.id.tv_filtrate_name);
		tv_filtrate_name.setText(name);
		ImageLoader.getInstance().displayImage(photo, iv_filtrate_head, new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_tx).showImageForEmptyUri(R.drawable.pic_tx)
				.showImageOnFail(R.drawable.pic_tx).cacheInMemory(true).cacheOnDisk(true).build());
		ptrs_mjj_filtrate = (PullToRefreshScrollView) findViewById(R.id.ptrs_mjj_filtrate);
		// BOTH lets pull-down reload and pull-up load the next page.
		ptrs_mjj_filtrate.setMode(PullToRefreshBase.Mode.BOTH);
		gv_mjj_filtrate = (NoUseGridView) findViewById(R.id.gv_mjj_filtrate);
		view_mjj_filtrate_netmessage = (NetMessageView) findViewById(R.id.view_mjj_filtrate_netmessage);
		mjj_filtrate_progress = findViewById(R.id.mjj_filtrate_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_mjj_filtrate_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Resetting to page 0 makes the reply replace the list instead of appending to it.
				page = 0;
				view_mjj_filtrate_netmessage.setVisibility(View.GONE);
				showLoading(mjj_filtrate_progress, progress_image);
				getData();
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		photos = new ArrayList<MJJUserPhoto>();
		adapter = new MJJFiltratePhotosAdapter(this);
		gv_mjj_filtrate.setAdapter(adapter);
		ptrs_mjj_filtrate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page = PageUtil.getPage(photos.size(), pageSize);
				// With zero-based pages, any page at or above totalPage is past the end. For
				// example, totalPage 3 allows pages 0 to 2, so page 3 sends only message 0 and no
				// request.
				if (page > totalPage - 1) {
					handler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});
		gv_mjj_filtrate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MJJFiltratePhotosActivity.this, MJJPhotosDetail.class);
				// Grid positions index the same photos list the adapter was given, so a position
				// maps to the tapped post.
				intent.putExtra("photoId", photos.get(position).getPhotoId());
				startActivity(intent);
			}
		});
		// The first load shows the full-screen progress view instead of the pull animation.
		showLoading(mjj_filtrate_progress, progress_image);
		getData();
	}

	/**
	 * 获取该用户的拍单列表
	 */
	private void getData() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.app.example/evnenor//PhotoInfo/findPhotoInfoByUserId/";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", userId);//主页用户ID
			// The signed-in user's id is read from shared preferences under the key as it stands.
			params.addBodyParameter("currentUserId", SPUtils.getSharePreStr(this, "userUsreid"));//当前登陆者ID
			params.addBodyParameter("pageNo", String.valueOf(page));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.optInt("status") == 200) {
							JSONObject data = object.optJSONObject("data");
							// totalPage is refreshed from every reply, so later pull-ups compare
							// against the newest count.
							totalPage = data.optInt("totalPage");
							List<MJJUserPhoto> list = FastJsonTools.getBeans(data.optString("pageItems"), MJJUserPhoto.class);
							// Page 0 clears the old posts, so a reload never duplicates them. An
							// empty later page only toasts and leaves the list as it was.
							if (page == 0) {
								photos.clear();
							} else if (list.size() == 0) {
								ToastUtils.showShort(MJJFiltratePhotosActivity.this, "暂无更多数据");
							}
							photos.addAll(list);
							// The shared list itself is passed, not a copy.
							adapter.updateToList(photos, false);
							noData();
						} else {
							gv_mjj_filtrate.setVisibility(View.GONE);
							view_mjj_filtrate_netmessage.setVisibility(View.VISIBLE);
							view_mjj_filtrate_netmessage.showNetError("获取数据失败");
						}
					} catch (JSONException e) {
						// A malformed reply leaves the screen as it was; onFinished still stops
						// the pull and the progress view.
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					gv_mjj_filtrate.setVisibility(View.GONE);
					view_mjj_filtrate_netmessage.setVisibility(View.VISIBLE);
					view_mjj_filtrate_netmessage.showNetError("获取数据失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
					// This runs after both success and error, so the pull animation and the
					// progress view end either way.
					ptrs_mjj_filtrate.onRefreshComplete();
					hideLoading(mjj_filtrate_progress, progress_image);
				}
			});
		} else {
			// No request is made here, so onFinished will not run; the progress view is hidden
			// directly.
			hideLoading(mjj_filtrate_progress, progress_image);
			gv_mjj_filtrate.setVisibility(View.GONE);
			view_mjj_filtrate_netmessage.setVisibility(View.VISIBLE);
			view_mjj_filtrate_netmessage.showNetError();
		}
	}

	private void noData() {
		// An empty list after a successful reply shows the empty state instead of a blank grid.
		if (photos.size() < 1) {
			gv_mjj_filtrate.setVisibility(View.GONE);
			view_mjj_filtrate_netmessage.setVisibility(View.VISIBLE);
			view_mjj_filtrate_netmessage.showEmpty();
		} else {
			view_mjj_filtrate_netmessage.setVisibility(View.GONE);
			gv_mjj_filtrate.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
