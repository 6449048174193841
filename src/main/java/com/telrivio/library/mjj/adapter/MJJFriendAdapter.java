/*
 * Friend list adapter with multi-select. add toggles a user in selectList and refreshes the rows.
 * getView shows the check image only on rows whose user is in selectList. Rows reuse the
 * focus-list layout and loading options.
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
import com.telrivio.library.mjj.bean.MJJFocusOrFansInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class MJJFriendAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	private LayoutInflater from;
	private List<MJJFocusOrFansInfo> pageItems;

	/**
	 * Membership is decided by List.contains and remove, so it follows MJJFocusOrFansInfo.equals;
	 * without an override that means object identity.
	 */
	private List<MJJFocusOrFansInfo> selectList = new ArrayList<MJJFocusOrFansInfo>();

	public MJJFriendAdapter(Context context) {
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_pic)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	public void updateToList(List<MJJFocusOrFansInfo> pageItems) {
		if (pageItems != null) {
			this.pageItems = pageItems;
			notifyDataSetChanged();
		}
	}

	/**
	 * Toggles the selection: the first call for a user adds it, the next removes it.
	 */
	public void add(MJJFocusOrFansInfo vo) {
		if (selectList.contains(vo)) {
			selectList.remove(vo);
		} else {
			selectList.add(vo);
		}
		notifyDataSetChanged();

	}

	/**
	 * Returns the adapter's own list, so changes made by the caller change which rows show as
	 * selected.
	 */
	public List<MJJFocusOrFansInfo> getSelectList() {
		return selectList;
	}

	/**
	 * A null list is ignored, and no refresh is triggered, so the rows update on the next
	 * notifyDataSetChanged.
	 */
	public void setSelectList(List<MJJFocusOrFansInfo> selectList) {
		if (selectList != null) {
			this.selectList = selectList;
		}
	}

	@Override
	public int getCount() {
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
		holder viewHolder;
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(R.layout.newmjj_item_focus, null, false);
			viewHolder.mjj_sup_pic = (ImageView) convertView
					.findViewById(R.id.mjj_sup_pic);
			viewHolder.mjj_sup_name = (TextView) convertView
					.findViewById(R.id.mjj_sup_name);
			viewHolder.mjj_sup_focus = (ImageView) convertView
					.findViewById(R.id.mjj_sup_focus);
			convertView.setTag(viewHolder);
		}
		if (pageItems != null) {
			final MJJFocusOrFansInfo user = pageItems.get(position);
			if (user != null) {
				ImageLoader.getInstance().displayImage(
						user.getPhoto(), viewHolder.mjj_sup_pic,
						options);
				viewHolder.mjj_sup_name.setText(user.getBeConcernedName());
				// The image is always the same; visibility alone marks selection, and INVISIBLE
				// keeps its space so rows don't shift.
				viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_choose_selected);
				if (selectList.contains(user)) {
					viewHolder.mjj_sup_focus.setVisibility(View.VISIBLE);
				} else {
					viewHolder.mjj_sup_focus.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	static class holder {
		public ImageView mjj_sup_pic;
		public TextView mjj_sup_name;
		public ImageView mjj_sup_focus;
		public ImageView item_pic_image_operate;
	}

}
