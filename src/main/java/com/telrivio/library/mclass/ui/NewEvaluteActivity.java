/*
 * Loads a video's comments from the server page by page into a pull-to-refresh list. getData sends
 * the current pageNo with pageSize 12 and the stored user id. Page 0 replaces mList, later pages
 * are appended, and the totalPage of each reply limits how far a pull-up may go. The list, an
 * empty message or an error message take turns on screen, chosen by noData and the error paths. A
 * retry from the error view starts again at page 0.
 */
package com.telrivio.library.mclass.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.adapter.NewEvaluteAdapter;
import com.telrivio.library.mclass.bean.NewEvaluteItem;
import com.telrivio.library.mclass.utils.MclassConfig;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * All comments on one video, paged: pull down reloads from page 0, pull up adds the next page.
 * It expects the video's content id as the extra "countId".
 */
public class NewEvaluteActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private PullToRefreshListView ptrl_new_evalute;
	private NetMessageView view_new_evalute_netmessage;
	private View new_evalute_progress;
	private ImageView progress_image;
	private NewEvaluteAdapter adapter;
	private List<NewEvaluteItem> mList;
	private String countId;
	/**
	 * This is the page the next request asks for, starting at 0.
	 */
	private int pageNo = 0;
	private int pageSize = 12;
	/**
	 * This is the page count from the latest reply. It is 1 until a reply arrives, so before that
	 * only page 0 can be asked for.
	 */
	private int totalPage = 1;

	/**
	 * The pull animation is ended here when no request is sent, since otherwise only a request's
	 * onFinished ends it. A message with what 0 also tells the user there is nothing more.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			ptrl_new_evalute.onRefreshComplete();
			if (msg.what == 0) {
				ToastUtils.showShort(NewEvaluteActivity.this, "暂无更多数据");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_new_evalute_ui);
		countId = getIntent().getStringExtra("countId");
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("评价");
		ptrl_new_evalute = (PullToRefreshListView) findViewById(R.id.ptrl_new_evalute);
		ptrl_new_evalute.setMode(Mode.BOTH);
		view_new_evalute_netmessage = (NetMessageView) findViewById(R.id.view_new_evalute_netmessage);
		new_evalute_progress = findViewById(R.id.new_evalute_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		ptrl_new_evalute.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page comes from how many rows are already held. For example, if it
				// works out to 3 while totalPage is 3, then 3 > 3 - 1 = 2, so no request goes out
				// and the handler ends the pull.
				pageNo = PageUtil.getPage(mList.size(), pageSize);
				if (pageNo > totalPage - 1) {
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});
		view_new_evalute_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// The message view is hidden for the retry; noData or an error path shows it again
				// once the reply arrives.
				view_new_evalute_netmessage.setVisibility(View.GONE);
				pageNo = 0;
				showLoading(new_evalute_progress, progress_image);
				getData();
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		mList = new ArrayList<NewEvaluteItem>();
		adapter = new NewEvaluteAdapter(this, mList);
		ptrl_new_evalute.setAdapter(adapter);
		showLoading(new_evalute_progress, progress_image);
		getData();
	}

	private void getData() {
		if (NetUtils.hasNetwork(this)) {
			RequestParams params = new RequestParams(MclassConfig.HOST + MclassConfig.NEW_VIDEO_COMMONET_URL);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("contentID", countId);
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Any failure hides the list, even rows already loaded, and shows the error
					// view with its retry.
					ptrl_new_evalute.setVisibility(View.GONE);
					view_new_evalute_netmessage.setVisibility(View.VISIBLE);
					view_new_evalute_netmessage.showNetError("获取数据失败");
				}

				@Override
				public void onFinished() {
					// onFinished runs after success and failure alike, so the loading view and the
					// pull animation end either way.
					hideLoading(new_evalute_progress, progress_image);
					ptrl_new_evalute.onRefreshComplete();
				}

				@Override
				public void onSuccess(JSONObject response) {
					// A good reply has status 200 and, under data, totalPage and the page's items
					// as a JSON string in pageItems.
					if (response.optInt("status") == 200) {
						JSONObject object = response.optJSONObject("data");
						// totalPage is refreshed on each reply, so every pull-up is checked
						// against the latest count.
						totalPage = object.optInt("totalPage");
						List<NewEvaluteItem> list = FastJsonTools.getBeans(
								object.optString("pageItems"), NewEvaluteItem.class);
						// Page 0 replaces the list; later pages are appended.
						if (pageNo == 0) {
							mList.clear();
						} else if (list.size() == 0) {
							ToastUtils.showShort(NewEvaluteActivity.this, "暂无更多数据");
						}
						mList.addAll(list);
						adapter.updateList(mList);
						// noData then chooses between the list and the empty message from the
						// merged rows.
						noData();
					} else {
						ptrl_new_evalute.setVisibility(View.GONE);
						view_new_evalute_netmessage.setVisibility(View.VISIBLE);
						view_new_evalute_netmessage.showNetError("获取数据失败");
					}
				}
			});
		} else {
			// Without a network no request starts, so no onFinished will end the loading view; it
			// is ended here.
			hideLoading(new_evalute_progress, progress_image);
			ptrl_new_evalute.setVisibility(View.GONE);
			view_new_evalute_netmessage.setVisibility(View.VISIBLE);
			view_new_evalute_netmessage.showNetError();
		}
	}

	private void noData() {
		// When no comment is held, the empty message shows. Otherwise the list shows, which also
		// brings the list back after an earlier error hid it.
		if (mList.size() < 1) {
			ptrl_new_evalute.setVisibility(View.GONE);
			view_new_evalute_netmessage.setVisibility(View.VISIBLE);
			view_new_evalute_netmessage.showEmpty("暂无评价");
		} else {
			ptrl_new_evalute.setVisibility(View.VISIBLE);
			view_new_evalute_netmessage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
