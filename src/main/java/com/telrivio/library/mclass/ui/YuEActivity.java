/*
 * Shows a balance screen with two switchable tabs, the CZMX fragment and the XFMX fragment, hosted
 * in one container. onCreate inflates the layout. initUI reads the "fee" extra and picks up any
 * fragments restored by tag. bindEvent then wires the clicks, shows the balance and opens tab 0.
 * setTabFragment hides both cached fragments and adds or shows only the chosen one in a single
 * transaction, so one tab is visible at a time. onClick routes the taps to tab switching, closing,
 * or starting the about and recharge screens.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.fragment.CZMXFragment;
import com.telrivio.library.mclass.fragment.XFMXFragment;

/**
 * 余额页面（充值明细和消费明细）
 */
public class YuEActivity extends BaseActivity implements View.OnClickListener {

	/** 返回按钮 */
	private ImageButton btn_back;

	private TextView tv_title;
	/** 右边 第1个按钮 */
	private ImageButton btn_right1;
	/** 充值 */
	private ImageView iv_yue_chongzhi;
	/** 充值明细 */
	private ImageView iv_yue_czmx;
	/** 消费明细 */
	private ImageView iv_yue_xfmx;
	private FragmentManager fragmentManager;
	/** 余额 */
	private TextView tv_yue_num;

	/**
	 * These cached fragments start null; each is created on first selection, then reused by
	 * show/hide rather than re-added.
	 */
	private CZMXFragment czmxfrgament;
	private XFMXFragment xfmxfragment;
	private String fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_yueui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		// The extra may be absent, so fee may be null; bindEvent checks it before use.
		fee = getIntent().getStringExtra("fee");
		fragmentManager = getSupportFragmentManager();
		// A recreated screen gets back the fragments that the manager restored.
		czmxfrgament = (CZMXFragment) fragmentManager.findFragmentByTag("czmx");
		xfmxfragment = (XFMXFragment) fragmentManager.findFragmentByTag("xfmx");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right1 = (ImageButton) findViewById(R.id.btn_right1);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("余额");
		btn_right1.setImageResource(R.drawable.icon_guanyu);
		btn_right1.setVisibility(View.VISIBLE);
		iv_yue_chongzhi = (ImageView) findViewById(R.id.iv_yue_chongzhi);
		tv_yue_num = (TextView) findViewById(R.id.tv_yue_num);
		iv_yue_czmx = (ImageView) findViewById(R.id.iv_yue_czmx);
		iv_yue_xfmx = (ImageView) findViewById(R.id.iv_yue_xfmx);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		iv_yue_czmx.setOnClickListener(this);
		iv_yue_xfmx.setOnClickListener(this);
		iv_yue_chongzhi.setOnClickListener(this);
		if (!TextUtils.isEmpty(fee)) {
			// Drops the last character of fee before display; for example "25X" shows "25", and a
			// one-character fee shows an empty string.
			tv_yue_num.setText(fee.subSequence(0, fee.length() - 1));
		}
		// Runs on every creation; if fragments were restored, setTabFragment hides both first, so
		// only tab 0 ends up visible.
		setTabFragment(0);
	}

	/**
	 * Index 0 selects the CZMX tab and 1 the XFMX tab, swapping the two button backgrounds; any
	 * other index hides both and still commits.
	 */
	private void setTabFragment(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			iv_yue_czmx.setBackgroundResource(R.drawable.btn_czmx_selected);
			iv_yue_xfmx.setBackgroundResource(R.drawable.btn_xfmx_normal);
			if (czmxfrgament == null) {
				czmxfrgament = new CZMXFragment();
				// The tag here must match the one initUI looks up, so a restored fragment is found
				// and not added a second time.
				transaction.add(R.id.rl_yue_content, czmxfrgament, "czmx");
			} else {
				transaction.show(czmxfrgament);
			}
			break;
		case 1:
			iv_yue_czmx.setBackgroundResource(R.drawable.btn_czmx_normal);
			iv_yue_xfmx.setBackgroundResource(R.drawable.btn_xfmx_selected);
			if (xfmxfragment == null) {
				xfmxfragment = new XFMXFragment();
				transaction.add(R.id.rl_yue_content, xfmxfragment, "xfmx");
			} else {
				transaction.show(xfmxfragment);
			}

			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Only fragments already created are hidden; a null one has never been added, so there is
	 * nothing to hide.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (czmxfrgament != null) {
			transaction.hide(czmxfrgament);
		}
		if (xfmxfragment != null) {
			transaction.hide(xfmxfragment);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_right1) {
			Intent intent = new Intent(this, AboutActivity.class);
			// Starts the about screen with the int extra "flag" set to 1.
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (v.getId() == R.id.iv_yue_czmx) {
			setTabFragment(0);
		} else if (v.getId() == R.id.iv_yue_xfmx) {
			setTabFragment(1);
		} else if (v.getId() == R.id.iv_yue_chongzhi) {
			startActivity(new Intent(this, RechargeActivity.class));
		}

	}

}
