/*
 * Shows the details of one posted model: the owner's avatar, name, status, elapsed time, photo and
 * message sit in a list header, and the rows below are designer replies. onCreate reads the intent
 * extras, finds the views, binds the listeners and the adapter, and then POSTs for the details;
 * procressData fills the header and replaces the rows. Adapter callbacks open the comparison, map,
 * designer or store screens, or accept a designer's scheme, while delete POSTs and then returns a
 * result carrying position and an Isdelete flag. The loading overlay's visibility doubles as the
 * busy flag that blocks delete.
 */
package com.evnenor.phone.customer.wyx.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.customer.activity.BDMapActivity;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.AbDateUtil;
import com.evnenor.phone.customer.wyx.adapter.DynamicDesignerAdapter;
import com.evnenor.phone.customer.wyx.bean.DynamicDetailsBean;
import com.evnenor.phone.customer.wyx.view.SquareCenterImageView;
import com.evnenor.phone.designer.domain.LoginErrorBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 类    名：DynamicDetailsActivity
 * 描述说明：动态详情界面
 */
public class DynamicDetailsActivity extends Activity implements View.OnClickListener {

	/**
	 * Result code passed to every setResult here; its value is 1, and it hides the framework's
	 * inherited RESULT_OK, so the caller has to compare against this field.
	 */
	public static int RESULT_OK = 1;
	/**
	 * Handle of the most recent request; getDataFromNet, DoAccept and doDelete each overwrite it.
	 */
	private HttpHandler<String> httpHandler = null;
	private ImageButton btn_back;
	private TextView tv_title;
	private ImageButton ib_delete;
	/**
	 * Loading overlay; besides showing progress, onClick reads its visibility to ignore delete
	 * while a request runs.
	 */
	private View loaing_dynamic_details;
	private View error_dynamic_details;
	private ListView lv_dynamic_details;
	private Button btn_refresh;
	private RoundedImageView iv_dynamic_photo;//业主头像
	private TextView tv_dynamic_name;//业主名字
	private TextView tv_dynamic_time;//发布时间
	private TextView tv_dynamic_isdesi;//是否设计中
	private SquareCenterImageView sciv_dynamic;//图片展示
	private LinearLayout ll_dynamic_chat;//聊天容器
	private TextView tv_dynamic_chat;//文字聊天
	private AnimationDrawable animationDrawable;
	/**
	 * Rows backing the adapter; the same list object is cleared and refilled, so the adapter keeps
	 * the reference it was given.
	 */
	private List<DynamicDetailsBean.DynamicDesigners> Dydesigners;
	private DynamicDesignerAdapter dynamicDesignerAdapter;
	/**
	 * Last successfully parsed reply; the callbacks index its designList by row position, so it
	 * stays null until a load succeeds.
	 */
	private DynamicDetailsBean detailsBean;
	private String modelId;
	private String messageId;
	/**
	 * Scratch state filled by resetPic just before each comparison screen is started.
	 */
	private ArrayList<String> picList;
	private String message;
	/**
	 * Index of this item in the caller's list, sent back unchanged in every result intent.
	 */
	private int position;
	/**
	 * Together with userID, decides whether the delete button is shown.
	 */
	private boolean isLogin;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_activity_dynamic_details);
		// Order matters: initData supplies modelId for the request, and initView must find the
		// views and the animation before bindEvent starts the load.
		initData();
		initView();
		bindEvent();
	}

	private void initData() {
		picList = new ArrayList<String>();
		modelId = getIntent().getStringExtra("modelId");
		// Defaults to 0 when the caller passes no position.
		position = getIntent().getIntExtra("position", 0);
		messageId = getIntent().getStringExtra("messageId");
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		userID=getIntent().getStringExtra("userId");
	}

	private void bindEvent() {
		btn_back.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		ib_delete.setOnClickListener(this);//删除按钮点击
		// The list is created only when it does not exist yet, so any existing rows are kept.
		if (Dydesigners == null) {
			Dydesigners = new ArrayList<DynamicDetailsBean.DynamicDesigners>();
		}
		// The callBack field is initialised at declaration, so it already exists when onCreate
		// reaches this point.
		dynamicDesignerAdapter = new DynamicDesignerAdapter(this, Dydesigners, callBack);
		lv_dynamic_details.setAdapter(dynamicDesignerAdapter);
		// The load starts only after the adapter is attached, so procressData can push rows into
		// it.
		getDataFromNet();
	}

	@SuppressLint("NewApi")
	private void getDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("modelId", modelId);
		// messageId is sent only when non-empty; modelId is always sent.
		if (!TextUtils.isEmpty(messageId))
			params.addBodyParameter("messageId", messageId);
		String dynamicdetails_url = "http://api.service.example/app//MyModel/getMyModelDetailsByModelId";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, dynamicdetails_url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// 正在加载。此时显示动画，将列表隐藏
				loaing_dynamic_details.setVisibility(View.VISIBLE);
				// animationDrawable is the background of the progress image found in initView.
				animationDrawable.start();
				// The list stays hidden until procressData decides between the list and the error
				// view.
				lv_dynamic_details.setVisibility(View.GONE);
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				System.out.println(message);
				loaing_dynamic_details.setVisibility(View.GONE);
				// 失败。此时显示刷新按钮，将列表隐藏
				animationDrawable.stop();
				lv_dynamic_details.setVisibility(View.GONE);
				// The error view holds the refresh button, whose click calls getDataFromNet again.
				error_dynamic_details.setVisibility(View.VISIBLE);
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loaing_dynamic_details.setVisibility(View.GONE);
				animationDrawable.stop();
				// Parsing and view switching happen in procressData; a bad reply shows the error
				// view there.
				procressData(responseInfo.result);
			}
		});
	}

	/**
	 * Collects the row's non-empty photo URLs in the order 1, 2, 3, skipping blanks; for example,
	 * an empty photo2 gives [photo1, photo3].
	 */
	protected void resetPic(int position) {
		picList.clear();
		if (!TextUtils.isEmpty(Dydesigners.get(position).getDesignerModelingPhoto1()))
			picList.add(Dydesigners.get(position).getDesignerModelingPhoto1());
		if (!TextUtils.isEmpty(Dydesigners.get(position).getDesignerModelingPhoto2()))
			picList.add(Dydesigners.get(position).getDesignerModelingPhoto2());
		if (!TextUtils.isEmpty(Dydesigners.get(position).getDesignerModelingPhoto3()))
			picList.add(Dydesigners.get(position).getDesignerModelingPhoto3());
		// An empty or null message becomes "", so the message extra is never null.
		message = Dydesigners.get(position).getDesignerMassage();
		if (TextUtils.isEmpty(message))
			message = "";
	}

	/**
	 * Posts modelId and the row's designer user id; on status 200 it sets that row's
	 * designerRefusal to 1 locally and refreshes the adapter without reloading.
	 */
	protected void DoAccept(final int position) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("modelId", modelId);
		params.addBodyParameter("designerUserId", Dydesigners.get(position).getDesignerUserId());
		String accept_url = "http://api.service.example/app//MyModel/setModelingRefusalStatus";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, accept_url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				loaing_dynamic_details.setVisibility(View.VISIBLE);
				animationDrawable.start();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				System.out.println(message);
				loaing_dynamic_details.setVisibility(View.GONE);
				animationDrawable.stop();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loaing_dynamic_details.setVisibility(View.GONE);
				animationDrawable.stop();
				Gson gson = new Gson();
				// A null parse result falls into the failure branch, just like a non-200 status.
				LoginErrorBean bean = parseReply(gson, responseInfo.result, LoginErrorBean.class);
				if (bean != null && bean.status == 200) {
					Dydesigners.get(position).setDesignerRefusal(1);
					dynamicDesignerAdapter.updateDate(Dydesigners);
				} else {
					System.out.println(responseInfo.result);
					ToastUtils.showShort(DynamicDetailsActivity.this, "采纳失败");
				}
			}
		});
	}

	/** A reply as that type, or null when it is empty or not JSON, which counts as a failure. */
	private static <T> T parseReply(Gson gson, String result, Class<T> type) {
		try {
			return gson.fromJson(result, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressLint("SimpleDateFormat")
	protected void procressData(String data) {
		Gson gson = new Gson();
		// A reply that is empty or not JSON shows the error view, as a failed status does.
		detailsBean = parseReply(gson, data, DynamicDetailsBean.class);
		// All three conditions must hold; otherwise the else branch hides the list and shows the
		// error view.
		if (detailsBean != null && detailsBean.status == 200 && detailsBean.data != null) {
			//根据用户登录状态来显示删除按钮
			if(isLogin&&MyApplication.getInstance_2().getSp().getString("userId", "").equals(userID)){
				ib_delete.setVisibility(View.VISIBLE);
			}else{
				ib_delete.setVisibility(View.GONE);
			}
			lv_dynamic_details.setVisibility(View.VISIBLE);
			error_dynamic_details.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(detailsBean.data.photo)) {
				ImageLoader.getInstance().displayImage(detailsBean.data.photo, iv_dynamic_photo, mOptions);
			} else {
				iv_dynamic_photo.setImageResource(R.drawable.icon_pic);
			}
			// 名字处理
			if (!TextUtils.isEmpty(detailsBean.data.name)) {
				// Names longer than 7 characters get 12sp text so they fit; shorter names keep the
				// layout size.
				if (detailsBean.data.name.length() > 7) {
					tv_dynamic_name.setTextSize(12);
				}
			}
			tv_dynamic_name.setText(detailsBean.data.name);
			// 是否设计中处理
			if (detailsBean.data.status == 1) {
				tv_dynamic_isdesi.setText("设计中");
				tv_dynamic_time.setVisibility(View.VISIBLE);
				tv_dynamic_isdesi.setTextColor(Color.parseColor("#00ded4"));
			} else if (detailsBean.data.status == 2) {
				tv_dynamic_isdesi.setText("已完成");
				tv_dynamic_time.setVisibility(View.GONE);
				tv_dynamic_isdesi.setTextColor(Color.parseColor("#00ded4"));
			} else {
				tv_dynamic_isdesi.setText("系统已关闭");
				tv_dynamic_time.setVisibility(View.GONE);
				tv_dynamic_isdesi.setTextColor(Color.parseColor("#696969"));
			}
			// 时间处理
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String start = detailsBean.data.addTime;
			String end = AbDateUtil.getCurrentTime();
			long timeStart = 0;
			long timeEnd = 0;
			try {
				if (TextUtils.isEmpty(start))
					start = "";
				timeStart = sdf.parse(start).getTime();
				timeEnd = sdf.parse(end).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Buckets: under 60 minutes shows 刚刚; over 60 uses hours, where 1 to 24 shows N小时, 25
			// to 47 shows 1天, and anything else shows 2天. For example, an offHour of 30 gives 1天.
			int offMin = AbDateUtil.getOffectMinutes(timeEnd, timeStart);
			if (offMin < 60) {
				tv_dynamic_time.setText("刚刚");
			} else if (offMin > 60) {
				int offHour = AbDateUtil.getOffectHour(timeEnd, timeStart);
				if (offHour > 0 && offHour <= 24) {
					tv_dynamic_time.setText(offHour + "小时");
				} else if (offHour > 24 && offHour < 48) {
					tv_dynamic_time.setText("1天");
				} else {
					tv_dynamic_time.setText("2天");
				}
			}
			// 图片处理
			if (!TextUtils.isEmpty(detailsBean.data.userPhoto)) {
				ImageLoader.getInstance().displayImage(detailsBean.data.userPhoto, sciv_dynamic, mOptions);
				// Kept for the comparison screen's orig extra; it stays "" when there is no photo.
				orign = detailsBean.data.userPhoto;
			} else {
				sciv_dynamic.setImageResource(R.drawable.icon_pic);
			}
			// 留言处理
			if (TextUtils.isEmpty(detailsBean.data.message)) {
				ll_dynamic_chat.setVisibility(View.GONE);
			} else {
				ll_dynamic_chat.setVisibility(View.VISIBLE);
				tv_dynamic_chat.setText(detailsBean.data.message);
			}
			// Rows are replaced only when the reply has designers; a null or empty designList
			// leaves the previous rows in place.
			if (detailsBean.data.designList != null && detailsBean.data.designList.size() > 0) {
				Dydesigners.clear();
				Dydesigners.addAll(detailsBean.data.designList);
				dynamicDesignerAdapter.updateDate(Dydesigners);
			}
		} else {
			// The loading view is hidden here as well, in case the request callbacks left it
			// visible.
			loaing_dynamic_details.setVisibility(View.GONE);
			lv_dynamic_details.setVisibility(View.GONE);
			error_dynamic_details.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("图片详情页");
		ib_delete = (ImageButton) findViewById(R.id.btn_right2);
		ib_delete.setImageResource(R.drawable.icon_shanchu_gray);
		lv_dynamic_details = (ListView) findViewById(R.id.lv_dynamic_details);
		error_dynamic_details = findViewById(R.id.error_dynamic_details);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		loaing_dynamic_details = findViewById(R.id.loaing_dynamic_details);
		// The cast needs progress_image's background to be an animation drawable.
		ImageView imageView = (ImageView) loaing_dynamic_details.findViewById(R.id.progress_image);
		animationDrawable = (AnimationDrawable) imageView.getBackground();
		// The header is added here, before bindEvent sets the adapter, and it carries all the
		// per-model views found below.
		View headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dt_item_dynamic, null, false);
		lv_dynamic_details.addHeaderView(headView);
		iv_dynamic_photo = (RoundedImageView) headView.findViewById(R.id.iv_dynamic_photo);
		tv_dynamic_name = (TextView) headView.findViewById(R.id.tv_dynamic_name);
		tv_dynamic_time = (TextView) headView.findViewById(R.id.tv_dynamic_time);
		tv_dynamic_isdesi = (TextView) headView.findViewById(R.id.tv_dynamic_isdesi);
		sciv_dynamic = (SquareCenterImageView) headView.findViewById(R.id.sciv_dynamic);
		tv_dynamic_chat = (TextView) headView.findViewById(R.id.tv_dynamic_chat);
		ll_dynamic_chat = (LinearLayout) headView.findViewById(R.id.ll_dynamic_chat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			// Returns the caller's own intent with the position and Isdelete false.
			Intent intent = getIntent();
			intent.putExtra("position", position);
			intent.putExtra("Isdelete", false);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_right2:// 删除
			// Ignores delete while the loading overlay shows, so it cannot overlap a running
			// request.
			if (null != loaing_dynamic_details && loaing_dynamic_details.getVisibility() == View.VISIBLE) {
				return;
			}
			// doDelete runs only after the user confirms the dialog.
			BaseDialogs.showTwoBtnDialog(this, "温馨提示", "确认删除该造型？", new BaseDialogs.DialogClickListener() {

				@Override
				public void confirm() {
					doDelete();
				}

				@Override
				public void cancel() {
				}
			});
			break;
		case R.id.btn_refresh://刷新
			// The error view is hidden first; the request's onStart then shows the loading
			// overlay.
			error_dynamic_details.setVisibility(View.GONE);
			getDataFromNet();
			break;
		}

	}

	/**
	 * Posts modelId; on status 200 it flags DynamicActivity.isRefresh and finishes with Isdelete
	 * true, and otherwise it toasts and stays on this screen.
	 */
	private void doDelete() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("modelId", modelId);
		String dynamicddelete_url = "http://api.service.example/app//MyModel/deleteMyModel";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, dynamicddelete_url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// 正在加载，显示动画
				loaing_dynamic_details.setVisibility(View.VISIBLE);
				animationDrawable.start();
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				loaing_dynamic_details.setVisibility(View.GONE);
				animationDrawable.stop();
				ToastUtils.showShort(DynamicDetailsActivity.this, "删除失败，请重试");
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loaing_dynamic_details.setVisibility(View.GONE);
				animationDrawable.stop();
				Gson gson = new Gson();
				LoginErrorBean bean = parseReply(gson, responseInfo.result, LoginErrorBean.class);
				if (bean != null && bean.status == 200) {
					// Static flag set on DynamicActivity before this screen finishes.
					DynamicActivity.isRefresh = true;
					Intent intent = getIntent();
					intent.putExtra("position", position);
					intent.putExtra("Isdelete", true);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					System.out.println(responseInfo.result);
					ToastUtils.showShort(DynamicDetailsActivity.this, "删除信息失败");
				}
			}
		});
	}

	/**
	 * 点击返回键操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) sets the same result as the back button and
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = getIntent();
			intent.putExtra("position", position);
			intent.putExtra("Isdelete", false);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	private String orign = "";
	/**
	 * The placeholder icon is used for an empty URI, while loading and on failure; images are
	 * cached in memory and on disk as RGB_565.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_pic)
			.showImageOnLoading(R.drawable.icon_pic).showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	/**
	 * The adapter reports clicks with a row position, used as an index into both Dydesigners and
	 * detailsBean.data.designList.
	 */
	DynamicDesignerAdapter.DynamicDesignerAdapterCallBack callBack = new DynamicDesignerAdapter.DynamicDesignerAdapterCallBack() {

		@Override
		public void image3Click(int position) { //设计师 图片3 的点击事件
			resetPic(position);
			Intent intent = new Intent(DynamicDetailsActivity.this, DyCompareActivity.class);
			intent.putStringArrayListExtra("picUrls", picList);
			// Index of the clicked photo within picList, which the comparison screen receives.
			intent.putExtra("position", 2);
			intent.putExtra("message", message);
			intent.putExtra("orig", orign);
			startActivity(intent);
		}

		@Override
		public void image2Click(int position) {//设计师 图片2 的点击事件
			resetPic(position);
			Intent intent = new Intent(DynamicDetailsActivity.this, DyCompareActivity.class);
			intent.putStringArrayListExtra("picUrls", picList);
			// Same as image3Click, with photo index 1.
			intent.putExtra("position", 1);
			intent.putExtra("message", message);
			intent.putExtra("orig", orign);
			startActivity(intent);
		}

		@Override
		public void image1Click(int position) {//设计师 图片1 的点击事件
			resetPic(position);
			Intent intent = new Intent(DynamicDetailsActivity.this, DyCompareActivity.class);
			intent.putStringArrayListExtra("picUrls", picList);
			// Same as image3Click, with photo index 0.
			intent.putExtra("position", 0);
			intent.putExtra("message", message);
			intent.putExtra("orig", orign);
			startActivity(intent);
		}

		@Override
		public void goClick(int position) { //门店的定位事件
			// Opens the map only after the reply and the row exist, passing that row's
			// coordinates, branch name and city.
			if (detailsBean != null && detailsBean.data != null && detailsBean.data.designList != null
					&& detailsBean.data.designList.get(position) != null) {
				Intent intentBranch = new Intent(DynamicDetailsActivity.this, BDMapActivity.class);
				intentBranch.putExtra("latitude", detailsBean.data.designList.get(position).getLatitude());
				intentBranch.putExtra("longitude", detailsBean.data.designList.get(position).getLongitude());
				intentBranch.putExtra("adress", detailsBean.data.designList.get(position).getBranchName());
				intentBranch.putExtra("cityname", detailsBean.data.designList.get(position).getCity());
				intentBranch.putExtra("flag", 1);
				startActivity(intentBranch);
			}
		}

		@Override
		public void bookClick(int position) {//设计师预约点击事件 
			// Opens the designer page with the row's designer user id once the reply is loaded.
			if (detailsBean != null && detailsBean.data != null && detailsBean.data.designList != null
					&& detailsBean.data.designList.get(position) != null) {
				Intent intent_booking = new Intent(getApplicationContext(), DesignerDetailActivity.class);
				intent_booking.putExtra("designerUserId", detailsBean.data.designList.get(position).getDesignerUserId());
				startActivity(intent_booking);
			}
		}

		@Override
		public void talkClick(int position) {
		}

		@Override
		public void acceptClick(final int position, boolean isaccept) {
			// Accepting is allowed only when the model's name equals the stored nickName; an
			// isaccept of true means a scheme is already accepted, so only a toast is shown.
			if (detailsBean != null && detailsBean.data != null && detailsBean.data.name != null
					&& detailsBean.data.name.equals(MyApplication.getInstance_2().getSp().getString("nickName", ""))) {
				if (isaccept) {
					ToastUtils.showShort(DynamicDetailsActivity.this, "已采纳某造型师方案");
				} else {
					BaseDialogs.showTwoBtnDialog(DynamicDetailsActivity.this, "采纳并保存至我的造型?", "",
							new BaseDialogs.DialogClickListener() {

								@Override
								public void confirm() {
									DoAccept(position);
								}

								@Override
								public void cancel() {
								}
							});
				}
			} else {
				ToastUtils.showShort(DynamicDetailsActivity.this, "本张造型图片不是您上传的，暂无采纳权限");
			}
		}

		@Override
		public void branchClick(int position) {
			// The store page opens only when the row has a non-empty branchId.
			if (detailsBean != null && detailsBean.data != null && detailsBean.data.designList != null
					&& !TextUtils.isEmpty(detailsBean.data.designList.get(position).getBranchId())) {
				Intent intent = new Intent(DynamicDetailsActivity.this, StoreDetailActivity.class);
				intent.putExtra("branchId", detailsBean.data.designList.get(position).getBranchId());
				startActivity(intent);
			}
		}
	};

}
