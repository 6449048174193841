/*
 * Shows one picture per URL from the array in a grid or list. Each cell is inflated once from
 * item_comment_pic and keeps its ImageView as the view tag, so a recycled cell skips findViewById.
 * The image loader shows the small placeholder while loading or for an empty URL, and a separate
 * picture when loading fails.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.customer.aewagi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Picture cells of one comment's picture grid, one per URL.
 */
public class CommentPicAdapter extends BaseAdapter {
	private String[] imageUrls;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public CommentPicAdapter(Activity context, String[] imageUrls) {
		this.imageUrls = imageUrls;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The array must be non-null. Positions index it directly, from 0 to length - 1.
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment_pic, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.item_comment_pic_image);
			// The tag holds the ImageView itself, not a holder object.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		// The image is loaded on every bind, fresh or recycled, so a reused cell shows this
		// position's URL.
		ImageLoader.getInstance().displayImage(imageUrls[position], imageView, options);
		return convertView;
	}
}
