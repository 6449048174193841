/*
 * Shows the user's saved delivery addresses in a list and lets them add, edit, delete or mark one
 * as default. onCreate binds the views and starts a POST load. The JSON reply is parsed with Gson
 * into receivedList, which the inner adapter reads directly. Then the list, an empty-state text,
 * or an error view with a refresh button is made visible. Add and edit open other activities for a
 * result, and matching result codes trigger a delayed reload, while delete and set-default post to
 * the server and patch receivedList in place. One progress dialog and the httpHandler field are
 * shared by every request.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.view.ButtonDrawable;
import com.evnenor.phone.designer.domain.LoginErrorBean;
import com.evnenor.phone.designer.domain.ReceivedAddressBean;
import com.evnenor.phone.designer.domain.ReceivedAddressBean.AddressItem;
import com.evnenor.phone.designer.utils.NetUtils;

import java.util.List;

/**
 * 功能：我的收货地址列表
 */
public class MyManagerAddressActivity extends Activity implements OnClickListener{
	
	private ImageButton ib_manager_address_back;
	private ImageButton ib_manageraddress_add;
	private ListView lv_manageraddress;
	private TextView tv_manageraddress_no;
	/**
	 * Error panel shown when there is no network, the request fails, or the reply is not status
	 * 200 with data; btn_refresh inside it reloads the list.
	 */
	private View manageraddress_error;
	private Button btn_refresh;
	
	private MyAddressAdapter addressAdapter;

	private Dialog mdialog;
	
	/**
	 * Replaced on every successful load and read by the adapter on each bind, so the adapter and
	 * the delete and default actions always work on the latest loaded list.
	 */
	private List<AddressItem> receivedList;
	
