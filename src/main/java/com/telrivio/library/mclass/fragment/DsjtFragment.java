/*
 * Shows a grid of the user's classes, grouped under sticky headers, fetched from one web endpoint.
 * bindEvent builds the adapter and click handlers around hasHeaderIdList and starts
 * getDataFromNet. procressData flattens the server's groups into that single list, which both the
 * adapter and the click handlers index by position. noData then picks between the grid and the
 * message view, and the message view's retry runs the same load again.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.adapter.MyClassAdapter;
import com.telrivio.library.mclass.bean.VideoClassItem;
import com.telrivio.library.mclass.bean.VideoItem;
import com.telrivio.library.mclass.ui.NewMyClassActivity;
import com.telrivio.library.mclass.ui.ShowAllActivity;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DsjtFragment extends BaseFragment {
	private View mView;
	private NewMyClassActivity activity;
	private StickyGridHeadersGridView sgsg_myclass;
	private NetMessageView view_fragment_netmessage;
	private View progress;
	private ImageView progress_image;
	private MyClassAdapter mAdapter;
	/**
	 * Flat list of the items shown, at most three per group, each tagged with its group. It
	 * outlives a rebuilt view and is refilled rather than replaced on each load.
	 */
	private List<VideoItem> hasHeaderIdList;
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a NewMyClassActivity, or this cast throws ClassCastException.
		this.activity = (NewMyClassActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mclass_myclass_content, null);
		initUI();
		bindEvent();
		return mView;
	}
	
	

	  protected void getDataFromNet(){
	    	
	    	if(NetUtils.hasNetwork(activity)){
	    		
	    		String url = "http://api.videoschool.example/evnenor/perfectSchool/findOneSortAndContentForTeaching";  
				RequestParams params = new RequestParams(url);  
				params.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));  
				// outType is always sent as "1"; the user id comes from shared preferences under
				// the key as written.
				params.addBodyParameter("outType", String.valueOf(1));  
				x.http().get(params, new Callback.CommonCallback<String>() {  
					
					@Override  
					public void onCancelled(Callback.CancelledException arg0) {}  
					
					@Override  
					public void onError(Throwable arg0, boolean arg1) {
						sgsg_myclass.setVisibility(View.GONE);
						view_fragment_netmessage.setVisibility(View.VISIBLE);
						view_fragment_netmessage.showNetError("获取数据失败");
					}  
					
					@Override  
					public void onFinished() {
						// Hides the spinner once the request has ended, including after a response
						// that procressData could not parse.
						hideLoading(progress, progress_image);
						
					}  
					
					@Override  
					public void onSuccess(String result) {
						LogUtil.i(result);
						procressData(result);
					}  
					
				});
	    		
	    	}else{
	    		
	    		// No request is made, so no onFinished will run; the spinner is hidden here
	    		// instead.
	    		hideLoading(progress, progress_image);
	    		view_fragment_netmessage.setVisibility(View.VISIBLE);
	    		view_fragment_netmessage.showNetError();
	    		sgsg_myclass.setVisibility(View.GONE);
	    	}
	    	
	    }
	    
	    protected void procressData(String result) {
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.optInt("status")==200){
					
					String data = jsonObject.optString("data");
					List<VideoClassItem> sorts = FastJsonTools.getBeans(data, VideoClassItem.class);
					
					// A load after the view is rebuilt brings every group again: start from empty.
					hasHeaderIdList.clear();
					for (int i = 0; i < sorts.size(); i++) {
						
						 // Groups with no list are skipped, but i still counts them, so groupId
						 // values can have gaps. For example, groups of [5 items, null, 2 items]
						 // get ids 0 and 2.
						 if(sorts.get(i).getList()!=null){
							 
							 int count = sorts.get(i).getList().size();
							 
							 // A group with three or more items adds only its first three, each
							 // with setShow(true); a smaller group adds all of its items with
							 // setShow(false). For example, 5 items add 3 with true, 2 items add
							 // both with false, and exactly 3 add all three with true.
							 if(count>2){
								 for (int n= 0; n < 3; n++) {
									
									 sorts.get(i).getList().get(n).setShow(true);
									 sorts.get(i).getList().get(n).setGroupId(i);
									 sorts.get(i).getList().get(n).setSortId(sorts.get(i).getSortId());
									 sorts.get(i).getList().get(n).setSortName(sorts.get(i).getSortName());
									 hasHeaderIdList.add(sorts.get(i).getList().get(n));
								}
								
							 }else{
								
								 for (int m = 0; m < count; m++) {
									 sorts.get(i).getList().get(m).setShow(false);
									 sorts.get(i).getList().get(m).setGroupId(i);
									 sorts.get(i).getList().get(m).setSortId(sorts.get(i).getSortId());
									 sorts.get(i).getList().get(m).setSortName(sorts.get(i).getSortName());
									 hasHeaderIdList.add(sorts.get(i).getList().get(m));
								}
							 }
							 
						 }
						 
					}
					
					// Hands the adapter the same list object that the click handlers below read by
					// position.
					mAdapter.updateDate(hasHeaderIdList);
					
					noData();
					
				}else{
					sgsg_myclass.setVisibility(View.GONE);
					view_fragment_netmessage.setVisibility(View.VISIBLE);
					view_fragment_netmessage.showNetError("获取数据失败");
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		private void noData() {

			if(hasHeaderIdList.size()<1){
				view_fragment_netmessage.setVisibility(View.VISIBLE);
				view_fragment_netmessage.showEmpty();
				sgsg_myclass.setVisibility(View.GONE);
			}else{
				view_fragment_netmessage.setVisibility(View.GONE);
				sgsg_myclass.setVisibility(View.VISIBLE);
			}
		}
	
	@Override
	protected void initUI() {
		
		sgsg_myclass = (StickyGridHeadersGridView) mView.findViewById(R.id.sgsg_myclass);
		
		view_fragment_netmessage = (NetMessageView) mView.findViewById(R.id.view_fragment_netmessage);
		progress = mView.findViewById(R.id.progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		
		view_fragment_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				view_fragment_netmessage.setVisibility(View.GONE);
				showLoading(progress, progress_image);
				getDataFromNet();
			}
		});
		
		
	}

	@Override
	protected void bindEvent() {
		
		// The list is made only on the first view creation; later views reuse the same list.
		if (hasHeaderIdList == null) {
			hasHeaderIdList = new ArrayList<VideoItem>();
		}

		// clickMore reads the sort name and sortId of the item at the given position and passes
		// them to ShowAllActivity as extras.
		mAdapter = new MyClassAdapter(activity, new MyClassAdapter.RecommendAdapterBack() {

			@Override
			public void clickMore(int position) {

				Intent intent = new Intent(activity,ShowAllActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("showall_title", hasHeaderIdList.get(position).getSortName());
				bundle.putString("showall_sortId", hasHeaderIdList.get(position).getSortId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		sgsg_myclass.setAdapter(mAdapter);
		// The adapter also serves as the header click listener.
		sgsg_myclass.setOnHeaderClickListener(mAdapter);
		sgsg_myclass.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tapped cell opens VideoDetailsActivity with that item's name and contentID.
				Intent intent = new Intent(activity,VideoDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", hasHeaderIdList.get(position).getName());
				bundle.putString("contentID", hasHeaderIdList.get(position).getContentID());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
			
		});
		showLoading(progress, progress_image);
		getDataFromNet();
	}
}
