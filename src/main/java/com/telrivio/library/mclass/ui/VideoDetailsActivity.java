/*
 * Shows one video's detail page. onCreate hides both embedded fragments, fetches the movie record
 * for the contentID passed in the intent extras, and hands the parsed NewMoviceData to the details
 * fragment through a DETAIL message on mHandler. Tapping play checks price and purchase status,
 * shows the video fragment and posts PLAYNET 200 ms later, so the handler re-checks the record and
 * passes it to the player fragment. detailsData is the state shared by the handler, the click
 * handler and doPlayNetVIdeo. Orientation changes toggle full screen, and the back key and touch
 * handling follow static flags on VideoPlayFragment.
 */
package com.telrivio.library.mclass.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.NewMoviceData;
import com.telrivio.library.mclass.fragment.NewVideoDetailsFragment;
import com.telrivio.library.mclass.fragment.VideoPlayFragment;
import com.telrivio.library.mclass.load.DownloadInfo;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * @Title: VideoDetailsActivity.java
 */
public class VideoDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_videodetail_play, rl_videodetail_detail, rl_detail;
	/**
	 * Static, so shared by every instance. When true, changeToSmall finishes the activity instead
	 * of returning to portrait, and the back key skips the shrink step.
	 */
	public static boolean isLocation = false;
	private static final int SHOWERROR = 10;
	/**
	 * What-codes for mHandler; PLAYNATIVE, DETAIL and PLAYNET each have a case in handleMessage.
	 */
	private static final int PLAYNATIVE = 11;
	private static final int DETAIL = 12;
	private static final int PLAYNET = 13;
	private ImageView iv_videodetail_back, iv_videodetail_pic,
			iv_videodetail_play;
	/**
	 * Natural height of the play area, measured in initUI; onTouchEvent uses it to bound the
	 * portrait touch zone.
	 */
	private int small_height;
	private VideoPlayFragment videoFragment;
	private NewVideoDetailsFragment detailFragment;
	private Dialog mdialog;
	private String contentID;
	private FragmentManager supportFragmentManager;
	/**
	 * Index into loadedList of the downloaded entry that PLAYNATIVE plays.
	 */
	private int isNative;
	private List<DownloadInfo> loadedList;
	/**
	 * Stays null until a response with status 200 and a non-empty data field has been parsed.
	 */
	private NewMoviceData detailsData;
	/**
	 * Created during construction on the main thread, so messages run on the UI thread and may
	 * touch views and fragments.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case PLAYNATIVE:
				// Plays a downloaded file by its name and save path instead of the network record.
				videoFragment.getPlaydata(loadedList.get(isNative).getFileName(), loadedList.get(isNative).getFileSavePath());
				break;
			case PLAYNET:
				// The price string is parsed as a float, so "0" counts as free and "9.9" as paid.
				// A free video needs clear file, smooth file and name before playing; then the
				// rl_detail overlay is hidden.
				if(Float.valueOf(detailsData.getPrice())<=0){
					if (detailsData == null||
							TextUtils.isEmpty(detailsData.getClearFile())||
							TextUtils.isEmpty(detailsData.getSmoothFile())||
							TextUtils.isEmpty(detailsData.getName())
							) {
						ToastUtils.showShort(getApplicationContext(), "获取数据失败");
						return;
					};
					
					playVideo(detailsData);
					rl_detail.setVisibility(View.GONE);
				
				}else{
					// For a paid video the overlay stays visible unless playback starts; purchase
					// status 0 stops here with a toast.
					rl_detail.setVisibility(View.VISIBLE);
				if(detailsData.getPurchaseStatus()==0){
					ToastUtils.showShort(getApplicationContext(), "您未购买该视频");
					return;
				}

				if (detailsData == null||
						TextUtils.isEmpty(detailsData.getClearFile())||
						TextUtils.isEmpty(detailsData.getSmoothFile())||
						TextUtils.isEmpty(detailsData.getName())
						) {
					ToastUtils.showShort(getApplicationContext(), "获取数据失败");
					return;
				};



				playVideo(detailsData);
				rl_detail.setVisibility(View.GONE);
				}
				break;
			case DETAIL:
				// On the first post from procressFragment in onCreate, detailsData may still be
				// null because the request has not answered yet.
				GetDetail(detailsData);
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Set elsewhere after a payment and reset in onDestroy; when set, returning to this screen
		// re-fetches the record so the new purchase status is seen.
		boolean isPayed = SPUtils.getSharePreBoolean(this, "IsPaySuccess", false);
		if (isPayed) {
			if(TextUtils.isEmpty(contentID))return;
			getPicPathFromNet();

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_videodetailsui);

		mdialog = BaseDialogs.alertProgress(this);

		// Requires the launching intent to carry extras; contentID is the key for every request
		// this screen makes.
		contentID = getIntent().getExtras().getString("contentID");

		// initUI must run before bindEvent, which attaches listeners to the views it finds, and
		// before initFragment shows or hides anything.
		initUI();

		bindEvent();
		initFragment();

		mdialog.show();

		getPicPathFromNet();
		procressFragment();
	}

	protected void playVideo(NewMoviceData result) {
		videoFragment.getPlaydata(result);
	};

	protected void GetDetail(NewMoviceData result) {
		detailFragment.getDetailData(result);
	};

	/**
	 * Re-resolves the details fragment if needed, otherwise shows it, and then posts DETAIL. It is
	 * called from onCreate, after every parsed response and on the offline path, so the details
	 * fragment receives whatever detailsData holds at each point.
	 */
	private void procressFragment() {
		supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		if (detailFragment == null) {
			// 未创建 初始化fragemnt
			detailFragment = (NewVideoDetailsFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_detail);
		} else {
			// 已创建 ，显示fragment
			beginTransaction.show(detailFragment);
		}
		beginTransaction.commit();
		mHandler.sendEmptyMessage(DETAIL);
	}

	/**
	 * 视频横屏播放
	 */
	public void changeToBig() {
		// The resulting configuration change is handled in onConfigurationChanged, which hides the
		// detail panel and turns on full screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void initFragment() {

		// 获取指定id的Framgent，调用隐藏方法
		videoFragment = (VideoPlayFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_video);
		// Both fragments come from the layout by id and start hidden; the video one is shown only
		// from doPlayNetVIdeo.
		getSupportFragmentManager().beginTransaction().hide(videoFragment)
				.commit();

		detailFragment = (NewVideoDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_detail);
		getSupportFragmentManager().beginTransaction().hide(detailFragment)
				.commit();
	}

	

	/**
	 * 获取视频详情数据
	 */
	private void getPicPathFromNet() {
		// Offline, the dialog is dismissed and procressFragment still runs, so the details
		// fragment is refreshed with the current detailsData.
		if (NetUtils.hasNetwork(getApplicationContext())) {
            String url = "http://api.backend.example/app/MovieSource/findMovie";
			RequestParams params = new RequestParams(url);
			// Sends the content id, the stored user id and a fixed number of 5.
			params.addBodyParameter("contentId",contentID);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            params.addBodyParameter("number",String.valueOf(5));
			x.http().get(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					// Each callback dismisses the dialog only if it is still showing, so repeated
					// calls such as onSuccess followed by onFinished do no harm.
					if(mdialog!=null&&mdialog.isShowing())mdialog.dismiss();
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					if(mdialog!=null&&mdialog.isShowing())mdialog.dismiss();
				}

				@Override
				public void onFinished() {
					if(mdialog!=null&&mdialog.isShowing())mdialog.dismiss();
				}

				@Override
				public void onSuccess(String arg0) {
					LogUtil.i(arg0);
					if(mdialog!=null&&mdialog.isShowing())mdialog.dismiss();
					procressData(arg0);
				}
			});
		}else{
			if(mdialog!=null&&mdialog.isShowing())mdialog.dismiss();
			procressFragment();
			ToastUtils.showShort(getApplicationContext(), "当前无网络连接,请检查网络后重试");
			return;
		}
	}

	/**
	 * Status 200 with non-empty data replaces detailsData. Any other status shows a dialog with
	 * the server's errorMsg, or a generic message if there is none; confirming it finishes the
	 * activity. Each path that parses ends in procressFragment. A JSONException only prints the
	 * trace and skips that call.
	 */
	protected void procressData(String arg0) {
		try {
			JSONObject object = new JSONObject(arg0);
			int status = object.optInt("status");
			if (status == 200) {
				String data = object.optString("data");
				if(!TextUtils.isEmpty(data)){
					detailsData = FastJsonTools.getBean(data, NewMoviceData.class);
					iv_videodetail_pic.setBackgroundColor(Color.parseColor("#aa000000"));
				}
			}else{
				JSONObject optJSONObject = object.optJSONObject("error");
				if (optJSONObject != null) {
					String errorMsg = optJSONObject.optString("errorMsg");
					BaseDialogs.showSingleBtnDialog(this, "温馨提示", errorMsg, new BaseDialogs.DialogClickListener() {
						
						@Override
						public void confirm() {
							finish();
						}

						@Override
						public void cancel() {
							
						}
					});
				}else {
					BaseDialogs.showSingleBtnDialog(this, "温馨提示", "获取数据失败",new BaseDialogs.DialogClickListener() {
						
						@Override
						public void confirm() {
							finish();
						}

						@Override
						public void cancel() {
							
						}
					});
				}
				
			}
			
			procressFragment();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Back first closes the details fragment's open panel; only when none is open does it
		// finish.
		if (v.getId() == R.id.iv_videodetail_back) {
			if (detailFragment != null && detailFragment.isTagShow()) {
				detailFragment.setShow(false);
			} else {
				finish();
			}
		}else if (v.getId() == R.id.iv_videodetail_play) {
			
			// Play is ignored until the record has loaded. A free video plays; a paid, unbought
			// one shows the overlay and a toast; a bought one plays.
			if(detailsData!=null){
				if(Float.valueOf(detailsData.getPrice())<=0){
					doPlayNetVIdeo();
				}else{
					if(detailsData.getPurchaseStatus()==0){
						rl_detail.setVisibility(View.VISIBLE);
						ToastUtils.showShort(getApplicationContext(), "您未购买该视频");
					
					}else{
						doPlayNetVIdeo();
					}
				}
				
			}
		}
	}

	/**
	 * Checks only the clear file here; the PLAYNET handler checks the smooth file and name as
	 * well. supportFragmentManager is already set because onCreate runs procressFragment.
	 */
	private void doPlayNetVIdeo() {
		if(detailsData==null
				||TextUtils.isEmpty(detailsData.getClearFile())
				){
			ToastUtils.showShort(getApplicationContext(), "视频源为空");
			return; 
		}
		iv_videodetail_pic.setBackgroundColor(Color.parseColor("#aa000000"));
		fragment_video.setVisibility(View.VISIBLE);
		if (videoFragment != null) {
			supportFragmentManager.beginTransaction().show(videoFragment)
					.commit();
		}
		// The 200 ms delay lets the show transaction commit before the player fragment receives
		// its data.
		mHandler.sendEmptyMessageDelayed(PLAYNET, 200);
	}

	/**
	 * Container of the video fragment; made visible on play and hidden again by setResume.
	 */
	private View fragment_video;

	/**
	 * 点击视频缩小为原来大小
	 */
	public void changeToSmall() {
		// 当视频不是本地已下载好的情况，设置回竖屏
		if (!isLocation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else {
			// 如果是本地已经下载好的就finish
			finish();
		}
	}

	/**
	 * 监控屏幕方向
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 监控屏幕方向
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape hides the detail panel and sets full screen.
			rl_videodetail_detail.setVisibility(View.GONE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			rl_videodetail_detail.setVisibility(View.VISIBLE);
			final WindowManager.LayoutParams attrs = getWindow()
					.getAttributes();
			// Portrait removes the full-screen bit from the window attributes and clears
			// FLAG_LAYOUT_NO_LIMITS, restoring the normal layout.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: close the details panel, else shrink an enlarged network video
		// to portrait, else finish. It is always consumed; other keys return false without
		// reaching super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (detailFragment != null && detailFragment.isTagShow()) {
				detailFragment.setShow(false);
			} else {
				if (VideoPlayFragment.isBig && !isLocation) {
					VideoPlayFragment.isBig = false;
					videoFragment.changeToSamll();
					changeToSmall();

				} else {
					finish();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 视频手势监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 视频准备完成
		if (VideoPlayFragment.isPrepare) {
			// isBig方向为横屏
			if (VideoPlayFragment.isBig) {
				// In landscape every touch goes to the shared gesture detector and then to the
				// fragment.
				VideoPlayFragment.mGestureDetector.onTouchEvent(event);
				if (videoFragment != null) {

					return videoFragment.onTouch(event);
				}
			} else if (!VideoPlayFragment.isBig) { // 竖屏部分
				// In portrait only touches with y strictly between 90 and four times small_height
				// count; for small_height 200 that is 90 < y < 800 pixels.
				float y = event.getY();
				if (y > 3 * 30 && y < small_height * 4) {
					VideoPlayFragment.mGestureDetector.onTouchEvent(event);
					if (videoFragment != null) {
						return videoFragment.onTouch(event);

					}

				}
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onDestroy() {
		// Drops pending messages so the handler cannot touch fragments after destruction, then
		// clears the payment flag read in onResume.
		mHandler.removeMessages(PLAYNET);
		mHandler.removeMessages(DETAIL);
		mHandler.removeMessages(PLAYNATIVE);
		SPUtils.putSharePre(VideoDetailsActivity.this, "IsPaySuccess", false);
		super.onDestroy();
	}
	/**
	 * 打开Activity时候的传递过来contentID
	 * @return
	 */
	public String getCountId() {
		// Returns an empty string when contentID is null or empty, never null.
		if(!TextUtils.isEmpty(contentID)){
			return contentID;
		}
		return "";
	}
	/**
	 * Restores the cover overlay and play button and hides the video container; does nothing if
	 * views or the fragment are not ready yet.
	 */
	public void setResume() {
		if(rl_detail==null)return;
		if(iv_videodetail_play==null)return;
		if(videoFragment==null)return;
		rl_detail.setVisibility(View.VISIBLE);
		iv_videodetail_play.setVisibility(View.VISIBLE);
		fragment_video.setVisibility(View.GONE);
		
	}
	@Override
	protected void initUI() {
		iv_videodetail_back = (ImageView) findViewById(R.id.iv_videodetail_back);
		rl_videodetail_play = (RelativeLayout) findViewById(R.id.rl_videodetail_play);
		rl_detail=(RelativeLayout)findViewById(R.id.rl_detail);
		// A spec of size 0 and mode 0 is UNSPECIFIED, so measure gives the play area's natural
		// height before any layout pass.
		int width_spec = View.MeasureSpec.makeMeasureSpec(0, 0);
		int height_spec = View.MeasureSpec.makeMeasureSpec(0, 0);
		rl_videodetail_play.measure(width_spec, height_spec);
		small_height = rl_videodetail_play.getMeasuredHeight();

		rl_videodetail_detail = (RelativeLayout)findViewById(R.id.rl_videodetail_detail);
		iv_videodetail_pic = (ImageView) findViewById(R.id.iv_videodetail_pic);
		iv_videodetail_play = (ImageView) findViewById(R.id.iv_videodetail_play);
		fragment_video = findViewById(R.id.fragment_video);
	}
	@Override
	protected void bindEvent() {
		iv_videodetail_back.setOnClickListener(this);
		iv_videodetail_play.setOnClickListener(this);
	}
}
