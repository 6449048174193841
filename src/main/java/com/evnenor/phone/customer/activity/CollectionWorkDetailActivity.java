/*
 * Shows one collected work after fetching its detail from the server. onCreate reads the work and
 * its image URLs from the launching intent and builds the base layout, then requestDetail loads
 * the detail. showDesignerInterface inflates the content stub and fills in the counts and the
 * designer card, and bindEvent wires up the image pager and the buttons. Clicks go through
 * onClick, which sends like, unlike or collect requests via supportOrCollection and a share upload
 * via sendPicToNet. urlStr tracks the image on the current page for sharing, and sup records
 * whether any like or collect request succeeded, so it can be returned to the caller on exit.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrivio.library.R;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.CollectionWorkDetailVo;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.roundview.RoundedImageView;
import com.evnenor.phone.designer.utils.ShareUtils;
import com.evnenor.phone.work.HackyViewPager;
import com.evnenor.phone.work.ImageDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionWorkDetailActivity extends BaseActivity {
	/**
	 * 设计师详情返回
	 */
	private View designer_detail_back;
	/**
	 * 详情内容布局
	 */
	private ViewStub detail_collection_work_stub;
	/**
	 * 菊花
	 */
	private View app_progressbar;
	/**
	 * 加载失败
	 */
	private TextView app_toast;
	/**
	 * 点击重新加载
	 */
	private TextView app_defeat_toast;
	/**
	 * Pager of full-size images; it stays null until the detail response has been shown, which is
	 * why onSaveInstanceState checks it.
	 */
	private HackyViewPager mPager;

	private ImageLoader imageLoader;
	/**
	 * Used for the designer avatar: a placeholder while loading, a failure image for empty or
	 * failed URLs, memory and disk caching, and RGB_565 decoding at two bytes per pixel.
	 */
	private DisplayImageOptions options;

	/**
	 * Bundle key under which onSaveInstanceState stores the current pager index.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private TextView indicator;
	private TextView tv_support;
	private TextView tv_collect;
	private TextView tv_share;

	private boolean isShow = false;
	private TextView wrok_collection_header_tag;
	/**
	 * 预览图片头部
	 */
	private View wrok_collection_header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both extras must be read before initUI, which takes the first URL, and before
		// requestDetail, which needs the work id.
		workVo = (CollectionWorkVo) getIntent().getSerializableExtra("detailWorkVo");
		urls = getIntent().getStringArrayExtra("image_urls");

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().showImageOnLoading(com.evnenor.phone.customer.aewagi.R.drawable.img_moren_picture_big) // resource or drawable
						.showImageForEmptyUri(R.drawable.img_moren_picture_big_shibai) // resource or drawable
						.showImageOnFail(R.drawable.img_moren_picture_big_shibai) // resource or drawable
						.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Order matters: initUI sets the content view and finds the loading views, and
		// initListeners creates mDialog for sharing, before the request starts driving those
		// views.
		initUI();
		initListeners();
		requestDetail();
	}

	/**
	 * Fetches the work detail. On success the content stub is inflated; on any failure the loading
	 * area switches to its error state with the retry text.
	 */
	private void requestDetail() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// The request carries the fixed group code, this work's id and the stored user id, which
		// falls back to an empty string when none is saved.
		map.put("groupCode", "AEWAGI");
		map.put("workId", workVo.getWorkId());
		map.put("userId", sp.getString("userId", ""));
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/WorkInfo/findDetail/";

		// Without a network nothing is sent and only a toast is shown.
		if (NetUtil.hasNetwork(this)) {
			new NetTask<String>(false, this) {
				@Override
				protected void onPre() {
					requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				}

				@Override
				protected void onPost(String result) {
					// A null result means no usable response, so the loading area is put into its
					// error state with the empty-reply message.
					if (result == null) {
						app_toast.setText(com.evnenor.phone.customer.aewagi.R.string.back_null_note);
						requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							String data = jsonObject.getString("data");
							// Only the status string "200" counts as success; the data field is
							// parsed with fastjson into detailWorkVo before the UI that reads it
							// is built.
							if ("200".equals(status)) {
								app_progressbar_layout.setVisibility(View.GONE);
								detailWorkVo = JSON.parseObject(data, CollectionWorkDetailVo.class);
								showDesignerInterface();
								// Returning here skips the text reset below, which applies only to
								// the failure paths.
								return;
							} else {
								requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
								// On failure the error field is itself a JSON string holding
								// errorMsg, which is shown as a toast; a missing key throws
								// JSONException and lands in the catch.
								String error = jsonObject.getString("error");
								JSONObject errorObj = new JSONObject(error);
								String errorStr = errorObj.getString("errorMsg");
								if (error != null) {
									ToastUtils.showShort(CollectionWorkDetailActivity.this, errorStr);
								}
							}
						} catch (JSONException e) {
							requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
							e.printStackTrace();
						}
						// Reached after a non-200 status or a parse error, so the loading area's
						// message reads the empty-reply note.
						app_toast.setText(com.evnenor.phone.customer.aewagi.R.string.back_null_note);
					}
				}
			}.execute(vo);
		} else {
			ToastUtils.showShort(this, "请检查网络");
		}
	}

	/**
	 * The hardware back key finishes with the same result as the on-screen back button:
	 * RESULT_CANCELED plus the sup flag.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("sup", sup);
			setResult(RESULT_CANCELED, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One click handler for every view registered with this activity. The pager buttons and the
	 * header are registered only after the detail loads, so detailWorkVo is set when their cases
	 * run.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.evnenor.phone.customer.aewagi.R.id.designer_detail_back:
			// 返回
			Intent intent = new Intent();
			intent.putExtra("sup", sup);
			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(com.evnenor.phone.customer.aewagi.R.anim.activity_right_in,
					com.evnenor.phone.customer.aewagi.R.anim.activity_right_out);

			break;

		// Retrying after a failed load runs the full detail request again.
		case com.evnenor.phone.customer.aewagi.R.id.app_defeat_toast:
			requestDetail();
			break;

		case com.evnenor.phone.customer.aewagi.R.id.tv_support:
			// A status of "0" or an empty status means not yet liked, so the click sends a like
			// (tag 0); any other value sends an unlike (tag 1). For example, "1" leads to
			// supportOrCollection(1).
			String supporStatus = detailWorkVo.getSupportStatus();
			if (!TextUtils.isEmpty(supporStatus)) {
				if ("0".equals(supporStatus)) {
					// 给设计师点赞
					supportOrCollection(0);
				} else {
					// 取消对设计点赞
					supportOrCollection(1);
				}
			} else {
				// 给设计师点赞
				supportOrCollection(0);
			}
			break;
		// Collect always sends tag 2; there is no un-collect path here.
		case com.evnenor.phone.customer.aewagi.R.id.tv_collect:
			// 给设计师收藏
			supportOrCollection(2);
			break;
		case com.evnenor.phone.customer.aewagi.R.id.tv_share:
			// urlStr holds the URL of the image on the current page, for example urls[2] after
			// swiping to the third page.
			if (urlStr != null && !urlStr.equals("")) {
				sendPicToNet(urlStr);
			} else {
				ToastUtils.showShort(this, "暂无图片链接，请重试");
			}
			break;
		case com.evnenor.phone.customer.aewagi.R.id.wrok_collection_header:
			// Opens the page of this work's designer, sliding in from the left.
			Intent intent2 = new Intent(getApplicationContext(), DesignerDetailActivity.class);
			intent2.putExtra("designerUserId", detailWorkVo.getDesignerUserId());
			startActivity(intent2);
			overridePendingTransition(com.evnenor.phone.customer.aewagi.R.anim.activity_left_in,
					com.evnenor.phone.customer.aewagi.R.anim.activity_left_out);
			
			break;
		// Unlike tv_support, this id always sends a like, whatever the current status.
		case com.evnenor.phone.customer.aewagi.R.id.desinger_support_image:
			// 给设计师点赞
			supportOrCollection(0);
			break;
		case com.evnenor.phone.customer.aewagi.R.id.desinger_collection_image:
			// 给设计师收藏
			supportOrCollection(2);
			break;
		}

	}

	/**
	 * Progress dialog for the share upload; it is created in initListeners and shown from the
	 * request's onStart.
	 */
	private Dialog mDialog;

	/**
	 * 分享图片至网络
	 */
	private void sendPicToNet(String path) {
		HttpUtils hUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> formParams = new HashMap<String, String>();
		formParams.put("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
		formParams.put("originalAddress", path);

		if (params != null) {
			// Each form field becomes a UTF-8 text part, so non-ASCII values keep their
			// characters.
			for (Map.Entry<String, String> entry : formParams.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					multipartEntity.addPart(key, new StringBody(value, Charset
							.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		// 设置请求参数
		params.setBodyEntity(multipartEntity);

		// 第一个参数为请求方式
		// 第二个参数为请求地址
		// 第三个参数为请求参数
		// 第四个参数为请求回调接口
		String logo_url = "http://api.share-service.example/app/" + "/ShareInfo/addSharePic";
		hUtils.send(HttpRequest.HttpMethod.POST, logo_url, params,
				new RequestCallBack<String>() {

					// 请求之前调用
					@Override
					public void onStart() {
						// mDialog must already exist here, which initListeners ensures before any
						// click can reach sharing.
						mDialog.show();
						super.onStart();
					}

					// 请求失败调用
					@Override
					public void onFailure(HttpException error, String msg) {
						if(mDialog!=null && mDialog.isShowing()){
							mDialog.dismiss();
						}
						ToastUtils.showShort(CollectionWorkDetailActivity.this,
								com.evnenor.phone.customer.aewagi.R.string.error_link);
					}

					// 请求成功调用
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(mDialog!=null && mDialog.isShowing()){
							mDialog.dismiss();
						}
						try {
							JSONObject object = new JSONObject(response.result);
							// Unlike the detail request, the status here is read as an int, and
							// data is a nested JSON string. An empty shareAddress results in no
							// share and no message.
							if(object.optInt("status")==200){
								String data = object.optString("data");
								JSONObject json = new JSONObject(data);
								String shareAddress = json.optString("shareAddress");
								if(!TextUtils.isEmpty(shareAddress)){
									ShareUtils.Share(CollectionWorkDetailActivity.this, shareAddress);
								}
							}else{
								ToastUtils.showShort(CollectionWorkDetailActivity.this, "获取数据失败");
							}
						} catch (JSONException e) {
							// Parse errors are only printed; the dialog has already been dismissed
							// above.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * URL of the image currently shown; it starts as the first URL and is updated on each page
	 * change.
	 */
	private String urlStr;
	private String[] urls;
	/**
	 * Work passed in by the caller; its id identifies the work in every request this screen sends.
	 */
	private CollectionWorkVo workVo;
	/**
	 * Set to true after any successful like, unlike or collect, and returned to the caller in the
	 * sup extra on exit.
	 */
	private boolean sup;

	@Override
	protected void initUI() {
		setContentView(com.evnenor.phone.customer.aewagi.R.layout.activity_collection_work_detail);
		designer_detail_back = findViewById(com.evnenor.phone.customer.aewagi.R.id.designer_detail_back);
		detail_collection_work_stub = (ViewStub) findViewById(com.evnenor.phone.customer.aewagi.R.id.detail_collection_work_stub);
		app_progressbar_layout = findViewById(com.evnenor.phone.customer.aewagi.R.id.app_progressbar_layout);
		app_progressbar = findViewById(com.evnenor.phone.customer.aewagi.R.id.app_progressbar);
		app_toast = (TextView) findViewById(com.evnenor.phone.customer.aewagi.R.id.app_toast);
		app_defeat_toast = (TextView) findViewById(com.evnenor.phone.customer.aewagi.R.id.app_defeat_toast);
		// Requires the image_urls extra to hold at least one URL.
		urlStr = urls[0];
	}

	@Override
	protected void initListeners() {
		mDialog = BaseDialogs.alertProgress(CollectionWorkDetailActivity.this);
		designer_detail_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
	}

	/**
	 * Inflates the content stub, which a ViewStub allows only once, and fills it from
	 * detailWorkVo. Empty text fields become an empty string and empty counts become "0", which
	 * the count arithmetic in supportOrCollection relies on.
	 */
	protected void showDesignerInterface() {
		View inflate = detail_collection_work_stub.inflate();
		mPager = (HackyViewPager) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.pager);

		indicator = (TextView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.indicator);
		tv_support = (TextView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.tv_support);
		tv_collect = (TextView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.tv_collect);
		tv_share = (TextView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.tv_share);
		wrok_collection_header_tag = (TextView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.wrok_collection_header_tag);
		wrok_collection_header = inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.wrok_collection_header);

		String tags = detailWorkVo.getTags();
		if (!TextUtils.isEmpty(tags)) {
			wrok_collection_header_tag.setText(tags);
		} else {
			wrok_collection_header_tag.setText("");

		}

		String collectNum = detailWorkVo.getCollectNum();
		String supportNum = detailWorkVo.getSupportNum();
		String shareNum = detailWorkVo.getShareNum();
		if (!TextUtils.isEmpty(collectNum)) {
			tv_collect.setText(collectNum);
		} else {
			tv_collect.setText("0");
		}
		if (!TextUtils.isEmpty(supportNum)) {
			tv_support.setText(supportNum);
		} else {
			tv_support.setText("0");
		}
		if (!TextUtils.isEmpty(shareNum)) {
			tv_share.setText(shareNum);
		} else {
			tv_share.setText("0");
		}
		String supporStatus = detailWorkVo.getSupportStatus();
		if (!TextUtils.isEmpty(supporStatus)) {
			// Any non-empty status other than "0" marks the work as liked with the selected like
			// icon. Bounds must be set because setCompoundDrawables draws nothing without them.
			if (!"0".equals(supporStatus)) {
				Drawable drawable = getResources().getDrawable(com.evnenor.phone.customer.aewagi.R.drawable.icon__dz_selected);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_support.setCompoundDrawables(drawable, null, null, null);
			}
		}
		// The collect icon is shown as selected without checking any collect status.
		Drawable drawable = getResources().getDrawable(com.evnenor.phone.customer.aewagi.R.drawable.icon__sc_selected);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_collect.setCompoundDrawables(drawable, null, null, null);

		designer_user_image = (RoundedImageView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.designer_user_image);
		desinger_level = (TextView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.desinger_level);
		desinger_name = (TextView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.desinger_name);
		designer_store_name = (TextView) inflate.findViewById(com.evnenor.phone.customer.aewagi.R.id.designer_store_name);

		String branchName = detailWorkVo.getBranchName();
		if (!TextUtils.isEmpty(branchName)) {
			designer_store_name.setText(branchName);
		} else {
			designer_store_name.setText("");
		}
		// An empty name leaves the layout's own text in place.
		String name = detailWorkVo.getName();
		if (!TextUtils.isEmpty(name)) {
			desinger_name.setText(name);
		}
		String level = detailWorkVo.getLevel();
		if (!TextUtils.isEmpty(level)) {
			desinger_level.setText(level);
		} else {
			desinger_level.setText("");
		}
		String imageUrl = detailWorkVo.getPhoto();
		// The avatar uses the shared options, so an empty photo URL shows the failure image.
		imageLoader.displayImage(imageUrl, designer_user_image, options, new SimpleImageLoadingListener() {
			public void onLoadingComplete(Bitmap loadedImage) {
			}
		});
		bindEvent();
	}

	/**
	 * Pager adapter over a fixed list of fragments. The one-argument constructor leaves the list
	 * null, so getCount needs the two-argument form.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
		
		/**
		 * Defers to the base class, which reports every page as unchanged, so notifyDataSetChanged
		 * does not replace existing pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	protected List<OrderDesignerVo> pageItemsDesigner;
	/**
	 * 设计师头像
	 */
	private RoundedImageView designer_user_image;
	/**
	 * 设计师级别
	 */
	private TextView desinger_level;
	/**
	 * 设计师名字
	 */
	private TextView desinger_name;
	/**
	 * 设计师门店
	 */
	private TextView designer_store_name;

	private CollectionWorkDetailVo detailWorkVo;

	/**
	 * Passed to every image page; touches on an image do nothing.
	 */
	ImageDetailFragment.ImageTouchCallBack callBack = new ImageDetailFragment.ImageTouchCallBack() {
		@Override
		public void touch() {

		}
	};
	private View app_progressbar_layout;

	/**
	 * Runs once the content views exist; it registers the clicks and builds the image pager over
	 * urls.
	 */
	private void bindEvent() {
		wrok_collection_header.setOnClickListener(this);
		tv_support.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_share.setOnClickListener(this);

		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);

		// The indicator format gets the 1-based position and the page count, for example 1 and 4
		// at the start with four images.
		final CharSequence text = getString(com.evnenor.phone.customer.aewagi.R.string.viewpager_indicator, 1,
				mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(com.evnenor.phone.customer.aewagi.R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// Keeps urlStr on the selected page so sharing sends the image the user sees;
				// selecting index 2 of 4 shows 3 and 4 and sets urls[2].
				urlStr = urls[arg0];
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPager != null) {
			outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		}
	}

	/**
	 * State-saving adapter: off-screen pages are destroyed and their state kept, which bounds
	 * memory when there are many large images.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url, callBack, true);
		}
	}

	/**
	 * support 设计师关注的类型 0 为 点赞 1 为取消点赞 collection 2 为 收藏
	 * 
	 * @param tag
	 */
	private void supportOrCollection(final int tag) {

		// The tag picks the endpoint: 0 adds a like and 1 removes it, both with type "1", while 2
		// adds a collect and overwrites type with "2". Any other tag sets no URL.
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		map.put("type", "1");
		map.put("workId", workVo.getWorkId());
		if (tag == 0) {
			vo.requestUrl = "/WorkSupport/addSupport/";
		} else if (tag == 1) {
			vo.requestUrl = "/WorkSupport/cancelSupport/";
		} else if (tag == 2) {
			map.put("type", "2");
			vo.requestUrl = "/WorkCollect/addCollect/";
		}

		vo.context = this;
		vo.requestDataMap = map;

		if (NetUtil.hasNetwork(this)) {
			new NetTask<String>(false, this) {

				private Dialog showProgressDialog;

				@Override
				protected void onPre() {
					// Each call shows its own progress dialog, which is dismissed at the start of
					// onPost.
					showProgressDialog = BaseDialogs.alertProgress(CollectionWorkDetailActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					// A null or blank result shows the empty-reply toast and leaves the counts
					// unchanged.
					if (result == null || "".equals(result.trim())) {
						ToastUtils.showShort(CollectionWorkDetailActivity.this,
								com.evnenor.phone.customer.aewagi.R.string.back_null_note);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								// The UI is updated in place instead of reloading. The label's
								// number is parsed and adjusted, so a support label of "12"
								// becomes "13" after a like or "11" after an unlike. supportStatus
								// is also flipped, so the next click toggles back.
								sup = true;
								if (tag == 0) {
									// Parsing relies on the label holding a plain integer, as
									// showDesignerInterface sets it.
									String string = tv_support.getText().toString();
									int parseInt = Integer.parseInt(string);
									parseInt += 1;
									tv_support.setText(parseInt + "");
									Drawable drawable = getResources().getDrawable(com.evnenor.phone.customer.aewagi.R.drawable.icon__dz_selected);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									detailWorkVo.setSupportStatus("1");
									tv_support.setCompoundDrawables(drawable, null, null, null);
								} else if (tag == 1) {
									String string = tv_support.getText().toString();
									int parseInt = Integer.parseInt(string);
									parseInt -= 1;
									tv_support.setText(parseInt + "");
									Drawable drawable = getResources().getDrawable(com.evnenor.phone.customer.aewagi.R.drawable.icon__dianz);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									tv_support.setCompoundDrawables(drawable, null, null, null);
									detailWorkVo.setSupportStatus("0");
								} else if (tag == 2) {
									String string = tv_collect.getText().toString();
									int parseInt = Integer.parseInt(string);
									parseInt += 1;
									tv_collect.setText(parseInt + "");
									Drawable drawable = getResources().getDrawable(com.evnenor.phone.customer.aewagi.R.drawable.icon__sc_selected);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									tv_collect.setCompoundDrawables(drawable, null, null, null);
								}
							} else {
								// Same error layout as in the detail request: errorMsg inside a
								// nested JSON string.
								String error = jsonObject.getString("error");
								JSONObject errorObj = new JSONObject(error);
								String errorStr = errorObj.getString("errorMsg");
								if (error != null) {
									ToastUtils.showShort(CollectionWorkDetailActivity.this, errorStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}.execute(vo);
		} else {
			ToastUtils.showShort(this, "请检查网络");
		}
	}
}
