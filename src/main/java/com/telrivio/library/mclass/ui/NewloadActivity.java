/*
 * Shows cached videos in two tabs, one for videos still caching and one for those already cached,
 * each held in its own fragment inside rl_new_load. bindEvent first looks up any fragments the
 * manager restored under the tags loading and loaded, then opens tab 0. setTabload hides both
 * fragments, closes their delete mode, recolors the tab labels, and then adds the chosen fragment
 * on its first use or shows it after that. The right-hand text button toggles delete mode on
 * whichever fragment is visible; each tab tracks this in its own flag, where true means delete
 * mode is off. The public refreshUI shows or hides that button according to an item count.
 */
package com.telrivio.library.mclass.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.fragment.NewLoadedFragment;
import com.telrivio.library.mclass.fragment.NewLoadingFragment;
import com.telrivio.library.utils.ToastUtils;

/**
 * 新缓存视频
 */
@SuppressLint("CommitTransaction")
public class NewloadActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;// 编辑
	private TextView tv_new_load_loading;
	private View view_new_load_loading;
	private TextView tv_new_load_loaded;
	private View view_new_load_loaded;
	private FragmentManager fragmentManager;//碎片管理者
	// 正在缓存Fragment
	private NewLoadingFragment loadingFragment;
	//已经缓存Fragment
	private NewLoadedFragment loadedFragment;
	/**
	 * True means delete mode is off for that tab, so the next edit tap turns it on; hideFragments
	 * sets both flags back to true on every tab change.
	 */
	private boolean isLoadingDetete=true;
	private boolean isLoadedDetete=true;
	private boolean isAll=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_activityloadui);
		initUI();
		bindEvent();
	}

	@SuppressLint("CommitTransaction")
	private void setTabload(int index) {
		// Hiding both fragments before adding or showing one leaves only the chosen tab visible.
		// The tags used here match the ones bindEvent looks up after the screen is recreated.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			tv_new_load_loading.setTextColor(Color.parseColor("#ff679a"));
			view_new_load_loading.setVisibility(View.VISIBLE);
			tv_new_load_loaded.setTextColor(Color.parseColor("#504f49"));
			view_new_load_loaded.setVisibility(View.GONE);
			// A fragment is added only on the first visit to its tab, and later visits just show
			// it, so its state survives tab switches.
			if (loadingFragment == null) {
				loadingFragment = new NewLoadingFragment();
				transaction.add(R.id.rl_new_load, loadingFragment, "loading");
			} else {
				transaction.show(loadingFragment);
			}
			break;
		case 1:
			tv_new_load_loading.setTextColor(Color.parseColor("#504f49"));
			view_new_load_loading.setVisibility(View.GONE);
			tv_new_load_loaded.setTextColor(Color.parseColor("#ff679a"));
			view_new_load_loaded.setVisibility(View.VISIBLE);
			if (loadedFragment == null) {
				loadedFragment = new NewLoadedFragment();
				transaction.add(R.id.rl_new_load, loadedFragment, "loaded");
			} else {
				transaction.show(loadedFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		// A fragment restored with a recreated screen has no view yet, nor a delete mode to close.
		if (loadingFragment != null) {
			transaction.hide(loadingFragment);
			if (loadingFragment.getView() != null) loadingFragment.updateByDelete(false);
			isLoadingDetete=true;
		}
		if (loadedFragment != null) {
			transaction.hide(loadedFragment);
			isLoadedDetete=true;
			if (loadedFragment.getView() != null) loadedFragment.updateByDelete(false);
			}
		// Every tab change ends delete mode, so the button label returns to its idle text to
		// match.
		tv_right.setText("编辑");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {// 返回键
			finish();
		} else if (v.getId() == R.id.tv_right) {// 编辑
			// isVisible identifies the front tab, because a hidden fragment reports false; only
			// that tab's delete mode is toggled.
			if (loadingFragment!=null&&loadingFragment.isVisible()) {
				// With no items, delete mode cannot be entered and only a toast appears.
				if (loadingFragment.getItemCount()>0) {
					if (isLoadingDetete) {
						isLoadingDetete=false;
						loadingFragment.updateByDelete(true);
						tv_right.setText("取消");
					} else {
						isLoadingDetete=true;
						loadingFragment.updateByDelete(false);
						tv_right.setText("编辑");
					}
				}else {
					ToastUtils.showShort(this.getApplicationContext(), "暂无视频可供编辑");
				}
			}else if (loadedFragment!=null&&loadedFragment.isVisible()) {
				if (loadedFragment.getItemCount()>0) {
					if (isLoadedDetete) {
						isLoadedDetete=false;
						loadedFragment.updateByDelete(true);
						tv_right.setText("取消");
					} else {
						isLoadedDetete=true;
						loadedFragment.updateByDelete(false);
						tv_right.setText("编辑");
					}
				}else {
					ToastUtils.showShort(this.getApplicationContext(), "暂无视频可供编辑");
				}
			}
		} else if (v.getId() == R.id.tv_new_load_loading) {// 正在缓存
			setTabload(0);
		} else if (v.getId() == R.id.tv_new_load_loaded) {// 已经缓存
			setTabload(1);
		}

	}
	//更新UI
	public void refreshUI(int count) {
		// A positive count shows the button with its idle label, and zero or less hides it.
		if (count>0) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("编辑");
		}else {
			tv_right.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("缓存视频");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("编辑");
		tv_new_load_loading = (TextView) findViewById(R.id.tv_new_load_loading);
		view_new_load_loading = findViewById(R.id.view_new_load_loading);
		tv_new_load_loaded = (TextView) findViewById(R.id.tv_new_load_loaded);
		view_new_load_loaded = findViewById(R.id.view_new_load_loaded);
	}

	@Override
	protected void bindEvent() {
		// The manager must be set before setTabload runs, because setTabload begins its
		// transaction on it.
		fragmentManager = getSupportFragmentManager(); 
		// A recreated screen gets back the fragments that the manager restored.
		loadingFragment = (NewLoadingFragment) fragmentManager.findFragmentByTag("loading");
		loadedFragment = (NewLoadedFragment) fragmentManager.findFragmentByTag("loaded");
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_new_load_loading.setOnClickListener(this);
		tv_new_load_loaded.setOnClickListener(this);
		// Always opens on the first tab, even after recreation, when a restored fragment is found
		// and shown rather than added a second time.
		setTabload(0);
	}

}
