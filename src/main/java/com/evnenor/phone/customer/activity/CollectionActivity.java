/*
 * Two-tab collection screen built on a NoScrollViewPager. Page 0 is CollectionWorkFragment,
 * selected by store_length_button. Page 1 is CollectionDesingerFragment, selected by
 * store_good_button. A tab click gives the other tab designer_noselect text and a line_long
 * underline, gives the clicked tab designer_select text and a line_blue underline, and then jumps
 * to its page without animation. The back button finishes the activity with a slide transition.
 * Listeners are attached through setListener, which initListeners calls after initUI has bound the
 * views.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.fragment.CollectionDesingerFragment;
import com.evnenor.phone.customer.fragment.CollectionWorkFragment;
import com.evnenor.phone.customer.view.NoScrollViewPager;

import java.util.ArrayList;

public class CollectionActivity extends BaseActivity  {

	private NoScrollViewPager collection_viewpager;
	private TextView store_length_button;
	private TextView store_good_button;
	private View desinger_back;
	private FragmentManager supportFragmentManager;
	Handler handler = new Handler();
	@Override
	public void onClick(View v) {
		Drawable drawable1;
		switch (v.getId()) {
		case R.id.desinger_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.store_length_button:
			// Selects page 0: the other tab gets grey styling first, then this tab gets the blue
			// underline and the selected colour.
			drawable1 = getResources().getDrawable(R.drawable.line_long);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			store_good_button.setCompoundDrawables(null, null, null, drawable1);
			store_good_button.setTextColor(getResources().getColor(R.color.designer_noselect));
			
			drawable1 = getResources().getDrawable(R.drawable.line_blue);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			store_length_button.setCompoundDrawables(null, null, null, drawable1);
			store_length_button.setTextColor(getResources().getColor(R.color.designer_select));
			collection_viewpager.setCurrentItem(0, false);
			break;
		case R.id.store_good_button:
			drawable1 = getResources().getDrawable(R.drawable.line_long);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			store_length_button.setCompoundDrawables(null, null, null, drawable1);
			// The blue drawable is fetched before the text colour is set. Its bounds are set
			// before it is attached, which is all the order needs here.
			drawable1 = getResources().getDrawable(R.drawable.line_blue);
			store_length_button.setTextColor(getResources().getColor(R.color.designer_noselect));
			
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			store_good_button.setCompoundDrawables(null, null, null, drawable1);
			store_good_button.setTextColor(getResources().getColor(R.color.designer_select));
			// Index 1 is the second fragment added in onCreate.
			collection_viewpager.setCurrentItem(1, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		supportFragmentManager = getSupportFragmentManager();
		initUI();
		initListeners();
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		// The work fragment is given this activity through its constructor; the designer fragment
		// gets nothing.
		fragmentsList.add(new CollectionWorkFragment(this));
		fragmentsList.add(new CollectionDesingerFragment());
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				supportFragmentManager, fragmentsList);
		// No offscreen page limit is set here, so the pager's own default applies.
		collection_viewpager.setAdapter(adapter);
		collection_viewpager.setCurrentItem(0, false);
	}

	private void setListener() {
		// The views must already be bound by initUI, or these calls fail on null fields.
		desinger_back.setOnClickListener(this);
		store_length_button.setOnClickListener(this);
		store_good_button.setOnClickListener(this);
		
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_collection);
		collection_viewpager = (NoScrollViewPager) findViewById(R.id.collection_viewpager);
		store_length_button = (TextView) findViewById(R.id.store_length_button);
		store_good_button = (TextView) findViewById(R.id.store_good_button);
		desinger_back = findViewById(R.id.desinger_back);
	}

	@Override
	protected void initListeners() {
		setListener();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the FragmentActivity handling runs; this screen adds nothing of its own.
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Same fixed-list adapter as in AccountActivity: the page count and each page come straight
	 * from the list passed in.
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
			// Keeps FragmentPagerAdapter's default, so existing pages are not recreated if the
			// data set is reported as changed.
			return super.getItemPosition(object);
		}
	}

}
