/*
 * Shows a swipeable, full-screen pager of images whose URLs come from the image_urls extra,
 * opening at image_index or at the page saved before the activity was recreated. The title reads
 * 价目表 or 图片详情 depending on the isPrice extra. A top bar slides in and out: each image fragment
 * receives callBack so that a tap toggles the bar, and any pager scroll-state change hides it.
 * isShow is the state shared by showTools, hideTools and their animation-end listeners.
 */
package com.evnenor.phone.designer.bughair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.work.HackyViewPager;
import com.evnenor.phone.work.DipPx;
import com.evnenor.phone.work.ImageDetailFragment;

public class FareImagePagerActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String STATE_POSITION = "STATE_POSITION";

	private HackyViewPager mPager;
	private RelativeLayout rl_top;
	private LinearLayout ll_bottom;
	private TextView indicator;
	private Button btn_back;
	private ImageView iv_delete;
	private TextView tv_image;
	private int pagerPosition;
	private String[] urls;

	/**
	 * True while the bar is shown or sliding in; it flips at the start of showTools and hideTools,
	 * so later events already see the new state.
	 */
	private boolean isShow = false;
	/**
	 * Slide distance, and the negative top margin that keeps the bar above the screen while it is
	 * hidden.
	 */
	private int topBarHeight;
	private boolean isPrice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_image_detail_pager);

		initUI();
		bindEvent();

		// The saved position is read after initUI has read image_index, so on recreation it wins
		// over the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// The adapter is already set in bindEvent, so the pager has pages to move to here.
		mPager.setCurrentItem(pagerPosition);
	}

	private void initUI() {
		topBarHeight = DipPx.dip2px(this, 50);
		Intent intent = getIntent();
		pagerPosition = intent.getIntExtra("image_index", 0);
		// May be null; getCount then returns 0 and the pager is empty.
		urls = intent.getStringArrayExtra("image_urls");
		isPrice = intent.getBooleanExtra("isPrice", false);

		mPager = (HackyViewPager) findViewById(R.id.pager);
		rl_top = (RelativeLayout) findViewById(com.telrivio.library.R.id.rl_top);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		indicator = (TextView) findViewById(R.id.indicator);
		btn_back = (Button) findViewById(R.id.btn_back);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_image = (TextView) findViewById(R.id.tv_image);

		if(isPrice){
			tv_image.setText("价目表");
		}else{
			tv_image.setText("图片详情");
		}

	}

	private void bindEvent() {
		rl_top.setVisibility(View.VISIBLE);
		iv_delete.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		btn_back.setOnClickListener(this);

		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);

		showTools();

		// The indicator starts at 1 no matter the start position; the listener below rewrites it
		// as pages are selected.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
				.getAdapter().getCount());
		indicator.setText(text);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so page 0 of 5 shows 1 and 5.
				CharSequence text = getString(R.string.viewpager_indicator,
						position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// This fires on any state change, including the start of a drag, so swiping always
				// hides a shown bar.
				if (isShow) {
					hideTools();
				}
			}
		});

	}

	/**
	 * Shared by every page fragment; each tap flips the bar between shown and hidden.
	 */
	ImageDetailFragment.ImageTouchCallBack callBack = new ImageDetailFragment.ImageTouchCallBack() {

		@Override
		public void touch() {
			if (isShow)
				hideTools();
			else
				showTools();
		}

	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the current page so that onCreate can restore it.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private void showTools() {
		isShow = true;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
		// The margin is reset and any running slide is cleared, so the slide from -topBarHeight to
		// 0 starts from the bar's laid-out position.
		p.setMargins(0, 0, 0, 0);
		rl_top.clearAnimation();
		rl_top.setLayoutParams(p);

		TranslateAnimation aniView = new TranslateAnimation(0, 0, -topBarHeight,
				0);
		aniView.setInterpolator(new LinearInterpolator());
		aniView.setDuration(200);
		aniView.setFillAfter(true);
		aniView.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A hide started meanwhile has cleared this slide; the bar stays as it sets it.
				if (!isShow)
					return;
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rl_top
						.getLayoutParams();
				p.setMargins(0, 0, 0, 0);
				rl_top.clearAnimation();
				rl_top.setLayoutParams(p);
			}
		});
		rl_top.startAnimation(aniView);
	}

	private void hideTools() {
		isShow = false;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
		// The bar first returns to margin 0, and the slide from 0 to -topBarHeight then starts
		// from there; fillAfter holds it off-screen until the end listener takes over.
		p.setMargins(0, 0, 0, 0);
		rl_top.clearAnimation();
		rl_top.setLayoutParams(p);

		TranslateAnimation aniView = new TranslateAnimation(0, 0, 0,
				-topBarHeight);
		aniView.setInterpolator(new LinearInterpolator());
		aniView.setDuration(200);
		aniView.setFillAfter(true);
		aniView.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A show started meanwhile has cleared this slide; the bar stays as it sets it.
				if (isShow)
					return;
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rl_top
						.getLayoutParams();
				// The hidden position moves into the layout: the top margin becomes -topBarHeight
				// and the animation is cleared, so the offset is not applied twice.
				p.setMargins(0, -topBarHeight, 0, 0);
				rl_top.clearAnimation();
				rl_top.setLayoutParams(p);
			}
		});
		rl_top.startAnimation(aniView);
	}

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
			String url = fileList[position];
			// Each page fragment gets its own URL, the shared tap callback and the flag false.
			return ImageDetailFragment.newInstance(url, callBack, false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
