/*
 * Lets the user enter a recharge amount, choose WeChat or Alipay, and start a payment. onCreate
 * registers the WeChat API, then builds the views and binds the clicks. The next button checks the
 * input and calls Pay, which asks the server for an order and passes a successful response to the
 * Alipay or WeChat branch. The flag field holds the chosen method (1 WeChat, 2 Alipay). mDialog is
 * shown before Pay and closed when the request ends or when there is no network.
 */
package com.telrivio.library.mclass.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.alipay.sdk.app.PayTask;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.PayResult;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private ImageView iv_recharge_weixin;
	private ImageView iv_recharge_zhifubao;
	private ImageView iv_recharge_next;
	private LinearLayout ll_recharge_weixin;
	private LinearLayout ll_recharge_zhifubao;
	private TextView tv_title;
	/**
	 * Chosen payment method: 1 for WeChat, 2 for Alipay. It starts at 1, so WeChat counts as
	 * chosen until the Alipay row is tapped. Only onClick changes it, and only between these two
	 * values.
	 */
	private int flag = 1;
	private EditText et_recharge_jine;
	private Dialog mDialog;
	private IWXAPI msgApi;

	/**
	 * The what code of the message that carries the Alipay result; mHandler ignores any other
	 * code.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/** The Alipay answer, handed over from the paying thread. */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The handler is built without a Looper while the activity is constructed on the main
		// thread, so this runs there, where toasts and finish are allowed.
		@Override
		public void handleMessage(Message msg) {
			// Only a resultStatus of 9000 closes the screen, after a success toast. 8000 shows a
			// pending-confirmation toast and any other value shows a failure toast; both leave the
			// screen open.
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showShort(getApplicationContext(), "充值成功");
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtils.showShort(getApplicationContext(), "充值结果确认中");
				} else {
					ToastUtils.showShort(getApplicationContext(), "充值失败");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_rechargeui);
		// 注册微信发放支付的sdk
		msgApi = WXAPIFactory.createWXAPI(this, null);
		// Registration is done once here, before any pay request is sent through msgApi.
		msgApi.registerApp("WECHAT_APP_ID");

		// initUI must run before bindEvent, which attaches listeners to the views that initUI
		// looks up.
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		// The progress dialog is built once and reused: onClick shows it, and Pay's callback or
		// its no-network branch closes it.
		mDialog = BaseDialogs.alertProgress(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);// 返回按钮
		tv_title = (TextView) findViewById(R.id.tv_title);// 充值标题
		btn_back.setVisibility(View.VISIBLE);// 标题栏上的按钮显示
		tv_title.setText("充值");
		et_recharge_jine = (EditText) findViewById(R.id.et_recharge_jine);// 充值金额
		ll_recharge_weixin = (LinearLayout) findViewById(R.id.ll_recharge_weixin);// 微信支付
		iv_recharge_weixin = (ImageView) findViewById(R.id.iv_recharge_weixin);
		ll_recharge_zhifubao = (LinearLayout) findViewById(R.id.ll_recharge_zhifubao);// 支付宝
		iv_recharge_zhifubao = (ImageView) findViewById(R.id.iv_recharge_zhifubao);
		iv_recharge_next = (ImageView) findViewById(R.id.iv_recharge_next);// 下一步
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		ll_recharge_weixin.setOnClickListener(this);
		ll_recharge_zhifubao.setOnClickListener(this);
		iv_recharge_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if(v.getId() == R.id.ll_recharge_weixin){
			// Tapping this row only acts when Alipay (2) was chosen: it sets flag to 1 and swaps
			// the two check images. Tapping the row that is already chosen does nothing.
			if(flag!=1){
				if(flag == 2){
					flag = 1;
					iv_recharge_weixin.setImageResource(R.drawable.btn_choose_selected);
					iv_recharge_zhifubao.setImageResource(R.drawable.btn_choose_normal);
				}
			}
		}else if (v.getId() == R.id.ll_recharge_zhifubao){
			// Mirror of the WeChat row: it acts only when WeChat (1) was chosen.
			if(flag!=2){
				if(flag == 1){
					flag = 2;
					iv_recharge_weixin.setImageResource(R.drawable.btn_choose_normal);
					iv_recharge_zhifubao.setImageResource(R.drawable.btn_choose_selected);
				}
			}
		}else if(v.getId() == R.id.iv_recharge_next){
			//下一步
			String content = et_recharge_jine.getText().toString().trim();
			// Only emptiness is checked. The trimmed text is sent to the server as it is, so for
			// example "abc" or "0" is still sent.
			if(TextUtils.isEmpty(content)){
				ToastUtils.showShort(this, "请输入充值金额");
			}else{//金额有输入
				// WeChat needs its client installed and recent enough for the pay API. Otherwise a
				// toast asks the user to install it, and no dialog is shown and no request is
				// made.
				if(flag==1){
					//微信支付 
					if(msgApi.isWXAppInstalled()&&msgApi.isWXAppSupportAPI()){
						mDialog.show();
						Pay(1, content);
					} else {
						ToastUtils.showShort(this, "请安装最新版的微信客户端");
					}
				}else{
					// Alipay gets no installed-client check here. The dialog is shown before Pay
					// starts the request.
					if(flag==2){
						//支付宝支付
						mDialog.show();
						Pay(2, content);
					}else{
						ToastUtils.showShort(this, "请选择支付方式");
					}
				}
			}
		}
	}
	
	/**
	 * 支付
	 * @param flag 支付类型  微信or支付宝
	 * @param amount 金额
	 */
	private void Pay(final int flag,String amount){
		// Without network, the dialog shown by onClick is closed and no message is given.
		if(NetUtils.hasNetwork(getApplicationContext())){
			String url = "https://api.server.example/app/perfectSchool/saveTeachingUserOrder";
			RequestParams requestParams = new RequestParams(url);
			// The user id comes from shared preferences under the key userUsreid. The entered
			// amount is sent as contentID and the method as orderType.
			requestParams.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			requestParams.addBodyParameter("contentID", amount);
			requestParams.addBodyParameter("orderType", String.valueOf(flag));//支付类型   1微信，2支付宝，
			// onFinished follows onSuccess, onError or onCancelled, so the dialog is closed in
			// every outcome.
			x.http().get(requestParams, new CommonCallback<String>(){

				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// A network or server error only shows a toast; no retry is made.
					ToastUtils.showShort(RechargeActivity.this, "购买失败");
				}

				@Override
				public void onFinished() {
					if(mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(String result) {
					LogUtil.i(result);
					// flag here is the final parameter, not the field. The branch therefore
					// matches the method the order was created for, even if the selection changes
					// before the answer arrives.
					if(flag==2){
						//支付宝
						procressDataOfZFB(result);
					}else{
						//微信支付
						procressDataOfWC(result);
					}
				}
			});
		}else{
			// 无网络时关闭加载框
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	}

	/** 支付宝: the order text goes to Alipay on a thread of its own; mHandler gets the answer. */
	private void procressDataOfZFB(String result) {
		try {
			// Expects a JSON object whose status is 200 and whose data string is the order text
			// for Alipay. Any other status or an empty data string shows the order-failure toast,
			// and a parse failure is only logged.
			JSONObject object = new JSONObject(result);
			final String data = object.optString("data");
			if (object.optInt("status") == 200 && !TextUtils.isEmpty(data)) {
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and
				// posts its result string to mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = new PayTask(RechargeActivity.this).pay(data);
						mHandler.sendMessage(msg);
					}
				}).start();
			} else {
				ToastUtils.showShort(this, "获取订单数据失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 微信: the pay request fields of the order go to WeChat. */
	private void procressDataOfWC(String result) {
		try {
			JSONObject object = new JSONObject(result);
			JSONObject json = object.optJSONObject("data");
			// The data object must exist and contain retcode. Its fields are copied into the
			// WeChat pay request, for example data.prepayid into prepayId. Any other shape shows
			// the order-failure toast.
			if (object.optInt("status") == 200 && json != null && json.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = json.optString("appid");
				req.partnerId = json.optString("partnerid");
				req.prepayId = json.optString("prepayid");
				req.packageValue = json.optString("package");
				req.nonceStr = json.optString("noncestr");
				req.timeStamp = json.optString("timestamp");
				req.sign = json.optString("sign");
				// sendReq hands the request to the WeChat client; this screen stays open and shows
				// no result itself.
				msgApi.sendReq(req);
			} else {
				ToastUtils.showShort(this, "获取订单数据失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
