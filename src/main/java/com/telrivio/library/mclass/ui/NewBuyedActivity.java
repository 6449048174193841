/*
 * Shows the current user's items from the remote endpoint in a grid, with a loading spinner, an
 * error or empty message view and a retry path. bindEvent creates the list and the inner
 * BuyedAdapter around it and starts the first load. getDataromNet requests the data as a string,
 * procressData parses it and replaces the list contents, and noData then chooses between the grid
 * and the message view. Tapping a cell opens VideoDetailsActivity with that item's name and
 * contentID. The request sends only the user id, so the whole result is loaded at once.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.NewVideoItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewBuyedActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private GridView gv_buyed;
	private View progress;
	private ImageView progress_image;
	private NetMessageView view_buye_netmessage;
	/**
	 * The adapter and the grid click listener share this one instance; it is only changed in
	 * place, so positions in the grid match indexes in this list.
	 */
	private List<NewVideoItem> newvideolist;
	private BuyedAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_buyedui);
		initUI();
		bindEvent();
	}

	private void getDataromNet() {
		// Without network no request is sent; the spinner is hidden and the error view shown
		// directly, since no callback will run.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			String url = "http://api.sample-service.example/evnenor/perfectSchool/findMovieBox";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			x.http().get(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					view_buye_netmessage.setVisibility(View.VISIBLE);
					view_buye_netmessage.showNetError();
					gv_buyed.setVisibility(View.GONE);
				}

				@Override
				public void onFinished() {
					// This runs after both success and error, so the spinner is cleared either
					// way.
					hideLoading(progress, progress_image);
				}

				@Override
				public void onSuccess(String result) {
					LogUtil.i(result);
					procressData(result);
				}
			});
		} else {
			hideLoading(progress, progress_image);
			view_buye_netmessage.setVisibility(View.VISIBLE);
			view_buye_netmessage.showNetError();
			gv_buyed.setVisibility(View.GONE);
		}
	}

	/**
	 * On a parse failure the exception is only printed, and the screen keeps its previous state;
	 * the spinner is already cleared by onFinished.
	 */
	protected void procressData(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.optInt("status") == 200) {
				String pageItems = object.optJSONObject("data").optString("pageItems");
				List<NewVideoItem> items = FastJsonTools.getBeans(pageItems, NewVideoItem.class);
				// Clearing before addAll makes each reload show exactly the latest result instead
				// of appending to old items.
				newvideolist.clear();
				newvideolist.addAll(items);
				// The adapter already holds this same list, so this call mainly triggers
				// notifyDataSetChanged.
				adapter.upDateList(newvideolist);
				noData();
			} else {
				view_buye_netmessage.setVisibility(View.VISIBLE);
				view_buye_netmessage.showNetError("获取数据失败");
				gv_buyed.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void noData() {
		if (newvideolist.size() <= 0) {
			view_buye_netmessage.setVisibility(View.VISIBLE);
			view_buye_netmessage.showEmpty();
			gv_buyed.setVisibility(View.GONE);
		} else {
			gv_buyed.setVisibility(View.VISIBLE);
			view_buye_netmessage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_refresh) {
			view_buye_netmessage.setVisibility(View.GONE);
			showLoading(progress, progress_image);
			getDataromNet();
		}
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("已购");
		gv_buyed = (GridView) findViewById(R.id.gv_buyed);
		view_buye_netmessage = (NetMessageView) findViewById(R.id.view_buye_netmessage);
		progress = findViewById(R.id.buyed_progress);
		// The spinner image is looked up inside the progress view instead of the whole layout.
		progress_image = (ImageView) progress.findViewById(R.id.progress_image);
		gv_buyed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An item with an empty contentID only shows a toast and does not navigate.
				if (!TextUtils.isEmpty(newvideolist.get(position).getContentID())) {
					Intent intent = new Intent(NewBuyedActivity.this, VideoDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", newvideolist.get(position).getName());
					bundle.putString("contentID", newvideolist.get(position).getContentID());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ToastUtils.showShort(getApplicationContext(), "视频编码为空");
				}
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		// A retry hides the message view, shows the spinner and reloads from the network.
		view_buye_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {

			@Override
			public void onRefreshDeal() {
				view_buye_netmessage.setVisibility(View.GONE);
				showLoading(progress, progress_image);
				getDataromNet();
			}
		});
		if (newvideolist == null) {
			newvideolist = new ArrayList<NewVideoItem>();
		}
		adapter = new BuyedAdapter(newvideolist);
		gv_buyed.setAdapter(adapter);
		showLoading(progress, progress_image);
		getDataromNet();
	}

	/**
	 * Renders each NewVideoItem as an image and a name and counts rows from the list it holds.
	 */
	class BuyedAdapter extends BaseAdapter {
		private List<NewVideoItem> list;

		private BuyedAdapter(List<NewVideoItem> mList) {
			list = mList;
		}

		/**
		 * A null list is ignored, and the current list is kept.
		 */
		public void upDateList(List<NewVideoItem> mList) {
			if (mList != null) {
				list = mList;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their holder is stored in the tag; recycled rows read the
			// holder back, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.mclass_item_myclass_content, null);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_myclass_content);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_myclass_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Without a picture URL, a placeholder is set; this also clears an image left in a
			// recycled row.
			if (!TextUtils.isEmpty(list.get(position).getPicFile())) {
				ImageLoader.getInstance().displayImage(list.get(position).getPicFile(), holder.iv_head);
			} else {
				holder.iv_head.setImageResource(R.drawable.img_moren_picture_small);
			}

			holder.tv_name.setText(list.get(position).getName());
			return convertView;
		}

	}

	/**
	 * Caches the two child views of one grid cell.
	 */
	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
	}
}
