/*
 * Grid adapter that shows user photos, each loaded through Universal Image Loader with one
 * placeholder image and an optional count label. updateToList swaps in a new list and a flag, and
 * getCount uses the flag to decide how many entries to expose. Cells are recycled through
 * ViewHolder. A recycled cell is returned unchanged while a NoUseGridView parent's onMeasure()
 * returns true.
 */
package com.telrivio.library.mjj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NoUseGridView;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJUserPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 点照片下面 更多按钮
 */
public class MJJFiltratePhotosAdapter extends BaseAdapter {

	private List<MJJUserPhoto> photosTags;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;
	/**
	 * When true, getCount hides the last four entries of lists longer than four.
	 */
	private boolean flag = false;

	public MJJFiltratePhotosAdapter(Context mContext) {
		photosTags = new ArrayList<MJJUserPhoto>();
		mInflater = LayoutInflater.from(mContext);
		// The same drawable covers loading, empty URI and failure; RGB_565 uses two bytes per
		// pixel, and IN_SAMPLE_INT decodes at a reduced integer sample size.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * A null list is ignored, keeping both the previous list and the previous flag; a non-null
	 * list is stored by reference.
	 */
	public void updateToList(List<MJJUserPhoto> photosTags, boolean flag) {
		if (photosTags != null) {
			this.flag = flag;
			this.photosTags = photosTags;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// With flag true, 6 photos give 2 (positions 0–1); 3 photos give 3, since lists of four or
		// fewer are not reduced; with flag false all entries count.
		return this.flag ? (this.photosTags.size() > 4 ? this.photosTags.size() - 4
				: photosTags.size())
				: this.photosTags.size();
	}

	@Override
	public Object getItem(int position) {
		return photosTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("WrongCall")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.newmjj_gridview_item_photos_filtrate, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
			convertView.setTag(holder);
		} else {
			// Skips rebinding during the grid's measure pass, returning the recycled view as it
			// is.
			if (parent instanceof NoUseGridView && ((NoUseGridView) parent).onMeasure()) {
				return convertView;
			}
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset first, because a recycled cell may still be INVISIBLE from its previous item.
		holder.iv_text.setVisibility(View.VISIBLE);
		MJJUserPhoto photosTag = photosTags.get(position);
		// An empty count or a count of "1" hides the label; for "1" the text is still set.
		if (TextUtils.isEmpty(photosTag.getPicCount())) {
			holder.iv_text.setVisibility(View.INVISIBLE);
		} else {
			if ("1".equals(photosTag.getPicCount())) {
				holder.iv_text.setVisibility(View.INVISIBLE);
			}
			holder.iv_text.setText(photosTag.getPicCount());
		}
		ImageLoader.getInstance()
				.displayImage(photosTag.getPicFile(), holder.iv_image, mOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
		public TextView iv_text;
	}

}
