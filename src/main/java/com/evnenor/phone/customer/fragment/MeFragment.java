/*
 * Runs the "me" tab: each onResume it reads login state, nickname, user id and avatar URL from the
 * shared preferences sp and updates the header views. Its buttons open account screens, most of
 * them only after LoginCheck reports a login, start a version check, or clear the external cache.
 * The version check runs in VersionLoadTask, which shows a progress dialog, posts the request off
 * the main thread and then either offers an update through VersionUpdateTask or shows a toast.
 * Cache clearing deletes files on a plain thread and then messages handler, which dismisses the
 * same dialog on the handler's thread. options must be built in onActivityCreated before updateUi
 * uses it in onResume.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.mjj.ui.MJJFiltratePhotosActivity;
import com.telrivio.library.mjj.ui.MJJReUploadActivity;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.AboutActivity;
import com.evnenor.phone.customer.activity.CollectionActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.activity.MJJMessageActivity;
import com.evnenor.phone.customer.activity.OrderHistoryActivity;
import com.evnenor.phone.customer.activity.SettingActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ClientVersion;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.VersionUpdateTask;
import com.evnenor.phone.customer.parser.ClientVersionParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.roundview.RoundedImageView;
import com.evnenor.phone.designer.bughair.BillActivity;
import com.evnenor.phone.designer.bughair.ShopCarActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

public class MeFragment extends BaseFragment implements View.OnClickListener {
	private HomeActivity activity;
	private View me_order_button;// 订单
	private View me_collection_button;
	private View me_set_button;// 设置
	private View me_update_button;// 升级
	private View me_clear_button;// 清除缓存
	private View me_about_button;// 关于
	private RoundedImageView me_head_image;
	private TextView me_head_name;
	private TextView me_head_account;
	private TextView me_head_login_button;
	private View me_head_text_lin;
	private TextView me_cunrrent_version;
	private RelativeLayout  me_message_button;
	private View me_uploadpic_button;
	private View me_billmanager_button;
	private View me_shopcar_button;
	/**
	 * Written from VersionLoadTask's background thread just before the server version is compared
	 * against it.
	 */
	private String curVersion;
	/**
	 * Built in onActivityCreated; updateUi relies on it being set, and onResume comes after
	 * onActivityCreated in the lifecycle.
	 */
	private DisplayImageOptions options;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_me, container, false);
		findViewById(inflate);
		setListener();
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The me_pic drawable stands in while an avatar loads, when the URL is empty and when
		// loading fails; images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_pic)
				.showImageForEmptyUri(R.drawable.me_pic)
				.showImageOnFail(R.drawable.me_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// The version label is set once per view creation, not on every resume.
		me_cunrrent_version.setText(MyApplication.getInstance_2().getVersion());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up changes made in screens such as login or settings
		// when the user comes back.
		updateUi();
	}

	private void updateUi() {

		// This one-argument check only switches between the login button and the name/account
		// block; it starts no navigation.
		if (!LoginCheck.isLogining(sp)) {
			me_head_login_button.setVisibility(View.VISIBLE);
			me_head_text_lin.setVisibility(View.INVISIBLE);
		} else {
			me_head_login_button.setVisibility(View.INVISIBLE);
			me_head_text_lin.setVisibility(View.VISIBLE);
		}
		// Missing keys come back as "" and hide the view; INVISIBLE keeps its space so the header
		// layout does not shift.
		String nickName = sp.getString("nickName", "");
		if (!TextUtils.isEmpty(nickName)) {
			me_head_name.setText(nickName);
			me_head_name.setVisibility(View.VISIBLE);
		} else {
			me_head_name.setVisibility(View.INVISIBLE);
		}

		String userId = sp.getString("userId", "");
		if (!TextUtils.isEmpty(userId)) {
			// Shown as the label "账号：" followed by the stored userId.
			me_head_account.setText("账号：" + userId);
			me_head_account.setVisibility(View.VISIBLE);
		} else {
			me_head_account.setVisibility(View.INVISIBLE);
		}
		String userphoto = sp.getString("userphoto", "");
		// An empty userphoto makes the loader show me_pic through showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(userphoto, me_head_image,
				options);
	}

	private void setListener() {
		me_collection_button.setOnClickListener(this);
		me_about_button.setOnClickListener(this);
		me_order_button.setOnClickListener(this);
		me_set_button.setOnClickListener(this);
		me_order_button.setOnClickListener(this);
		me_update_button.setOnClickListener(this);
		me_clear_button.setOnClickListener(this);
		me_billmanager_button.setOnClickListener(this);
		me_shopcar_button.setOnClickListener(this);
		me_order_button.setOnClickListener(this);
		me_head_login_button.setOnClickListener(this);
		me_head_image.setOnClickListener(this);
		me_clear_button.setOnClickListener(this);
		me_uploadpic_button.setOnClickListener(this);
		me_message_button.setOnClickListener(this);
	}

	private void findViewById(View inflate) {
		me_order_button = inflate.findViewById(R.id.me_order_button);
		me_collection_button = inflate.findViewById(R.id.me_collection_button);
		me_set_button = inflate.findViewById(R.id.me_set_button);
		me_update_button = inflate.findViewById(R.id.me_update_button);
		me_clear_button = inflate.findViewById(R.id.me_clear_button);
		me_about_button = inflate.findViewById(R.id.me_about_button);

		me_uploadpic_button = inflate.findViewById(R.id.me_uploadpic_button);
		me_billmanager_button = inflate.findViewById(R.id.me_billmanager_button);
		me_shopcar_button = inflate.findViewById(R.id.me_shopcar_button);

		me_head_image = (RoundedImageView) inflate
				.findViewById(R.id.me_head_image);
		me_head_name = (TextView) inflate.findViewById(R.id.me_head_name);
		me_head_account = (TextView) inflate.findViewById(R.id.me_head_account);
		me_head_login_button = (TextView) inflate
				.findViewById(R.id.me_head_login_button);

		me_head_text_lin = inflate.findViewById(R.id.me_head_text_lin);

		me_cunrrent_version = (TextView) inflate
				.findViewById(R.id.me_cunrrent_version);
		
		me_message_button = (RelativeLayout ) inflate.findViewById(R.id.me_message_button);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_about_button:

			// The about screen needs network but not a login.
			if (NetUtil.hasNetwork(activity)) {
				Intent intent = new Intent(activity, AboutActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			} else {
				ToastUtils.showShort(activity,
						com.telrivio.library.R.string.network_not_avilable);
			}
			break;

		case R.id.me_update_button:
			if (NetUtil.hasNetwork(activity)) {
				// A new task is made on each click because an AsyncTask instance can be executed
				// only once.
				VersionLoadTask versionLoadTask = new VersionLoadTask(activity);
				versionLoadTask.execute();
			} else {
				ToastUtils.showShort(activity,
						com.telrivio.library.R.string.network_not_avilable);
			}
			break;
		case R.id.me_clear_button:

			// The dialog stays up until handler receives the message the worker thread sends when
			// it finishes.
			TipsDialog.getInstance().showProcess(activity,
					R.drawable.tips_loading, "正在清除缓存...", true);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// getExternalCacheDir can return null when external storage is not available;
					// clearCacheFolder then returns at once and the toast still appears.
					File externalCacheDir = activity.getExternalCacheDir();
					clearCacheFolder(externalCacheDir);
					// The 100 ms delayed message lets handler, bound to the thread that built the
					// fragment, show the toast and dismiss the dialog instead of this worker
					// thread.
					handler.sendEmptyMessageDelayed(1, 100);
				}
			}).start();

			break;
		case R.id.me_head_image:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent2 = new Intent(activity,
						MJJFiltratePhotosActivity.class);
				// The user data passed on comes from MyApplication's shared preferences, not from
				// this fragment's sp.
				intent2.putExtra("isUser", true);
				intent2.putExtra("userId", MyApplication.getInstance_2()
						.getSp().getString("userId", ""));
				intent2.putExtra("photo", MyApplication.getInstance_2()
						.getSp().getString("userphoto", ""));
				intent2.putExtra("name", MyApplication.getInstance_2().getSp()
						.getString("nickName", ""));
				startActivity(intent2);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);

			}

			break;

		case R.id.me_head_login_button:
			Intent intent3 = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent3);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;

		case R.id.me_message_button:
			if (LoginCheck.isLogining(sp, activity)) {
				activity.startActivity(new Intent(activity,MJJMessageActivity.class));
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.me_billmanager_button:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent2 = new Intent(activity, BillActivity.class);
				startActivity(intent2);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}

			break;
		case R.id.me_shopcar_button:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent2 = new Intent(activity, ShopCarActivity.class);
				startActivity(intent2);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.me_order_button:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent4 = new Intent(activity, OrderHistoryActivity.class);
				startActivity(intent4);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}

			break;
		case R.id.me_collection_button:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intents = new Intent(activity, CollectionActivity.class);
				startActivity(intents);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}

			break;

		case R.id.me_uploadpic_button:
			if (LoginCheck.isLogining(sp, activity)) {
				// Unlike the other cases, the upload screen opens with no custom transition.
				startActivity(new Intent(activity, MJJReUploadActivity.class));
			}
			break;

		case R.id.me_set_button:
			// Settings opens without a login check.
			Intent intent = new Intent(activity, SettingActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		default:

			break;
		}

	}

	/**
	 * Checks the server's client version: onPreExecute shows a dialog, doInBackground returns one
	 * of the four result codes, and onPostExecute dismisses the dialog and acts on the code.
	 */
	private class VersionLoadTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * NET_ERROR and SERVER_ERROR have no case in onPostExecute, so for them only the dialog is
		 * dismissed.
		 */
		private static final int NET_ERROR = 4;
		private static final int SERVER_ERROR = 3;
		private static final int VERSION_NEW = 1; // 版本过低，需更新
		private static final int VERSION_NOT_UPDATE = 2; // 版本已是最新
		private Activity activity;
		private ClientVersion post;

		public VersionLoadTask(Activity activity) {
			this.activity = activity;

		}

		@Override
		protected void onPreExecute() {
			TipsDialog.getInstance().showProcess(activity,
					R.drawable.tips_loading, "正在检查最新版本...", true);
		}

		@Override
		protected Integer doInBackground(Void... params) {

			try {
				curVersion = MyApplication.getInstance_2().getVersion();
				RequestVo reqVo = new RequestVo();
				reqVo.context = activity;
				HashMap<String, String> map_c = new HashMap<String, String>();
				// The client type is sent as the string "35".
				map_c.put("clientType", 35 + "");
				reqVo.requestUrl = "/ClientVersion/findByClientType";
				reqVo.jsonParser = new ClientVersionParser();
				reqVo.requestDataMap = map_c;
				if (NetUtil.hasNetwork(activity)) {
					// 10 * 1000 is passed as the timeout argument of NetUtil.post.
					post = (ClientVersion) NetUtil.post(reqVo, 10 * 1000);
					// A null reply or a reply without a version counts as up to date, so the user
					// sees the "latest version" toast.
					if (post == null || post.getVersion() == null) {
						return VERSION_NOT_UPDATE;
					}
					// Compared part by part as numbers, so "1.10" is newer than "1.9".
					if (VersionUpdateTask.compareVersion(curVersion, post.getVersion()) < 0) {
						return VERSION_NEW;
					} else {
						return VERSION_NOT_UPDATE;
					}
				} else {
					return NET_ERROR;
				}
			} catch (Exception e) {
				// Any exception in building or posting the request ends in SERVER_ERROR.
				return SERVER_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed first, so it closes even when the activity is finishing and
			// nothing else is shown.
			TipsDialog.getInstance().dismiss();
			if (activity != null && !activity.isFinishing()) {
				switch (result) {
				case VERSION_NEW:
					VersionUpdateTask vut = new VersionUpdateTask(activity);
					// post was set in doInBackground before VERSION_NEW was returned, so it holds
					// the server's version data here.
					vut.showUpdateDialog(post);
					break;
				case VERSION_NOT_UPDATE:
					ToastUtils.showShort(activity, "已经是最新版本了");
					break;

				}
			}

		}

	}

	/**
	 * Receives the message sent by the cache-clearing thread; this handler is bound to the thread
	 * that constructed the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToastUtils.showShort(activity, "缓存已清除");
			TipsDialog.getInstance().dismiss();
		};
	};

	/**
	 * Walks the tree depth first, deleting files and recursing into subdirectories; the
	 * directories themselves are left in place. A null or non-directory argument returns at once.
	 */
	private void clearCacheFolder(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		try {
			// If listFiles returns null, the loop throws, and the catch below ends work on this
			// level only; a failure inside a child call is caught within that call.
			for (File child : dir.listFiles()) {
				if (child.isDirectory()) {
					clearCacheFolder(child);
				} else {
					// The boolean returned by delete is ignored, so a file that cannot be deleted
					// stays and the walk goes on.
					child.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
