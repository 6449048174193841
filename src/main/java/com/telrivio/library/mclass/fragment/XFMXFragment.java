/*
 * Shows a paged, pull-to-refresh list of items fetched from a remote endpoint for the current
 * user, inside a YuEActivity host. onCreateView inflates the layout, initUI finds the views and
 * wires the pull and retry listeners, and bindEvent creates the shared list and adapter and starts
 * the first load. Every load goes through getData, which sends the page number held in PageNo. Its
 * success callback either replaces the list (page 0) or appends to it, and noData then switches
 * between the list and the message view. PageNo, totalPage and mList are shared by the listeners
 * and the callback, so PageNo must be set before getData is called.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.adapter.XFMingXiAdapter;
import com.telrivio.library.mclass.bean.AllVideoItem;
import com.telrivio.library.mclass.ui.YuEActivity;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XFMXFragment extends BaseFragment{

	private YuEActivity activity;
	private View mView;
	private PullToRefreshListView ptrg_mingxi;
	private XFMingXiAdapter xiAdapter;
	private List<AllVideoItem> mList;
	private int PageNo = 0;
	private int pageSize = 12;
	private int totalPage = 1;
	private NetMessageView view_mingxi_netmessage;
	private View mingxi_progress;
	private ImageView progress_image;
	/**
	 * Every message first ends the pull-refresh animation; what 0 means there is no further page,
	 * and it shows the no-more-data toast.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			ptrg_mingxi.onRefreshComplete();
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(activity, "暂无更多数据");
				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onAttach(Activity activity) {
		// The cast means this fragment can only be attached to a YuEActivity; any other host
		// throws ClassCastException here.
		this.activity = (YuEActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initUI must run before bindEvent, because bindEvent sets the adapter on ptrg_mingxi and
		// getData touches the views that initUI looks up.
		mView = inflater.inflate(R.layout.newfragment_yuemingxi, null);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	protected void initUI() {
		ptrg_mingxi = (PullToRefreshListView) mView.findViewById(R.id.ptrg_mingxi);
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which requests the next
		// page.
		ptrg_mingxi.setMode(Mode.BOTH);
		view_mingxi_netmessage = (NetMessageView) mView.findViewById(R.id.view_mingxi_netmessage);
		mingxi_progress = mView.findViewById(R.id.mingxi_progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		ptrg_mingxi.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PageNo=0;
				getData();
			}
			//上拉更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page index is derived from how many items are already loaded; with
				// totalPage 3 the valid indexes are 0 to 2, so a computed index of 3 sends message
				// 0 instead of a request.
				PageNo = PageUtil.getPage(mList.size(), pageSize);
				if (PageNo>totalPage-1) {
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});
		view_mingxi_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {

			@Override
			public void onRefreshDeal() {
				// A retry from the error or empty view always restarts at page 0 with the spinner
				// shown.
				view_mingxi_netmessage.setVisibility(View.GONE);
				PageNo = 0;
				showLoading(mingxi_progress, progress_image);
				getData();
			}
		});
	}

	@Override
	protected void bindEvent() {
		// Paging is reset, but an existing mList is kept; the adapter gets this same list
		// instance, which the callback later mutates in place.
		PageNo  = 0;
		if (mList==null) {
			mList = new ArrayList<AllVideoItem>();
		}
		xiAdapter = new XFMingXiAdapter(activity, mList);
		ptrg_mingxi.setAdapter(xiAdapter);
		showLoading(mingxi_progress, progress_image);
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		if (NetUtils.hasNetwork(activity)) {
			// The user id is read from shared preferences, and the page number is sent as text,
			// starting at 0 for the first page.
			String url="http://api.sample-service.example/evnenor//perfectSchool/findMovieBox";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));
			params.addBodyParameter("pageNo", String.valueOf(PageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// The list is hidden behind the error view; onFinished still runs afterwards
					// to clear the spinner and pull state.
					view_mingxi_netmessage.setVisibility(View.VISIBLE);
					view_mingxi_netmessage.showNetError("获取数据失败");
					ptrg_mingxi.setVisibility(View.GONE);
				}
				@Override
				public void onFinished() {
					// This runs after both success and error, so the loading spinner and pull
					// indicator are always cleared once a request ends.
					hideLoading(mingxi_progress, progress_image);
					ptrg_mingxi.onRefreshComplete();
				}
				@Override
				public void onSuccess(JSONObject response) {
					// Only status 200 counts as success; any other status shows the failure
					// message and hides the list.
					if (response.optInt("status")==200) {
						JSONObject object =response.optJSONObject("data");
						// totalPage is refreshed from every successful response, so the pull-up
						// bound follows the latest count from the server.
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<AllVideoItem> items = FastJsonTools.getBeans(pageItems, AllVideoItem.class);
						// Page 0 replaces the contents; a later page appends, and an empty later
						// page only toasts that there is no more data.
						if (PageNo==0) {
							mList.clear();
						} else {
							if (items.size()==0) {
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
			});
		} else {
			hideLoading(mingxi_progress, progress_image);
			ptrg_mingxi.onRefreshComplete();
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
			view_mingxi_netmessage.showNetError();
			ptrg_mingxi.setVisibility(View.GONE);
		}
	}
	/**
	 * 判断数据是否空
	 */
	private void noData() {
		// This also restores the list's visibility after an earlier error had hidden it.
		if (mList.size()<1) {
			ptrg_mingxi.setVisibility(View.GONE);
			view_mingxi_netmessage.showEmpty("暂无造型");
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
		} else {
			ptrg_mingxi.setVisibility(View.VISIBLE);
			view_mingxi_netmessage.setVisibility(View.GONE);
		}
	}

}
