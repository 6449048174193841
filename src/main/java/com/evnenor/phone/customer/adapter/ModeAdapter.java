/*
 * Feeds a sticky-header grid with ModeVo rows. Each cell shows an image, a name and optional
 * designer and branch labels, and each group header shows the group name. The list is swapped in
 * through updateDate, which also sets the upload flag that decides whether cells show a selection
 * toggle instead of the two labels. Selection state is shared by every cell through currentModeVo
 * and currentSelectView: getView sets them while binding, and the toggle's click handler updates
 * them. When a cell image finishes loading, the cached file is copied into a folder under
 * Config.PIC_PATH and the media scanner is told about it.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ModeAdapter
 * @Description: 模式适配
 * 
 */
public class ModeAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference from updateDate, not copied; it starts empty, so getCount is 0 before the
	 * first update.
	 */
	private List<ModeVo> hairPackages;
	private Context mContext;
	/**
	 * Shared by every cell load: the same placeholder drawable for loading, empty URI and failure,
	 * with memory and disk caching on.
	 */
	private DisplayImageOptions options;
	// 当前选中的视图
	private ImageView currentSelectView;
	// 是否是上传页面
	private boolean isUpload;

	// 当前vo
	private ModeVo currentModeVo;

	public ModeVo getCurrentModeVo() {
		return currentModeVo;
	}

	public void setCurrentModeVo(ModeVo currentModeVo) {
		this.currentModeVo = currentModeVo;
	}

	public ModeAdapter(Context mContext) {
		this.mContext = mContext;
		this.hairPackages = new ArrayList<ModeVo>();
		mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * A null list is ignored entirely, so both the previous rows and the previous upload flag
	 * stay; currentModeVo is never reset here.
	 */
	public void updateDate(List<ModeVo> hairPackages, boolean isUpload) {
		if (hairPackages != null) {
			this.hairPackages = hairPackages;
			this.isUpload = isUpload;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return hairPackages.size();
	}

	@Override
	public Object getItem(int position) {
		return hairPackages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Only new views are inflated and get their child lookups cached in a ViewHolder; recycled
		// views reuse the holder stored in their tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.gridview_item_hairpackage, parent,
					false);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			// 发型店企业
			holder.item_mode_branchname = (TextView) view
					.findViewById(R.id.item_mode_branchname);
			// 造型设计师
			holder.item_mode_desinger = (TextView) view
					.findViewById(R.id.item_mode_desinger);
			// 是否选中
			holder.isselected = (ImageView) view.findViewById(R.id.isselected);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final ModeVo hairPackage = hairPackages.get(position);

		String hUrl = hairPackage.getWebsite();
		// A null or empty website falls back to the fixed pic_tx drawable without calling the
		// image loader.
		if (hUrl != null && !hUrl.equals("")) {
			ImageLoader.getInstance().displayImage(hairPackage.getWebsite(),
					holder.iv_head, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						// Runs only after a successful load; the copy is skipped if the target
						// file already exists, so binding the same URI again does not copy again.
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// 将已缓存的图片复制到相册目录并通知媒体扫描
							File f = new File(Config.PIC_PATH + "我的造型/");
							if (!f.exists()) {
								f.mkdirs();
							}
							Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
							// The MD5-based name of the URI is used twice: with .jpg for the
							// target, and without it as the source file name in the app's external
							// cache directory.
							String fileName = md5FileNameGenerator
									.generate(imageUri);
							File filePic = new File(f, fileName + ".jpg");
							if (!filePic.exists()) {
								FileUtils.copyFile(mContext
										.getExternalCacheDir()
										.getAbsolutePath()
										+ "/" + fileName, filePic
										.getAbsolutePath());
								mContext.sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.parse("file://"
												+ filePic.getAbsolutePath())));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} else {
			holder.iv_head.setImageResource(R.drawable.pic_tx);
		}
		holder.tv_name.setText(hairPackage.getName());
		String branch = hairPackage.getBranchName();

		String desigerName = hairPackage.getDesignerName();
		// Empty designer or branch labels are hidden with GONE, so a recycled cell never keeps the
		// previous row's text visible.
		boolean noDesigner = TextUtils.isEmpty(desigerName);
		if (noDesigner) {
			holder.item_mode_desinger.setVisibility(View.GONE);
		} else {
			holder.item_mode_desinger.setVisibility(View.VISIBLE);
			holder.item_mode_desinger.setText(desigerName);
		}

		boolean noBranch = TextUtils.isEmpty(branch);
		if (noBranch) {
			holder.item_mode_branchname.setVisibility(View.GONE);
		} else {
			holder.item_mode_branchname.setVisibility(View.VISIBLE);
			 holder.item_mode_branchname.setText(branch);
		}

		// 上传页面，新增是否选中是否选中
		if (isUpload && currentModeVo != null
				&& hairPackage.equals(currentModeVo)) {
			// In upload mode, the row equal to currentModeVo by ModeVo.equals shows the selected
			// icon, and the labels shown just above are hidden again, overriding the earlier
			// checks.
			holder.isselected.setImageResource(R.drawable.btn_choose_selected);
			holder.isselected.setVisibility(View.VISIBLE);
			// The row now showing the selection is the one a later click unmarks.
			currentSelectView = holder.isselected;

			// 隐藏其他两个控件
			holder.item_mode_branchname.setVisibility(View.GONE);
			holder.item_mode_desinger.setVisibility(View.GONE);

		} else if (isUpload) {
			// Every other row in upload mode shows the unselected icon, again with both labels
			// hidden.
			holder.isselected.setImageResource(R.drawable.btn_choose);
			holder.isselected.setVisibility(View.VISIBLE);

			// 隐藏其他两个控件
			holder.item_mode_branchname.setVisibility(View.GONE);
			holder.item_mode_desinger.setVisibility(View.GONE);
		} else {
			// Outside upload mode the toggle is INVISIBLE, so it keeps its space in the layout;
			// its click listener is still set below.
			holder.isselected.setVisibility(View.INVISIBLE);
		}

		holder.isselected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position captured when this cell was bound picks the new selection; the
				// previously marked view is reset before the clicked one is marked, so the earlier
				// mark is cleared first.
				currentModeVo = hairPackages.get(position);
				if (currentSelectView != null) {
					currentSelectView.setImageResource(R.drawable.btn_choose);
				}
				ImageView temp = (ImageView) v;
				temp.setImageResource(R.drawable.btn_choose_selected);
				currentSelectView = temp;
			}
		});

		return view;
	}

	/**
	 * Caches the five child views of one grid cell so rebinding skips findViewById.
	 */
	static class ViewHolder {
		public ImageView iv_head;
		public TextView tv_name;
		// 造型设计师
		public TextView item_mode_desinger;
		// 发型店企业
		public TextView item_mode_branchname;
		public ImageView isselected;
	}

	@Override
	public long getHeaderId(int position) {
		// Consecutive items that return the same group id share one header.
		return hairPackages.get(position).getGroupId();
	}

	@Override
	public View getHeaderView(final int position, View convertView,
			ViewGroup parent) {
		HeadViewHolder holder;
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.gridview_item_head, parent,
					false);
			holder = new HeadViewHolder();
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_more = (TextView) view.findViewById(R.id.tv_more);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HeadViewHolder) view.getTag();
		}
		// The header position travels in the tag; the click handler reads it back by converting
		// the tag to text and parsing it, then only prints it.
		holder.tv_more.setTag(position);
		holder.tv_title.setText(hairPackages.get(position).getGroupName());
		holder.tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = Integer.valueOf(String.valueOf(view.getTag()));
				System.out.println("----------->" + position);

			}
		});

		return view;
	}

	static class HeadViewHolder {

		TextView tv_title;
		TextView tv_more;
	}

}
