/*
 * Shows the finished downloads in a list and lets the user play one or delete a selection of them.
 * onResume calls updateList, which reloads the finished records from the download manager into
 * downloadFinish and attaches a fresh DownLoadedAdapter that reads that list directly. Selection
 * state is kept twice: as a flag of 0 or 1 on each DownloadInfo, which drives the check image, and
 * as the deletePageItems list, which drives the delete button's count and the actual deletion. The
 * host activity is expected to call updateByDelete to enter or leave delete mode; the select-all
 * button, the per-row check images and the delete button all edit both selection stores together.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.load.DownloadInfo;
import com.telrivio.library.mclass.load.DownloadManager;
import com.telrivio.library.mclass.load.DownloadService;
import com.telrivio.library.mclass.ui.LocalVideoPlayerActivity;
import com.telrivio.library.mclass.ui.NewloadActivity;
import com.telrivio.library.utils.AnimationUtil;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewLoadedFragment extends BaseFragment implements OnClickListener{

	private NewloadActivity activity;
	private ListView lv_new_load;
	private NetMessageView view_new_load_netmessage;
	private DownLoadedAdapter loadedAdapter;
	private DownloadManager downloadManager;
	/**
	 * Backs the adapter; updateList replaces this reference with the manager's list, so the
	 * adapter always reads whatever list is current here.
	 */
	private List<DownloadInfo> downloadFinish = new ArrayList<DownloadInfo>();
	private LinearLayout ll_new_loaddelete;
	private TextView tv_new_load_quanxuan,tv_new_load_delete;
	/**
	 * Items chosen for deletion; every item here should also have flag 1, and the delete button
	 * caption shows its size.
	 */
	private ArrayList<DownloadInfo> deletePageItems = new ArrayList<DownloadInfo>();
	private View mView;
	/**
	 * True means the next tap on the select-all button selects everything; false means it clears
	 * the selection.
	 */
	private boolean isAll = true;

	@Override
	public void onAttach(Activity activity) {
		// Casts the host, so this fragment can only be attached to a NewloadActivity; any other
		// host throws ClassCastException.
		this.activity = (NewloadActivity)activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mclass_loading_list, null);
		// Views must be looked up before bindEvent registers listeners on them.
		initUI();
		bindEvent();
		return mView;
	}



	/**
	 * Picks the unit by thresholds of 1024, 1048576 and 1073741824 bytes and formats with two
	 * decimals; for example 1536 bytes gives 1536 / 1024 = 1.5, shown as "1.50K", and 5242880
	 * bytes gives "5.00M".
	 */
	public String FormetFileSize(long fileS) {  
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";  
		if (fileS < 1024) {  
			fileSizeString = df.format((double) fileS) + "B";  
		} else if (fileS < 1048576) {  
			fileSizeString = df.format((double) fileS / 1024) + "K";  
		} else if (fileS < 1073741824) {  
			fileSizeString = df.format((double) fileS / 1048576) + "M";  
		} else {  
			// Dividing by 1048576 and then 1024 scales to units of 1073741824 bytes.
			fileSizeString = df.format((double) fileS / 1048576 / 1024) + "G";  
		}  
		return fileSizeString;  
	}

	/**
	 * Slides the delete bar in when show is true, or out after dropping the selection when false;
	 * in both cases every flag is reset, so entering delete mode always starts with nothing
	 * checked.
	 */
	public void updateByDelete(boolean show){
		if(show){
			AnimationUtil.translateFromUp(ll_new_loaddelete);
		}else{
			deletePageItems.clear();
			AnimationUtil.translateToBelow(ll_new_loaddelete);
		}
		if (loadedAdapter != null) {
			for(int i=0;i<downloadFinish.size();i++){
				downloadFinish.get(i).setFlag(0);
			}
			// Tells the adapter whether rows should show their check image.
			loadedAdapter.isDelete(show);
			loadedAdapter.notifyDataSetChanged();
		}
		isAll = true;
		tv_new_load_quanxuan.setText("全选");
		tv_new_load_delete.setText("删除");
	}

	@Override
	public void onClick(View v) {
		// Select-all fills deletePageItems with every loaded item and sets each flag to 1; tapping
		// again clears both and resets the caption.
		if (v.getId() == R.id.tv_new_load_quanxuan) {
			if(isAll){
				isAll = false;
				tv_new_load_quanxuan.setText("取消全选");
				deletePageItems.clear();
				for(int i=0;i<downloadFinish.size();i++){
					downloadFinish.get(i).setFlag(1);
					deletePageItems.add(downloadFinish.get(i));
				}
				tv_new_load_delete.setText("删除("+deletePageItems.size()+")");
				loadedAdapter.notifyDataSetChanged(); 
			}else{
				isAll = true;
				tv_new_load_quanxuan.setText("全选");
				deletePageItems.clear();
				for(int i=0;i<downloadFinish.size();i++){
					downloadFinish.get(i).setFlag(0);
				}
				tv_new_load_delete.setText("删除");
				loadedAdapter.notifyDataSetChanged();
			}
		}else if(v.getId() == R.id.tv_new_load_delete){
			// With nothing selected a toast is shown instead of the confirm dialog.
			if (deletePageItems.size() < 1) {
				ToastUtils.showShort(activity, "请选择视频");
			} else {
				BaseDialogs.showTwoBtnDialog(activity, "确认删除该视频?", "",new BaseDialogs.DialogClickListener() {

					@Override
					public void confirm() {
						try {
							// Each item's record is removed from the manager before its file is
							// deleted; a DbException stops the loop, so items already removed stay
							// gone and the rest remain selected.
							for (int i = 0; i < deletePageItems.size(); i++) {
								DownloadInfo downloadInfo = deletePageItems.get(i);
								downloadManager.removeDownload(downloadInfo);
								String filePath = downloadInfo.getFileSavePath();
								File file = new File(filePath);
								if (file.exists()) {
									file.delete();
								}
							}
							// The list is reloaded from the manager before leaving delete mode, so
							// updateByDelete resets flags on the fresh records.
							deletePageItems.clear();
							updateList();
							updateByDelete(false);
						} catch (DbException e) {
							ToastUtils.showShort(activity, "删除失败");
						}
					}

					@Override
					public void cancel() {

					}
				});
			}
		}
	}

	protected void updateList(){
		// Fetches the manager here, so downloadManager is null until the first onResume and the
		// delete action relies on that having happened.
		downloadManager = DownloadService.getDownloadManager(activity);
		downloadFinish= downloadManager.getDownloadFinish();
		if(downloadFinish.size()<1){
			lv_new_load.setVisibility(View.GONE);
			view_new_load_netmessage.setVisibility(View.VISIBLE);
			view_new_load_netmessage.showEmpty("暂无已下载视频");
		}else{
			lv_new_load.setVisibility(View.VISIBLE);
			view_new_load_netmessage.setVisibility(View.GONE);
		}
		// A new adapter is built on every reload rather than refreshing the old one.
		loadedAdapter = new DownLoadedAdapter();
		lv_new_load.setAdapter(loadedAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateList();
	}
	
	/**
	 * Returns 0 until updateList has created the adapter.
	 */
	public int getItemCount() {
		if (loadedAdapter != null) {
			return loadedAdapter.getCount();
		}
		return 0;
	}

	/**
	 * Reads downloadFinish and deletePageItems of the enclosing fragment, so it has no data of its
	 * own.
	 */
	class DownLoadedAdapter extends BaseAdapter {

		private boolean isDelete;

		public void isDelete(boolean isDelete){
			this.isDelete = isDelete;
		}

		@Override
		public int getCount() {
			return downloadFinish.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final DownloadInfo downloadInfo = downloadFinish.get(position);
			LoadingHolder holder;
			// Rows are recycled; views are looked up once and cached in the holder tag.
			if(convertView == null) {
				convertView = View.inflate(activity, R.layout.mclass_item_loaded, null);
				holder = new LoadingHolder();
				holder.new_iv_load_check = (ImageView) convertView.findViewById(R.id.new_iv_load_check);
				holder.iv_new_loaded_photo = (ImageView) convertView.findViewById(R.id.iv_new_loaded_photo);
				holder.tv_new_loaded_name = (TextView) convertView.findViewById(R.id.tv_new_loaded_name);
				holder.tv_down_size = (TextView) convertView.findViewById(R.id.tv_down_size);
				convertView.setTag(holder);
			}else{
				holder = (LoadingHolder) convertView.getTag();
			}

			// Both visibility and image are set on every bind so a recycled row never keeps the
			// previous row's state.
			if(isDelete){
				holder.new_iv_load_check.setVisibility(View.VISIBLE);
			}else{
				holder.new_iv_load_check.setVisibility(View.GONE);
			}

			if(downloadFinish.get(position).getFlag() == 0){
				holder.new_iv_load_check.setImageResource(R.drawable.btn_choose_normal);
			}else{
				holder.new_iv_load_check.setImageResource(R.drawable.btn_choose_selected);
			}

			ImageLoader.getInstance().displayImage(downloadInfo.getIconName(), holder.iv_new_loaded_photo);

			String fileName = downloadInfo.getFileName();
			if(fileName != null){
				holder.tv_new_loaded_name.setText(fileName);
			}
			holder.tv_down_size.setText("高清  "
					+ FormetFileSize(downloadInfo.getFileLength()));
			// A new listener is set on every bind so it captures this row's position rather than
			// the recycled view's old one.
			holder.new_iv_load_check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(downloadFinish.get(position).getFlag()==0){
						downloadFinish.get(position).setFlag(1);
						deletePageItems.add(downloadFinish.get(position));
					}else{
						downloadFinish.get(position).setFlag(0);
						deletePageItems.remove(downloadFinish.get(position));
					}
					// When every loaded item is selected, the select-all button switches to its
					// clear-all caption and isAll becomes false, keeping it in step with the
					// header button.
					if(downloadFinish.size() == deletePageItems.size()){//说明deletePageItems里存储的数据的数量和加载的模块的数量一致
						tv_new_load_quanxuan.setText("取消全选");
						isAll = false;
					}else{
						tv_new_load_quanxuan.setText("全选");
						isAll = true;
					}
					// Caption shows the count, for example three selected rows give a count of 3
					// in brackets.
					if(deletePageItems.size()<=0){
						tv_new_load_delete.setText("删除");
					}else{
						tv_new_load_delete.setText("删除("+deletePageItems.size()+")");
					}
					notifyDataSetChanged(); 
				}
			});
			return convertView;
		}

	}
	
	static class LoadingHolder{
		ImageView new_iv_load_check;
		ImageView iv_new_loaded_photo;
		TextView tv_new_loaded_name;
		TextView tv_down_size;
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

		// Tapping a row opens the local player with the saved file path and name, then marks the
		// item read and redraws.
		lv_new_load.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				DownloadInfo downloadInfo = downloadFinish.get(position);
				LocalVideoPlayerActivity.start(getActivity(),downloadInfo.getFileSavePath(), downloadInfo.getFileName());
				downloadInfo.setRead(true);
				loadedAdapter.notifyDataSetChanged();
			}
		});
	}

}
