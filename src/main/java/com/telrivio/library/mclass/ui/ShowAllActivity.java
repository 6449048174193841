/*
 * Shows the videos of one category in a grid and opens a video's details when a cell is tapped.
 * onCreate reads the title and category id from the intent extras, initUI shows the title and
 * wires the retry view, and bindEvent attaches the listeners and starts the first load.
 * getDataFromNet requests the category, and procressData parses the response into allVideolist and
 * installs MyShowAllAdapter, which reads that list by position. An error, a missing network or an
 * empty list swaps the grid for NetMessageView, and the progress view is shown before each load
 * and hidden when it ends.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.telrivio.library.mclass.bean.AllVideoItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShowAllActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_showall_back; // 返回按钮
	private GridView gv_showall; // 视频集合
	private TextView tv_showall_load;// 缓存
	private TextView tv_showall_buy;// 购买记录
	private String title;// 标题
	private String sortId;// 分类id
	/**
	 * Filled only by procressData. The adapter and the item click listener read it by position, so
	 * it is set before the adapter is installed.
	 */
	private List<AllVideoItem> allVideolist; // 视频集合
	private NetMessageView view_video_showall_netmessage;
	private View progress;
	private ImageView progress_image;
	private TextView tv_showall_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_showall_ui);
		// 得到传送过来的值
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with these two keys. title must be read before
		// initUI, which shows it.
		title = bundle.getString("showall_title");
		sortId = bundle.getString("showall_sortId");
		initUI();
		bindEvent();
	}

	// 从网络获取数据
	private void getDataFromNet() {
		// Without network, the loading view is hidden and the grid is replaced by the no-network
		// message, whose refresh listener retries.
		if (NetUtils.hasNetwork(this)) {
			String url = "https://api.server.example/app/MovieSource/findByOneSort";
			RequestParams requestParams = new RequestParams(url);
			requestParams.addBodyParameter("sortId", sortId);
			// onFinished runs after success, error or cancel, so the loading view is hidden in
			// each case.
			x.http().get(requestParams,new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// On a request error the grid gives way to an error message with the same
					// retry listener.
					gv_showall.setVisibility(View.GONE);
					view_video_showall_netmessage.setVisibility(View.VISIBLE);
					view_video_showall_netmessage.showNetError("获取数据失败");
				}

				@Override
				public void onFinished() {
					hideLoading(progress, progress_image);
				}

				@Override
				public void onSuccess(String result) {
					LogUtil.i(result);
					procressData(result);
				}
			});
		}else{
			hideLoading(progress, progress_image);
			view_video_showall_netmessage.setVisibility(View.VISIBLE);
			view_video_showall_netmessage.showNetError();
			gv_showall.setVisibility(View.GONE);
		}
	}

	protected void procressData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.optInt("status");
			// Any other status leaves the views as they were, except that onFinished hides the
			// loading view. A parse failure is only logged.
			if(status == 200){
				JSONObject objectData = jsonObject.optJSONObject("data");
				// The video list is the pageItems field inside data, parsed into AllVideoItem
				// beans.
				String siteItems = objectData.optString("pageItems");
				allVideolist = FastJsonTools.getBeans(siteItems, AllVideoItem.class);
				
				// An empty list shows the empty state instead of the grid.
				if(allVideolist.size()<=0){
					gv_showall.setVisibility(View.GONE);
					view_video_showall_netmessage.setVisibility(View.VISIBLE);
					view_video_showall_netmessage.showEmpty();
				}else{
					gv_showall.setVisibility(View.VISIBLE);
					view_video_showall_netmessage.setVisibility(View.GONE);
					// A new adapter is created on each successful load, so a retry replaces the
					// whole grid content.
					MyShowAllAdapter myShowAllAdapter = new MyShowAllAdapter();
					gv_showall.setAdapter(myShowAllAdapter);
				}
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initUI() {
		ib_showall_back = (ImageButton) findViewById(R.id.ib_showall_back);// 返回按钮
		TextView tv_showall_title = (TextView) findViewById(R.id.tv_showall_title);// 标题
		tv_showall_title.setText(title);
		gv_showall = (GridView) findViewById(R.id.gv_showall); // 视频集合
		tv_showall_load = (TextView) findViewById(R.id.tv_showall_load);// 缓存
		tv_showall_buy = (TextView) findViewById(R.id.tv_showall_buy);// 购买记录
		view_video_showall_netmessage = (NetMessageView) findViewById(R.id.view_video_showall_netmessage);
		progress = findViewById(R.id.showall_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);

		// A retry hides the message view and shows the loading view before loading again. The grid
		// becomes visible again only after a successful, non-empty load.
		view_video_showall_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				showLoading(progress, progress_image);
				view_video_showall_netmessage.setVisibility(View.GONE);
				getDataFromNet();
			}
		});
	}

	@Override
	protected void bindEvent() {
		ib_showall_back.setOnClickListener(this);
		tv_showall_buy.setOnClickListener(this);
		tv_showall_load.setOnClickListener(this);

		// Opens the details screen with title and contentID only when both the name and the
		// contentID are non-empty; otherwise the tap is ignored.
		gv_showall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShowAllActivity.this,VideoDetailsActivity.class);

				Bundle bundle = new Bundle();
				if (!TextUtils.isEmpty(allVideolist.get(position).getName()) && !TextUtils.isEmpty(allVideolist.get(position).getContentID())) {
					bundle.putString("title", allVideolist.get(position).getName());
					bundle.putString("contentID", allVideolist.get(position).getContentID());

					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// 显示加载进度
		showLoading(progress, progress_image);
		// The first load starts last, after all listeners are attached and with the loading view
		// already shown.
		getDataFromNet();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_showall_back) {
			finish();
		} else if (v.getId() == R.id.tv_showall_buy) {
			// 跳到购买记录
			startActivity(new Intent(ShowAllActivity.this,NewBuyedActivity.class));
		} else if (v.getId() == R.id.tv_showall_load) {
			// 跳到缓存页面
			startActivity(new Intent(ShowAllActivity.this,NewloadActivity.class));
		}
	}

	public class MyShowAllAdapter extends BaseAdapter {
		/**
		 * Options shared by all cells: the small placeholder while loading or for an empty URI, a
		 * separate failure picture, and caching in memory and on disk. It also decodes to RGB_565
		 * at two bytes per pixel and downsamples by an integer factor.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		@Override
		public int getCount() {
			// The cell count follows allVideolist, which is non-empty whenever this adapter is
			// installed.
			return allVideolist.size();
		}

		@Override
		public Object getItem(int position) {
			// Cells and clicks read allVideolist by position directly, so no item or id is
			// returned here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyClassContentHolder myClassContentHolder;
			// A cell is inflated and its views stored in a holder tag only when no recycled view
			// is given. Recycled cells reuse the holder and skip the findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),R.layout.mclass_item_myclass_content, null);
				myClassContentHolder = new MyClassContentHolder();
				myClassContentHolder.iv_myclass_content = (ImageView) convertView.findViewById(R.id.iv_myclass_content);
				myClassContentHolder.tv_myclass_content =  (TextView) convertView.findViewById(R.id.tv_myclass_content);
				convertView.setTag(myClassContentHolder);
			} else {
				myClassContentHolder = (MyClassContentHolder) convertView.getTag();
			}
			// A cell with no picture URL gets the placeholder set directly, which also replaces
			// any image left from a recycled cell.
			if(!TextUtils.isEmpty(allVideolist.get(position).getPicFile())){
				ImageLoader.getInstance().displayImage(allVideolist.get(position).getPicFile(), myClassContentHolder.iv_myclass_content,mOptions);
			}else{
				myClassContentHolder.iv_myclass_content.setImageResource(R.drawable.img_moren_picture_small);
			}
			myClassContentHolder.tv_myclass_content.setText(allVideolist.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Holds the picture and name views of one grid cell and is kept as that cell's tag.
	 */
	class MyClassContentHolder {
		ImageView iv_myclass_content;
		TextView tv_myclass_content;
	}
}
