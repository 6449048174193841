/*
 * Shows a grid of pictures and lets the user toggle each picture's collected state, in one of two
 * modes chosen by the intent's "flag" extra: 1 loads the pictures of one album by its id, and 2
 * loads the current user's collected pictures. onCreate reads the extras, binds the views and then
 * calls bindEvent, which sets the header, builds the adapter over the shared mList and starts the
 * first load. getDataFromNet, getData and ChangeCollectState each send an xUtils request, change
 * mList in the callback and push it to the adapter, after which nodata switches between the grid
 * and the NetMessageView. Tapping a picture opens EleGalleryDetailsUI for a result, and
 * onActivityResult replaces mList with the list sent back.
 */
package com.telrivio.library.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.gallery.adapter.EleGalleryListAdapter;
import com.telrivio.library.gallery.adapter.EleGalleryListAdapter.EleGalleryCallBack;
import com.telrivio.library.gallery.bean.EleGalleryCollectItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 电子画册的图片列表页
 * 公共类
 * flag：标志来源 1.电子画册列表；2.我的收藏
 * */
public class EleGalleryListUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_egall_count;
	private TextView tv_egall_limittime;
	private GridView gv_egall;
	private NetMessageView view_egall_netmessage;
	private EleGalleryListAdapter galleryListAdapter;
	/**
	 * Shared backing list: loads clear and refill it in place, and onActivityResult points it at
	 * the list returned by the details screen.
	 */
	private List<EleGalleryCollectItem> mList;
	private View elegallery_progress;
	private ImageView progress_image;
	/**
	 * 1 means album mode and 2 means collection mode; any other value matches neither branch, so
	 * no load is started.
	 */
	private int flag;
	private String limittime;
	private String albumId;
	private String title;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.ega_elegallerylist_ui);
		initData();
		initUI();
		bindEvent();
	}

	// 初始化数据
	private void initData() {
		// Defaults to album mode when the caller sends no flag.
		flag = getIntent().getIntExtra("flag", 1);
		mList = new ArrayList<EleGalleryCollectItem>();
		title = getIntent().getStringExtra("title");
		limittime = getIntent().getStringExtra("limittime");
		albumId = getIntent().getStringExtra("id");

	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_egall_count = (TextView) findViewById(R.id.tv_egall_count);
		tv_egall_limittime = (TextView) findViewById(R.id.tv_egall_limittime);
		gv_egall = (GridView) findViewById(R.id.gv_egall);
		view_egall_netmessage = (NetMessageView) findViewById(R.id.view_egall_netmessage);
		elegallery_progress = findViewById(R.id.elegallery_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		gv_egall.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Joins every picture address with a trailing comma, e.g. addresses a and b give
				// "a,b,", and the last character is cut on the putString line, giving "a,b".
				StringBuffer sBuffer = new StringBuffer();
				for (int i = 0; i < mList.size(); i++) {
					sBuffer.append(mList.get(i).getAddress() + ",");
				}
				Intent intent = new Intent(EleGalleryListUI.this, EleGalleryDetailsUI.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putString("picList", (String) sBuffer.toString().subSequence(0, sBuffer.toString().length() - 1));
				// The Serializable cast holds for the ArrayList created in initData.
				bundle.putSerializable("list", (Serializable) mList);
				bundle.putInt("flag", flag);
				intent.putExtras(bundle);
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(intent, 0);

			}
		});
		view_egall_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {

			@Override
			public void onRefreshDeal() {
				// Retry repeats whichever load matches the current mode.
				showLoading(elegallery_progress, progress_image);
				if (flag == 1) {
					getDataFromNet();
				} else if (flag == 2) {
					getData();
				}
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		if (flag == 1) {
			tv_title.setText(title);
			if (!TextUtils.isEmpty(limittime)) {
				// Only values longer than 10 characters are shown, cut to their first 10; a value
				// of 10 characters or fewer leaves the label empty.
				if (limittime.length() > 10) {
					String times = limittime.substring(0, 10);
					tv_egall_limittime.setText("有效期至" + times);
				}
			}
			showLoading(elegallery_progress, progress_image);
			// The request callback runs after bindEvent returns, so the adapter built below
			// already exists when the result arrives.
			getDataFromNet();
		} else if (flag == 2) {
			tv_title.setText("我的收藏");
			tv_egall_limittime.setVisibility(View.GONE);
			// The count label is shown again by getData once the collection has loaded.
			tv_egall_count.setVisibility(View.GONE);
		}

		galleryListAdapter = new EleGalleryListAdapter(this, mList, new EleGalleryCallBack() {

			@Override
			public void collectFocus(int postion, String sel) {

				showLoading(elegallery_progress, progress_image);

				// "1" means the picture is currently collected, so the request removes it; any
				// other value saves it.
				if ("1".equals(sel)) {
					// 已收藏

					ChangeCollectState(postion, true, mList.get(postion).getAddress());

				} else {
					// 未收藏
					ChangeCollectState(postion, false, mList.get(postion).getAddress());
				}
			}
		});
		gv_egall.setAdapter(galleryListAdapter);
		// 是我的收藏
		if (flag == 2) {
			showLoading(elegallery_progress, progress_image);
			getData();
		}
	}

	/**
	 * Loads every picture of the album given by albumId for the current user.
	 */
	private void getDataFromNet() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.gallery.example/app//CoolAlbum/getPhotoCollectionDetail";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("id", albumId);
			// The user id is read from the shared preferences key "userUsreid".
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			// A page size of 9999 fetches the whole album in one request, so this screen has no
			// paging.
			params.addBodyParameter("pageSize", "9999");
			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					gv_egall.setVisibility(View.GONE);
					view_egall_netmessage.setVisibility(View.VISIBLE);
					view_egall_netmessage.showNetError("获取数据失败");
				}

				@Override
				public void onFinished() {
					// Runs after success, error or cancel, so the loading view is hidden in every
					// outcome.
					hideLoading(elegallery_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject arg0) {
					// Only status 200 counts as success; any other status shows the same error
					// view as a failed request.
					if (arg0.optInt("status") == 200) {

						String pictureList = arg0.optJSONObject("data").optString("pictureList");
						List<EleGalleryCollectItem> items = FastJsonTools.getBeans(pictureList,
								EleGalleryCollectItem.class);
						mList.clear();
						mList.addAll(items);
						tv_egall_count.setVisibility(View.VISIBLE);
						// E.g. 12 loaded pictures give "共12张".
						tv_egall_count.setText("共" + mList.size() + "张");
						galleryListAdapter.updateList(mList);
						nodata();
					} else {
						gv_egall.setVisibility(View.GONE);
						view_egall_netmessage.setVisibility(View.VISIBLE);
						view_egall_netmessage.showNetError("获取数据失败");
					}
				}

			});
		} else {
			hideLoading(elegallery_progress, progress_image);
			gv_egall.setVisibility(View.GONE);
			view_egall_netmessage.setVisibility(View.VISIBLE);
			view_egall_netmessage.showNetError();

		}
	}

	/**
	 * Sends a multipart POST to the delete endpoint when collected is true, or to the save
	 * endpoint otherwise. On success it flips the collect status of the item at postion and
	 * refreshes the adapter; on failure it shows a toast chosen from the response's "error"
	 * object.
	 */
	private void ChangeCollectState(final int postion, final boolean collected, String address) {
		if (NetUtils.hasNetwork(this)) {
			String url = "";
			if (collected) {
				url = "http://api.gallery.example/app//CoolAlbum/deletePhotoCollection";

			} else {
				url = "http://api.gallery.example/app//CoolAlbum/savePhotoCollection";
			}

			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("address", address);
			params.setMultipart(true);
			x.http().post(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					gv_egall.setVisibility(View.GONE);
					view_egall_netmessage.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinished() {
					hideLoading(elegallery_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject arg0) {
					if (arg0.optInt("status") == 200) {
						if (collected) {
							ToastUtils.showShort(EleGalleryListUI.this, "取消收藏成功");
							// postion is the index captured when the star was tapped and is used
							// as it stands against mList.
							mList.get(postion).setCollectStatus("0");
						} else {
							ToastUtils.showShort(EleGalleryListUI.this, "收藏成功");
							mList.get(postion).setCollectStatus("1");
						}
						galleryListAdapter.updateList(mList);
					} else {
						// Failure cases: an "error" object that has "errorMsg" shows that text, an
						// "error" object without it shows the generic message, an "error" value
						// that is not an object shows the collect or uncollect failure text, and a
						// response with no "error" key shows no toast.
						if (arg0.has("error")) {
							JSONObject error = arg0.optJSONObject("error");
							if (error != null) {
								if (error.has("errorMsg")) {
									String errorMsg = error.optString("errorMsg");
									if (errorMsg != null) {
										ToastUtils.showShort(EleGalleryListUI.this, errorMsg);
									} else {
										ToastUtils.showShort(EleGalleryListUI.this, "操作失败");
									}
								} else {
									ToastUtils.showShort(EleGalleryListUI.this, "操作失败");
								}
							} else {
								if (collected) {
									ToastUtils.showShort(EleGalleryListUI.this, "取消收藏失败");
								} else {
									ToastUtils.showShort(EleGalleryListUI.this, "收藏失败");
								}

							}

						}
					}
				}

			});
		} else {
			hideLoading(elegallery_progress, progress_image);
			gv_egall.setVisibility(View.GONE);
			view_egall_netmessage.setVisibility(View.VISIBLE);
			view_egall_netmessage.showNetError();

		}
	}

	/*
	 * 请求我的收藏 返回是数据
	 */
	private void getData() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.gallery.example/app//CoolAlbum/getPhotoCollectionListByUserId";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("pageSize", "9999");
			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					gv_egall.setVisibility(View.GONE);
					view_egall_netmessage.setVisibility(View.VISIBLE);
					view_egall_netmessage.showNetError("获取数据失败");
				}

				@Override
				public void onFinished() {
					hideLoading(elegallery_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject arg0) {
					if (arg0.optInt("status") == 200) {
						// The collection response carries its items under "pageItems", while the
						// album response uses "pictureList".
						String pageItems = arg0.optJSONObject("data").optString("pageItems");
						List<EleGalleryCollectItem> items = FastJsonTools.getBeans(pageItems,
								EleGalleryCollectItem.class);
						mList.clear();
						mList.addAll(items);
						// Every entry comes from the user's collection, so all are marked "1", and
						// tapping one therefore sends the delete request.
						for (int i = 0; i < mList.size(); i++) {
							mList.get(i).setCollectStatus("1");
						}
						tv_egall_count.setVisibility(View.VISIBLE);
						tv_egall_count.setText("共" + mList.size() + "张");
						galleryListAdapter.updateList(mList);
						nodata();
					} else {
						gv_egall.setVisibility(View.GONE);
						view_egall_netmessage.setVisibility(View.VISIBLE);
						view_egall_netmessage.showNetError("获取数据失败");
					}
				}

			});
		} else {
			hideLoading(elegallery_progress, progress_image);
			gv_egall.setVisibility(View.GONE);
			view_egall_netmessage.setVisibility(View.VISIBLE);
			view_egall_netmessage.showNetError();

		}
	}

	/**
	 * An empty list shows the NetMessageView empty state in place of the grid; otherwise the grid
	 * is shown and the message view is hidden.
	 */
	protected void nodata() {
		if (mList.size() < 1) {
			gv_egall.setVisibility(View.GONE);
			view_egall_netmessage.setVisibility(View.VISIBLE);
			view_egall_netmessage.showEmpty();
		} else {
			gv_egall.setVisibility(View.VISIBLE);
			view_egall_netmessage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			this.finish();
		}
	}

	/*
	 * onActivityResult接收详情页返回的列表，回来后刷新列表数据
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data replaces the list; a plain back press leaves the current
		// list as it is.
		if (requestCode == 0 && resultCode == 1 && data != null) {
			// From here on mList refers to the returned list, and later loads clear and refill
			// that object.
			mList = (List<EleGalleryCollectItem>) data.getSerializableExtra("back_list");
			galleryListAdapter.updateList(mList);
		}
	}

}
