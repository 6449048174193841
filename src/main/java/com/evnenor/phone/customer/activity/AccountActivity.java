/*
 * Hosts three account fragments in a NoScrollViewPager, with three tab labels above them that
 * select the page. A tab click gives the other two tabs grey text and a line_long underline, gives
 * the clicked tab blue text and a line_blue underline, and then jumps the pager to that tab's
 * page. The page indexes are 0 for account_go, 1 for account_go_shop and 2 for account_in, which
 * matches the order of the fragment list built in onCreate. The pager opens on page 0. The balance
 * label is a public field.
 */
package com.evnenor.phone.customer.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.fragment.AccountGoFragment;
import com.evnenor.phone.customer.fragment.AccountGoShopFragment;
import com.evnenor.phone.customer.fragment.AccountInFragment;
import com.evnenor.phone.customer.view.NoScrollViewPager;

import java.util.ArrayList;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

	private View account_back;
	private TextView account_go;
	public TextView account_user_money;
	private TextView account_go_shop;
	private TextView account_in;
	
	private FragmentManager supportFragmentManager;
	private NoScrollViewPager list_account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fragment manager is fetched before the adapter that needs it is built.
		supportFragmentManager = getSupportFragmentManager();
		initUI();
		initListeners();
		// This list order fixes the page indexes that onClick passes to setCurrentItem. Reordering
		// it means changing those indexes as well.
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new AccountGoFragment());
		fragmentsList.add(new AccountGoShopFragment());
		fragmentsList.add(new AccountInFragment());
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				supportFragmentManager, fragmentsList);
		// Asks the pager to keep up to 3 pages on each side of the current one. With three pages,
		// none of them needs to be rebuilt when jumping between tabs.
		list_account.setOffscreenPageLimit(3);
		list_account.setAdapter(adapter);
		// Passing false switches pages without a scroll animation; onClick does the same.
		list_account.setCurrentItem(0, false);
	}
	
	/**
	 * Serves fragments from the list it was given, using that list by reference. onCreate uses the
	 * two-argument constructor.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;

		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps FragmentPagerAdapter's default answer, so pages are not recreated if the data
			// set is reported as changed.
			return super.getItemPosition(object);
		}
	}

	@Override
	public void onClick(View v) {
		// One variable is reused for the grey underline and then the blue underline within each
		// case.
		Drawable drawable1;
		switch (v.getId()) {
		case R.id.account_back://返回
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.account_in://充值
			// setCompoundDrawables does not size a drawable itself, so bounds are set from the
			// drawable's minimum size first. Otherwise the drawable would have empty bounds and
			// show nothing. The same grey instance is then given to the second unselected tab.
			drawable1 = getResources().getDrawable(R.drawable.line_long);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			account_go.setCompoundDrawables(null, null, null, drawable1);// 放在下面
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			account_go_shop.setCompoundDrawables(null, null, null, drawable1);
			account_go_shop.setTextColor(getResources().getColor(R.color.black_333333));
			account_go.setTextColor(getResources().getColor(R.color.black_333333));
			drawable1 = getResources().getDrawable(R.drawable.line_blue);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			account_in.setCompoundDrawables(null, null, null, drawable1);// 放在下面
			account_in.setTextColor(getResources().getColor(R.color.blue_3f51b5));
			// Index 2 is AccountInFragment, the third entry added in onCreate.
			list_account.setCurrentItem(2, false);
			break;
		case R.id.account_go://支出
			drawable1 = getResources().getDrawable(R.drawable.line_long);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			account_in.setCompoundDrawables(null, null, null, drawable1);// 放在下面
			account_in.setTextColor(getResources().getColor(R.color.black_333333));
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			account_go_shop.setCompoundDrawables(null, null, null, drawable1);
			account_go_shop.setTextColor(getResources().getColor(
					R.color.black_333333));
			drawable1 = getResources().getDrawable(R.drawable.line_blue);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			account_go.setCompoundDrawables(null, null, null, drawable1);// 放在下面
			account_go.setTextColor(getResources().getColor(R.color.blue_3f51b5));
			// Index 0 is AccountGoFragment.
			list_account.setCurrentItem(0, false);
			break;
		case R.id.account_go_shop://退款
			drawable1 = getResources().getDrawable(R.drawable.line_long);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			account_in.setCompoundDrawables(null, null, null, drawable1);// 放在下面
			account_in.setTextColor(getResources().getColor(R.color.black_333333));
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			account_go.setCompoundDrawables(null, null, null, drawable1);
			account_go.setTextColor(getResources().getColor(
					R.color.black_333333));
			
			drawable1 = getResources().getDrawable(R.drawable.line_blue);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			account_go_shop.setCompoundDrawables(null, null, null, drawable1);// 放在下面
			account_go_shop.setTextColor(getResources().getColor(R.color.blue_3f51b5));
			// Index 1 is AccountGoShopFragment.
			list_account.setCurrentItem(1, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initUI() {
		// The layout must be set before any findViewById call, or every lookup returns null.
		setContentView(R.layout.activity_account);
		account_user_money = (TextView) findViewById(R.id.account_user_money);
		list_account = (NoScrollViewPager) findViewById(R.id.account_viewpager);
		account_back = findViewById(R.id.account_back);
		account_go = (TextView) findViewById(R.id.account_go);
		account_go_shop = (TextView) findViewById(R.id.account_go_shop);
		account_in = (TextView) findViewById(R.id.account_in);
		
	}

	@Override
	protected void initListeners() {
		// onClick is registered on all four views; any other view id falls to the default case and
		// does nothing.
		account_back.setOnClickListener(this);
		account_in.setOnClickListener(this);
		account_go.setOnClickListener(this);
		account_go_shop.setOnClickListener(this);
	}

	

}
