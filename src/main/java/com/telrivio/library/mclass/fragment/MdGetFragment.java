/*
 * Lists the user's refill records page by page in a pull-to-refresh list. bindEvent creates the
 * shared mList and the adapter, then requests page 0. Pulling down, or tapping retry on the
 * NetMessageView, reloads from page 0 and replaces the list; pulling up requests the next page and
 * appends it. PageNo and totalPage carry the paging state from a request to its response, and
 * noData decides whether the list or the empty message is shown.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.adapter.CZMingXiAdapter;
import com.telrivio.library.mclass.bean.MingXiBean;
import com.telrivio.library.mclass.ui.MDActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Funtion: 明细资金-收入
 * 
 */
public class MdGetFragment extends BaseFragment {

	private PullToRefreshListView ptrg_mingxi;
	private NetMessageView view_mingxi_netmessage;

	private View mingxi_progress;
	private ImageView progress_image;

	private int PageNo = 0;
	private int pageSize = 12;
	private int totalPage = 1;

	private View mView;
	private MDActivity activity;
	private List<MingXiBean> mList;
	private CZMingXiAdapter xiAdapter;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (MDActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.newfragment_yuemingxi, null);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	protected void initUI() {
		ptrg_mingxi = (PullToRefreshListView) mView
				.findViewById(R.id.ptrg_mingxi);
		// BOTH enables the pull-down and pull-up gestures handled by the listener below.
		ptrg_mingxi.setMode(PullToRefreshBase.Mode.BOTH);

		view_mingxi_netmessage = (NetMessageView) mView
				.findViewById(R.id.view_mingxi_netmessage);

		mingxi_progress = mView.findViewById(R.id.mingxi_progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);

		ptrg_mingxi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next zero-based page is computed from the number of rows already loaded. If
				// it is past the last page index, totalPage - 1, no request is sent; message 0
				// instead closes the indicator and shows the no-more-data toast. Example: with
				// totalPage 3, only pages 0 to 2 are fetched. Before any response, totalPage is 1,
				// so only page 0 is allowed.
				PageNo = PageUtil.getPage(mList.size(), pageSize);
				if (PageNo > totalPage - 1) {
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});

		view_mingxi_netmessage
				.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
					@Override
					public void onRefreshDeal() {
						view_mingxi_netmessage.setVisibility(View.GONE);
						PageNo = 0;
						showLoading(mingxi_progress, progress_image);
						getData();
					}
				});
	}

	@Override
	protected void bindEvent() {
		// Resetting PageNo means a rebuilt view starts at page 0, and its first response clears
		// whatever mList already held.
		PageNo = 0;
		if (mList == null) {
			mList = new ArrayList<MingXiBean>();
		}
		xiAdapter = new CZMingXiAdapter(activity, mList);
		ptrg_mingxi.setAdapter(xiAdapter);

		showLoading(mingxi_progress, progress_image);
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		if(NetUtils.hasNetwork(activity)){
			String url = "http://api.school.example/app//member/getUserRefillInfoList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId",SPUtils.getSharePreStr(activity,"userUsreid"));
			params.addBodyParameter("pageNo", String.valueOf(PageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));

			x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject response) {
					if (response.optInt("status") == 200) {
						JSONObject object = response.optJSONObject("data");
						// totalPage is updated on every successful page, so the pull-up bound
						// follows the server's latest count.
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<MingXiBean> items = FastJsonTools.getBeans(
								pageItems, MingXiBean.class);
						// Page 0 replaces the list and later pages append. An empty later page
						// still runs addAll and noData, but adds nothing and only shows the toast.
						if (PageNo == 0) {
							mList.clear();
						} else {
							if (items.size() == 0) {
								ToastUtils.showShort(activity, "暂无更多数据");
							}
						}
						mList.addAll(items);
						xiAdapter.updateList(mList);
						noData();
					} else {
						view_mingxi_netmessage.setVisibility(View.VISIBLE);
						view_mingxi_netmessage.showNetError("获取数据失败");
						ptrg_mingxi.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					view_mingxi_netmessage.setVisibility(View.VISIBLE);
					view_mingxi_netmessage.showNetError("获取数据失败");
					ptrg_mingxi.setVisibility(View.GONE);
				}

				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException e) {

				}

				@Override
				public void onFinished() {
					// Success and error both end here, so the spinner is hidden and the pull
					// gesture is closed whichever way the request finished.
					hideLoading(mingxi_progress, progress_image);
					ptrg_mingxi.onRefreshComplete();
				}
			});
		}else{
			// Offline, no callback will run, so this branch hides the spinner itself and shows the
			// no-network message in place of the list.
			hideLoading(mingxi_progress, progress_image);
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
			view_mingxi_netmessage.showNetError();
			ptrg_mingxi.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据为空
	 */
	private void noData() {
		if (mList.size() < 1) {
			ptrg_mingxi.setVisibility(View.GONE);
			view_mingxi_netmessage.showEmpty("暂无充值记录");
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
		} else {
			ptrg_mingxi.setVisibility(View.VISIBLE);
			view_mingxi_netmessage.setVisibility(View.GONE);
		}
	}

	/**
	 * The Handler binds to the Looper of the thread that constructs the fragment. It completes the
	 * pull refresh and, for what 0, shows the no-more-data toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ptrg_mingxi.onRefreshComplete();
			if (msg.what == 0) {
				ToastUtils.showShort(activity, "暂无更多数据");
			}
		}
	};

}
