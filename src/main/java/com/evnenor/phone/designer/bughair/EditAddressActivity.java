/*
 * Edits one saved delivery address. It fills a form from the launching intent's extras, lets the
 * user pick province, city and district on three linked wheels in a bottom dialog, and toggles the
 * default flag. The save button validates the form and posts an edit; the delete button asks for
 * confirmation and then posts a delete. Both requests send the record id from the intent and share
 * one progress dialog and one request handle. On success the activity finishes with a result code:
 * 1011 for an edit, 1111 for a delete.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evnenor.phone.designer.utils.NetUtils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * @Description 编辑收货地址activity
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_addaddress_name;
	private EditText et_addaddress_phone;
	private EditText et_addaddress_address;
	private TextView tv_addaddress_area;
	private ImageButton ib_addaddress_back;
	private TextView tv_addaddress_title;
	private Button btn_addaddress_save;
	int width;
	int height;
	private LinearLayout ll_addaddress_defult;
	private ImageView iv_addaddress_default;
	/**
	 * Holds the latest save or delete request, so onDestroy can cancel it if it is still running.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Progress dialog created in onCreate; each request shows it in onStart and dismisses it on
	 * success or failure.
	 */
	private Dialog mdialog;
	/**
	 * These three wheels are found in a newly inflated layout each time the area dialog opens, so
	 * updateCities and updateAreas can run only after showAreapop has assigned them.
	 */
	private WheelView id_province;
	private WheelView id_city;
	private WheelView id_district;
	private String user_name;
	private String user_phone;
	private String user_address;
	/**
	 * Read from the "position" extra with a default of 1.
	 */
	private int posotion;
	/**
	 * Record id from the "id" extra, or -1 when the extra is absent; both requests post it as a
	 * decimal string.
	 */
	private int id;
	/**
	 * Starts from the "default" extra and flips on each tap of the default row; only a true value
	 * adds defStatus to the save request.
	 */
	private boolean isdefault = false;
	

	private Button btn_edit_address_delete;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_addaddress);
		mdialog = BaseDialogs.alertProgress(this);
		initView();
		
	}

	
	/**
	 * Looks up the city under the city wheel's index in the current province's city array, shows
	 * that city's districts, resets the district wheel to the first item and takes that district
	 * and its zip code as current.
	 */
	private void updateAreas() {
		int pCurrent = id_city.getCurrentItem();
		 mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		 String[] areas = mDistrictDatasMap.get(mCurrentCityName);

         // A city with no district entry gets one empty item, so the wheel still has a row and
         // areas[0] stays valid.
         if (areas == null) {
             areas = new String[] { "" };
         }
         id_district.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
         id_district.setCurrentItem(0);
         mCurrentDistrictName = areas[0];
         mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
	private void updateCities() {
        // Sets the current province from the province wheel, shows its cities and resets the city
        // wheel to the first one. It then calls updateAreas, so any province change also resets
        // city and district.
        int pCurrent = id_province.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        id_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        id_city.setCurrentItem(0);
        updateAreas();
    }
	

	/**
	 * Makes this activity the click handler for back, save, delete, the area field and the default
	 * row; onClick dispatches on the view id.
	 */
	private void fillData() {
		ib_addaddress_back.setOnClickListener(this);
		btn_addaddress_save.setOnClickListener(this);
		btn_edit_address_delete.setOnClickListener(this);
		tv_addaddress_area.setOnClickListener(this);
		ll_addaddress_defult.setOnClickListener(this);
		
	}

	/**
	 * Extras are read first because the default-flag icon and the field values set further down
	 * depend on them.
	 */
	private void initView() {
		Intent intent = getIntent();
		user_name = intent.getStringExtra("user_name");
		user_phone = intent.getStringExtra("user_phone");
		user_address = intent.getStringExtra("user_address");
		posotion =intent.getIntExtra("position", 1);
		isdefault =intent.getBooleanExtra("default", false);
		id=intent.getIntExtra("id", -1);
		ib_addaddress_back = (ImageButton) findViewById(R.id.ib_addaddress_back);
		tv_addaddress_title = (TextView) findViewById(R.id.tv_addaddress_title);
		tv_addaddress_title.setText("编辑收货地址");
		btn_addaddress_save = (Button) findViewById(R.id.btn_addaddress_save);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		
		btn_edit_address_delete = (Button) findViewById(R.id.btn_edit_address_delete);
		et_addaddress_name = (EditText) findViewById(R.id.et_addaddress_name);
		et_addaddress_phone= (EditText) findViewById(R.id.et_addaddress_phone);
		tv_addaddress_area = (TextView) findViewById(R.id.tv_addaddress_area);
		et_addaddress_address = (EditText) findViewById(R.id.et_addaddress_address);
		ll_addaddress_defult = (LinearLayout) findViewById(R.id.ll_addaddress_defult);
		iv_addaddress_default = (ImageView) findViewById(R.id.iv_addaddress_default);
		// Uses the same two drawables that onClick swaps when the default row is tapped.
		if(isdefault){
			iv_addaddress_default.setBackgroundResource(R.drawable.btn_choose_select);
		}else{
			iv_addaddress_default.setBackgroundResource(R.drawable.btn_choose_default);
		}
		// 限制名称输入长度
		et_addaddress_name.addTextChangedListener(new TextWatcher() {
			// This limit of 10 matches the upper bound that sendaddressToNet checks for the name.
			private int charMaxNum = 10;
			private CharSequence text;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				text = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_addaddress_name.getSelectionStart();
				editEnd = et_addaddress_name.getSelectionEnd();
				// When the text grows past the limit, for example an 11th character typed at the
				// end with the cursor at 11, delete(10, 11) removes the character just before the
				// cursor. The trimmed text is then written back to the field.
				if (text.length() > charMaxNum) {
					ToastUtils.showShort(EditAddressActivity.this, "你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd); 
					int tempSelection = editStart; 
					et_addaddress_name.setText(s); 
					et_addaddress_name.setSelection(tempSelection); 
				}
			}
		});
		// 限制地址输入长度
				et_addaddress_address.addTextChangedListener(new TextWatcher() {
					// This limit of 22 matches the upper bound that sendaddressToNet checks for
					// the detailed address.
					private int charMaxNum = 22;
					private CharSequence text;
					private int editStart;
					private int editEnd;

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						text = s;
					}

					@Override
					public void afterTextChanged(Editable s) {
						editStart = et_addaddress_address.getSelectionStart();
						editEnd = et_addaddress_address.getSelectionEnd();
						if (text.length() > charMaxNum) {
							ToastUtils.showShort(EditAddressActivity.this, "你输入的字数已经超过了限制！");
							s.delete(editStart - 1, editEnd); 
							int tempSelection = editStart; 
							et_addaddress_address.setText(s); 
							et_addaddress_address.setSelection(tempSelection); 
						}
					}
				});
		
		// A null or empty extra leaves the field as the layout defines it.
		if(user_name!=null&&!user_name.equals("")){
			et_addaddress_name.setText(user_name);	
		}
		
		
		if(user_phone!=null&&!user_phone.equals("")){
			et_addaddress_phone.setText(user_phone);			
		}
		// 地址格式为 "区域-详细地址"
		if(user_address!=null&&!user_address.equals("")){
			// The text before the first dash becomes the area. For example, "P C D-Room 5" shows
			// "P C D" as the area and "Room 5" as the detail.
			tv_addaddress_area.setText(user_address.subSequence(0, user_address.indexOf("-")));
			// The two lengths are equal only when the first dash is the last character, as in
			// "P-", and then the detail field is cleared.
			if(user_address.length()-1!=user_address.subSequence(0, user_address.indexOf("-")).length()){
				et_addaddress_address.setText(user_address.subSequence(user_address.indexOf("-")+1, user_address.length()));
			}else{
				et_addaddress_address.setText("");
			}
		}else{
			tv_addaddress_area.setText("");
			et_addaddress_address.setText("");
		}
		// Listeners are attached only after all fields are filled.
		fillData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回按钮
		case R.id.ib_addaddress_back:
			finish();
			break;
		//保存
		case R.id.btn_addaddress_save:
			sendaddressToNet();
			
			break;
		//选择区域
		case R.id.tv_addaddress_area:
			showAreapop(v);
			break;
		//默认地址
		case R.id.ll_addaddress_defult:
			if(isdefault){
				isdefault=false;
				iv_addaddress_default.setBackgroundResource(R.drawable.btn_choose_default);
			}else{
				isdefault=true;
				iv_addaddress_default.setBackgroundResource(R.drawable.btn_choose_select);
			}
			break;
		case R.id.btn_edit_address_delete://删除地址
		{
			// Only confirm deletes; cancel does nothing.
			BaseDialogs.showTwoBtnDialog(this, "确认删除该地址?","", new BaseDialogs.DialogClickListener() {
				
				@Override
				public void confirm() {
					deleteAddress();
				}

				@Override
				public void cancel() {
					
				}
			});
		}
			break;
		default:
			break;
			
		}

	}


	/**
	 * Checks run in order: network, then a non-empty area, then all three required fields, then
	 * the phone pattern, then the name length of 2 to 10, then the address length of 6 to 22. The
	 * first failure shows a toast and nothing is sent.
	 */
	private void sendaddressToNet() {
		 String recName = et_addaddress_name.getText().toString().trim();
		 String recPhone = et_addaddress_phone.getText().toString().trim();
		 
		 String recAddress = et_addaddress_address.getText().toString().trim();
		 String recArea = tv_addaddress_area.getText().toString().trim();
		 if(NetUtils.hasNetwork(getApplicationContext())){
				if(TextUtils.isEmpty(recArea)){
					ToastUtils.showShort(getApplicationContext(), "收货地址的区域不能为空");
					return;
				}
				
				
				if(recName!=null&&!recName.equals("")&&recPhone!=null&&!recPhone.equals("")
						&&recAddress!=null&&!recAddress.equals("")){
					
					// Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more
					// digits.
					if(!recPhone.matches("[1][3-9]\\d{9}")){
						ToastUtils.showShort(getApplicationContext(), "请输入正确的手机号码");
					}else{
						if(recName.length()<2||recName.length()>10){
							ToastUtils.showShort(EditAddressActivity.this, "姓名长度在2—10位以内");
						}else if(recAddress.length()<6||recAddress.length()>22){
							ToastUtils.showShort(EditAddressActivity.this, "详细地址长度在6—22位以内");
						}else{
							sendAddressToNet(recName, recPhone, recArea, recAddress);
							
						}
					}
				}else{
					ToastUtils.showShort(getApplicationContext(), "收货人姓名手机以及详细地址三项均为必填项");
				}
						
			 }else{
				ToastUtils.showShort(getApplicationContext(), R.string.no_net);
			 }
	}


	private void sendAddressToNet(String recName, String recPhone,
			String recArea, String recAddress) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id",id+"");
		// The user id comes from the application's shared preferences and defaults to an empty
		// string.
		params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));
		params.addBodyParameter("userName", recName);
		params.addBodyParameter("usertel", recPhone);
		// Dashes are removed from the detail so that the only dash left is the one after the area,
		// and initView can split the value at its first dash when the address is edited again.
		params.addBodyParameter("useraddress", recArea+"-"+recAddress.replace("-", ""));
		// When the flag is false, defStatus is left out of the request instead of being sent as
		// another value.
		if(isdefault){
			params.addBodyParameter("defStatus","1");
		}
		
		String editaddress_url = "https://api.shop.example/store/UserAddress/edit";
		
		// The handle is kept so onDestroy can cancel the request if the activity closes first.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, editaddress_url,params,
				new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				mdialog.show();
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				mdialog.dismiss();
				System.out.println(message);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mdialog.dismiss();
				Gson gson = new Gson();
				// The response body is parsed as a status object, and only status 200 counts as
				// success.
				LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
				if(errorBean.status==200){
					ToastUtils.showShort(getApplicationContext(), R.string.success_hander);
					// Result code 1011 tells the caller that the address was edited.
					setResult(1011);
					finish();
				}else{
					ToastUtils.showShort(getApplicationContext(), R.string.error_hander);
					System.out.println(responseInfo.result);
				}
			}
		});
	}
	
	
	
	private void showAreapop(View v) {
		// A new dialog is built on each tap, with fresh wheels; touching outside it does not close
		// it.
		final Dialog dialog = new Dialog(this, R.style.LoadingDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(getApplicationContext(),R.layout.jf_pop_city, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		// Anchors the dialog to the bottom of the screen at full width.
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		localLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		id_province = (WheelView) view.findViewById(R.id.id_province);
		id_city = (WheelView) view.findViewById(R.id.id_city);
		id_district = (WheelView) view.findViewById(R.id.id_district);
		// Called before mProvinceDatas is read for the province wheel's adapter.
		initProvinceDatas();
	    id_province.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
	    id_province.setVisibleItems(7);
        id_district.setVisibleItems(7);
        id_city.setVisibleItems(7);
        // Fills the city and district wheels for the initial province, so the confirm button has
        // names to write even if no wheel is moved.
        updateCities();
        updateAreas();
        // The three listeners share one body that branches on which wheel changed. A province
        // change cascades to cities and districts, a city change to districts, and a district
        // change sets only the district name and zip code.
        id_province.addChangingListener(new OnWheelChangedListener() {
      			
      			@Override
      			public void onChanged(WheelView wheel, int oldValue, int newValue) {
      				 if (wheel == id_province) {
                         updateCities();
                     } else if (wheel == id_city) {
                         updateAreas();
                     } else if (wheel == id_district) {
                         mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
                         mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
                     }
      			}
      		});
        id_city.addChangingListener(new OnWheelChangedListener() {
  			
  			@Override
  			public void onChanged(WheelView wheel, int oldValue, int newValue) {
  				 if (wheel == id_province) {
                     updateCities();
                 } else if (wheel == id_city) {
                     updateAreas();
                 } else if (wheel == id_district) {
                     mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
                     mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
                 }
  			}
  		});
        id_district.addChangingListener(new OnWheelChangedListener() {
  			
  			@Override
  			public void onChanged(WheelView wheel, int oldValue, int newValue) {
  				if (wheel == id_province) {
                    updateCities();
                } else if (wheel == id_city) {
                    updateAreas();
                } else if (wheel == id_district) {
                    mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
                    mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
                }
  			}
  		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The area is written as province, city and district joined by spaces; the save
				// request posts it before the dash.
				tv_addaddress_area.setText(mCurrentProviceName+" "+mCurrentCityName+" "+mCurrentDistrictName);
				dialog.dismiss();
			}
		});
        
		dialog.show();
		
	}
	
	/**
	 * Needs the network; without it, only a toast is shown. On a status of 200 it finishes with
	 * result code 1111.
	 */
	private void deleteAddress(){
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("id",id+"");
			String deladdress_url = "https://api.shop.example/store/UserAddress/delete";
			
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, deladdress_url,params,
					new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					mdialog.dismiss();
					System.out.println(message);
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if(errorBean.status==200){
						ToastUtils.showShort(getApplicationContext(), "地址删除成功");
						setResult(1111);
						finish();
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
	
	
	@Override
	protected void onDestroy() {
		// Cancels only a request that has not already failed, succeeded or been cancelled.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each request/result code pair refills one field when the returned value is non-empty:
		// 1/2 refills the name, 3/4 the phone and 5/6 the detailed address.
		if (requestCode ==1 && resultCode ==2 ){
			if(data != null){
				Bundle bundle = data.getExtras();
				String name =bundle.getString("username");
				if(name!=null&&!name.equals("")){
					et_addaddress_name.setText(name);					
				}
			}
			
		}
		if (requestCode ==3 && resultCode ==4){
			if(data != null){
				Bundle bundle = data.getExtras();
				String phone =bundle.getString("userphone");
				if(phone!=null&&!phone.equals("")){
					et_addaddress_phone.setText(phone);					
				}
			}
		}
		if (requestCode ==5 && resultCode ==6){
			if(data != null){
				Bundle bundle = data.getExtras();
				String address =bundle.getString("useraddress");
				if(address!=null&&!address.equals("")){
					et_addaddress_address.setText(address);					
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back-key event closes the activity; repeats and other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			flag = true;
		} 
		return flag;
	}
}
