/*
 * Shows the downloads that are still in progress and lets the user pause, resume, select and
 * batch-delete them. updateList copies the download manager's in-progress list into downingList
 * and builds a new adapter. For each row with an active handler, getView installs a
 * DownloadRequestCallBack and tags the request callback with a weak reference to that row's
 * holder, so progress and state events repaint the row. Selection is kept twice: in each
 * DownloadInfo's flag (0 unselected, 1 selected) and in deletePageItems. onClick and the row
 * checkboxes update both together. initUI must run before bindEvent and updateList, because both
 * use the views it finds.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.load.DownloadInfo;
import com.telrivio.library.mclass.load.DownloadManager;
import com.telrivio.library.mclass.load.DownloadService;
import com.telrivio.library.mclass.ui.NewloadActivity;
import com.telrivio.library.utils.AnimationUtil;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewLoadingFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout ll_new_loaddelete;
	private TextView tv_new_load_quanxuan;// 全选
	private TextView tv_new_load_delete;// 删除
	private ListView lv_new_load;
	private NetMessageView view_new_load_netmessage;
	/**
	 * Replaced wholesale by updateList; the adapter reads its size and each item's icon and
	 * selection flag from here.
	 */
	private List<DownloadInfo> downingList = new ArrayList<DownloadInfo>();
	private DownLoadingAdapter loadingAdapter;
	private DownloadManager downloadManager;
	private NewloadActivity activity;
	private View mView;
	/**
	 * Items chosen for batch deletion, added and removed in step with setting each item's flag to
	 * 1 or 0.
	 */
	private ArrayList<DownloadInfo> deletePageItems = new ArrayList<DownloadInfo>();
	/**
	 * True while the select-all button offers "select all"; false once everything is selected and
	 * it offers "deselect all".
	 */
	private boolean isAll = true;
	/**
	 * Time and byte count of the last progress callback. These two fields are shared by every
	 * DownloadRequestCallBack in this fragment and feed the speed calculation.
	 */
	private long postTime;
	private long postDownsize = 0;

	@Override
	public void onResume() {
		super.onResume();
		updateList();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a NewloadActivity, or this cast throws ClassCastException.
		this.activity = (NewloadActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mclass_loading_list, null);
		initUI();
		bindEvent();
		return mView;
	}

	@SuppressWarnings("deprecation")
	public void updateByDelete(boolean flag) {
		if (flag) {
			AnimationUtil.translateFromUp(ll_new_loaddelete);
		} else {
			AnimationUtil.translateToBelow(ll_new_loaddelete);
			deletePageItems.clear();
		}
		if (loadingAdapter != null) {
			for (int i = 0; i < downingList.size(); i++) {// 改变状态为未选中
				downingList.get(i).setFlag(0);
			}
			loadingAdapter.isDelete(flag);
			loadingAdapter.notifyDataSetChanged();
		}
		isAll = true;
		tv_new_load_quanxuan.setText("全选");
		tv_new_load_delete.setText("删除");
	}

	/**
	 * Writes "done/total" into tv, in K below 1 MB and in M with two decimals above it. For
	 * example, 524,288 of 5,242,880 bytes gives "512K/5.00M", and 2,097,152 of the same gives
	 * "2.00M/5.00M". K values use integer division, so 300,000 of 900,000 bytes gives "292K/878K".
	 */
	public void updateMessory(TextView tv, DownloadInfo downloadInfo) {
		long Alllength = downloadInfo.getFileLength();// 总大小
		DecimalFormat fnum = new DecimalFormat("##0.00");
		if (Alllength < 1024 * 1024) {
			tv.setText(downloadInfo.getProgress() / 1024 + "K" + "/" + Alllength / 1024 + "K");
		} else {
			if (downloadInfo.getProgress() < 1024 * 1024) {
				tv.setText(downloadInfo.getProgress() / 1024 + "K" + "/"
						+ fnum.format(Alllength / 1024.0f / 1024.0f) + "M");
			} else {
				tv.setText(fnum.format(downloadInfo.getProgress() / 1024.0f / 1024.0f) + "M" + "/"
						+ fnum.format(Alllength / 1024.0f / 1024.0f) + "M");
			}
		}

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Toggles between selecting every item, with the delete label showing the count, and
		// clearing every selection.
		if (v.getId() == R.id.tv_new_load_quanxuan) {// 全选&取消全选
			if (isAll) {// 全选
				isAll = false;
				tv_new_load_quanxuan.setText("取消全选");
				deletePageItems.clear();
				for (int i = 0; i < downingList.size(); i++) {// 改变状态为选中
					downingList.get(i).setFlag(1);
					deletePageItems.add(downingList.get(i));
				}
				tv_new_load_delete.setText("删除(" + deletePageItems.size() + ")");
				loadingAdapter.notifyDataSetChanged();
			} else {// 取消全选
				isAll = true;
				tv_new_load_quanxuan.setText("全选");
				deletePageItems.clear();
				for (int i = 0; i < downingList.size(); i++) {// 改变状态为未选中
					downingList.get(i).setFlag(0);
				}
				tv_new_load_delete.setText("删除");
				loadingAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.tv_new_load_delete) {//批量删除
			// With nothing selected the user only gets a toast and no dialog.
			if (deletePageItems.size() < 1) {
				ToastUtils.showShort(activity, "请选择视频");
			} else {
				BaseDialogs.showTwoBtnDialog(activity, "确认删除该视频？", "", new BaseDialogs.DialogClickListener() {

					@Override
					public void confirm() {
						try {
							// For each selected item, first drops it from the manager, then
							// deletes its saved file if one exists on disk.
							for (int i = 0; i < deletePageItems.size(); i++) {
								DownloadInfo downloadInfo = deletePageItems.get(i);
								downloadManager.removeDownload(downloadInfo);
								String fileSavePath = downloadInfo.getFileSavePath();
								File file = new File(fileSavePath);
								if (file.exists()) {//删除本地文件
									file.delete();
								}
							}
							// Clears the selection before reloading, then leaves delete mode so
							// flags and labels are reset against the new list.
							deletePageItems.clear();
							updateList();
							updateByDelete(false);
						} catch (DbException e) {
						}
					}

					@Override
					public void cancel() {
					}
				});
			}
		}
	}

	// 更新数据
	protected void updateList() {
		// The manager is fetched again on every refresh, and downingList becomes whatever list
		// getDownloading returns.
		downloadManager = DownloadService.getDownloadManager(activity);
		downingList = downloadManager.getDownloading();

		// An empty list hides the ListView and shows the empty-state message in its place.
		if (downingList.size() < 1) {
			lv_new_load.setVisibility(View.GONE);
			view_new_load_netmessage.setVisibility(View.VISIBLE);
			view_new_load_netmessage.showEmpty("暂无正在下载的视频");
		} else {
			lv_new_load.setVisibility(View.VISIBLE);
			view_new_load_netmessage.setVisibility(View.GONE);
		}

		// A new adapter starts with isDelete false, so any refresh hides the row checkboxes until
		// updateByDelete(true) is called again.
		loadingAdapter = new DownLoadingAdapter();
		lv_new_load.setAdapter(loadingAdapter);
	}

	/**
	 * Returns 0 before the first updateList has created an adapter.
	 */
	public int getItemCount() {
		return loadingAdapter != null ? loadingAdapter.getCount() : 0;
	}

	@Override
	protected void initUI() {
		lv_new_load = (ListView) mView.findViewById(R.id.lv_new_load);
		view_new_load_netmessage = (NetMessageView) mView.findViewById(R.id.view_new_load_netmessage);

		ll_new_loaddelete = (LinearLayout) mView.findViewById(R.id.ll_new_loaddelete);
		tv_new_load_quanxuan = (TextView) mView.findViewById(R.id.tv_new_load_quanxuan);
		tv_new_load_delete = (TextView) mView.findViewById(R.id.tv_new_load_delete);
	}

	@Override
	protected void bindEvent() {
		tv_new_load_quanxuan.setOnClickListener(this);
		tv_new_load_delete.setOnClickListener(this);
	}

	/**
	 * Row count comes from downingList. getItem and getItemId return constants, so callers must
	 * use positions rather than items or ids.
	 */
	class DownLoadingAdapter extends BaseAdapter {
		private boolean isDelete;

		public void isDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

		@Override
		public int getCount() {
			return downingList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// The row's text, progress and state come from the manager by position, while icon and
			// flag come from downingList at the same position. Both rely on the two being indexed
			// alike.
			final DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
			LoadingHolder loadingHolder;
			if (view == null) {
				view = View.inflate(activity, R.layout.mclass_item_loading, null);
				loadingHolder = new LoadingHolder(downloadInfo);
				loadingHolder.new_iv_load_check = (ImageView) view.findViewById(R.id.new_iv_load_check);
				loadingHolder.iv_new_loading_photo = (ImageView) view.findViewById(R.id.iv_new_loading_photo);
				loadingHolder.iv_new_loading_state = (ImageView) view.findViewById(R.id.iv_new_loading_state);
				loadingHolder.tv_new_loading_name = (TextView) view.findViewById(R.id.tv_new_loading_name);
				loadingHolder.tv_new_loading_state = (TextView) view.findViewById(R.id.tv_new_loading_state);

				loadingHolder.tv_down_peogress = (TextView) view.findViewById(R.id.tv_down_peogress);
				loadingHolder.tv_down_speed = (TextView) view.findViewById(R.id.tv_down_speed);
				loadingHolder.download_pb = (ProgressBar) view.findViewById(R.id.download_pb);
				view.setTag(loadingHolder);
			} else {
				loadingHolder = (LoadingHolder) view.getTag();
			}

			loadingHolder.update(downloadInfo);

			// Because the user tag is rewritten each time a view is bound, a recycled row's holder
			// follows whichever download it now shows. The weak reference lets the holder be
			// collected while the request is still running.
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
				}
				callBack.setUserTag(new WeakReference<LoadingHolder>(loadingHolder));
			}

			// 删除时的相关内容
			if (isDelete) {
				loadingHolder.new_iv_load_check.setVisibility(View.VISIBLE);
			} else {
				loadingHolder.new_iv_load_check.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(downingList.get(position).getIconName())) {
				ImageLoader.getInstance().displayImage(downingList.get(position).getIconName(),
						loadingHolder.iv_new_loading_photo);
			} else {
				loadingHolder.iv_new_loading_photo.setImageResource(R.drawable.img_moren_picture_small);
			}
			if (downingList.size() > 0) {
				if (downingList.get(position).getFlag() == 0) {
					loadingHolder.new_iv_load_check.setImageResource(R.drawable.btn_choose_normal);
				} else {
					loadingHolder.new_iv_load_check.setImageResource(R.drawable.btn_choose_selected);
				}
			}
			// Tapping a checkbox flips the item's flag and its membership in deletePageItems, then
			// recomputes both labels. For example, with 3 rows and all 3 selected, the button
			// offers deselect-all and isAll becomes false.
			loadingHolder.new_iv_load_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (downingList.get(position).getFlag() == 0) {// 未选择状态
						downingList.get(position).setFlag(1);
						deletePageItems.add(downingList.get(position));
					} else {// 选择状态
						downingList.get(position).setFlag(0);
						deletePageItems.remove(downingList.get(position));
					}
					if (downingList.size() == deletePageItems.size()) {
						tv_new_load_quanxuan.setText("取消全选");
						isAll = false;
					} else {
						tv_new_load_quanxuan.setText("全选");
						isAll = true;
					}
					if (deletePageItems.size() <= 0) {
						tv_new_load_delete.setText("删除");
					} else {
						tv_new_load_delete.setText("删除" + "(" + deletePageItems.size() + ")");
					}
					loadingAdapter.notifyDataSetChanged();
				}
			});

			// Tapping the state text stops a waiting, started or loading download, and resumes a
			// failed or cancelled one with a new callback. Any other state is ignored.
			loadingHolder.tv_new_loading_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HttpHandler.State state = downloadInfo.getState();
					switch (state) {
					case WAITING:
					case STARTED:
					case LOADING:
						try {
							downloadManager.stopDownload(downloadInfo);
						} catch (DbException e) {
						}
						loadingAdapter.notifyDataSetChanged();
						break;
					case FAILURE:
					case CANCELLED:
						try {
							downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
						} catch (DbException e) {
						}
						loadingAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			});
			return view;
		}
	}

	/**
	 * Passes download events to the row holder stored in the user tag, passing the speed in KB/s
	 * or 0.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		/**
		 * 刷新列表中正在下载的item，更新进度条 和 下载状态
		 */
		private void refreshListItem(double speed) {
			// userTag is null until getView has attached a holder, so early events repaint
			// nothing.
			if (userTag == null)
				return;
			WeakReference<LoadingHolder> tag = (WeakReference<LoadingHolder>) userTag;
			LoadingHolder loadingHolder = tag.get();
			if (loadingHolder != null) {
				loadingHolder.refresh(speed);
			}
		}

		@Override
		public void onStart() {
			// Resets the time base only; postDownsize keeps the last value reported by any
			// download.
			postTime = System.currentTimeMillis();
			refreshListItem(0);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The speed is a whole number because the division is done on longs before the result
			// becomes a double. For example, 3,145,728 bytes now against 1,048,576 before, over
			// 2,500 ms, gives 2,048 KB over 2 s, which is 1,024. Gaps under one second give 0.
			long curTime = System.currentTimeMillis();
			long DownSize = current - postDownsize;
			long Time = curTime - postTime;
			long sizeKb = DownSize / 1024;
			long seconds = Time / 1000;
			double speed = 0;
			if (seconds != 0) {
				speed = sizeKb / seconds;
			}
			postTime = curTime;
			postDownsize = current;
			refreshListItem(speed);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// Calls the manager's udateDownLoad before reloading the list, so the finished item is
			// refetched with the rest.
			downloadManager.udateDownLoad();
			updateList();
			refreshListItem(0);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem(0);
		}

		@Override
		public void onCancelled() {
			refreshListItem(0);
		}
	}

	/**
	 * Binds one DownloadInfo to the views of one row and repaints them from it.
	 */
	public class LoadingHolder {
		TextView tv_new_loading_name;// 名字
		TextView tv_new_loading_state;// 状态
		ImageView iv_new_loading_photo;// 图片
		ImageView iv_new_loading_state;// 控制播放
		ImageView new_iv_load_check;
		TextView tv_down_peogress;// 进度
		TextView tv_down_speed;// 下载速度
		ProgressBar download_pb;// 下载进度条

		private DownloadInfo downloadInfo;

		public LoadingHolder(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh(0);
		}

		/**
		 * The percentage is computed in long arithmetic before the int cast. For example,
		 * 1,572,864 of 5,242,880 bytes gives 30. A length of 0 or less shows an empty bar and zero
		 * speed, with no division.
		 */
		public void refresh(double speed) {
			tv_new_loading_name.setText(downloadInfo.getFileName());
			if (downloadInfo.getFileLength() > 0) {// 计算百分比 进度条
				download_pb.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
				updateMessory(tv_down_peogress, downloadInfo);
				tv_down_speed.setText("下载速度"+speed+"KB/S");
			} else {
				download_pb.setProgress(0);
				tv_down_peogress.setText("0M" + "/" + downloadInfo.getFileLength() / 1024 / 1024 + "M");
				tv_down_speed.setText("下载速度"+0+"KB/S");
			}

			// LOADING shows the play icon and the other listed states show the pause icon. Any
			// other state leaves the text and icon as they were.
			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
			case WAITING:
				tv_new_loading_state.setText("下载等待");
				iv_new_loading_state.setImageResource(R.drawable.new_video_pause);

				break;
			case STARTED:
				tv_new_loading_state.setText("下载开始");
				iv_new_loading_state.setImageResource(R.drawable.new_video_pause);

				break;
			case LOADING:
				tv_new_loading_state.setText("下载中");
				iv_new_loading_state.setImageResource(R.drawable.new_video_play);

				break;
			case FAILURE:
				tv_new_loading_state.setText("下载失败");
				iv_new_loading_state.setImageResource(R.drawable.new_video_pause);

				break;
			case CANCELLED:
				tv_new_loading_state.setText("下载取消");
				iv_new_loading_state.setImageResource(R.drawable.new_video_pause);

				break;
			case SUCCESS:
				tv_new_loading_state.setText("下载成功");
				iv_new_loading_state.setImageResource(R.drawable.new_video_pause);

				break;
			default:
				break;
			}
		}
	}

}
