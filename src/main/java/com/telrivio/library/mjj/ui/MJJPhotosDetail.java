package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.bean.MJJPhotoIdList;
import com.telrivio.library.mjj.bean.MJJPhotosDetailInfo;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mjj.utils.MJJTagImageViewUtil;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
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
 * pictures, and how many likes and comments it has. The poster opens their page; the likes open
 * the list of who liked it (MJJTagSup).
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
	private NetMessageView view_photos_detail_netmessage;
	private View photos_detail_progress;
	private ImageView progress_image;
	private String photoId;
	private MJJPhotosDetailInfo detailInfo;
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_tx).showImageForEmptyUri(R.drawable.pic_tx)
			.showImageOnFail(R.drawable.pic_tx).cacheInMemory(true).cacheOnDisk(true).build();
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
		view_photos_detail_netmessage = (NetMessageView) findViewById(R.id.view_photos_detail_netmessage);
		photos_detail_progress = findViewById(R.id.photos_detail_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_photos_detail_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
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
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));//当前登陆者ID
			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.optInt("status") == 200) {
							detailInfo = FastJsonTools.getBean(object.optString("data"), MJJPhotosDetailInfo.class);
							showDetail();
						} else {
							sv_photos_detail.setVisibility(View.GONE);
							view_photos_detail_netmessage.setVisibility(View.VISIBLE);
							view_photos_detail_netmessage.showNetError("获取数据失败");
						}
					} catch (JSONException e) {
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

	private void showDetail() {
		sv_photos_detail.setVisibility(View.VISIBLE);
		view_photos_detail_netmessage.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(detailInfo.getPhoto(), iv_photos_detail_head, headOptions);
		tv_photos_detail_name.setText(detailInfo.getCreateOperateName());
		tv_photos_detail_time.setText(detailInfo.getCreateDateTime());
		tv_photos_detail_message.setText(detailInfo.getPhotoMessage());
		tv_photos_detail_like.setText("赞 " + (TextUtils.isEmpty(detailInfo.getTotalLike()) ? "0" : detailInfo.getTotalLike()));
		tv_photos_detail_review.setText("评论 " + (TextUtils.isEmpty(detailInfo.getTotalReview()) ? "0" : detailInfo.getTotalReview()));
		ll_photos_detail_pics.removeAllViews();
		// Without a list of pictures the post's cover picture is shown.
		if (detailInfo.getPhotoIdList() != null && detailInfo.getPhotoIdList().size() > 0) {
			for (MJJPhotoIdList pic : detailInfo.getPhotoIdList()) {
				addPicture(pic.getPicFile());
			}
		} else {
			addPicture(detailInfo.getPicFile());
		}
	}

	private void addPicture(String picFile) {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 8;
		ll_photos_detail_pics.addView(imageView, params);
		MJJTagImageViewUtil.setSize(imageView);
		ImageLoader.getInstance().displayImage(picFile, imageView, picOptions);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.iv_photos_detail_head || v.getId() == R.id.tv_photos_detail_name) {
			if (detailInfo != null) {
				JumpUtils.goUserFace(this, detailInfo.getCreateOperator(), detailInfo.getPhoto(),
						detailInfo.getCreateOperateName());
			}
		} else if (v.getId() == R.id.tv_photos_detail_like) {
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
