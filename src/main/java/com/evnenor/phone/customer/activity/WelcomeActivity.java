/*
 * Shows a timed splash screen that stores display metrics and a cache path in the application
 * object, checks the server for a newer client version, and then routes to FirstActivity or
 * HomeActivity. onCreate fills MyApplication and calls initUI, which posts message 1 to handler
 * with a delay. Meanwhile onResume starts VersionLoadTask. If the task finds a newer version it
 * removes that message, so routing stops and the update dialog takes over. Otherwise the message
 * signs in with stored credentials, compares versions and leaves. Message 1 is the single shared
 * trigger, and onDestroy clears it.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ClientVersion;
import com.evnenor.phone.customer.domain.DeviceInfo;
import com.evnenor.phone.customer.domain.LoginVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.VersionUpdateTask;
import com.evnenor.phone.customer.parser.ClientVersionParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.rong.utils.ChatInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private String curVersion;
	/**
	 * Replaced with a new task on every onResume, so each return to this screen repeats the
	 * version check.
	 */
	private VersionLoadTask versionLoadTask;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//请求无标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置无状态栏
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);//取得窗口属性   
        int windowWidth = dm.widthPixels;  
        int windowHeight = dm.heightPixels;
        float windowsDesity = dm.density;
        MyApplication myApplication = MyApplication.getInstance_2();
        myApplication.setDensity(windowsDesity);
        myApplication.setWidthPixels(windowWidth);
        myApplication.setHeightPixels(windowHeight);
        myApplication.setMyState("run");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setScreenWidth(dm.widthPixels);   
        deviceInfo.setScreenHeight(dm.heightPixels);   
        // The cache path is the external storage root, then the package name, then a trailing
        // separator; for example, root /sdcard and package a.b give /sdcard/a.b/.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String absolutePath = new StringBuilder(externalStorageDirectory.getAbsolutePath()).append(File.separator).append(getPackageName()).append(File.separator).toString();
        deviceInfo.setCachePath(absolutePath);
        myApplication.setDeviceInfo(deviceInfo);
        initUI();
		initListeners();
	}
	
	protected void initUI() {
		setContentView(R.layout.activity_welcome);
		SPUtils.putSharePre(WelcomeActivity.this, "userRole", "3");
		SPUtils.putSharePre(WelcomeActivity.this, "userGroupCode", "AEWAGI");
		TextView tv_version = (TextView) findViewById(R.id.version);
		if (tv_version != null) {
			tv_version.setText(MyApplication.getInstance_2().getVersion());
		}
		// If VersionLoadTask reports a new version before the 2100 ms pass, it removes this
		// message. A later result arrives after routing has finished the activity, so
		// onPostExecute drops it.
		handler.sendEmptyMessageDelayed(1, 2100);
		
	}
	protected void initListeners() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// With no network no check runs and only a toast is shown; the delayed message from initUI
		// still routes onward.
		if (NetUtil.hasNetwork(getApplicationContext())) {
		
			//请求版本更新
			versionLoadTask = new VersionLoadTask(WelcomeActivity.this);
			versionLoadTask.execute();
			
		} else {
			ToastUtils.showShort(WelcomeActivity.this,
					com.telrivio.library.R.string.network_not_avilable);

		}

	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can start
	 * activities directly; only what 1 has an effect.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//跳转下个页面
		case 1 :
			// A start with stored credentials signs in again on the way out.
			requestLogin();
			//本地保存版本号
			SharedPreferences sp = MyApplication.getInstance_2().getSp();
			String oldVersionCode = sp.getString("versionCode", "");
			// Compared part by part as numbers, so "1.10" is newer than "1.9". An empty stored
			// value sorts below any non-empty version, so a first install goes to FirstActivity.
			if (VersionUpdateTask.compareVersion(MyApplication.getInstance_2().getVersion(), oldVersionCode) >0) {
				//已升级版本
				SharedPreferences.Editor edit = sp.edit();
				// The current version is stored only on this branch, so the next launch of the
				// same build compares equal and goes to HomeActivity.
				edit.putString("versionCode", MyApplication.getInstance_2().getVersion());
				edit.commit();
				
				Intent intent = new Intent(getApplicationContext(),FirstActivity.class);
				startActivity(intent);
				finish();
				
			} else {
				Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
				startActivity(intent);
				finish();
				
			}
				break;

			default:
				break;
			}
		};  
	};
	/**
	 * 下个页面
	 */
	public void toNextScreen() {
		// Posts message 1 with no delay, running the same sign-in and routing as the timed start;
		// it can re-arm routing after VersionLoadTask removed the timed message.
		handler.sendEmptyMessageDelayed(1, 0);
	}  
	
	@Override
	protected void onDestroy() {
		// Drops a still-pending message 1, so the handler does not start another screen after this
		// activity is destroyed.
		handler.removeMessages(1);
		super.onDestroy();
	}
	/**
	 * Signs in again in the background with the userId and password saved in preferences. It
	 * returns at once when either is missing, and sends nothing offline. The request carries the
	 * same fixed group code and role that initUI stores.
	 */
	private void requestLogin() {
		String username = MyApplication.getInstance_2().getSp().getString("userId", "");
		String password =  MyApplication.getInstance_2().getSp().getString("password", "");
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return;
		}
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", username);
		map.put("password", password);
		map.put("groupCode", "AEWAGI");
		map.put("role", "3");
		requestVo.context = this;
		requestVo.requestDataMap = map;
		requestVo.requestUrl = "/User/appLogin/";
		if (NetUtil.hasNetwork(this)) {
			NetTask<String> netTask = new NetTask<String>(false, this) {
				@Override
				protected void onPre() {

				}
				@Override
				protected void onPost(String result) {
					try {
						// A missing data or status key makes getString throw JSONException, which
						// is only printed, so the sign-in is skipped without notice; any status
						// other than "200" likewise changes nothing.
						JSONObject jsonObject = new JSONObject(result);
						String data = jsonObject.getString("data");
						String status = jsonObject.getString("status");
						if ("200".equals(status)) {// 成功
							LoginVo parseObject = JSON.parseObject(data, LoginVo.class);
							ChatInit.refreshUserInfo(new UserInfo(parseObject.getUserId(), parseObject.getName(), Uri.parse((parseObject.getPhoto()))));
							ChatInit.setUrlInfo("AEWAGI",parseObject.getUserId(),"3", "");
							// A null or empty photo becomes an empty string here, so the
							// current-user Uri is parsed from "" rather than from null.
							String headpath = "";
							if (!TextUtils.isEmpty(parseObject.getPhoto())) {
								headpath = parseObject.getPhoto();
							} else {
								headpath = "";
							}
							UserInfo userInfo = new UserInfo(parseObject.getUserId(), parseObject.getName(), Uri.parse(headpath));
							RongIM.getInstance().setCurrentUserInfo(userInfo);//设置当前用户信息
							RongIM.getInstance().setMessageAttachedUserInfo(true);//开启使消息携带用户信息
							//保存数据入偏好设置
							LoginCheck.storeUserMessage(parseObject, username, password, WelcomeActivity.this);
							LoginCheck.sendBroadCast(getApplicationContext());
							saveData(parseObject);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			netTask.execute(requestVo);
		}
	}

	/**
	 * Writes the signed-in user's id, nickname and photo with a logged-in flag, and rewrites
	 * userRole with the value initUI already stored.
	 */
	protected void saveData(LoginVo parseObject) {
		SPUtils.putSharePre(WelcomeActivity.this, "userUsreid", parseObject.getUserId());
		SPUtils.putSharePre(WelcomeActivity.this, "userName", parseObject.getNickName());
		SPUtils.putSharePre(WelcomeActivity.this, "userPhoto", parseObject.getPhoto());
		SPUtils.putSharePre(WelcomeActivity.this, "userIslogin", true);
		SPUtils.putSharePre(WelcomeActivity.this, "userRole", "3");
	}
	/**
	 * Runs the version check off the main thread and returns one of four codes; onPostExecute acts
	 * only on VERSION_NEW.
	 */
	private class VersionLoadTask extends AsyncTask<Void, Void, Integer>{
		
		private static final int VERSION_NEW = 1;
		private static final int VERSION_NOT_UPDATE = 2;
		private static final int SERVER_ERROR = 3;
		private static final int NET_ERROR = 4;
		
		private Activity activity;

		private ClientVersion post;
		
		public VersionLoadTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				curVersion = MyApplication.getInstance_2().getVersion();
				
				RequestVo reqVo = new RequestVo();
				reqVo.context = getApplicationContext();// /ClientVersion/findByClientType?clientType=35
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("clientType", "35");
				reqVo.requestUrl = "/ClientVersion/findByClientType";
				reqVo.jsonParser = new ClientVersionParser();
				reqVo.requestDataMap = map;

				boolean hasNetwork = NetUtil.hasNetwork(getApplicationContext());
				if (hasNetwork) {
					post = (ClientVersion) NetUtil.post(reqVo, 2000);
					// A null reply, or one without a version, is treated as no update.
					if (post!=null && post.getVersion()!=null) {
						
						// A newer version means the server's sorts after the current one, part
						// by part as numbers, as in the launch check.
						return (VersionUpdateTask.compareVersion(curVersion, post.getVersion()) < 0) ? VERSION_NEW : VERSION_NOT_UPDATE;
						
					}
					return VERSION_NOT_UPDATE;
				} 
			} catch (Exception e) {
				// Any exception in the request or the cast becomes SERVER_ERROR; NET_ERROR is
				// returned only when there was no network.
				return SERVER_ERROR;
			}
			return NET_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (WelcomeActivity.this == null || WelcomeActivity.this.isFinishing()) {
				return;
			}
			switch (result) {
			case VERSION_NEW:
				// Cancels the timed message, so the sign-in and the routing to FirstActivity or
				// HomeActivity do not run while the update dialog is shown.
				handler.removeMessages(1);
				new VersionUpdateTask(WelcomeActivity.this).showUpdateDialog(post);
				break;
			default:
				break;
			}
		}
	}
}
