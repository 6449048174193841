/*
 * Binds a list of albums to grid cells. Each cell is inflated once and reused through a Holder
 * kept in the view's tag. Cover pictures go through the shared ImageLoader, which uses one
 * placeholder for loading, missing and failed images. updateList swaps in a new list and redraws.
 */
package com.telrivio.library.gallery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.gallery.bean.EleGalleryItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of albums: each cell shows the album's cover picture and title.
 */
public class EleGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private List<EleGalleryItem> mList;
	/**
	 * Disk and memory caching let covers that scroll back into view appear without another
	 * download.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_moren_ega_big)
			.showImageForEmptyUri(R.drawable.img_moren_ega_big)
			.showImageOnFail(R.drawable.img_moren_ega_big)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public EleGalleryAdapter(Context mContext, List<EleGalleryItem> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * A null list is ignored and the current items stay; a non-null list is kept by reference, not
	 * copied.
	 */
	public void updateList(List<EleGalleryItem> mList) {
		if (mList != null) {
			this.mList = mList;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ega_elegallery_item, null);
			holder = new Holder();
			holder.iv_egallery_pic = (ImageView) convertView.findViewById(R.id.iv_egallery_pic);
			holder.tv_egallery_title = (TextView) convertView.findViewById(R.id.tv_egallery_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		EleGalleryItem item = mList.get(position);
		// An empty address sets the placeholder directly, so a reused cell does not keep the cover
		// of the album it showed before.
		if (!TextUtils.isEmpty(item.getAddress())) {
			ImageLoader.getInstance().displayImage(item.getAddress(), holder.iv_egallery_pic, options);
		} else {
			holder.iv_egallery_pic.setImageResource(R.drawable.img_moren_ega_big);
		}
		holder.tv_egallery_title.setText(item.getTitle());
		return convertView;
	}

	static class Holder {
		ImageView iv_egallery_pic;
		TextView tv_egallery_title;
	}
}
