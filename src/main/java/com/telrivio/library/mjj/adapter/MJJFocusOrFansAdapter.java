/*
 * List adapter for followed users and fans. Each row shows an avatar, a name and a follow button
 * whose image depends on isCurrentUser and a status string. Tapping the button hands that row's
 * user and the button to the callback given at construction. updateToList replaces the list and
 * the mode together and refreshes the rows.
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
import com.telrivio.library.mjj.bean.MJJFocusOrFansInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关注、粉丝 列表
 */
public class MJJFocusOrFansAdapter extends BaseAdapter {
	private LayoutInflater from;
	private DisplayImageOptions options;
	private List<MJJFocusOrFansInfo> pageItems;

	/**
	 * Invoked from every row's button without a null check, so the constructor must receive a
	 * non-null callback.
	 */
	private MJJSupportAdapterCallBack callback;

	/** true主页是当前用户，false主页是其他用户 */
	private boolean isCurrentUser;
	
	/**
	 * @param isCurrentUser
	 *            true主页是当前用户，false主页是其他用户
	 */
	public MJJFocusOrFansAdapter(Context context,
			MJJSupportAdapterCallBack callback,boolean isCurrentUser) {
		this.callback = callback;
		this.from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_pic)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();
		this.isCurrentUser = isCurrentUser;
	}

	/**
	 * A null list is ignored entirely, so isCurrentUser also keeps its old value.
	 */
	public void updateToList(List<MJJFocusOrFansInfo> pageItems, boolean isCurrentUser) {
		if (pageItems != null) {
			this.pageItems = pageItems;
			this.isCurrentUser = isCurrentUser;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Reports 0 until a list has been supplied, so getView is not reached with a null list.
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
			// A recycled row carries its holder in the tag set when it was inflated.
			viewHolder = (holder) convertView.getTag();
		} else {
			convertView = from.inflate(R.layout.newmjj_item_focus, null, false);
			viewHolder = new holder();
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
			if(user!=null){
				ImageLoader.getInstance().displayImage(user.getPhoto(),
						viewHolder.mjj_sup_pic, options);
				// Uses beConcernedName when non-empty and otherwise fansName, which lets one
				// layout serve both the follow list and the fan list.
				if(!TextUtils.isEmpty(user.getBeConcernedName())){
					viewHolder.mjj_sup_name.setText(user.getBeConcernedName());
				}else{
					viewHolder.mjj_sup_name.setText(user.getFansName());
				}
				// Own page: a status of "1" or "2" shows icon_huxiangguanzhu, anything else
				// btn_focus_selecter. Other user's page: the second status maps "1" to
				// btn_focus_big_yiguanzhu, "2" to icon_huxiangguanzhu, and "0", null or anything
				// else to btn_focus_selecter.
				if(isCurrentUser){
					String followStatus = user.getConcernedState();
					if("1".equals(followStatus) || "2".equals(followStatus)){
						viewHolder.mjj_sup_focus.setImageResource(R.drawable.icon_huxiangguanzhu);
					}else{
						viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
					}
				}else{
					String followStatus = user.getSecondConcernedState();
					if("0".equals(followStatus)){
						viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
					}else if("1".equals(followStatus)){
						viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
					} else if("2".equals(followStatus)){
						viewHolder.mjj_sup_focus.setImageResource(R.drawable.icon_huxiangguanzhu);
					}else{
						viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
					}
				}
				// A fresh listener on each bind captures this position's user, so a recycled
				// button reports the item it currently shows.
				viewHolder.mjj_sup_focus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.clickFocus(user, (ImageView)v);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * The ImageView argument is the tapped button, so the implementer can change its image
	 * directly.
	 */
	public interface MJJSupportAdapterCallBack {
		public void clickFocus(MJJFocusOrFansInfo user, ImageView focus);
	}

	static class holder {
		private ImageView mjj_sup_pic;
		private TextView mjj_sup_name;
		private ImageView mjj_sup_focus;
	}

}