	/**
	 * Holds only the most recently started request, since every send overwrites it; onDestroy can
	 * therefore cancel only that one.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Created with the activity, so delayed reloads run on the main thread and can touch views
	 * directly.
	 */
	private Handler handler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_manageraddresss);
		
		// Created once and reused by every request so that show and dismiss calls from different
		// paths act on the same dialog.
		mdialog = BaseDialogs.alertProgress(MyManagerAddressActivity.this);

		initView();
		fillData();
		
	}

	private void fillData() {
		// getDataFromNet does not show the dialog itself, so every caller shows it first and each
		// exit path of the load dismisses it.
		mdialog.show(); //一开始就显示加载框
		getDataFromNet();
		ib_manager_address_back.setOnClickListener(this);
		ib_manageraddress_add.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	/**
	 * 通过网络获取数据
	 */
	private void getDataFromNet() {
		// Without a network no request is made and the error view appears at once, with the dialog
		// dismissed so it does not stay on screen.
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params = new RequestParams();
			// The user id comes from the app's stored preferences and is the only parameter the
			// list request sends.
			params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));//用户的Id
			String addresslist_url="https://api.shopapp.example/app/UserAddress/findList";
			
			httpHandler = httpUtils.send(HttpMethod.POST, addresslist_url,params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFailure(HttpException exception, String msg) {
					mdialog.dismiss();
					System.out.println();
					lv_manageraddress.setVisibility(View.GONE);
					tv_manageraddress_no.setVisibility(View.GONE);
					manageraddress_error.setVisibility(View.VISIBLE);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					procressData(responseInfo.result);
				}
			});	
		}else{
			mdialog.dismiss();
			lv_manageraddress.setVisibility(View.GONE);
			tv_manageraddress_no.setVisibility(View.GONE);
			manageraddress_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析网络数据
	 * @param result
	 */
	protected void procressData(String result) {
		Gson gson=new Gson();
		ReceivedAddressBean addressBean = gson.fromJson(result,ReceivedAddressBean.class);
		// A reply counts as usable only when status is 200 and data is present; anything else,
		// including a parsed status of 200 with no data, shows the error view.
		if(addressBean.status == 200 && addressBean.data != null){
			receivedList = addressBean.data.pageItems;
			// An empty list shows the no-address text instead of an empty ListView.
			if(receivedList.size() == 0){
				lv_manageraddress.setVisibility(View.GONE);
				tv_manageraddress_no.setVisibility(View.VISIBLE);
				manageraddress_error.setVisibility(View.GONE);
			}else{
				lv_manageraddress.setVisibility(View.VISIBLE);
				tv_manageraddress_no.setVisibility(View.GONE);
				manageraddress_error.setVisibility(View.GONE);
				// A fresh adapter is set on each successful load rather than notifying the old
				// one, so a reload after add or edit fully rebinds every row.
				addressAdapter = new MyAddressAdapter();
				lv_manageraddress.setAdapter(addressAdapter);
			}
		}else{
			lv_manageraddress.setVisibility(View.GONE);
			tv_manageraddress_no.setVisibility(View.GONE);
			manageraddress_error.setVisibility(View.VISIBLE);
		}		
	}

	private void initView() {
		ib_manager_address_back = (ImageButton) findViewById(R.id.ib_manager_address_back);
		ib_manageraddress_add = (ImageButton) findViewById(R.id.ib_manageraddress_add);
		lv_manageraddress = (ListView) findViewById(R.id.lv_manageraddress);
		tv_manageraddress_no = (TextView) findViewById(R.id.tv_manageraddress_no);
		manageraddress_error = findViewById(R.id.manageraddress_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ib_manager_address_back://返回
			finish();
			break;
		case R.id.ib_manageraddress_add://添加新地址
			Intent intent = new Intent(MyManagerAddressActivity.this,AddAddressActivity.class);
			// Request code 100 is matched in onActivityResult together with result code 101.
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_refresh://点击刷新
			mdialog.show();
			getDataFromNet();
			break;
		default:
			break;
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each accepted result shows the dialog and reloads after 3000 ms. Any other request and
		// result pair, such as a cancelled edit, leaves the list as it is.
		if(requestCode == 100 && resultCode == 101){
			mdialog.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDataFromNet();			//添加成功，重新获取数据
				}
			}, 3000);
		}
		// Code 111 is the edit screen's request code. Result 1011 and result 1111 both lead to the
		// same delayed reload.
		if(requestCode == 111 && resultCode == 1011){
			mdialog.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDataFromNet();			//编辑成功，重新获取列表数据
				}
			}, 3000);
		}
		if(requestCode == 111 && resultCode == 1111){
			mdialog.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDataFromNet();			//编辑成功，重新获取列表数据
				}
			}, 3000);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing all callbacks drops any reload still waiting in its 3000 ms delay, so
		// getDataFromNet never runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		// Only a request that has not yet failed, succeeded or been cancelled is cancelled;
		// finished handlers are left alone.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}


	/**
	 * Caches one row's views so a recycled row skips findViewById.
	 */
	class MyAddressHolder{
			TextView tv_myaddress_name;
			TextView tv_myaddress_phone;
			TextView tv_myaddress_address;
			TextView tv_myadddress_default;
			TextView tv_myaddress_delete;
			TextView tv_myaddress_edit;
	}
	
	public class MyAddressAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads receivedList directly, so any in-place change to it needs notifyDataSetChanged
			// to reach the screen.
			return receivedList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final MyAddressHolder myAddressHolder;
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.jf_item_myaddress, null);
				myAddressHolder = new MyAddressHolder();
				myAddressHolder.tv_myaddress_name = (TextView) convertView.findViewById(R.id.tv_myaddress_name);
				myAddressHolder.tv_myaddress_phone = (TextView) convertView.findViewById(R.id.tv_myaddress_phone);
				myAddressHolder.tv_myaddress_address = (TextView) convertView.findViewById(R.id.tv_myaddress_address);
				myAddressHolder.tv_myadddress_default = (TextView) convertView.findViewById(R.id.tv_myadddress_default);	
				myAddressHolder.tv_myaddress_delete = (TextView) convertView.findViewById(R.id.tv_myaddress_delete);
				myAddressHolder.tv_myaddress_edit = (TextView) convertView.findViewById(R.id.tv_myaddress_edit);
				// The holder is stored on the row view, so later binds of a recycled row can fetch
				// it through getTag.
				convertView.setTag(myAddressHolder);
				
			}else{
				myAddressHolder = (MyAddressHolder) convertView.getTag();
			}
			// Positions are re-tagged on every bind because a recycled row may now show a
			// different address. The click listeners read the tag at click time to find their
			// item.
			myAddressHolder.tv_myadddress_default.setTag(position);
			myAddressHolder.tv_myaddress_delete.setTag(position);
			myAddressHolder.tv_myaddress_edit.setTag(position);
			
			//赋值
			myAddressHolder.tv_myaddress_name.setText(receivedList.get(position).getUserName());
			myAddressHolder.tv_myaddress_phone.setText(receivedList.get(position).getUsertel());
			myAddressHolder.tv_myaddress_address.setText(receivedList.get(position).getUseraddress());
			// defStatus 0 draws the unselected marker and 1 the selected one, which marks the
			// default address.
			if(receivedList.get(position).getDefStatus() == 0) {
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, myAddressHolder.tv_myadddress_default);
				} else if(receivedList.get(position).getDefStatus() == 1){
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, myAddressHolder.tv_myadddress_default);
				}
			
			myAddressHolder.tv_myaddress_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					//开现编辑
					Intent intent = new Intent(MyManagerAddressActivity.this,EditAddressActivity.class);
					intent.putExtra("id", receivedList.get(index).id);
					intent.putExtra("user_name", receivedList.get(index).userName);
					intent.putExtra("user_phone", receivedList.get(index).usertel);
					// A "-" is appended to the stored address before it is handed to the edit
					// screen.
					intent.putExtra("user_address",receivedList.get(index).useraddress + "-");
					// Only defStatus 1 passes true; 0 and every other value pass false.
					if(receivedList.get(index).getDefStatus() == 1) {
						intent.putExtra("default", true);
					} else if(receivedList.get(index).getDefStatus() == 0){
						intent.putExtra("default", false);
					} else {
						intent.putExtra("default", false);
					}
					// Code 111 lets onActivityResult tell edit results apart from add results.
					startActivityForResult(intent, 111);
				}
			});
			
			//删除
			myAddressHolder.tv_myaddress_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final int index = (Integer) v.getTag();
					// Nothing is sent until the user confirms. Cancel does nothing.
					BaseDialogs.showTwoBtnDialog(MyManagerAddressActivity.this, "确认删除该地址?", "", new BaseDialogs.DialogClickListener() {
						@Override
						public void confirm() {
							deleteAddress(index);
						}
						@Override
						public void cancel() {
							
						}
					});
				}
			});
			
			//设为默认地址
			myAddressHolder.tv_myadddress_default.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final int index = (Integer) v.getTag();
					// Tapping the row that is already the default only shows a toast and sends no
					// request.
					if(receivedList.get(index).getDefStatus() == 1){
						ToastUtils.showShort(getApplicationContext(), "已是默认地址");
					}else {
					BaseDialogs.showTwoBtnDialog(MyManagerAddressActivity.this, "确认设为默认地址?", "", new BaseDialogs.DialogClickListener() {
						@Override
						public void confirm() {
							setDefaultAddress(index);
						}
						@Override
						public void cancel() {
							
						}
					});
					}
				}
			});
			return convertView;
		}

		/**
		 * 设置默认地址
		 * @param index
		 */
		private void setDefaultAddress(final int index) {
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params = new RequestParams();
			// The whole record is posted back unchanged except that defStatus is forced to "1", so
			// the edit endpoint receives a complete address.
			params.addBodyParameter("id", receivedList.get(index).getId() + "");
			params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));//用户的Id
			params.addBodyParameter("userName", receivedList.get(index).getUserName());
			params.addBodyParameter("usertel", receivedList.get(index).getUsertel());
			params.addBodyParameter("useraddress", receivedList.get(index).getUseraddress());
			params.addBodyParameter("defStatus","1");
			
			String editaddress_url="https://api.shopapp.example/app/UserAddress/edit";
			
			httpHandler = httpUtils.send(HttpMethod.POST, editaddress_url,params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// The dialog is shown in onStart, so callers of this method need not show it
					// first.
					mdialog.show();
					super.onStart();
				}
				@Override
				public void onFailure(HttpException exception, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson=new Gson();
					LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if(errorBean.status == 200){
						ToastUtils.showShort(getApplicationContext(), "设为默认地址成功");
						
						// On success the list is updated locally instead of reloaded. For example,
						// [1,0,0] with index 2 tapped becomes [0,0,0], then [0,0,1]. The guard
						// skips the update if the item is already the default.
						if(receivedList.get(index).getDefStatus() == 0){
							for (int i = 0; i < receivedList.size(); i++) {
								receivedList.get(i).setDefStatus(0);
							}
							receivedList.get(index).setDefStatus(1);
							
							addressAdapter.notifyDataSetChanged();
						}	
					}else{
						ToastUtils.showShort(getApplicationContext(), R.string.error_hander);
						System.out.println(responseInfo.result);
					}
				}
			});	
		}
		
		protected void deleteAddress(final int index) {
			// Unlike setDefaultAddress, this checks the network first and shows a toast instead of
			// sending.
			if(NetUtils.hasNetwork(getApplicationContext())){
				HttpUtils httpUtils=new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("id", receivedList.get(index).getId() + "");
				String deladdress_url="https://api.shopapp.example/app/UserAddress/delete";
				
				httpHandler = httpUtils.send(HttpMethod.POST, deladdress_url,params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						mdialog.show();
						super.onStart();
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						mdialog.dismiss();
						System.out.println(msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mdialog.dismiss();
						Gson gson=new Gson();
						LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
						if(errorBean.status == 200){
							ToastUtils.showShort(getApplicationContext(), "地址删除成功");
							// The element at index is looked up and then removed by object, which
							// shortens the list the adapter reads before it is notified.
							receivedList.remove(receivedList.get(index));
							addressAdapter.notifyDataSetChanged();
							// Deleting the last address switches to the no-address text, matching
							// what a fresh load of an empty list shows.
							if(receivedList.size() == 0){
								tv_manageraddress_no.setVisibility(View.VISIBLE);
								lv_manageraddress.setVisibility(View.GONE);
								manageraddress_error.setVisibility(View.GONE);
							}
						}else{
							ToastUtils.showShort(getApplicationContext(), "地址删除失败");
							System.out.println(responseInfo.result);
						}
					}
				});	
			}else{
				ToastUtils.showShort(getApplicationContext(), R.string.no_net);
			}
		}
		
	}

}
