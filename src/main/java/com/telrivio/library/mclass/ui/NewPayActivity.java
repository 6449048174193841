/*
 * Lets the user buy one content item with account balance, WeChat or Alipay, and records the
 * outcome. onCreate registers the WeChat API, then initUI reads the item's id, photo, name,
 * duration and price from the launching intent, and bindEvent fills the views. The three option
 * rows keep exactly one of isLeft, isWxpay and isZfbpay true. The buy button sends an order
 * request tagged with the chosen type, and the reply is routed by that type to one of three
 * handlers. The balance handler finishes on status 200, the WeChat handler hands the returned
 * order fields to the WeChat app, and the Alipay handler runs PayTask on a worker thread and
 * reports back through mHandler. Success is stored in shared preferences under IsPaySuccess, which
 * onResume checks so the screen closes once a payment is recorded.
 */
package com.telrivio.library.mclass.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.PayResult;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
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

public class NewPayActivity extends BaseActivity implements OnClickListener {
	private String contentId;// 购买商品编号
	private String photo;
	private String name;
	private String time;
	private String price;
	private Dialog mDialog;
	private ImageButton btn_back;
	private TextView tv_title;
	private ImageView iv_new_pay_photo;// 图片
	private TextView tv_new_pay_name;// 名字
	private TextView tv_new_pay_time;// 时间
	private TextView tv_new_pay_price;// 价格
	private LinearLayout ll_new_pay_weixin;// 微信
	private ImageView iv_new_pay_weixin;
	private LinearLayout ll_new_pay_zhifubao;// 支付宝
	private ImageView iv_new_pay_zhifubao;
	private LinearLayout ll_new_pay_left;// 余额
	private ImageView iv_new_pay_left;
	private Button btn_new_pay;// 购买
	/**
	 * Selection flags for the three pay options: onClick keeps exactly one of them true, starting
	 * with balance, and the buy button tests them in the order balance, WeChat, Alipay.
	 */
	private boolean isLeft = true;
	private boolean isWxpay = false;
	private boolean isZfbpay = false;

