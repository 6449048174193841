/*
 * Shows the user's wallet summary. initUI builds the views and the progress dialog, and bindEvent
 * attaches listeners and then starts the single request, so bindEvent must run after initUI.
 * getData fetches balance, points and available count for the stored user id and writes them into
 * three text views with unit suffixes. onClick passes the displayed text on to the next screens,
 * together with integralTotal, which is the only response value kept outside the views.
 */
package com.telrivio.library.mclass.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Title: WalletActivity.java
 * @Description 我的钱包页面
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_wallet_yue, tv_wallet_jifen, tv_wallet_yhq;

	private ImageButton btn_back;
	private RelativeLayout rl_wallet_yue, rl_wallet_jifen, rl_wallet_yhq;
    private String integralTotal;
	private Dialog mDialog;

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_walletui);



		initUI();
		bindEvent();

	}

	/** 找到控件 */
	@Override
	protected void initUI() {
		// The dialog is created here because bindEvent shows it right after initUI returns.
		mDialog =BaseDialogs.alertProgress(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("我的钱包");

		rl_wallet_yue = (RelativeLayout) findViewById(R.id.rl_wallet_yue);
		tv_wallet_yue = (TextView) findViewById(R.id.tv_wallet_yue);
		rl_wallet_jifen = (RelativeLayout) findViewById(R.id.rl_wallet_jifen);
		tv_wallet_jifen = (TextView) findViewById(R.id.tv_wallet_jifen);
		rl_wallet_yhq = (RelativeLayout) findViewById(R.id.rl_wallet_yhq);
		tv_wallet_yhq = (TextView) findViewById(R.id.tv_wallet_yhq);

	}

	/** 绑定事件 */
	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		rl_wallet_yue.setOnClickListener(this);
		rl_wallet_jifen.setOnClickListener(this);
		rl_wallet_yhq.setOnClickListener(this);

		// Shown before the request; onFinished dismisses it.
		mDialog.show();
		getData();
	}

	private void getData() {
		// Without a network no request is made and only a toast is shown.
		if (NetUtils.hasNetwork(getApplicationContext())) {
            String url = "http://api.backend.example/app//member/indexMyAccount";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			// xUtils hands the response over as a JSONObject; onFinished runs after success, error
			// or cancel.
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
                    ToastUtils.showShort(WalletActivity.this, "获取钱包数据失败");
				}

				@Override
				public void onFinished() {
					if (mDialog!=null&&mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(JSONObject arg0) {
					int status = arg0.optInt("status");
					if (status==200) {
						// Values are read as strings and shown as received, so a walletBalance of
						// "12.5" is displayed as "12.5元".
						JSONObject object = arg0.optJSONObject("data");
						String walletBalance = object.optString("walletBalance");
						String integralBalance = object.optString("integralBalance");
                        // Kept for the points screen; it stays null until a successful response.
                        integralTotal = object.optString("integralTotal");
						String availableCount = object.optString("availableCount");
						tv_wallet_yue.setText(walletBalance+"元");
						tv_wallet_jifen.setText(integralBalance+"个");
						tv_wallet_yhq.setText(availableCount+"张");
					}else {
                        ToastUtils.showShort(WalletActivity.this, "获取钱包数据失败");
					}
				}
			});
		}else {
            ToastUtils.showShort(this, "当前无网络连接，请检查网络再试");
		}
	}

	/** 获取点击事件 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.rl_wallet_yue) { // 跳转到余额页面
			Intent intent = new Intent(this, YuEActivity.class);
			// The extra is the displayed text including its unit suffix, such as "12.5元", and is
			// added only when that text is not empty.
			String fee = tv_wallet_yue.getText().toString().trim();
			if (!TextUtils.isEmpty(fee)) {
				intent.putExtra("fee", fee);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.rl_wallet_jifen) { // 跳转到明细页面
			Intent intent = new Intent(this, MDActivity.class);
			String fee = tv_wallet_jifen.getText().toString().trim();
			if (!TextUtils.isEmpty(fee)) {
				intent.putExtra("fee", fee);
			}
            // The extra key includes the trailing semicolon, so the receiving screen must read
            // exactly that string.
            intent.putExtra("integralTotal;", integralTotal);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_wallet_yhq) {

		}
	}
}
