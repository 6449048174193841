/*
 * Loads one photo post by the photoId extra and redraws the whole screen from the reply: poster,
 * text, pictures, the supporters' heads and the remarks. detailInfo stays null until the first
 * successful load, and each action that needs the post checks it first. Supporting, taking a
 * support back and sending a remark go through post(), which sends a multipart request and, on
 * status 200, calls getData again. The counts, the like state and the remark list are therefore
 * always read back from the new reply and never changed locally. showDetail empties each container
 * before refilling it, since it runs after every reload.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.bean.MJJPhotoIdList;
import com.telrivio.library.mjj.bean.MJJPhotosDetailInfo;
import com.telrivio.library.mjj.bean.MJJRemark;
import com.telrivio.library.mjj.bean.MJJSupport;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mjj.utils.MJJTagImageViewUtil;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 拍单详情: one photo post, given by the extra "photoId": who posted it and when, its text, its
 * pictures, its supports (MJJSupport) and remarks (MJJRemark). The like button supports the post or
 * takes the support back; the supporters' row opens the list of who liked it (MJJTagSup); the bar
 * at the bottom sends a remark. The poster opens their page. After each change the post is loaded
 * again, so the screen shows what the server holds.
 */
public class MJJPhotosDetail extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private View sv_photos_detail;
	private ImageView iv_photos_detail_head;
	private TextView tv_photos_detail_name;
	private TextView tv_photos_detail_time;
	private TextView tv_photos_detail_message;
	private LinearLayout ll_photos_detail_pics;
	private TextView tv_photos_detail_like;
	private TextView tv_photos_detail_review;
	private View ll_photos_detail_sups;
	private LinearLayout ll_photos_detail_sup_heads;
	private TextView tv_photos_detail_sups;
	private LinearLayout ll_photos_detail_remarks;
	private EditText et_photos_detail_remark;
	private TextView tv_photos_detail_send;
	private NetMessageView view_photos_detail_netmessage;
	private View photos_detail_progress;
	private ImageView progress_image;
	/**
	 * Read once in onCreate and sent with every load; the actions use detailInfo's infoId instead.
	 */
	private String photoId;
	/**
	 * Replaced wholesale by each successful load; null means nothing has been shown yet.
	 */
	private MJJPhotosDetailInfo detailInfo;
	/**
	 * Head pictures show the same default drawable while loading, for an empty address and on
	 * failure, and are cached in memory and on disk.
	 */
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_tx).showImageForEmptyUri(R.drawable.pic_tx)
			.showImageOnFail(R.drawable.pic_tx).cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * Post pictures use a large default while loading or when the address is empty, and a separate
	 * failure drawable.
	 */
	private DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_photos_detail_ui);
		photoId = getIntent().getStringExtra("photoId");
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("拍单详情");
		sv_photos_detail = findViewById(R.id.sv_photos_detail);
		iv_photos_detail_head = (ImageView) findViewById(R.id.iv_photos_detail_head);
		tv_photos_detail_name = (TextView) findViewById(R.id.tv_photos_detail_name);
		tv_photos_detail_time = (TextView) findViewById(R.id.tv_photos_detail_time);
		tv_photos_detail_message = (TextView) findViewById(R.id.tv_photos_detail_message);
		ll_photos_detail_pics = (LinearLayout) findViewById(R.id.ll_photos_detail_pics);
		tv_photos_detail_like = (TextView) findViewById(R.id.tv_photos_detail_like);
		tv_photos_detail_review = (TextView) findViewById(R.id.tv_photos_detail_review);
		ll_photos_detail_sups = findViewById(R.id.ll_photos_detail_sups);
		ll_photos_detail_sup_heads = (LinearLayout) findViewById(R.id.ll_photos_detail_sup_heads);
		tv_photos_detail_sups = (TextView) findViewById(R.id.tv_photos_detail_sups);
		ll_photos_detail_remarks = (LinearLayout) findViewById(R.id.ll_photos_detail_remarks);
		et_photos_detail_remark = (EditText) findViewById(R.id.et_photos_detail_remark);
		tv_photos_detail_send = (TextView) findViewById(R.id.tv_photos_detail_send);
		view_photos_detail_netmessage = (NetMessageView) findViewById(R.id.view_photos_detail_netmessage);
		photos_detail_progress = findViewById(R.id.photos_detail_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_photos_detail_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Retry hides the error view and shows the progress view before reloading;
				// showDetail makes the content visible again on success.
				view_photos_detail_netmessage.setVisibility(View.GONE);
				showLoading(photos_detail_progress, progress_image);
				getData();
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		iv_photos_detail_head.setOnClickListener(this);
		tv_photos_detail_name.setOnClickListener(this);
		tv_photos_detail_like.setOnClickListener(this);
		ll_photos_detail_sups.setOnClickListener(this);
		tv_photos_detail_send.setOnClickListener(this);
		// The first load starts once click listeners are set; until it succeeds the clicks that
		// need detailInfo do nothing.
		showLoading(photos_detail_progress, progress_image);
		getData();
	}

	/**
	 * 获取拍单详情
	 */
	private void getData() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.app.example/evnenor//PhotoInfo/findPhotoInfoDetail/";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("photoId", photoId);
			// The current user's id is sent along, and the reply's supportStatus is then read as
			// that user's own like state.
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));//当前登陆者ID
			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.optInt("status") == 200) {
							// The reply's data object becomes the new detailInfo, and showDetail
							// redraws from it alone.
							detailInfo = FastJsonTools.getBean(object.optString("data"), MJJPhotosDetailInfo.class);
							showDetail();
						} else {
							// A non-200 status hides the content even if a previous load had shown
							// it.
							sv_photos_detail.setVisibility(View.GONE);
							view_photos_detail_netmessage.setVisibility(View.VISIBLE);
							view_photos_detail_netmessage.showNetError("获取数据失败");
						}
					} catch (JSONException e) {
						// A reply that is not JSON leaves the screen as it was; onFinished still
						// hides the progress view.
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					sv_photos_detail.setVisibility(View.GONE);
					view_photos_detail_netmessage.setVisibility(View.VISIBLE);
					view_photos_detail_netmessage.showNetError("获取数据失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
					// Runs after success, error or cancel, so the progress view shown by
					// bindEvent, retry or post is cleared in each case.
					hideLoading(photos_detail_progress, progress_image);
				}
			});
		} else {
			hideLoading(photos_detail_progress, progress_image);
			sv_photos_detail.setVisibility(View.GONE);
			view_photos_detail_netmessage.setVisibility(View.VISIBLE);
			view_photos_detail_netmessage.showNetError();
		}
	}

	/**
	 * Each call fully rebuilds the screen from detailInfo, so it is safe to run again after every
	 * reload.
	 */
	private void showDetail() {
		sv_photos_detail.setVisibility(View.VISIBLE);
		view_photos_detail_netmessage.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(detailInfo.getPhoto(), iv_photos_detail_head, headOptions);
		tv_photos_detail_name.setText(detailInfo.getCreateOperateName());
		tv_photos_detail_time.setText(detailInfo.getCreateDateTime());
		tv_photos_detail_message.setText(detailInfo.getPhotoMessage());
		// The label is "已赞 " when supportStatus is "1" and "赞 " otherwise, followed by totalLike
		// or "0" when that is empty: status "1" with totalLike "5" gives "已赞 5".
		tv_photos_detail_like.setText(("1".equals(detailInfo.getSupportStatus()) ? "已赞 " : "赞 ")
				+ (TextUtils.isEmpty(detailInfo.getTotalLike()) ? "0" : detailInfo.getTotalLike()));
		tv_photos_detail_review.setText("评论 " + (TextUtils.isEmpty(detailInfo.getTotalReview()) ? "0" : detailInfo.getTotalReview()));
		// Cleared first because showDetail runs after every reload; without it pictures would pile
		// up.
		ll_photos_detail_pics.removeAllViews();
		// Without a list of pictures the post's cover picture is shown.
		if (detailInfo.getPhotoIdList() != null && detailInfo.getPhotoIdList().size() > 0) {
			for (MJJPhotoIdList pic : detailInfo.getPhotoIdList()) {
				addPicture(pic.getPicFile());
			}
		} else {
			addPicture(detailInfo.getPicFile());
		}
		// 点赞的人: their heads, at most six, and how many they are.
		ll_photos_detail_sup_heads.removeAllViews();
		// The supporter count is the size of supportList, not totalLike, so the row text follows
		// the list the server sent.
		int supports = detailInfo.getSupportList() == null ? 0 : detailInfo.getSupportList().size();
		// Only the first six heads are drawn, but the count text below uses the full size.
		for (int i = 0; i < supports && i < 6; i++) {
			MJJSupport support = detailInfo.getSupportList().get(i);
			ImageView head = new ImageView(this);
			head.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 32 dp converted to pixels: at density 2.0 each head is 64 px square with a 16 px gap
			// to its right.
			int side = (int) (32 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
			params.rightMargin = side / 4;
			ll_photos_detail_sup_heads.addView(head, params);
			ImageLoader.getInstance().displayImage(support.getSupportPhoto(), head, headOptions);
		}
		tv_photos_detail_sups.setText(supports + "人赞过");
		// With no supporters the whole row, and with it its click to MJJTagSup, is hidden.
		ll_photos_detail_sups.setVisibility(supports > 0 ? View.VISIBLE : View.GONE);
		// 评论
		ll_photos_detail_remarks.removeAllViews();
		// A null remark list leaves the section empty.
		if (detailInfo.getRemarkList() != null) {
			for (MJJRemark remark : detailInfo.getRemarkList()) {
				// Inflated with the container as parent but not attached, so the row's layout
				// parameters apply and addView below attaches it once.
				View row = getLayoutInflater().inflate(R.layout.newmjj_item_detail_remark, ll_photos_detail_remarks, false);
				ImageLoader.getInstance().displayImage(remark.getRemarkPhoto(),
						(ImageView) row.findViewById(R.id.iv_remark_head), headOptions);
				((TextView) row.findViewById(R.id.tv_remark_name)).setText(remark.getRemarkName());
				((TextView) row.findViewById(R.id.tv_remark_content)).setText(
						TextUtils.isEmpty(remark.getContent()) ? remark.getRemarkContent() : remark.getContent());
				((TextView) row.findViewById(R.id.tv_remark_time)).setText(remark.getRemarkTime());
				ll_photos_detail_remarks.addView(row);
			}
		}
	}

	/**
	 * 点赞 / 取消点赞, then the post is loaded again.
	 */
	private void support() {
		// The current like state picks the request: a supported post is cancelled, any other
		// status adds a support.
		boolean supported = "1".equals(detailInfo.getSupportStatus());
		String url = supported ? "http://api.app.example/evnenor//PhotoInfo/cancelPhotoSupport/"
				: "http://api.app.example/evnenor//PhotoInfo/addPhotoSupport/";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));//当前登陆者ID
		params.addBodyParameter("infoId", detailInfo.getInfoId());
		// Multipart is set so the fields go as form parts of the POST.
		params.setMultipart(true);
		// The failure text matches the chosen action and is shown only when the server gives no
		// errorMsg or the request fails.
		post(params, supported ? "取消失败" : "点赞失败");
	}

	/**
	 * 发表评论, then the post is loaded again with it.
	 */
	private void remark() {
		// Trimmed, so a remark of only spaces counts as empty and is refused with a toast.
		String content = et_photos_detail_remark.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showShort(this, "请输入评论内容");
			return;
		}
		RequestParams params = new RequestParams("http://api.app.example/evnenor//PhotoInfo/addPhotoRemark/");
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));//当前登陆者ID
		params.addBodyParameter("infoId", detailInfo.getInfoId());
		params.addBodyParameter("content", content);
		params.setMultipart(true);
		// The input is cleared as soon as the request is handed to post, before any reply.
		et_photos_detail_remark.setText("");
		post(params, "评论失败");
	}

	private void post(RequestParams params, final String failure) {
		// Without a network nothing is sent and no progress view is shown.
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showShort(this, "当前无网络连接,请检查网络后重试");
			return;
		}
		showLoading(photos_detail_progress, progress_image);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.optInt("status") == 200) {
						// Success reloads the whole post instead of patching the views, so like
						// state, counts and remarks come from the server.
						getData();
					} else {
						JSONObject error = object.optJSONObject("error");
						// The server's error.errorMsg is shown when present and non-empty;
						// otherwise the caller's failure text.
						ToastUtils.showShort(MJJPhotosDetail.this, error != null
								&& !TextUtils.isEmpty(error.optString("errorMsg")) ? error.optString("errorMsg") : failure);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(MJJPhotosDetail.this, failure);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Hides the progress view once this request ends; a reload started from onSuccess
				// runs its own request.
				hideLoading(photos_detail_progress, progress_image);
			}
		});
	}

	private void addPicture(String picFile) {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Eight raw pixels, not dp, between stacked pictures.
		params.bottomMargin = 8;
		ll_photos_detail_pics.addView(imageView, params);
		// The size is set after the view is added to the container, before the picture is loaded.
		MJJTagImageViewUtil.setSize(imageView);
		ImageLoader.getInstance().displayImage(picFile, imageView, picOptions);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.iv_photos_detail_head || v.getId() == R.id.tv_photos_detail_name) {
			if (detailInfo != null) {
				// The poster's id, head picture and name are handed to JumpUtils.goUserFace.
				JumpUtils.goUserFace(this, detailInfo.getCreateOperator(), detailInfo.getPhoto(),
						detailInfo.getCreateOperateName());
			}
		} else if (v.getId() == R.id.tv_photos_detail_like) {
			if (detailInfo != null) {
				support();
			}
		} else if (v.getId() == R.id.tv_photos_detail_send) {
			if (detailInfo != null) {
				remark();
			}
		} else if (v.getId() == R.id.ll_photos_detail_sups) {
			if (detailInfo != null) {
				// flag 1: the people who liked this post, each with a follow button.
				Intent intent = new Intent(this, MJJTagSup.class);
				intent.putExtra("flag", 1);
				intent.putExtra("infoId", detailInfo.getInfoId());
				startActivity(intent);
			}
		}
	}
}
