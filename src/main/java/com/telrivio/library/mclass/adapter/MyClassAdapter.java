/*
 * Drives a grid with sticky section headers from a list of VideoItem: each cell shows an item's
 * picture and name, and items are grouped under headers by their group id. A header shows the sort
 * name of the item at the position it is built for and, when that item's isShow is true, a "more"
 * view. Tapping "more", or tapping the header while "more" is visible, reports the position stored
 * in that view's tag to the RecommendAdapterBack given at construction. updateDate replaces the
 * list and triggers a redraw.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.VideoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyClassAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter, StickyGridHeadersGridView.OnHeaderClickListener {
	private LayoutInflater mInflater;

	/**
	 * One options object is shared by every cell image; RGB_565 keeps 2 bytes per pixel instead of
	 * the 4 of ARGB_8888, halving the memory of each cached picture.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_small)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.img_moren_picture_small)
			// 设置图片在下载期间显示的图片
			.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
			// 未下载好和下载失败 以后才设置图片
			.cacheInMemory(true)
			// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
			.build();// 构建完成

	private RecommendAdapterBack callBack;

	/**
	 * Starts empty so getCount returns 0 and no header or cell is built before the first
	 * updateDate call.
	 */
	private List<VideoItem> VideoHasIdlist = new ArrayList<VideoItem>();

	public MyClassAdapter(Context context, RecommendAdapterBack back) {
		mInflater = LayoutInflater.from(context);
		callBack = back;
	}

	public void updateDate(List<VideoItem> list) {
		// A null list is skipped and the current list stays shown.
		if (list == null) {
			return;
		}

		VideoHasIdlist = list;
		notifyDataSetChanged();
	}

	public interface RecommendAdapterBack {
		public void clickMore(int position);

	}

	@Override
	public int getCount() {
		return VideoHasIdlist.size();
	}

	@Override
	public Object getItem(int position) {
		return VideoHasIdlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.mclass_item_myclass_content, parent, false);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_myclass_content);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_myclass_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoItem item = VideoHasIdlist.get(position);
		// An empty or null photo path sets the default picture directly instead of loading, which
		// also replaces any image left in a recycled cell.
		if (!TextUtils.isEmpty(item.getAppPhotoFile())) {
			ImageLoader.getInstance().displayImage(
					item.getAppPhotoFile(), holder.iv_head, mOptions);
		} else {
			holder.iv_head
					.setImageResource(R.drawable.img_moren_picture_small);
		}
		holder.tv_name.setText(item.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;

	}

	@Override
	public long getHeaderId(int position) {

		// The grid starts a new header wherever this id changes between neighbouring positions, so
		// items of one group must sit next to each other in the list to share a header.
		return VideoHasIdlist.get(position).getGroupId();
	}

	@Override
	public View getHeaderView(final int position, View convertView,
			final ViewGroup parent) {
		HeadViewHolder holder;

		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.mclass_item_myclass_title, parent, false);
			holder = new HeadViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_myclass_title);
			holder.tv_more = (TextView) convertView
					.findViewById(R.id.tv_myclass_title_all);
			convertView.setTag(holder);
		} else {
			holder = (HeadViewHolder) convertView.getTag();
		}
		if (VideoHasIdlist.get(position).isShow()) {
			holder.tv_more.setVisibility(View.VISIBLE);

		} else {
			holder.tv_more.setVisibility(View.GONE);
		}
		// The position rides in the tag rather than in the listener, and the listener is replaced
		// on each bind, so a recycled header reports the position it was last bound to; the click
		// parses it back through String.valueOf and Integer.valueOf.
		holder.tv_more.setTag(position);
		holder.tv_title.setText(VideoHasIdlist.get(position).getSortName());
		holder.tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = Integer.valueOf(String.valueOf(v.getTag()));

				callBack.clickMore(i);
			}
		});
		// The grid passes a tap on a header to onHeaderClick only while the header holds nothing focusable.
		holder.tv_more.setFocusable(false);
		return convertView;
	}

	/**
	 * The grid draws its headers itself and hands a tap on one here: it opens that header's "more" when it shows.
	 */
	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id) {
		View more = view.findViewById(R.id.tv_myclass_title_all);
		if (more.getVisibility() == View.VISIBLE) {
			more.performClick();
		}
	}

	static class HeadViewHolder {
		TextView tv_title, tv_more;
	}

}