	/**
	 * The what-code of the Alipay result message posted from the payment thread; handleMessage
	 * acts only on this value.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj carries the raw string that PayTask.pay returned, and PayResult parses
				// the status code out of it.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showShort(NewPayActivity.this.getApplicationContext(), "支付成功");
					// 记住已经成功支付
					SPUtils.putSharePre(NewPayActivity.this, "IsPaySuccess",
							true);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtils.showShort(NewPayActivity.this.getApplicationContext(),
							"支付结果确认中");
				} else {
					// Any other status, including a null one, stores false, so a later onResume
					// does not close the screen.
					ToastUtils.showShort(NewPayActivity.this.getApplicationContext(), "支付失败");
					// 记住未支付成功
					SPUtils.putSharePre(NewPayActivity.this, "IsPaySuccess",
							false);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	private IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_payui);
		// 微信支付
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		initUI();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the stored flag is true, the screen closes as soon as it resumes, for example on
		// return from a payment app. This includes the first resume right after onCreate if the
		// flag was already left true.
		if (SPUtils.getSharePreBoolean(this, "IsPaySuccess", false)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_new_pay) {// 购买事件
			// An empty or missing contentId blocks every payment path, because the order request
			// needs it.
			if (!TextUtils.isEmpty(contentId)) {
				if (isLeft) {
					mDialog.show();
					Pay(5, contentId);
				} else if (isWxpay) {
					// Both checks must pass before the progress dialog opens; otherwise only a
					// toast is shown and no order is placed.
					if (msgApi.isWXAppInstalled()
							&& msgApi.isWXAppSupportAPI()) {
						mDialog.show();
						Pay(1, contentId);
					} else {
						ToastUtils.showShort(this, "请安装最新版的微信客户端");
					}
				} else if (isZfbpay) {
					mDialog.show();
					Pay(2, contentId);
				} else {
					ToastUtils.showShort(this, "请选择支付方式");
				}
			} else {
				ToastUtils.showShort(this, "您所选择的视频编号有误，暂无法购买");
			}
		} else if (v.getId() == R.id.ll_new_pay_left) {
			// Tapping the row that is already selected does nothing. Otherwise the three flags and
			// the three check icons change together, so the icons always match the flags.
			if (!isLeft) {
				isLeft = true;
				isWxpay = false;
				isZfbpay = false;
				iv_new_pay_left.setImageResource(R.drawable.btn_choose_selected);
				iv_new_pay_weixin
						.setImageResource(R.drawable.btn_choose_normal);
				iv_new_pay_zhifubao
						.setImageResource(R.drawable.btn_choose_normal);
			}
		} else if (v.getId() == R.id.ll_new_pay_weixin) {
			if (!isWxpay) {
				isWxpay = true;
				isLeft = false;
				isZfbpay = false;
				iv_new_pay_left.setImageResource(R.drawable.btn_choose_normal);
				iv_new_pay_weixin
						.setImageResource(R.drawable.btn_choose_selected);
				iv_new_pay_zhifubao
						.setImageResource(R.drawable.btn_choose_normal);
			}
		} else if (v.getId() == R.id.ll_new_pay_zhifubao) {
			if (!isZfbpay) {
				isZfbpay = true;
				isLeft = false;
				isWxpay = false;
				iv_new_pay_left.setImageResource(R.drawable.btn_choose_normal);
				iv_new_pay_weixin
						.setImageResource(R.drawable.btn_choose_normal);
				iv_new_pay_zhifubao
						.setImageResource(R.drawable.btn_choose_selected);
			}
		}

	}

	// 支付方法
	private void Pay(final int flag, String contentId) {
		// No order request is made without a network.
		if (NetUtils.hasNetwork(this.getApplicationContext())) {
			String url = "http://api.example/app/perfectSchool/saveTeachingUserOrder";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId",
					SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("contentID", contentId);
			params.addBodyParameter("orderType", String.valueOf(flag));// 5余额
																		// 2支付宝
																		// 1微信
			x.http().get(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ToastUtils.showShort(NewPayActivity.this, "购买失败");
				}

				@Override
				public void onFinished() {
					// onFinished runs after success, error or cancel alike, so the progress dialog
					// opened in onClick is closed on every path.
					if (mDialog != null) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				}

				@Override
				public void onSuccess(String arg0) {
					LogUtil.i(arg0);
					if (flag == 2) {
						procressDataOfZFB(arg0);
					} else if (flag == 1) {
						procressDataOfWC(arg0);
					} else if (flag == 5) {
						procressDataOfLeft(arg0);
					}
				}
			});
		} else {
			ToastUtils.showShort(this, "当前无网络连接，请检查网络再试");
		}
	}

	// 余额购买
	protected void procressDataOfLeft(String arg0) {
		try {
			JSONObject object = new JSONObject(arg0);
			int status = object.optInt("status");
			// On 200 the purchase counts as paid: the flag is stored and the screen closes. On 400
			// the error field is itself a JSON string, which is parsed a second time to read
			// errorCode.
			if (status == 200) {
				ToastUtils.showShort(this.getApplicationContext(), "支付成功");
				// 记住已经成功支付
				SPUtils.putSharePre(NewPayActivity.this, "IsPaySuccess", true);
				finish();
			} else if (status == 400) {
				String data = object.optString("error");
				JSONObject obj = new JSONObject(data);
				int errorCode = obj.optInt("errorCode");
				switch (errorCode) {
				// errorCode 2 opens a two-button dialog whose confirm button starts
				// RechargeActivity, leaving this pay screen open underneath.
				case 2:
					BaseDialogs.showTwoBtnDialog(this, "余额不足", "", "取消", "立即充值",
							false, new BaseDialogs.DialogClickListener() {
								@Override
								public void confirm() {
									// 充值
									startActivity(new Intent(
											NewPayActivity.this,
											RechargeActivity.class));
								}

								@Override
								public void cancel() {
								}
							});
					break;
				default:
					ToastUtils.showShort(this, "余额购买失败");
					break;
				}
			} else {
				ToastUtils.showShort(this, "余额购买失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 微信购买
	protected void procressDataOfWC(String arg0) {
		try {
			JSONObject object = new JSONObject(arg0);
			int status = object.optInt("status");
			String data = null;
			JSONObject obj = null;
			// The order parameters arrive in data as a JSON string; only an object that contains
			// retcode reaches NewRes, and otherwise nothing further happens.
			if (status == 200) {
				data = object.optString("data");
				obj = new JSONObject(data);
				if (obj != null) {
					if (obj.has("retcode")) {
						NewRes(obj);
					}
				}
			} else {
				ToastUtils.showShort(this, "获取订单数据失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @desc:用订单参数发起微信支付请求
	 * @param json
	 */
	private void NewRes(JSONObject json) {
		// Copies the server's signed order fields one to one into a PayReq, and sendReq hands it
		// to the WeChat app; this class stores no outcome for this path.
		PayReq req = new PayReq();
		req.appId = json.optString("appid");
		req.partnerId = json.optString("partnerid");
		req.prepayId = json.optString("prepayid");
		req.packageValue = json.optString("package");
		req.nonceStr = json.optString("noncestr");
		req.timeStamp = json.optString("timestamp");
		req.sign = json.optString("sign");
		msgApi.sendReq(req);
	}

