/*
 * Lets the user enter a new delivery address (name, phone, detail text, and a province, city and
 * district picked on three linked wheels in a bottom dialog), checks the input, and posts it to a
 * server. onCreate builds a progress dialog, binds the views and registers this activity as the
 * click handler; onClick then routes the back, save, area and default-toggle taps. The area dialog
 * keeps the current province, city, district and zip code in fields that the wheel listeners
 * update and the confirm button reads. When the server answers with status 200, the entered values
 * go back to the caller with result code 101 and the activity finishes.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AddAddressActivity extends BaseActivity implements OnClickListener{

	private Button btn_addaddress_save;
	private EditText et_address_name;
	private EditText et_address_phone;
	private EditText et_address_address;
	private ImageButton ib_addaddress_back;
	private TextView tv_add_address_area;
	/**
	 * Progress dialog shown from the request's onStart and dismissed in both onFailure and
	 * onSuccess.
	 */
	private Dialog mdialog;
	/**
	 * Holds the running POST so onDestroy can cancel it.
	 */
	private HttpHandler<String> httpHandler = null;
	private WheelView id_province;
	private WheelView id_city;
	private WheelView id_district;
	private LinearLayout ll_add_address_defult;
	private ImageView iv_add_address_default;
	int width;
	int height;
	/**
	 * Whether the address is sent as the default; it starts false and flips on each tap of the
	 * default row.
	 */
	private boolean isdefault=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_add_address);
		mdialog = BaseDialogs.alertProgress(this);
		initView();
		fillData();
	}
	private void fillData() {
		ib_addaddress_back.setOnClickListener(this);
		btn_addaddress_save.setOnClickListener(this);
		tv_add_address_area.setOnClickListener(this);
		ll_add_address_defult.setOnClickListener(this);
	}
	private void initView() {
		ib_addaddress_back=(ImageButton) findViewById(R.id.ib_addaddress_back);
		btn_addaddress_save=(Button) findViewById(R.id.btn_addaddress_save);
		btn_addaddress_save=(Button) findViewById(R.id.btn_addaddress_save);
		et_address_name=(EditText) findViewById(R.id.et_address_name);
		et_address_phone=(EditText) findViewById(R.id.et_address_phone);
		et_address_address=(EditText) findViewById(R.id.et_address_address);
		tv_add_address_area=(TextView) findViewById(R.id.tv_add_address_area);
		ll_add_address_defult=(LinearLayout) findViewById(R.id.ll_add_address_defult);
		iv_add_address_default=(ImageView) findViewById(R.id.iv_add_address_default);
		// Makes the checkbox image match the initial flag, which is false here, so the unselected
		// drawable is used.
		if(isdefault){
			iv_add_address_default.setBackgroundResource(R.drawable.btn_choose_select);
		}else{
			iv_add_address_default.setBackgroundResource(R.drawable.btn_choose_default);
		}
		// Caps the name at 10 characters, the same upper bound the save check uses.
		et_address_name.addTextChangedListener(new TextWatcher() {
			private final int charMaxNum = 10;
			private CharSequence text;
			private int editStart;
			private int editEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// text refers to the same Editable that afterTextChanged receives, so the length
				// checked there is the length after the edit.
				text = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_address_name.getSelectionStart();
				editEnd = et_address_name.getSelectionEnd();
				// For example, typing an 11th character makes the length 11, so the character just
				// before the cursor is deleted and the length returns to 10.
				if (text.length() > charMaxNum) {
					ToastUtils.showShort(AddAddressActivity.this,
							"你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					// Setting the text runs this watcher again, but the length is now within the
					// limit, so nothing more is deleted.
					et_address_name.setText(s);
					et_address_name.setSelection(tempSelection);
				}
			}
		});
		// Same handling as the name watcher, with a limit of 22 characters, which matches the
		// upper bound of the save check for the detail address.
		et_address_address.addTextChangedListener(new TextWatcher() {
			private final int charMaxNum = 22;
			private CharSequence text;
			private int editStart;
			private int editEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				text = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_address_address.getSelectionStart();
				editEnd = et_address_address.getSelectionEnd();
				if (text.length() > charMaxNum) {
					ToastUtils.showShort(AddAddressActivity.this,
							"你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_address_address.setText(s);
					et_address_address.setSelection(tempSelection);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_addaddress_back:
			finish();
			break;
		case R.id.btn_addaddress_save:
			// The values are trimmed, so input made only of spaces counts as empty in the checks
			// below.
			String receiverName=et_address_name.getText().toString().trim();
			String receiverPhone=et_address_phone.getText().toString().trim();
			String receiverAddress=et_address_address.getText().toString().trim();
			String receivedArea=tv_add_address_area.getText().toString().trim();
			// The checks run in a fixed order: network, area, the three required fields, phone
			// format, name length, then address length. Only the first check that fails shows a
			// toast, and the request is sent only when every check passes.
			if(NetUtils.hasNetwork(getApplicationContext())){
				if(TextUtils.isEmpty(receivedArea)){
					ToastUtils.showShort(getApplicationContext(), "收货地址的区域不能为空");
				}else{
					if(receiverName==null||receiverName.equals("")||receiverPhone==null||receiverPhone.equals("")||receiverAddress==null||receiverAddress.equals("")){
						ToastUtils.showShort(getApplicationContext(), "收货人姓名手机以及详细地址三项均为必填项");
					}else{
						// The number must be exactly 11 digits, starting with 1 and then 3 to 9.
						// For example, 13812345678 passes and 12812345678 fails.
						if(!receiverPhone.matches("[1][3-9]\\d{9}")){
							ToastUtils.showShort(getApplicationContext(), "请输入正确的手机号码");
						}else{
							// A 1-character name passes the required-field check but is stopped
							// here, because the name must be 2 to 10 characters.
							if(receiverName.length()<2||receiverName.length()>10){
								ToastUtils.showShort(this, "姓名长度在2—10位以内");
							}else{
								// The detail address must be 6 to 22 characters, so for example a
								// 5-character address is rejected.
								if(receiverAddress.length()<6||receiverAddress.length()>22){
									ToastUtils.showShort(this, "详细地址长度在6—22位以内");
								}else{
									sendAddressToNet(receiverName,receiverPhone,receivedArea,receiverAddress);
								}
							}
						}
					}
				}
			}else{
				ToastUtils.showShort(getApplicationContext(), R.string.no_net);
			}
			break;
		case R.id.tv_add_address_area:
			showAreapop();
			break;
		case R.id.ll_add_address_defult:
			// Toggles the flag and its image together so the picture always shows the value that
			// sendAddressToNet will read.
			if(isdefault){
				isdefault=false;
				iv_add_address_default.setBackgroundResource(R.drawable.btn_choose_default);
			}else{
				isdefault=true;
				iv_add_address_default.setBackgroundResource(R.drawable.btn_choose_select);
			}
			break;
		default:
			break;
		}
	}
	private void showAreapop() {
		// A new dialog and new wheel views are created on each tap, and the wheel fields are
		// rebound to the new views.
		final Dialog dialog =new Dialog(this, R.style.LoadingDialogStyle);
		// Turning off outside touches means the dialog closes only through the cancel or confirm
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
    	View view =View.inflate(getApplicationContext(), R.layout.jf_pop_city, null);
    	dialog.setContentView(view);
    	WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
    	// Bottom gravity with match-parent width makes the picker span the screen width at its
    	// bottom edge.
    	localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
    	localLayoutParams.width =WindowManager.LayoutParams.MATCH_PARENT;
    	TextView tv_cancel=(TextView) view.findViewById(R.id.tv_cancel);
    	TextView tv_confirm=(TextView) view.findViewById(R.id.tv_confirm);
    	id_province = (WheelView) view.findViewById(R.id.id_province);
		id_city = (WheelView) view.findViewById(R.id.id_city);
		id_district = (WheelView) view.findViewById(R.id.id_district);
		// The province list must be filled before it becomes the province wheel's adapter, and
		// before updateCities indexes into it.
		initProvinceDatas();
		id_province.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		id_province.setVisibleItems(7);
		id_district.setVisibleItems(7);
		id_city.setVisibleItems(7);
		// This seeds the current province, city and district from the first entries, so confirming
		// without scrolling still writes a full area.
		updateCities();
		updateAreas();
		// Each of the three listeners is registered on a single wheel, so only the branch matching
		// that wheel runs. A province change resets the city and district lists, and a city change
		// resets the district list.
		id_province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == id_province) {
					updateCities();
				} else if (wheel == id_city) {
					updateAreas();
				} else if (wheel == id_district) {
					// A province or city change makes its first district current in updateAreas;
					// scrolling the district wheel itself changes the district name and zip code here.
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
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the area as the three names joined by single spaces. The zip code is
				// tracked but not written.
				tv_add_address_area.setText(mCurrentProviceName+
						" "+mCurrentCityName+" "+mCurrentDistrictName);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// Looks up the city's name using the city wheel's index in the current province's city
		// array.
		int pCurrent = id_city.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		// A city with no district list gets one blank entry, so index 0 stays valid and the
		// district name becomes an empty string.
		if (areas == null) {
			areas = new String[] { "" };
		}
		id_district.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// The district wheel goes back to the first entry so that its position and
		// mCurrentDistrictName agree.
		id_district.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}
	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = id_province.getCurrentItem();
		// Takes the province name at the province wheel's index; updateCities must run before
		// updateAreas so that the city lookup uses this province.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		id_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// The city wheel goes back to the first entry before updateAreas reads it, so it never
		// keeps an index from the previous province.
		id_city.setCurrentItem(0);
		updateAreas();
	}
	private void sendAddressToNet(final String receiverName, final String receiverPhone, final String receivedArea, final String receiverAddress) {
		// The network is checked again here, even though onClick already checked it before
		// calling.
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
			// The user id comes from stored preferences and is an empty string if none was saved.
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("userName", receiverName);
			params.addBodyParameter("usertel", receiverPhone);
			// The area and the detail are joined with "-", and any "-" in the detail is removed.
			// For example, "A B C" and "No.1-2" become "A B C-No.12".
			params.addBodyParameter("useraddress",receivedArea+"-"+(receiverAddress.replace("-","")));
			// The defStatus field is sent only for a default address; otherwise it is left out of
			// the request.
			if(isdefault){
				params.addBodyParameter("defStatus","1");
			}
			String addaddress_url="https://api.addressbook.example/app/UserAddress/add";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,addaddress_url, params,new RequestCallBack<String>() {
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
					LoginErrorBean errorBean= gson.fromJson(responseInfo.result, LoginErrorBean.class);
					// The response body is parsed as LoginErrorBean, and only status 200 counts as
					// success.
					if(errorBean.status==200){
						ToastUtils.showShort(getApplicationContext(), R.string.success_hander);
						Intent intent = getIntent();
						intent.putExtra("add_username", receiverName); 
						intent.putExtra("add_userphone", receiverPhone); 
						// The returned address joins the area and the detail with no separator,
						// unlike the value that was posted.
						intent.putExtra("add_useraddress", receivedArea+receiverAddress); 
						// The caller receives result code 101, with the extras set on this
						// activity's own launch intent.
						setResult(101, intent); 
						finish();
					}else{
						ToastUtils.showShort(getApplicationContext(), R.string.error_hander);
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
		if (httpHandler !=null) {
	        // Cancels only while the request is still running; a request that already failed,
	        // succeeded or was cancelled is left alone.
	        if (  httpHandler.getState() != HttpHandler.State.FAILURE 
		              && httpHandler.getState() != HttpHandler.State.SUCCESS 
		                  && httpHandler.getState() != HttpHandler.State.CANCELLED) {
	            httpHandler.cancel();
	        }
	    }
		super.onDestroy();
	}

}
