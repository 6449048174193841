/*
 * Shows a brand introduction screen filled by two server requests started in onCreate. The group
 * request supplies a logo URL and memo text from its first item. The banner request supplies a
 * list that feeds an auto-sliding gallery. Both requests are NetTask runs driven by a RequestVo
 * that carries the URL, the parameters and a parser, and both show the shared loading overlay
 * through BaseActivity.requesting. Only the group request hides that overlay again or turns it
 * into the retry view. Tapping the retry view repeats only that request.
 */
package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.GalleryAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.AboutVo;
import com.evnenor.phone.customer.domain.BannelVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.AboutParser;
import com.evnenor.phone.customer.parser.BannelParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.MyGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private View account_back;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private MyGallery about_gallery;
	private TextView app_toast;
	private View app_defeat_toast;
	private ImageView about_logo;
	private View app_progressbar;
	private View app_progressbar_layout;
	private TextView about_content;
	private TextView about_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before initUI calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI();
		initListeners();
		// options and imageLoader must be set before requestAbout, because its callback passes
		// both to displayImage.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();//缓存管理
		imageLoader = ImageLoader.getInstance();
		requestAbout();
		requestBannel();
	}
	
	@Override
	protected void onStop() {
		// Auto sliding is started in fillView and is stopped here so the gallery does not keep
		// cycling while the screen is hidden.
		about_gallery.stopAutoSlide();
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_back://返回
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		// This is the retry view shown by requestError. It re-runs the group request; the banners
		// are not fetched again.
		case R.id.app_defeat_toast:
			requestAbout();
			break;
		default:
			break;
		}

	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_about);
		about_logo = (ImageView) findViewById(R.id.about_logo);
		account_back = findViewById(R.id.account_back);
		about_gallery = (MyGallery) findViewById(R.id.about_gallery);
		about_content = (TextView) findViewById(R.id.about_content);
		
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		about_name = (TextView) findViewById(R.id.about_name);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void initListeners() {
		account_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
	}

	/**
	 * With no network, a toast is shown and nothing is sent. The overlay keeps whatever state it
	 * had.
	 */
	private void requestBannel() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Bannel/findBranchBannels/";
		vo.jsonParser = new BannelParser(this, new Handler());
		//先检查网络再弹出dialog
		if (!NetUtil.hasNetwork(this)) {
			ToastUtils.showShort(this, "请检查网络");
			return;
		}
		// 请求服务器
		new NetTask<List<BannelVo>>(true, this) {
			protected void onPre() {
				requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			}
			protected void onPost(List<BannelVo> result) {
				// A result that arrives after the activity has begun finishing is dropped, so a
				// closing screen's views are not touched.
				if (AboutActivity.this == null || AboutActivity.this.isFinishing()) {
					return;
				}
				// A null result gives a toast, and an empty list leaves the gallery as it was.
				// Unlike requestAbout, this callback does not change the overlay.
				if (result == null) {
					ToastUtils.showShort(AboutActivity.this, R.string.back_null_note);
				} else {
					if (result == null || result.size() == 0) {
					} else {
						fillView(result);
					}
				}
			};
		}.execute(vo);
	}
	
	/**
	 * 为view控件加载本地或服务器图片
	 */
	public void fillView(List<BannelVo> result) {
		// Each call installs a new adapter over any earlier one, then starts sliding; onStop stops
		// it.
		GalleryAdapter gAdapter = new GalleryAdapter(this,result);
		about_gallery.setAdapter(gAdapter);
		about_gallery.startAutoSlide();
	
	}
	
	/**
	 * Fetches the group record for the logo and memo, and takes the overlay from loading to hidden
	 * or to failed.
	 */
	private void requestAbout() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupBCode", "AEWAGI");
		
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Group/findByGroupCode/";
		vo.jsonParser = new AboutParser(this, new Handler());
		//先检查网络再弹出dialog
		if (!NetUtil.hasNetwork(this)) {
			ToastUtils.showShort(this, "请检查网络");
			return;
		}
		// 请求服务器
		new NetTask<PageVo<AboutVo>>(true, this) {
			protected void onPre() {
				requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			}
			protected void onPost(PageVo<AboutVo> result) {
				if (AboutActivity.this == null || AboutActivity.this.isFinishing()) {
					return;
				}
				// The overlay is hidden first. If the request failed, requestError makes it
				// visible again with a white background and only the retry view showing.
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				if (result == null) {
					requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);//将对话框显示为失败
				} else {
					List<AboutVo> pageItems = result.getPageItems();
					if (pageItems == null || pageItems.size() == 0) {
						requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);//将对话框显示为失败
					} else {
						// Only the first item is used; any further items are ignored.
						String logo = pageItems.get(0).getLogo();
						String memo = pageItems.get(0).getMemo();
						imageLoader.displayImage(logo, about_logo, options);
						// The heading text is set only when a memo exists. An empty memo clears
						// the content and leaves the heading as the layout defines it.
						if (!TextUtils.isEmpty(memo)) {
							about_content.setText(memo);
							about_name.setText("品牌介绍");
						}else{
							
							about_content.setText("");
						}

						
					}
				}
			};
		}.execute(vo);
	}

}
