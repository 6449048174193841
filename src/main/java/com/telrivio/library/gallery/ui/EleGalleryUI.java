/*
 * Shows the paged list of albums in a pull-to-refresh grid, where pulling down reloads page 0 and
 * pulling up loads the next page. getData requests page pageNo of pageSize items; on success the
 * server's pageNo and totalPage overwrite the fields, page 0 replaces mList and later pages append
 * to it. Pull-up works out the next page from the current item count and, if it lies past the last
 * page, sends handler message 0, which shows a no-more-data toast and ends the refresh. Tapping an
 * album opens EleGalleryListUI with flag 1 and that album's title, id and limit date, and the
 * right header button opens it with flag 2 for the user's collection.
 */
package com.telrivio.library.gallery.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.gallery.adapter.EleGalleryAdapter;
import com.telrivio.library.gallery.bean.EleGalleryItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EleGalleryUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private ImageButton btn_right1;
	private TextView tv_title;
	private PullToRefreshGridView gv_dlegallery;
	private NetMessageView view_elegallery_netmessage;
	private EleGalleryAdapter galleryAdapter;
	/**
	 * Page index starting at 0; it is reset to 0 by pull-down and by bindEvent, and overwritten by
	 * the server's value after each successful load.
	 */
	private int pageNo = 0;
	/**
	 * Starts at 1 so that page 0 counts as in range before the first response arrives.
	 */
	private int totalPage = 1;
	private int pageSize = 9;
	private List<EleGalleryItem> mList;
	private View elegallery_progress;
	private ImageView progress_image;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.ega_elegallery_ui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right1 = (ImageButton) findViewById(R.id.btn_right1);
		gv_dlegallery = (PullToRefreshGridView) findViewById(R.id.gv_dlegallery);
		gv_dlegallery.setMode(Mode.BOTH);
		view_elegallery_netmessage = (NetMessageView) findViewById(R.id.view_elegallery_netmessage);
		elegallery_progress = findViewById(R.id.elegallery_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("电子画册");
		btn_right1.setVisibility(View.VISIBLE);
		btn_right1.setImageResource(R.drawable.btn_shoucang);

		gv_dlegallery.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> arg0) {
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> arg0) {
				// The candidate page index comes from PageUtil for the current item count; with
				// totalPage 3 the last index is 2, so a computed index of 3 triggers the
				// no-more-data path.
				pageNo = PageUtil.getPage(mList.size(), pageSize);
				if (pageNo > totalPage - 1) {
					// No request is sent here, so no onFinished will end the pull; the handler
					// calls onRefreshComplete.
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});

		gv_dlegallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EleGalleryUI.this, EleGalleryListUI.class);
				intent.putExtra("title", mList.get(position).getTitle());
				// The album id travels as "id", which EleGalleryListUI reads as albumId.
				intent.putExtra("id", mList.get(position).getId());
				intent.putExtra("limittime", mList.get(position).getLimitDate());
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void bindEvent() {
		pageNo = 0;
		btn_back.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		view_elegallery_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {

			@Override
			public void onRefreshDeal() {
				view_elegallery_netmessage.setVisibility(View.GONE);
				showLoading(elegallery_progress, progress_image);
				getData();
			}
		});
		if (mList == null) {
			mList = new ArrayList<EleGalleryItem>();
		}
		galleryAdapter = new EleGalleryAdapter(this, mList);
		gv_dlegallery.setAdapter(galleryAdapter);
		showLoading(elegallery_progress, progress_image);
		getData();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(EleGalleryUI.this, "暂无更多数据");
				gv_dlegallery.onRefreshComplete();
				break;
			}
		}
	};

	private void getData() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.gallery.example/app//CoolAlbum/findCoolAlbumList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					gv_dlegallery.setVisibility(View.GONE);
					view_elegallery_netmessage.setVisibility(View.VISIBLE);
					view_elegallery_netmessage.showNetError("获取数据失败");
				}

				@Override
				public void onFinished() {
					// Ends the pull indicator and hides the loading view after success, error or
					// cancel alike.
					gv_dlegallery.onRefreshComplete();
					hideLoading(elegallery_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject arg0) {
					if (arg0.optInt("status") == 200) {
						JSONObject object = arg0.optJSONObject("data");
						// The server's page number decides below whether the list is replaced or
						// appended to.
						pageNo = object.optInt("pageNo");
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<EleGalleryItem> list = FastJsonTools.getBeans(pageItems, EleGalleryItem.class);
						// Page 0 replaces the contents; for a later page, an empty result also
						// shows the no-more-data toast.
						if (pageNo == 0) {
							mList.clear();
						} else {
							if (list != null) {
								if (list.size() == 0) {
									mHandler.sendEmptyMessage(0);
								}
							}
						}
						// A null parse result adds nothing, but the adapter is still refreshed and
						// the empty check still runs.
						if (list != null) {
							mList.addAll(list);
						}
						galleryAdapter.updateList(mList);
						noData();
					} else {
						gv_dlegallery.setVisibility(View.GONE);
						view_elegallery_netmessage.setVisibility(View.VISIBLE);
						view_elegallery_netmessage.showNetError("获取数据失败");
					}
				}

			});
		} else {
			hideLoading(elegallery_progress, progress_image);
			gv_dlegallery.setVisibility(View.GONE);
			view_elegallery_netmessage.setVisibility(View.VISIBLE);
			view_elegallery_netmessage.showNetError();

		}
	}

	/**
	 * An empty list shows the empty state in place of the grid; otherwise the grid is shown and
	 * the message view is hidden.
	 */
	protected void noData() {
		if (mList.size() < 1) {
			gv_dlegallery.setVisibility(View.GONE);
			view_elegallery_netmessage.setVisibility(View.VISIBLE);
			view_elegallery_netmessage.showEmpty();
		} else {
			gv_dlegallery.setVisibility(View.VISIBLE);
			view_elegallery_netmessage.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			this.finish();
		} else if (view.getId() == R.id.btn_right1) {
			// 我的收藏
			Intent intent = new Intent(EleGalleryUI.this, EleGalleryListUI.class);
			// Flag 2 makes EleGalleryListUI load the user's collection rather than one album.
			intent.putExtra("flag", 2);
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
