/*
 * Shows one course video's details inside VideoDetailsActivity and lets the user buy, download and
 * review it. The host activity hands data over through getDetailData. That method fills the views
 * that initUI found in onCreateView and binds click listeners that all read the same result field,
 * so onCreateView must have run before getDetailData is called. Downloads go through the
 * DownloadManager obtained from DownloadService, with each save path kept inside a cache directory
 * on external storage. Reviews are posted over HTTP by sentContentToNet, whose callback puts the
 * new item into nList, rebuilds the list adapter and hides the comment panel. isReview, set from
 * the review count and from each post's outcome, blocks a second submission.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.adapter.NewEvaluteAdapter;
import com.telrivio.library.mclass.bean.NewEvaluteItem;
import com.telrivio.library.mclass.bean.NewMoviceData;
import com.telrivio.library.mclass.load.DownloadInfo;
import com.telrivio.library.mclass.load.DownloadManager;
import com.telrivio.library.mclass.load.DownloadService;
import com.telrivio.library.mclass.ui.NewEvaluteActivity;
import com.telrivio.library.mclass.ui.NewPayActivity;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fragment handles clicks itself only for the two comment panel buttons; every other listener
 * is an anonymous class bound again on each getDetailData call.
 */
public class NewVideoDetailsFragment extends BaseFragment implements
		View.OnClickListener {

	private View mView;

	private TextView tv_new_video_name, tv_new_video_count, tv_new_video_load,
			tv_new_video_buy, tv_new_video_price, tv_new_video_teacher,
			tv_new_video_addtime, tv_new_video_lasttime,
			tv_new_video_introduce, tv_new_video_pingjiacount, tv_new_pingjia;
	private RoundedImageView iv_new_video_photo;
	private LinearLayout ll_new_video_load, ll_new_video_buy,
			ll_new_video_pingjia;

	private ImageView iv_new_video_load, iv_new_video_xiala;

	private MyListView lv_new_video_pingjia;

	// 底部菜单
	private RelativeLayout rl_new_video_comment;
	private Button btn_left, btn_right;
	private EditText et_content;

	// 滚动控件
	private ScrollView new_scrollview;

	// 当前数据对象
	private NewMoviceData result;
	private VideoDetailsActivity activity;
	/**
	 * Starts as an empty list and is replaced by the result's review list when that list has
	 * items; sentContentToNet inserts into whichever list it holds at that moment.
	 */
	private List<NewEvaluteItem> nList = new ArrayList<NewEvaluteItem>();
	private NewEvaluteAdapter adapter;

	/**
	 * True while the introduction shows its full text; flipped by the expand arrow's listener.
	 */
	private boolean isAllShow = false;

	// 是否评论过
	private boolean isReview = false;

	@Override
	public void onAttach(Activity activity) {
		// The cast makes attaching this fragment to any other activity type throw
		// ClassCastException; the stored activity supplies getCountId for the pay, evaluation and
		// review calls.
		this.activity = (VideoDetailsActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.mclass_item_videodetails, container,
				false);

		// initUI must come first, since bindEvent sets listeners on buttons that initUI looks up.
		initUI();
		bindEvent();

		return mView;
	}

	/**
	 * 给fragment设置数据
	 */
	public void getDetailData(final NewMoviceData result) {
		// Stored before the null check, so a null result clears the field for later clicks while
		// leaving the views as they were.
		this.result = result;
		final DownloadManager downloadManager = DownloadService
				.getDownloadManager(activity);
		if (result != null) {
			tv_new_video_name.setText(result.getName());

			// 是否是免费
			if (Float.valueOf(result.getPrice()) <= 0) {
				// The price string is parsed as a float, and a zero or negative price takes the
				// free branch; a non-numeric price throws NumberFormatException.
				tv_new_video_count.setText(result.getViews() + "人已查看");
				tv_new_video_buy.setTextColor(Color.parseColor("#696969"));
				tv_new_video_price.setText("￥0.0");
				tv_new_video_buy.setText("免费");
				// The buy row is disabled for free videos, so its listener set further down never
				// fires for them.
				ll_new_video_buy.setEnabled(false);
			} else {
				ll_new_video_buy.setEnabled(true);
				tv_new_video_count.setText(result.getPurchaseFrequency() + "人已购买");
				tv_new_video_price.setText("￥" + result.getPrice());

				// 购买状态判断
				if (result.getPurchaseStatus() == 0) {
					// Only status 0 shows the buy label; any other value shows the bought label.
					tv_new_video_buy.setText("购买");
				} else {
					tv_new_video_buy.setText("已购买");
				}
			}

			tv_new_video_teacher.setText(result.getLeadingrole());
			tv_new_video_addtime.setText(result.getStartTime());

			// 播放时长格式化
			if (!TextUtils.isEmpty(result.getPlayTime())) {

				// playTime holds whole seconds, and a non-numeric value throws here. Example: 3725
				// gives playMinutes=62, houre=1, mins=2 and seconds=3725-3720=5, shown as "01:02:05".
				// 125 takes the short branch and shows "00:02:05".
				int playSeconds = Integer.valueOf(result.getPlayTime());

				// Zero or negative seconds skip the arithmetic and show a zero clock.
				if (playSeconds <= 0){
					tv_new_video_lasttime.setText("00:00:00");
				}else{
					int playMinutes = playSeconds / 60;
					int seconds;
					String textNullHour;
					
					// 分钟
					if (playMinutes < 60) {
						
						seconds = playSeconds % 60;
						
						textNullHour = unitFormat(playMinutes) + ":"
						+ unitFormat(seconds);
						
						tv_new_video_lasttime.setText("00:" + textNullHour);
					} else {
						
						// 小时
						int houre = playMinutes / 60;
						
						// Durations of 100 hours or more are capped, e.g. 360000 seconds gives
						// houre=100 and shows "99:59:59".
						if(houre > 99){	
							tv_new_video_lasttime.setText("99:59:59");
						} else {
							int mins = playMinutes % 60;
							seconds = playSeconds - (houre * 60 * 60 + mins * 60);

							textNullHour = unitFormat(houre) + ":"
									+ unitFormat(mins) + ":" + unitFormat(seconds);
							tv_new_video_lasttime.setText(textNullHour);
						}
					}
				}
			} else {
				tv_new_video_lasttime.setText("");
			}
			// 是否评论过
			if (result.getReviewCount() > 0) {
				// Any positive review count marks the video as already reviewed, which makes the
				// send button refuse a new comment.
				isReview = true;
			} else {
				isReview = false;
			}
			// 设置简介字数限制
			if (!TextUtils.isEmpty(result.getIntroduce())) {
				// Example: a 60-character introduction shows its first 48 characters plus "..."
				// and shows the expand arrow; a 30-character one is shown whole with "..." added
				// and the arrow hidden.
				if (result.getIntroduce().length() > 48) {
					String content = result.getIntroduce();
					tv_new_video_introduce.setText(content.subSequence(0, 48)
							+ "...");
					iv_new_video_xiala.setVisibility(View.VISIBLE);
				} else {
					tv_new_video_introduce
							.setText(result.getIntroduce() + "...");
					iv_new_video_xiala.setVisibility(View.GONE);
				}
			} else {
				iv_new_video_xiala.setVisibility(View.GONE);
			}

			// At zero the count label is disabled as well as set to "0个".
			if (result.getCommentCount() <= 0) {
				tv_new_video_pingjiacount.setText("0个");
				tv_new_video_pingjiacount.setEnabled(false);
			} else {
				tv_new_video_pingjiacount.setEnabled(true);
				tv_new_video_pingjiacount.setText(result.getCommentCount()
						+ "个");
			}

			// 评价集合
			if (result.getReviewList() != null
					&& result.getReviewList().size() > 0) {
				// The result's own list becomes nList, so a later successful review is inserted
				// into this same list.
				nList = result.getReviewList();
				lv_new_video_pingjia.setVisibility(View.VISIBLE);
				adapter = new NewEvaluteAdapter(activity, nList);
				lv_new_video_pingjia.setAdapter(adapter);
			} else {
				lv_new_video_pingjia.setVisibility(View.GONE);
			}

			// 买视频
			ll_new_video_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 购买状态的判断
					if (result.getPurchaseStatus() == 0) {
						// The pay screen gets the content id from the host activity, and the
						// photo, name, play time and price from result.
						Intent intent = new Intent(activity, NewPayActivity.class);
						intent.putExtra("contentId", activity.getCountId());
						intent.putExtra("photo", result.getAppPhotoFile());
						intent.putExtra("name", result.getName());
						intent.putExtra("time", result.getPlayTime());
						intent.putExtra("price", result.getPrice());
						startActivity(intent);
					} else {
						ToastUtils.showShort(activity, "您已购买该视频");
					}
				}
			});

			// 初始化下载图标
			boolean isAdded = false;
			// A video counts as added when a finished or running download has a file name equal to
			// the video name, the same key download uses.
			List<DownloadInfo> loadedList = downloadManager.getDownloadFinish();
			for (int i = 0; i < loadedList.size(); i++) {
				DownloadInfo downloadInfo = loadedList.get(i);
				if (downloadInfo.getFileName().equals(result.getName())) {
					isAdded = true;
				}
			}
			List<DownloadInfo> mList = downloadManager.getDownloading();
			for (int i = 0; i < mList.size(); i++) {
				DownloadInfo downloadInfo = mList.get(i);
				if (downloadInfo.getFileName().equals(result.getName())) {
					isAdded = true;
				}
			}
			// The selected icon shows on a match; the normal icon is set only when either list has
			// entries, so with both lists empty the icon keeps whatever it showed before.
			if (isAdded) {
				iv_new_video_load
						.setImageResource(R.drawable.btn_download_selected);
			} else if (!loadedList.isEmpty() || !mList.isEmpty()) {
				iv_new_video_load
						.setImageResource(R.drawable.btn_download_normal);
			}

			// 下载视频
			ll_new_video_load.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 是否是免费
					if (Float.valueOf(result.getPrice()) <= 0) {
						// Free videos download directly; paid ones need a non-zero purchase status
						// first.
						loadVideo(downloadManager);
					} else {
						if (result.getPurchaseStatus() == 0) {
							ToastUtils.showShort(activity, "您未购买该视频");
						} else {
							loadVideo(downloadManager);
						}
					}
				}
			});

			// 跳转到评价页面
			ll_new_video_pingjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							NewEvaluteActivity.class);
					// The evaluation screen receives the host activity's id under the key
					// "countId".
					intent.putExtra("countId", activity.getCountId());
					startActivity(intent);
				}
			});

			// 打开评论布局
			tv_new_pingjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opening the comment panel follows the same rule as downloading: free, or
					// paid with a non-zero purchase status.
					if (Float.valueOf(result.getPrice()) <= 0) {
						showPoppingjia();
					} else {
						if (result.getPurchaseStatus() == 0) {
							ToastUtils.showShort(activity, "您未购买该视频,尚不能评论");
						} else {
							showPoppingjia();
						}
					}
				}
			});

			// 展开关闭简介
			iv_new_video_xiala.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Collapsing shows the first 48 characters, or empty text when the
					// introduction has 48 characters or fewer, then posts a scroll to the top so
					// it runs after the shorter text is laid out.
					if (isAllShow) {
						isAllShow = false;
						iv_new_video_xiala
								.setImageResource(R.drawable.btn_video_xiala);
						tv_new_video_introduce
								.setText(!TextUtils.isEmpty(result
										.getIntroduce())&&result.getIntroduce().length()>48 ? result.getIntroduce()
										.substring(0, 48) : "");
						// Posting the scroll defers it until the pending layout pass has measured
						// the new content height.
						new_scrollview.post(new Runnable() {
							@Override
							public void run() {
								new_scrollview.fullScroll(ScrollView.FOCUS_UP);
							}
						});
					} else {
						isAllShow = true;
						iv_new_video_xiala
								.setImageResource(R.drawable.btn_video_shangla);
						tv_new_video_introduce.setText(result.getIntroduce());
					}
				}
			});

			// 如果评论框关闭自动滚到视频界面
			new_scrollview.smoothScrollTo(0, 0);

			// 滚动到顶部
			new_scrollview.post(new Runnable() {

				// smoothScrollTo above acts on the old layout; this posted fullScroll repeats the
				// move after the new data has been laid out.
				@Override
				public void run() {
					new_scrollview.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}
	}

	/** 下载视频 */
	protected void loadVideo(DownloadManager downloadManager) {
		// 如果支持下载
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			// Only a connected non-WiFi network is refused; with no network at all hasNetwork is
			// false and the download is still queued.
			if (NetUtils.hasNetwork(activity) && !NetUtils.isWifi(activity)) {
				ToastUtils
						.showShort(activity, "当前网络是2G/3g/4g,请选择可用的WiFi");
			} else if (result == null || TextUtils.isEmpty(result.getClearFile())) {
				// A null result or an empty clear-file URL leaves nothing to download.
				ToastUtils.showShort(activity, "下载源不能为空");
			} else {
				// The icon turns selected after this call even when download returned early
				// because the video was already done, queued or had an invalid name.
				download(downloadManager, result);

				// 改变图标
				iv_new_video_load
						.setImageResource(R.drawable.btn_download_selected);
			}
		} else {
			ToastUtils.showShort(activity, "您的设备没有sd卡，不支持下载");
		}
	}

	/** 添加下载任务 */
	private void download(final DownloadManager downloadManager,
			NewMoviceData result) {

		// The video name is both the saved file name and the key matched against existing
		// downloads.
		final String title = result.getName();

		// 判断是否已经添加到下载列表
		String cacheDir = Environment.getExternalStorageDirectory()
				+ File.separator + activity.getPackageName()
				+ "/videofile/cache/";
		// Example: a title "Intro" gives <external storage>/<package name>/videofile/cache/Intro.
		String fileSaveDir = cacheDir + title;

		// 保存路径必须位于缓存目录内
		if (!isInsideDir(new File(cacheDir), new File(fileSaveDir))) {
			// A title that resolves outside the cache directory, e.g. "../x", is refused here
			// before any download is queued.
			ToastUtils.showShort(activity, "视频名称无效，无法下载");
			return;
		}

		List<DownloadInfo> downloadInfoAll = downloadManager.getDownloadOfAll();

		// 如果为空，添加到下载队列
		if (downloadInfoAll == null || downloadInfoAll.isEmpty()) {
			ToastUtils.showShort(activity, "添加到下载队列");
		} else {
			// The scan does not stop at the first match, so when several entries share the title
			// the last one decides done.
			int childCount = downloadInfoAll.size();

			// 0：已下载完成 1：此在下载 -1：未下载
			int done = -1;
			for (int i = 0; i < childCount; ++i) {
				DownloadInfo downloadInfo = downloadInfoAll.get(i);
				if (downloadInfo.getFileName().equals(title)) {

					// 如果内有该视频
					if (downloadInfo.isLoaded()) {
						done = 0;
					} else {
						done = 1;
					}
				}
			}
			if (done == 0) {
				ToastUtils.showShort(activity, "该视频已下载");
				return;
			} else if (done == 1) {

				ToastUtils.showShort(activity, "该视频已添加到下载队列");
				return;
			} else {

				// 没有找到,添加到下载队列
				ToastUtils.showShort(activity, "添加到下载队列");
			}
		}
		try {
			// The URL, title, picture and save path come from result; the two booleans and the
			// null are passed to addNewDownload as given. A DbException from it only shows a
			// failure toast.
			downloadManager.addNewDownload(
					result.getClearFile(), title, result.getPicFile(),
					fileSaveDir, true,
					false,
					null);
		} catch (DbException e) {
			ToastUtils.showShort(activity, "添加下载失败");
		}
	}

	/** 判断文件是否位于指定目录内 */
	private boolean isInsideDir(File baseDir, File target) {
		try {
			// Canonical paths resolve ".." and links, so the comparison sees the real locations.
			String base = baseDir.getCanonicalPath();
			String path = target.getCanonicalPath();
			// Appending the separator stops a sibling such as ".../cache2/x" from matching base
			// ".../cache"; an IOException counts as outside.
			return path.equals(base) || path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/** 获取外部存储可用空间大小(MB) */
	protected double getAvailSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Both values are held as doubles so their product cannot overflow, e.g. 262144 available
		// blocks of 4096 bytes gives 1024 MB.
		double blockSize = stat.getBlockSize();
		double availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/** 发布评论 */
	protected void showPoppingjia() {
		// Clears any earlier draft before showing the panel.
		rl_new_video_comment.setVisibility(View.VISIBLE);

		// 获取焦点
		et_content.setText("");
		// Focus must be on the field before showSoftInput, since the keyboard is shown for the
		// focused view.
		et_content.requestFocus();

		// 设置可获得焦点editText获得焦点
		InputMethodManager inputManager = (InputMethodManager) et_content
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// 自动弹开键盘
		inputManager.showSoftInput(et_content, 0);
	}

	/** 上传评论 */
	protected void sentContentToNet(final String content) {
		String url = "http://api.school.example/perfectSchool/addReviewInfo";
		RequestParams params = new RequestParams(url);

		// The user id, name and photo are read from shared preferences under the keys given here,
		// as they stand.
		params.addBodyParameter("userId",
				SPUtils.getSharePreStr(activity, "userUsreid"));
		params.addBodyParameter("contentID", activity.getCountId());
		params.addBodyParameter("commentSection", content);

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				LogUtil.i(result);

				try {
					JSONObject jsonObject = new JSONObject(result);
					// Success is judged by a status field of 200 in the JSON body, not by the HTTP
					// response alone.
					if (jsonObject.optInt("status") == 200) {

						isReview = true;

						// 设置评论集合
						if (nList == null || nList.size() == 0) {
							// An empty list gets the new review appended, otherwise it goes in at
							// index 0 so the newest review is listed first.
							nList.add(new NewEvaluteItem(getCurrentTime(),
									content, SPUtils.getSharePreStr(activity,
											"userName"), SPUtils
											.getSharePreStr(activity,
													"userPhoto")));
						} else {
							nList.add(
									0,
									new NewEvaluteItem(getCurrentTime(),
											content, SPUtils.getSharePreStr(
													activity, "userName"),
											SPUtils.getSharePreStr(activity,
													"userPhoto")));
						}

						lv_new_video_pingjia.setVisibility(View.VISIBLE);
						// A new adapter is built each time instead of notifying the old one, which
						// also covers nList having been replaced in getDetailData.
						NewEvaluteAdapter adapter = new NewEvaluteAdapter(
								activity, nList);
						lv_new_video_pingjia.setAdapter(adapter);

						// 关闭键盘
						KeyBordUtils.closeKeybord(et_content, activity);

						ToastUtils.showShort(activity, "上传评论成功");
						// The label now shows how many reviews the list holds, not the server's
						// comment count.
						tv_new_video_pingjiacount.setText(nList.size() + "个");

						closeContent();

					} else {
						// Any non-200 status clears isReview, so the user can send again.
						isReview = false;
						ToastUtils.showShort(activity, "上传评论失败");
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; isReview and the panel stay as they were.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				isReview = false;
				ToastUtils.showShort(activity, "上传评论失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/** 关闭评论界面,滚动到顶部 */
	protected void closeContent() {
		// The null checks let this run before onCreateView has found the views without failing.
		if (et_content != null && rl_new_video_comment != null) {
			// 关闭键盘
			KeyBordUtils.closeKeybord(et_content, activity);
			rl_new_video_comment.setVisibility(View.GONE);

			// 如果评论框关闭自动滚到视频界面
			new_scrollview.smoothScrollTo(0, 0);
		}
	}

	/**
	 * 视频时间格式化,不足两位补0
	 */
	private String unitFormat(int i) {
		// Pads only 0 to 9 with one leading zero, e.g. 7 gives "07" while 62 and negative values
		// are returned unchanged.
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			// 关闭键盘
			closeContent();
		} else if (v.getId() == R.id.btn_right) {
			String content = et_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showShort(activity, "请输入评论内容");
			} else if (isReview) {
				ToastUtils.showShort(activity, "您已评论过该视频");
			} else {

				// 上传评论
				sentContentToNet(content);
				// The panel hides right after the request starts; on success closeContent also
				// closes the keyboard and scrolls to the top.
				rl_new_video_comment.setVisibility(View.GONE);
			}
		}
	}

	public String getCurrentTime() {

		Date date = new Date();
		// A new formatter is made on each call and formats the current time in the default time
		// zone with a 24-hour clock.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	public boolean isTagShow() {
		// Reports false before the views exist, so callers can ask at any point in the lifecycle.
		if (rl_new_video_comment == null) {
			return false;
		}
		return rl_new_video_comment.getVisibility() == View.VISIBLE ? true
				: false;
	}

	public void setShow(boolean isShow) {
		// Only false has any effect; true leaves the panel unchanged. The views are used without
		// null checks, so this needs onCreateView to have run.
		if (!isShow) {
			// 关闭键盘
			KeyBordUtils.closeKeybord(et_content, activity);
			rl_new_video_comment.setVisibility(View.GONE);
			et_content.setText("");

			// 如果评论框关闭自动滚到视频界面
			new_scrollview.smoothScrollTo(0, 0);
		}
	}

	@Override
	protected void initUI() {
		tv_new_video_name = (TextView) mView
				.findViewById(R.id.tv_new_video_name);
		tv_new_video_count = (TextView) mView
				.findViewById(R.id.tv_new_video_count);
		ll_new_video_load = (LinearLayout) mView
				.findViewById(R.id.ll_new_video_load);
		iv_new_video_load = (ImageView) mView
				.findViewById(R.id.iv_new_video_load);
		tv_new_video_load = (TextView) mView
				.findViewById(R.id.tv_new_video_load);
		ll_new_video_buy = (LinearLayout) mView
				.findViewById(R.id.ll_new_video_buy);
		tv_new_video_price = (TextView) mView
				.findViewById(R.id.tv_new_video_price);
		tv_new_video_buy = (TextView) mView
				.findViewById(R.id.tv_new_video_buy);
		tv_new_video_teacher = (TextView) mView
				.findViewById(R.id.tv_new_video_teacher);
		tv_new_video_addtime = (TextView) mView
				.findViewById(R.id.tv_new_video_addtime);
		tv_new_video_lasttime = (TextView) mView
				.findViewById(R.id.tv_new_video_lasttime);
		tv_new_video_introduce = (TextView) mView
				.findViewById(R.id.tv_new_video_introduce);
		iv_new_video_xiala = (ImageView) mView
				.findViewById(R.id.iv_new_video_xiala);

		tv_new_video_pingjiacount = (TextView) mView
				.findViewById(R.id.tv_new_video_pingjiacount);
		ll_new_video_pingjia = (LinearLayout) mView
				.findViewById(R.id.ll_new_video_pingjia);
		iv_new_video_photo = (RoundedImageView) mView
				.findViewById(R.id.iv_new_video_photo);
		tv_new_pingjia = (TextView) mView.findViewById(R.id.tv_new_pingjia);
		lv_new_video_pingjia = (MyListView) mView
				.findViewById(R.id.lv_new_video_pingjia);
		rl_new_video_comment = (RelativeLayout) mView
				.findViewById(R.id.rl_new_video_comment);
		btn_left = (Button) mView.findViewById(R.id.btn_left);
		et_content = (EditText) mView.findViewById(R.id.et_content);
		btn_right = (Button) mView.findViewById(R.id.btn_right);
		new_scrollview = (ScrollView) mView.findViewById(R.id.new_scrollview);

		// 点击回车键并不能关闭软件盘
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Consuming these actions keeps the keyboard open; other actions, such as
						// DONE, return false and get their default handling.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_NEXT
								|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
							return true;
						}
						return false;
					}
				});

		// 拦截评论布局的触摸事件
		rl_new_video_comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps taps on the open comment panel from reaching the
				// scroll view behind it.
				return true;
			}
		});

	}

	@Override
	protected void bindEvent() {
		// Only the cancel and send buttons of the comment panel are routed to this fragment's
		// onClick.
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}
}
