/*
 * Binds a list of gallery items into rows that each show the item's image and a collect icon
 * chosen from the item's status. Images are fetched by address through Universal Image Loader,
 * with one placeholder for loading, blank address and failure. Tapping a row's icon only reports
 * the row index and its current status to the callback. The caller can then hand a new list to
 * updateList, which swaps it in and redraws.
 */
package com.telrivio.library.gallery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.gallery.bean.EleGalleryCollectItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EleGalleryListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<EleGalleryCollectItem> mList;
	private EleGalleryCallBack mCallBack;
	/**
	 * The same placeholder covers loading, empty URI and failure; memory and disk caching let rows
	 * that scroll back be served from cache.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_moren_ega_big).
			showImageForEmptyUri(R.drawable.img_moren_ega_big)
			.showImageOnFail(R.drawable.img_moren_ega_big)
			.cacheInMemory(true).cacheOnDisk(true).build();
	
	public EleGalleryListAdapter(Context mContext, List<EleGalleryCollectItem> mList, EleGalleryCallBack mCallBack) {
		this.mContext = mContext;
		this.mList = mList;
		this.mCallBack = mCallBack;
	}
	
	/**
	 * A null list is ignored and the old rows stay; otherwise the given reference itself replaces
	 * the list and a redraw is requested.
	 */
	public void updateList(List<EleGalleryCollectItem> mList){
		if(mList != null){
			this.mList = mList;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Counts the current list directly, so the list given to the constructor must be non-null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled rows reuse the Holder kept in the view tag instead of looking the views up
		// again.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.ega_elegallerylist_item, null);
			holder = new Holder();
			holder.iv_egall_pic = (ImageView) convertView.findViewById(R.id.iv_egall_pic);
			holder.iv_egall_collect = (ImageView) convertView.findViewById(R.id.iv_egall_collect);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null or empty address sets the placeholder directly, so a recycled row never keeps the
		// previous item's image.
		if(TextUtils.isEmpty(mList.get(position).getAddress()) == false){
			ImageLoader.getInstance().displayImage(mList.get(position).getAddress(), holder.iv_egall_pic, options);
		}else{
			holder.iv_egall_pic.setImageResource(R.drawable.img_moren_ega_big);
		}
		
		// Only the exact string "1" counts as collected; "0", null or anything else gets the other
		// icon.
		if("1".equals(mList.get(position).getCollectStatus())){
			holder.iv_egall_collect.setImageResource(R.drawable.btn_shoucang_yes);
		}else{
			holder.iv_egall_collect.setImageResource(R.drawable.btn_shoucang_no);
		}
		
		// A fresh listener is attached on every bind so the captured position matches the row now
		// shown; the status is read at click time.
		holder.iv_egall_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallBack.collectFocus(position, mList.get(position).getCollectStatus());
			}
		});
		
		return convertView;
	}
	
	public interface EleGalleryCallBack{
		
		public void collectFocus(int position, String status);
		
	}

	static class Holder{
		ImageView iv_egall_pic;
		ImageView iv_egall_collect;
	}

}
