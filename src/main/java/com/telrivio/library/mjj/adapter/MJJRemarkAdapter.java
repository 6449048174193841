/*
 * List adapter for comment entries. Each row shows the commenter's avatar, the commented picture,
 * a name, a time, the content and a fixed "评论了" label. Images load through Universal Image Loader
 * with one placeholder image. Rows are recycled through ViewHolder, and updateToList swaps the
 * backing list.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJRemarkInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MJJRemarkAdapter extends BaseAdapter {
	private LayoutInflater from;
	private DisplayImageOptions options;
	private List<MJJRemarkInfo> pageItems;

	private Context context;

	public MJJRemarkAdapter(Context context) {
		this.context = context;
		this.from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_pic)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();

	}

	/**
	 * A null list is ignored; a non-null one replaces the previous list by reference and
	 * refreshes.
	 */
	public void updateToList(List<MJJRemarkInfo> pageItems) {
		if (pageItems != null) {
			this.pageItems = pageItems;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Reports 0 until a list is set, which keeps the list from calling getView while pageItems
		// is null.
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
		ViewHolder holder;
		// A recycled row carries the holder stored in its tag at inflation.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = from.inflate(R.layout.newmjj_item_remark, null, false);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_remark_pic = (ImageView) convertView.findViewById(R.id.tv_remark_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_mjj_other = (TextView) convertView.findViewById(R.id.tv_mjj_other);
			convertView.setTag(holder);
		}
		// No null check on pageItems here, because getView is only called for positions below
		// getCount, which is 0 while pageItems is null.
		MJJRemarkInfo remark = pageItems.get(position);
		// A null entry skips all binding for this row.
		if (remark != null) {
			ImageLoader.getInstance().displayImage(remark.getRemarkPhoto(), holder.iv_head, options);
			ImageLoader.getInstance().displayImage(remark.getPicFile(), holder.tv_remark_pic, options);
			// The fixed label is set on every bind, including on recycled rows.
			holder.tv_mjj_other.setText("评论了");
			holder.tv_name.setText(remark.getRemarkName());
			holder.tv_time.setText(remark.getRemarkTime());
			holder.tv_content.setText(remark.getContent());
		}
		return convertView;
	}

	public interface MJJSupportAdapterCallBack {
		public void clickFocus(MJJRemarkInfo remark, ImageView support);
	}

	static class ViewHolder {
		ImageView iv_head;
		public ImageView tv_remark_pic;
		TextView tv_name;
		TextView tv_mjj_other;
		TextView tv_time;
		TextView tv_content;
	}

}