	// 支付宝购买
	protected void procressDataOfZFB(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int status = object.optInt("status");
			// Only status 200 goes on to payment; any other status shows nothing here.
			if (status == 200) {
				// data is the complete order string, which PayTask.pay consumes as it is.
				final String data = object.optString("data");
				if (!TextUtils.isEmpty(data)) {
					// PayTask.pay is called on a new thread rather than the main thread, and its
					// result string reaches the UI only as an SDK_PAY_FLAG message to mHandler.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(NewPayActivity.this);
							String result = alipay.pay(data);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else {
					ToastUtils.showShort(this, "支付失败，请重试");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 格式化时间
	private String unitFormat(int i) {
		// Pads 0 to 9 to two digits, so 5 gives "05" and 12 gives "12"; negative values are not
		// padded.
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	@Override
	protected void initUI() {
		Intent intent = getIntent();
		// All five extras are read here before bindEvent fills the views, so initUI must run
		// first, as it does in onCreate.
		contentId = intent.getStringExtra("contentId");
		photo = intent.getStringExtra("photo");
		name = intent.getStringExtra("name");
		time = intent.getStringExtra("time");
		price = intent.getStringExtra("price");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("购买");
		iv_new_pay_photo = (ImageView) findViewById(R.id.iv_new_pay_photo);
		tv_new_pay_name = (TextView) findViewById(R.id.tv_new_pay_name);
		tv_new_pay_time = (TextView) findViewById(R.id.tv_new_pay_time);
		tv_new_pay_price = (TextView) findViewById(R.id.tv_new_pay_price);
		ll_new_pay_weixin = (LinearLayout) findViewById(R.id.ll_new_pay_weixin);
		iv_new_pay_weixin = (ImageView) findViewById(R.id.iv_new_pay_weixin);
		ll_new_pay_zhifubao = (LinearLayout) findViewById(R.id.ll_new_pay_zhifubao);
		iv_new_pay_zhifubao = (ImageView) findViewById(R.id.iv_new_pay_zhifubao);
		ll_new_pay_left = (LinearLayout) findViewById(R.id.ll_new_pay_left);
		iv_new_pay_left = (ImageView) findViewById(R.id.iv_new_pay_left);
		btn_new_pay = (Button) findViewById(R.id.btn_new_pay);
	}

	@Override
	protected void bindEvent() {
		// mDialog is created here, so onClick depends on bindEvent having run; Pay's callback
		// dismisses the dialog again.
		mDialog = BaseDialogs.alertProgress(this);
		btn_back.setOnClickListener(this);
		btn_new_pay.setOnClickListener(this);
		ll_new_pay_weixin.setOnClickListener(this);
		ll_new_pay_zhifubao.setOnClickListener(this);
		ll_new_pay_left.setOnClickListener(this);

		if (!TextUtils.isEmpty(photo)) {
			ImageLoader.getInstance().displayImage(photo, iv_new_pay_photo);
		} else {
			iv_new_pay_photo.setImageResource(R.drawable.img_moren_picture_small);
		}
		tv_new_pay_name.setText(name);
		tv_new_pay_price.setText("价格 ￥" + price + " (永久使用)");
		// time is a duration in whole seconds, shown as hh:mm:ss. For example, 125 gives mtime = 2
		// minutes and second = 125 % 60 = 5, which displays "00:02:05".
		if (!TextUtils.isEmpty(time)) {
			int mtime = Integer.valueOf(time);
			if (mtime > 0) {
				mtime = mtime / 60;
				if (mtime < 60) {
					int second = Integer.valueOf(time) % 60;
					String timeStr = new StringBuilder().append(unitFormat(mtime))
							.append(":").append(unitFormat(second)).toString();
					tv_new_pay_time.setText("视频时长: 00:" + timeStr);

				} else {
					// For an hour or more: 3725 gives mtime 62, hour 1, minutes 2 and second 3725
					// - 3600 - 120 = 5, which displays "01:02:05". 100 hours or more (360000
					// seconds and up) is capped at "99:59:59".
					int hour = mtime / 60;
					if (hour > 99) {
						tv_new_pay_time.setText("视频时长: 99:59:59");
					} else {
						mtime = mtime % 60;
						int second = Integer.valueOf(time) - hour * 3600 - mtime
								* 60;
						String timeStr = new StringBuilder().append(unitFormat(hour))
								.append(":").append(unitFormat(mtime)).append(":")
								.append(unitFormat(second)).toString();
						tv_new_pay_time.setText("视频时长: " + timeStr);
					}
				}
			} else {
				// Zero or negative seconds show all zeros, while an empty time clears the label.
				tv_new_pay_time.setText("视频时长: 00:00:00");
			}
		} else {
			tv_new_pay_time.setText("");
		}

	}
}
