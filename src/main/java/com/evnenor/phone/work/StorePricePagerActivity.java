/*
 * Shows the picture addresses passed in the starting intent as full-screen pages you can swipe
 * through, one fragment per address, with a back button that closes the screen. onCreate reads the
 * extras and builds the adapter. It registers the page listener before moving to the start page,
 * so the "n/N" indicator follows every page change, including that first jump. The page saved in
 * onSaveInstanceState takes priority over the intent's start position when the screen is
 * recreated.
 */
package com.evnenor.phone.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;

/**
 * Full-screen pager over the "imagePathArrs" extra, starting at "image_position", with the
 * "title" extra in its top bar and an "n/N" indicator below.
 */
public class StorePricePagerActivity extends FragmentActivity implements View.OnClickListener {
	private static final String STATE_POSITION = "STATE_POSITION";

	private HackyViewPager mPager;
	private TextView indicator;
	private TextView tv_title;
	private Button btn_back;
	private int pagerPosition;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_activity_store_price_pager);

		Intent intent = getIntent();
		pagerPosition = intent.getIntExtra("image_position", 0);
		// May be null; the adapter then reports 0 pages.
		urls = intent.getStringArrayExtra("imagePathArrs");
		String title = intent.getStringExtra("title");

		mPager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		tv_title = (TextView) findViewById(R.id.work_price_title);
		btn_back = (Button) findViewById(R.id.work_price_back);

		tv_title.setText(title);
		btn_back.setOnClickListener(this);

		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		// Starts at page 1; the listener below corrects it when setCurrentItem moves to another
		// page.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.viewpager_indicator, position + 1,
						mPager.getAdapter().getCount());
				indicator.setText(text);
			}
		});

		// After recreation the saved page wins over image_position, so the user stays on the
		// picture they were viewing.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// Example: image_position 2 with 5 addresses moves to index 2, and the listener's
		// onPageSelected(2) sets the indicator to 3 of 5.
		mPager.setCurrentItem(pagerPosition);
	}

	/**
	 * Taps on a picture change nothing here.
	 */
	ImageDetailFragment.ImageTouchCallBack callBack = new ImageDetailFragment.ImageTouchCallBack() {
		@Override
		public void touch() {
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_price_back:
			finish();
			break;
		}
	}

	/**
	 * A state adapter drops page fragments that are off screen and keeps only their saved state,
	 * so long lists do not hold every page's fragment.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a new fragment for each call; position is always below getCount, so a null
			// list is never indexed.
			return ImageDetailFragment.newInstance(fileList[position], callBack, false);
		}
	}
}
