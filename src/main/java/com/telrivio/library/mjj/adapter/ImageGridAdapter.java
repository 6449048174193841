/*
 * Binds one album's ImageItems to grid cells, each showing a thumbnail loaded from a local file
 * through Universal Image Loader. The check mark is recomputed on every bind from
 * selectList.contains, and that check uses ImageItem's path-based equals. Taps are handed back to
 * the hosting ImageGridActivity, which changes the selection; marks only change when cells are
 * bound again. Both lists are kept by reference.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.ui.ImageGridActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The picture wall of one album. The item with id "-1" is the camera tile. Each picture has a
 * check mark showing whether selectList holds it; tapping the mark asks ImageGridActivity to select
 * or unselect it. In single mode there are no check marks.
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ImageItem> dataList;
	private List<ImageItem> selectList;
	private boolean single;
	/**
	 * A failed load shows a separate failure drawable instead of the loading placeholder.
	 */
	private DisplayImageOptions mOptions;

	public ImageGridAdapter(Context context, List<ImageItem> dataList, List<ImageItem> selectList,
			boolean single) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.selectList = selectList;
		this.single = single;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.newmjj_item_image_grid, parent, false);
			holder = new Holder();
			holder.iv_grid_image = (ImageView) convertView.findViewById(R.id.iv_grid_image);
			holder.iv_grid_select = (ImageView) convertView.findViewById(R.id.iv_grid_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The camera tile returns early. Its check is hidden and its listener cleared, so a
		// recycled cell cannot keep the previous picture's tap.
		if ("-1".equals(item.getImageId())) {
			holder.iv_grid_image.setImageResource(R.drawable.btn_tianjia_icon);
			holder.iv_grid_select.setVisibility(View.GONE);
			holder.iv_grid_select.setOnClickListener(null);
			return convertView;
		}
		// The thumbnail is preferred and the full picture file is the fallback.
		String path = TextUtils.isEmpty(item.getThumbnailPath()) ? item.getImagePath()
				: item.getThumbnailPath();
		ImageLoader.getInstance().displayImage("file://" + path, holder.iv_grid_image, mOptions);
		if (single) {
			// In single mode the listener is also cleared, so a hidden mark left on a recycled
			// cell cannot still change the selection.
			holder.iv_grid_select.setVisibility(View.GONE);
			holder.iv_grid_select.setOnClickListener(null);
		} else {
			holder.iv_grid_select.setVisibility(View.VISIBLE);
			// contains compares by picture path, so an item passed in from another screen as a
			// different object still shows as checked.
			holder.iv_grid_select.setImageResource(selectList.contains(item)
					? R.drawable.btn_choose_selected : R.drawable.btn_choose_normal);
			holder.iv_grid_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap does nothing unless the adapter was built with an ImageGridActivity
					// context. The final item ties the tap to this cell's picture.
					if (mContext instanceof ImageGridActivity) {
						((ImageGridActivity) mContext).opearteSelect(item);
					}
				}
			});
		}
		return convertView;
	}

	static class Holder {
		ImageView iv_grid_image;
		ImageView iv_grid_select;
	}
}
