/*
 * Shows one row per album with its name, its picture count and a cover picture. Each row's views
 * are inflated once and cached in a Holder tag, so a recycled row is only re-bound. The cover is
 * loaded from a local file through Universal Image Loader. The list is kept by reference and is
 * never copied.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.ImageBucket;
import com.telrivio.library.mjj.bean.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The phone's albums, each with the cover of its first picture, its name and its count.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ImageBucket> dataList;
	/**
	 * The same small placeholder covers the loading, empty-address and failure states, and bitmaps
	 * are cached in memory only.
	 */
	private DisplayImageOptions mOptions;

	public ImageBucketAdapter(Context context, List<ImageBucket> list) {
		mInflater = LayoutInflater.from(context);
		dataList = list;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small)
				.cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as an empty list, so the view shows no rows instead of throwing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching it gives the row the parent's layout
			// params; the list adds the row itself.
			convertView = mInflater.inflate(R.layout.newmjj_item_image_bucket, parent, false);
			holder = new Holder();
			holder.iv_bucket_image = (ImageView) convertView.findViewById(R.id.iv_bucket_image);
			holder.tv_bucket_name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
			holder.tv_bucket_count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		holder.tv_bucket_name.setText(bucket.bucketName);
		holder.tv_bucket_count.setText(String.valueOf(bucket.count));
		// The cover is the bucket's first real picture; the camera tile has no file.
		String cover = null;
		if (bucket.imageList != null) {
			for (ImageItem item : bucket.imageList) {
				if (!TextUtils.isEmpty(item.getImagePath())) {
					// The thumbnail is preferred and the full picture is the fallback. For
					// example, an item with no thumbnail but a picture file uses that picture
					// file.
					cover = TextUtils.isEmpty(item.getThumbnailPath()) ? item.getImagePath()
							: item.getThumbnailPath();
					break;
				}
			}
		}
		if (cover != null) {
			ImageLoader.getInstance().displayImage("file://" + cover, holder.iv_bucket_image, mOptions);
		} else {
			holder.iv_bucket_image.setImageResource(R.drawable.img_moren_picture_small);
		}
		return convertView;
	}

	static class Holder {
		ImageView iv_bucket_image;
		TextView tv_bucket_name;
		TextView tv_bucket_count;
	}
}
