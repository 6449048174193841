/*
 * Keeps one of three tab fragments visible in home_content and saves the chosen index in the state
 * bundle, so a recreated activity reopens the same tab. Clicks on the three bottom labels map to
 * indexes 0, 1 and 2, and showTab builds one transaction per switch and then recolors the labels.
 */
package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.fragment.HomeFragment;
import com.evnenor.phone.customer.fragment.MeFragment;
import com.evnenor.phone.customer.fragment.StoreFragment;

/**
 * Main screen: HomeFragment, StoreFragment and MeFragment under a bottom bar of three tabs. A
 * fragment is added the first time its tab is chosen and is then only shown or hidden, so each
 * keeps its state and is told of the switch through onHiddenChanged.
 */
public class HomeActivity extends BaseActivity {
	/**
	 * Tags indexed by tab position, in the same order as the tabs array and the cases of
	 * newFragment.
	 */
	private static final String[] TAGS = { "home", "store", "me" };
	private static final String KEY_CURRENT = "current_tab";

	private TextView[] tabs;
	private FragmentManager supportFragmentManager;
	/**
	 * -1 means no tab is shown yet, so the first showTab call never returns early.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportFragmentManager = getSupportFragmentManager();
		initUI();
		initListeners();
		int tab = 0;
		if (savedInstanceState != null) {
			// After recreation the fragment manager brings the fragments back under their tags, so
			// showTab finds them and only shows or hides them.
			tab = savedInstanceState.getInt(KEY_CURRENT, 0);
		}
		showTab(tab);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_home);
		tabs = new TextView[] { (TextView) findViewById(R.id.home_tab_home),
				(TextView) findViewById(R.id.home_tab_store),
				(TextView) findViewById(R.id.home_tab_me) };
	}

	@Override
	protected void initListeners() {
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab_home:
			showTab(0);
			break;
		case R.id.home_tab_store:
			showTab(1);
			break;
		case R.id.home_tab_me:
			showTab(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CURRENT, currentTab);
	}

	/** 切换底部标签: hides every other tab's fragment and shows (or first adds) this one. */
	private void showTab(int index) {
		// Choosing the tab already on screen builds no transaction.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			// Looking fragments up by tag, not by held references, is what lets fragments restored
			// after recreation be found.
			Fragment fragment = supportFragmentManager.findFragmentByTag(TAGS[i]);
			if (i == index) {
				if (fragment == null) {
					transaction.add(R.id.home_content, newFragment(i), TAGS[i]);
				} else {
					transaction.show(fragment);
				}
			} else if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		// The switch still commits after the state has been saved, though such a change can be
		// lost if the activity is then restored.
		transaction.commitAllowingStateLoss();
		currentTab = index;
		// The chosen label is marked selected and given the blue color, the others the dark grey
		// one.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.blue_3f51b5 : R.color.black_333333));
		}
	}

	/**
	 * Index 0, and any index other than 1 or 2, gives HomeFragment.
	 */
	private Fragment newFragment(int index) {
		switch (index) {
		case 1:
			return new StoreFragment();
		case 2:
			return new MeFragment();
		default:
			return new HomeFragment();
		}
	}
}
