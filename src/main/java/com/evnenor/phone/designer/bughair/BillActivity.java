/*
 * Shows the order list with three tabs: all, awaiting shipment and awaiting receipt. Only one
 * tab's fragment fills rl_bill_content at a time. onCreate looks up the views, registers click
 * handlers and shows the "all" fragment. Each tab click recolors the three tab headers and swaps
 * in a fragment that is created the first time it is needed and reused afterwards.
 */
package com.evnenor.phone.designer.bughair;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;

/**
 * 订单Activity，包含全部、待发货、待收货三个标签页
 */
public class BillActivity extends FragmentActivity implements View.OnClickListener {

	private ImageButton ib_bill_back;

	//定义的组件
	private TextView tv_quanbu,tv_daifahuo,tv_daishouhuo;
	private View view_daifahuo,view_quanbu,view_daishouhuo;

	private RelativeLayout rl_bill_content;

	/**
	 * Each fragment is created lazily and then kept, so switching back to a tab reuses the same
	 * instance instead of building a new one.
	 */
	private QuanBuFragment quanBuFragment;
	private DaiFaHuoFragment daiFaHuoFragment;
	private DaiShouHuoFragment daiShouHuoFragment;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_bill);

		initView();
		fillData();

		// Runs after the listeners are registered; the "all" fragment it creates is stored in
		// quanBuFragment, so a later click on that tab reuses it.
		setDefaultFragment();
	}

	/**
	 * 初始化组件，并获取实例
	 */
	private void initView() {
		ib_bill_back = (ImageButton) findViewById(R.id.ib_bill_back);

		//初始化组件
		tv_quanbu = (TextView) findViewById(R.id.tv_quanbu);
		view_quanbu = findViewById(R.id.view_quanbu);
		tv_daifahuo = (TextView) findViewById(R.id.tv_daifahuo);
		view_daifahuo = findViewById(R.id.view_daifahuo);
		tv_daishouhuo = (TextView) findViewById(R.id.tv_daishouhuo);
		view_daishouhuo = findViewById(R.id.view_daishouhuo);
		rl_bill_content = (RelativeLayout) findViewById(R.id.rl_bill_content);
	}

	private void fillData() {
		//注册点击事件
		ib_bill_back.setOnClickListener(this);
		tv_quanbu.setOnClickListener(this);
		tv_daifahuo.setOnClickListener(this);
		tv_daishouhuo.setOnClickListener(this);
	}


	/**
	 * 设置默认显示的fragment
	 */
	private void setDefaultFragment() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		quanBuFragment = new QuanBuFragment(this);
		transaction.replace(R.id.rl_bill_content, quanBuFragment);
		transaction.commit();
	}



	@Override
	public void onClick(View v) {
		// A single transaction is started before the switch and committed after it, so every
		// branch, including back and unknown ids, commits, even when nothing was added.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.ib_bill_back://返回
			finish();
			break;
		case R.id.tv_quanbu:
			// Each tab branch colors its own header pink and the other two black, with grey
			// underlines. All three views are set every time, so the highlight never depends on
			// which tab was shown before.
			tv_quanbu.setTextColor(Color.parseColor("#ff679a"));
			view_quanbu.setBackgroundColor(Color.parseColor("#f36293"));
			tv_daifahuo.setTextColor(Color.parseColor("#000000"));
			view_daifahuo.setBackgroundColor(Color.parseColor("#dfdfdd"));
			tv_daishouhuo.setTextColor(Color.parseColor("#000000"));
			view_daishouhuo.setBackgroundColor(Color.parseColor("#dfdfdd"));
			if(quanBuFragment==null){
				quanBuFragment = new QuanBuFragment(this);
			}
			transaction.replace(R.id.rl_bill_content, quanBuFragment);
			break;
		case R.id.tv_daifahuo:
			tv_daifahuo.setTextColor(Color.parseColor("#ff679a"));
			view_daifahuo.setBackgroundColor(Color.parseColor("#f36293"));
			tv_quanbu.setTextColor(Color.parseColor("#000000"));
			view_quanbu.setBackgroundColor(Color.parseColor("#dfdfdd"));
			tv_daishouhuo.setTextColor(Color.parseColor("#000000"));
			view_daishouhuo.setBackgroundColor(Color.parseColor("#dfdfdd"));
			if(daiFaHuoFragment==null){
				daiFaHuoFragment = new DaiFaHuoFragment(this);
			}
			transaction.replace(R.id.rl_bill_content, daiFaHuoFragment);
			break;
		case R.id.tv_daishouhuo:
			tv_daishouhuo.setTextColor(Color.parseColor("#ff679a"));
			view_daishouhuo.setBackgroundColor(Color.parseColor("#f36293"));
			tv_daifahuo.setTextColor(Color.parseColor("#000000"));
			view_daifahuo.setBackgroundColor(Color.parseColor("#dfdfdd"));
			tv_quanbu.setTextColor(Color.parseColor("#000000"));
			view_quanbu.setBackgroundColor(Color.parseColor("#dfdfdd"));
			if(daiShouHuoFragment==null){
				daiShouHuoFragment = new DaiShouHuoFragment(this);
			}
			transaction.replace(R.id.rl_bill_content, daiShouHuoFragment);
			break;

		default:
			break;
		}
		// A tab click replaces whatever fragment is currently shown. For the back button the
		// commit is empty and finish() closes the activity.
		transaction.commit();
	}
}
