/*
 * Lists the signed-in user's saved delivery addresses from a server and returns one picked address
 * to the screen that opened it. onCreate reads any preselected address from the launching intent,
 * then fetches the list with the userId kept in the application's shared preferences; procressData
 * stores it in receivedList and shows exactly one of three views: the list, an empty-state text,
 * or an error view with a refresh button. A long press offers set-default or delete; each posts to
 * the server and, on status 200, changes receivedList in place and redraws. Adding and editing
 * happen in other activities started for a result, after which the list is fetched again. Back
 * returns the chosen address with result 102, returns 103 when the list is empty, or finishes with
 * no result when nothing was ever loaded.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.LoginErrorBean;
import com.evnenor.phone.designer.domain.ReceivedAddressBean;
import com.evnenor.phone.designer.utils.NetUtils;

import java.util.List;

public class ShopCarManagerAddressActivity extends Activity implements View.OnClickListener {

	private ImageButton	ib_manager_address_back;
	private ImageButton	ib_manageraddress_add;
	private ListView	lv_manageraddress;
	private TextView	tv_manageraddress_no;
	private View		manageraddress_error;
	private Button		btn_refresh;

	/**
	 * Holds only the most recently started request, since every network method overwrites it, so
	 * onDestroy can cancel at most that one.
	 */
	private HttpHandler<String>			httpHandler	= null;
	/**
	 * Set only by procressData from a successful reply and null until then; the back handlers use
	 * null to tell that no list was ever loaded.
	 */
	private List<ReceivedAddressBean.AddressItem>			receivedList;
	private MyManagerAddressAdapter		managerAdapter;
	// 选择好的收货地址
	private String selectName,selectPhone,selectAddress;
	private Dialog mdialog;
	//设置默认地址
	private String name,phone,address;
	/**
	 * Used only for the delayed refreshes posted in onActivityResult; onDestroy drops any still
	 * pending.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_manageraddresss);
		// One progress dialog is shared by all requests: callers show it before a fetch, and each
		// callback dismisses it.
		mdialog = BaseDialogs.alertProgress(this);
		// initView must run first because fillData attaches listeners to the views it looks up.
		initView();
		fillData();
	}

	private void fillData() {
		// Shown here because getDataFromNet's onStart does not show the dialog; its callbacks and
		// its no-network branch dismiss it.
		mdialog.show();
		// 下载数据
		getDataFromNet();
		// 监听事件
		ib_manager_address_back.setOnClickListener(this);
		ib_manageraddress_add.setOnClickListener(this);
		lv_manageraddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The confirm callback deletes the pressed address and the cancel callback makes
				// it the default; the captured position indexes receivedList when the callback
				// fires.
				BaseDialogs.showTwoBtnDialog(ShopCarManagerAddressActivity.this, "选择提示", "", "设为默认", "删除地址", false, new BaseDialogs.DialogClickListener() {
					
					@Override
					public void confirm() {
						deleteAddress(position);
					}
					@Override
					public void cancel() {
						setDefaultAddress(position);
					}
				});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * 设为默认地址
	 */
	private void setDefaultAddress(final int position) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Resends the item's current name, phone and address unchanged with defStatus 1, plus the
		// stored userId, which is an empty string if none is stored.
		params.addBodyParameter("id", receivedList.get(position).getId() + "");
		params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
		params.addBodyParameter("userName", receivedList.get(position).getUserName());
		params.addBodyParameter("usertel", receivedList.get(position).getUsertel());
		params.addBodyParameter("useraddress", receivedList.get(position).getUseraddress());
		params.addBodyParameter("defStatus", "1");
		String editaddress_url = "https://api.host.example/evnenor/UserAddress/edit";
		// No network check is made before this request; a failure only dismisses the dialog and
		// prints the message.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, editaddress_url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mdialog.show();
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mdialog.dismiss();
				System.out.println(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mdialog.dismiss();
				Gson gson = new Gson();
				LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
				// On status 200 the list is updated locally without a refetch: every item's
				// defStatus becomes 0 and the pressed one becomes 1, so exactly one row shows the
				// default badge.
				if (errorBean.status==200) {
					ToastUtils.showShort(getApplicationContext(), "设为默认地址成功");
					if (receivedList!=null&&receivedList.size()>0) {
						for (int i = 0; i < receivedList.size(); i++) {
							receivedList.get(i).setDefStatus(0);
						}
						receivedList.get(position).setDefStatus(1);
						managerAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.showShort(getApplicationContext(), R.string.error_hander);
					System.out.println(responseInfo.result);
				}
			}
		});
	}

	
	/**
	 * 删除地址
	 */
	private void deleteAddress(final int position) {
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", receivedList.get(position).getId() + "");
			String deladdress_url = "https://api.host.example/evnenor/UserAddress/delete";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, deladdress_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if (errorBean.status==200) {
						ToastUtils.showShort(getApplicationContext(), "地址删除成功");
						// Removes the first element equal to the pressed item and redraws; when
						// the last address goes, the empty-state text replaces the list.
						receivedList.remove(receivedList.get(position));
						managerAdapter.notifyDataSetChanged();
						if(receivedList.size()==0){
							tv_manageraddress_no.setVisibility(View.VISIBLE);
							lv_manageraddress.setVisibility(View.GONE);
							manageraddress_error.setVisibility(View.GONE);
						}
					} else {
						ToastUtils.showShort(getApplicationContext(), "地址删除失败");
						System.out.println(responseInfo.result);
					}
				}
			});
		} else {
			ToastUtils.showShort(getApplicationContext(), R.string.no_net);
		}
	}

	/**
	 * 从网络获取地址信息
	 */
	private void getDataFromNet() {
		// Every outcome ends in one of three visible states: the list, the empty text, or the
		// error view, whose refresh button calls this method again.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
			String addresslist_url = "https://api.host.example/evnenor/UserAddress/findList";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addresslist_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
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
		} else {
			// Without network no request is made and the error view appears at once.
			mdialog.dismiss();
			lv_manageraddress.setVisibility(View.GONE);
			tv_manageraddress_no.setVisibility(View.GONE);
			manageraddress_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses the findList reply and chooses the visible view. For example, status 200 with two
	 * pageItems shows the list with a fresh adapter, and status 200 with zero items shows only the
	 * empty text. Any other status, or missing data, shows the error view and leaves receivedList
	 * as it was.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		ReceivedAddressBean addressBean = gson.fromJson(result, ReceivedAddressBean.class);
		if (addressBean.status == 200 && addressBean.data!=null) {
			receivedList = addressBean.data.pageItems;
			if(receivedList.size() == 0){
				lv_manageraddress.setVisibility(View.GONE);
				tv_manageraddress_no.setVisibility(View.VISIBLE);
				manageraddress_error.setVisibility(View.GONE);
			}else{
				lv_manageraddress.setVisibility(View.VISIBLE);
				tv_manageraddress_no.setVisibility(View.GONE);
				manageraddress_error.setVisibility(View.GONE);
				// A new adapter is bound on each non-empty load. It reads receivedList directly,
				// so later in-place edits appear after notifyDataSetChanged.
				managerAdapter = new MyManagerAddressAdapter();
				lv_manageraddress.setAdapter(managerAdapter);
			}
		} else {
			lv_manageraddress.setVisibility(View.GONE);
			tv_manageraddress_no.setVisibility(View.GONE);
			manageraddress_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Renders each address row from receivedList by index. getItem and getItemId are not used by
	 * this screen's listeners, which read positions from view tags instead.
	 */
	public class MyManagerAddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			MyManagerAddressHolder holder;
			// Row views are recycled: a new view is inflated and its holder cached in the tag only
			// when none is passed in.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.jf_item_manageraddress, null);
				holder = new MyManagerAddressHolder();
				holder.tv_manageraddress_name = (TextView) convertView.findViewById(R.id.tv_manageraddress_name);
				holder.tv_manageraddress_phone = (TextView) convertView.findViewById(R.id.tv_manageraddress_phone);
				holder.tv_manageraddress_address = (TextView) convertView.findViewById(R.id.tv_manageraddress_address);
				holder.tv_manageraddress_address_default = (TextView) convertView.findViewById(R.id.tv_manageraddress_address_default);
				holder.iv_managet_edit = (ImageView) convertView.findViewById(R.id.iv_managet_edit);
				holder.iv_manager_default = (ImageView) convertView.findViewById(R.id.iv_manager_default);
				convertView.setTag(holder);
			} else {
				holder = (MyManagerAddressHolder) convertView.getTag();
			}
			// Positions go into the tags on every bind because recycled views change rows; the
			// click handlers read them back to know which entry was tapped.
			holder.iv_managet_edit.setTag(position);
			holder.iv_manager_default.setTag(position);
			
			// Only defStatus 0 or 1 changes the badge; any other value keeps whatever visibility
			// the recycled view already had.
			if (receivedList.get(position).getDefStatus() == 0) {
				holder.tv_manageraddress_address_default.setVisibility(View.GONE);
			}else if(receivedList.get(position).getDefStatus() == 1){
				holder.tv_manageraddress_address_default.setVisibility(View.VISIBLE);
			}
			
			// The marker is set only when all three selected fields are non-empty. It shows
			// selected when name, phone and address all equal this row's values; for example, a
			// row with the same address but another phone is drawn unselected.
			if (selectName != null && !selectName.equals("") && selectPhone != null && !selectPhone.equals("") && selectAddress != null && !selectAddress.equals("")) {
				if (selectName.equals(receivedList.get(position).getUserName()) && selectPhone.equals(receivedList.get(position).getUsertel()) && selectAddress.equals(receivedList.get(position).getUseraddress())) {
					holder.iv_manager_default.setBackgroundResource(R.drawable.btn_choose_select);
				} else {
					holder.iv_manager_default.setBackgroundResource(R.drawable.btn_choose_default);
				}
			}
			holder.tv_manageraddress_name.setText(receivedList.get(position).getUserName());
			holder.tv_manageraddress_phone.setText(receivedList.get(position).getUsertel());
			holder.tv_manageraddress_address.setText(receivedList.get(position).getUseraddress());
			holder.iv_managet_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					Intent intent = new Intent(ShopCarManagerAddressActivity.this, EditAddressActivity.class);
					intent.putExtra("id", receivedList.get(index).id);
					intent.putExtra("user_name", receivedList.get(index).userName);
					intent.putExtra("user_phone", receivedList.get(index).usertel);
					// The address is passed with a dash appended. "default" is true only for
					// defStatus 1 and false for every other value.
					intent.putExtra("user_address", "" + receivedList.get(index).useraddress + "-");
					intent.putExtra("position", index);
					if (receivedList.get(index).getDefStatus() == 1) {
						intent.putExtra("default", true);
					} else if (receivedList.get(index).getDefStatus() == 0) {
						intent.putExtra("default", false);
					}else{
						intent.putExtra("default", false);
					}
					// Request code 1000; onActivityResult refetches for result codes 1111 and
					// 1011.
					startActivityForResult(intent, 1000);

				}
			});

			holder.iv_manager_default.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// Copies the tapped row into the values back returns and into the select
					// fields, then redraws so the marker moves to this row.
					name = receivedList.get(index).userName;
					phone = receivedList.get(index).usertel;
					address = receivedList.get(index).useraddress;
					selectAddress = address;
					selectName = name;
					selectPhone = phone;
					managerAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	class MyManagerAddressHolder {
		TextView	tv_manageraddress_name;// 收货人姓名
		TextView	tv_manageraddress_phone;// 收货人手机号码
		TextView	tv_manageraddress_address;// 收货人详细地址
		ImageView	iv_managet_edit;// 编辑
		ImageView	iv_manager_default;// 是否默认
		TextView	tv_manageraddress_address_default;
	}

	private void initView() {
		Intent intent = getIntent();
		// Any of these may be null when the caller sends no selection. Copying them into name,
		// phone and address means back returns the original pick if no marker is tapped.
		selectName = intent.getStringExtra("SelectName");
		selectPhone = intent.getStringExtra("SelectPhone");
		selectAddress = intent.getStringExtra("SelectAddress");
		// 未重新选择时返回原先选好的地址
		name = selectName;
		phone = selectPhone;
		address = selectAddress;
		ib_manager_address_back = (ImageButton) findViewById(R.id.ib_manager_address_back);
		ib_manageraddress_add = (ImageButton) findViewById(R.id.ib_manageraddress_add);
		lv_manageraddress = (ListView) findViewById(R.id.lv_manageraddress);
		tv_manageraddress_no = (TextView) findViewById(R.id.tv_manageraddress_no);
		manageraddress_error = findViewById(R.id.manageraddress_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		// Shows the dialog itself because getDataFromNet does not.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mdialog.show();
				getDataFromNet();
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds the result on the launching intent, so the extras it arrived with go back too.
		// The loop walks the list comparing addresses: for list [A, B] with the address matching
		// B, step 0 writes A's fields and step 1 overwrites them with name, phone and address and
		// stops. If no address matches, item 0's fields remain.
		case R.id.ib_manager_address_back:
			if(receivedList!=null){
				Intent intent = getIntent();
			if(receivedList.size()>0){
				for (int i = 0; i < receivedList.size(); i++) {
					if (receivedList.get(i).getUseraddress().equals(address)) {
						// An empty or null value here leaves whatever an earlier mismatch step
						// wrote for that key.
						if (name!=null && !name.equals("")) {
							intent.putExtra("received_name", name);
						}
						if (phone!=null && !phone.equals("")) {
							intent.putExtra("received_phone", phone);
						}
						if (address!=null && !address.equals("")) {
							intent.putExtra("received_address",address);
						}
						break;
					}else{
						intent.putExtra("received_name", receivedList.get(0).getUserName());
						intent.putExtra("received_phone", receivedList.get(0).getUsertel());
						intent.putExtra("received_address",receivedList.get(0).getUseraddress());
					}
				}
				// 102 carries the chosen address; 103 below signals an empty list and carries no
				// data.
				setResult(102, intent);
				finish();
			}else{
				setResult(103);
				finish();
			}
			}else{
				finish();
			}
			break;
		// Request code 100; onActivityResult refetches only when result code 101 comes back.
		case R.id.ib_manageraddress_add:
			Intent intent = new Intent(ShopCarManagerAddressActivity.this, AddAddressActivity.class);
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes pending delayed refreshes so none runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		// Cancels only when the last request has not reached FAILURE, SUCCESS or CANCELLED.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 101 from adding triggers a refetch 3000 ms later; the dialog shown now is
		// dismissed by that refetch's callbacks.
		if (requestCode == 100 && resultCode == 101) {
			// 新添加地址，刷新数据
			mdialog.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDataFromNet();
				}
			}, 3000);
		}

		// After an edit, the refetch runs 2000 ms later.
		if (requestCode == 1000 && resultCode == 1111) {
			// 编辑地址，刷新数据
			mdialog.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDataFromNet();
				}
			}, 2000);

		}
		// Result 1011 refetches at once, without first showing the dialog.
		if (requestCode == 1000 && resultCode == 1011) {
			// 刷新数据
			getDataFromNet();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * 对单击Back键事件的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first Back press (repeat count 0), with the same result logic as the
		// back button, and consumes it. Other keys return false and are left unhandled.
		int repeatCount = event.getRepeatCount();
		if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
			if(receivedList!=null){
				Intent intent = getIntent();
			if(receivedList.size()>0){
				for (int i = 0; i < receivedList.size(); i++) {
					if (receivedList.get(i).getUseraddress().equals(address)) {
						if (name!=null && !name.equals("")) {
							intent.putExtra("received_name", name);
						}
						if (phone!=null && !phone.equals("")) {
							intent.putExtra("received_phone", phone);
						}
						if (address!=null && !address.equals("")) {
							intent.putExtra("received_address",address);
						}
						break;
					}else{
						intent.putExtra("received_name", receivedList.get(0).getUserName());
						intent.putExtra("received_phone", receivedList.get(0).getUsertel());
						intent.putExtra("received_address",receivedList.get(0).getUseraddress());
					}
				}
				setResult(102, intent);
				finish();
			}else{
				setResult(103);
				finish();
			}
			}else{
				finish();
			}
			return true;
		}
		return false;
	}

	
}
