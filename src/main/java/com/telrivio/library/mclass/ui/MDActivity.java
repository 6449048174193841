/*
 * Hosts the "我的M豆" screen, which has a header, a back button, an about button and tab labels over
 * a content area that holds fragments. onCreate runs initUI before bindEvent, because the
 * listeners and the first tab need the views and the fragment manager. setTabFragment swaps the
 * content, and only tab 0, backed by MdGetFragment, has a fragment. The about button opens
 * AboutActivity with flag 1.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.fragment.MdGetFragment;

public class MDActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title;
	private ImageButton btn_right1;
	private TextView tv_md_available;
	private TextView tv_md_used;
	private TextView tv_md_total;
	private TextView tv_md_get;
	private TextView tv_md_paste;
	private View view_md_get;
	private View view_md_paste;
	private FragmentManager fragmentManager;
	private MdGetFragment mdGetFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_mdui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		// This must be assigned before bindEvent calls setTabFragment(0).
		fragmentManager = getSupportFragmentManager();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right1 = (ImageButton) findViewById(R.id.btn_right1);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("我的M豆");
		btn_right1.setImageResource(R.drawable.icon_guanyu);
		btn_right1.setVisibility(View.VISIBLE);
		tv_md_available = (TextView) findViewById(R.id.tv_md_available);
		tv_md_used = (TextView) findViewById(R.id.tv_md_used);
		tv_md_total = (TextView) findViewById(R.id.tv_md_total);
		tv_md_get = (TextView) findViewById(R.id.tv_md_get);
		view_md_get = findViewById(R.id.view_md_get);
		tv_md_paste = (TextView) findViewById(R.id.tv_md_paste);
		view_md_paste = findViewById(R.id.view_md_paste);

	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		tv_md_get.setOnClickListener(this);
		tv_md_paste.setOnClickListener(this);
		// The first tab is shown as soon as the screen opens.
		setTabFragment(0);
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_back) {
			finish();
		} else if (v.getId()==R.id.btn_right1) {
			// Flag 1 makes AboutActivity show its balance title and text.
			Intent intent = new Intent(this, AboutActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (v.getId()==R.id.tv_md_get) {
			setTabFragment(0);
		} else if (v.getId()== R.id.tv_md_paste) {

		}
	}
	/**
	 * 替换Fragment
	 */
	private void setTabFragment(int position) {
		// Each call hides every known fragment and then adds the chosen one on first use or shows
		// it later, all in one transaction. For example, the first setTabFragment(0) adds a new
		// MdGetFragment, and a second call hides and re-shows that same instance, so its state
		// survives tab switches.
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		hideFragments(beginTransaction);
		switch (position) {

		case 0:
			if (mdGetFragment == null) {
				mdGetFragment = new MdGetFragment();
				beginTransaction.add(R.id.fl_md_content, mdGetFragment);
			} else {
				beginTransaction.show(mdGetFragment);
			}
			break;
		case 1:

			break;
		default:
			break;
		}
		// commit schedules the transaction, and the fragment manager applies it asynchronously.
		beginTransaction.commit();
	}
	/**
	 * 处理隐藏的Fragment
	 */
	private void hideFragments(FragmentTransaction beginTransaction) {
		// The null check skips a fragment that has not yet been created, so hide is only applied
		// to added fragments.
		if (mdGetFragment != null) {
			beginTransaction.hide(mdGetFragment);
		}
	}


}
