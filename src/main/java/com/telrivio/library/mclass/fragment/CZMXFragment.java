/*
 * Shows a paged, pull-to-refresh list of the user's refill records, loaded from a web endpoint 12
 * rows at a time. bindEvent wires the adapter to mList and starts the first load. Pull-down,
 * pull-up and the error view's retry each set PageNo and call getData, whose callback either
 * replaces mList (page 0) or appends to it. noData then chooses between the list and the message
 * view. mHandler ends a pull-up when no page is left, and onFinished ends the spinner and refresh
 * state after each request.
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
import com.telrivio.library.mclass.ui.YuEActivity;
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

public class CZMXFragment extends BaseFragment {
	
	private View mView;
	private YuEActivity activity;
	private PullToRefreshListView ptrg_mingxi;
	private NetMessageView view_mingxi_netmessage;
	private View mingxi_progress;
	private ImageView progress_image;
	
	private CZMingXiAdapter xiAdapter;
	private List<MingXiBean> mList;
	/**
	 * Zero-based page sent to the server. totalPage is overwritten by every successful response,
	 * so its starting value of 1 only matters before the first load.
	 */
	private int PageNo = 0;
	private int pageSize = 12;
	private int totalPage = 1;
	
	/**
	 * Ending the refresh here is needed because a blocked pull-up sends no request, so no
	 * onFinished would clear the pull indicator; message 0 also shows the "no more data" toast.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			ptrg_mingxi.onRefreshComplete();
			if(msg.what==0){
				ToastUtils.showShort(activity, "暂无更多数据");
			}
			
		};
	};
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a YuEActivity, or this cast throws ClassCastException.
		this.activity = (YuEActivity) activity;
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
		ptrg_mingxi = (PullToRefreshListView) mView.findViewById(R.id.ptrg_mingxi);
		ptrg_mingxi.setMode(PullToRefreshBase.Mode.BOTH);
		
		view_mingxi_netmessage = (NetMessageView) mView.findViewById(R.id.view_mingxi_netmessage);
		mingxi_progress = mView.findViewById(R.id.mingxi_progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		
		ptrg_mingxi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				PageNo = 0;
				getData();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// The next page is derived from how many rows are already held. With totalPage 3,
				// pages 0 to 2 load, and anything above 2 stops here without a request.
				PageNo = PageUtil.getPage(mList.size(), pageSize);
				if(PageNo > totalPage-1){

					mHandler.sendEmptyMessage(0);
					return;
				}
				getData();
				
			}
		});
		
		view_mingxi_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			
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
		
		PageNo = 0;
		// mList survives a rebuilt view, so only the first creation makes it; the adapter is still
		// rebuilt around that same list.
		if(mList==null){
			mList = new ArrayList<MingXiBean>();
		}
		xiAdapter = new CZMingXiAdapter(activity, mList);
		ptrg_mingxi.setAdapter(xiAdapter);
		showLoading(mingxi_progress, progress_image);
		getData();
		
	}
	
	private void getData() {
		
		if(NetUtils.hasNetwork(activity)){
			
			String url = "http://api.videoschool.example/evnenor//member/getUserRefillInfoList";  
			RequestParams params = new RequestParams(url);  
			// The user id is read from shared preferences under the key as written; the paging
			// values are sent as strings.
			params.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));  
			params.addBodyParameter("pageNo", String.valueOf(PageNo));  
			params.addBodyParameter("pageSize", String.valueOf(pageSize));  
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {  

				@Override  
				public void onCancelled(Callback.CancelledException arg0) {}  

				@Override  
				public void onError(Throwable arg0, boolean arg1) {
					
					view_mingxi_netmessage.setVisibility(View.VISIBLE);
					view_mingxi_netmessage.showNetError("获取数据失败");
					ptrg_mingxi.setVisibility(View.GONE);
					
				}  

				@Override  
				public void onFinished() {
					
					hideLoading(mingxi_progress, progress_image);
					ptrg_mingxi.onRefreshComplete();
					
				}  

				@Override  
				public void onSuccess(JSONObject response) {
					
					if(response.optInt("status")==200){
					
						JSONObject object  = response.optJSONObject("data");
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<MingXiBean> items = FastJsonTools.getBeans(pageItems, MingXiBean.class);
						
						// Page 0 means a first load, pull-down or retry, so old rows are dropped
						// and replaced. Later pages only append, and an empty later page just
						// shows a toast.
						if(PageNo==0){
							mList.clear();
						}else{
							
							if(items.size() == 0){
								ToastUtils.showShort(activity, "暂无更多数据");
							}
						}
						mList.addAll(items);
						xiAdapter.updateList(mList);
						noData();
					}else{
						
						view_mingxi_netmessage.setVisibility(View.VISIBLE);
						view_mingxi_netmessage.showNetError("获取数据失败");
						ptrg_mingxi.setVisibility(View.GONE);
					}
				}  

			});
		}else{
			
			// No request is made here, so no callback would hide the spinner; it is hidden
			// directly.
			hideLoading(mingxi_progress, progress_image);
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
			view_mingxi_netmessage.showNetError();
			ptrg_mingxi.setVisibility(View.GONE);
		}
		
	}
	
	private void noData() {

		// Runs after each successful load. An empty result on page 0 swaps the list for the
		// empty-records message.
		if(mList.size()<1){
			ptrg_mingxi.setVisibility(View.GONE);
			view_mingxi_netmessage.showEmpty("暂无充值记录");
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
		}else{
			
			ptrg_mingxi.setVisibility(View.VISIBLE);
			view_mingxi_netmessage.setVisibility(View.GONE);
		}
	}


}
