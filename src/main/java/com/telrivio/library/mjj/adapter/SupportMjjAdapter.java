/*
 * Backs the list of likes on the user's posts. It stays empty until updateToList hands it a list.
 * Each bind sets the liker's name and time text and requests two remote images through Universal
 * Image Loader: the liker's avatar and the liked post's picture. Both images use memory and disk
 * caching, each with its own placeholders.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJSupport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 收到的赞: likes on the current user's photo posts. Each row shows who liked, when, and the
 * post's picture.
 */
public class SupportMjjAdapter extends BaseAdapter {
	private LayoutInflater from;
	/**
	 * Avatar options: one placeholder for the loading, empty-address and failure states.
	 */
	private DisplayImageOptions headOptions;
	private DisplayImageOptions picOptions;
	private List<MJJSupport> pageItems;

	public SupportMjjAdapter(Context context) {
		this.from = LayoutInflater.from(context);
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_pic)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// RGB_565 stores 2 bytes per pixel instead of 4, so a 1000×1000 picture takes about 2 MB
		// instead of 4 MB. IN_SAMPLE_INT decodes the picture at a reduced size by an integer
		// sampling factor.
		picOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * A null list is ignored. Otherwise the given list replaces the current one by reference.
	 */
	public void updateToList(List<MJJSupport> pageItems) {
		if (pageItems != null) {
			this.pageItems = pageItems;
			// The list redraws from the new reference; later changes to that same list need
			// another update or notify to show.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Before the first update the list is null, so the count is zero and getView is never
		// asked for a row.
		return this.pageItems == null ? 0 : this.pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled rows reuse the Holder stored in their tag; new rows are inflated once and
		// tagged.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = from.inflate(R.layout.newmjj_item_support_mjj, null, false);
			holder = new Holder();
			holder.mjj_sup_pic = (ImageView) convertView.findViewById(R.id.mjj_sup_pic);
			holder.mjj_sup_name = (TextView) convertView.findViewById(R.id.mjj_sup_name);
			holder.mjj_sup_time = (TextView) convertView.findViewById(R.id.mjj_sup_time);
			holder.mjj_sup_photo = (ImageView) convertView.findViewById(R.id.mjj_sup_photo);
			convertView.setTag(holder);
		}
		MJJSupport support = pageItems.get(position);
		// Both images are requested on every bind. The loader binds each request to its ImageView,
		// so a recycled row ends up with its new pictures.
		ImageLoader.getInstance().displayImage(support.getSupportPhoto(), holder.mjj_sup_pic, headOptions);
		holder.mjj_sup_name.setText(support.getSupportName());
		holder.mjj_sup_time.setText(support.getRemarkTime());
		ImageLoader.getInstance().displayImage(support.getPicFile(), holder.mjj_sup_photo, picOptions);
		return convertView;
	}

	static class Holder {
		ImageView mjj_sup_pic;
		TextView mjj_sup_name;
		TextView mjj_sup_time;
		ImageView mjj_sup_photo;
	}
}
