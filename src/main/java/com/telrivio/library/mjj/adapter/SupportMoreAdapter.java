/*
 * Lists the users who liked a post, each with an avatar, a name and a follow button. The button's
 * image comes from the row's followStatus. Tapping the button hands the row's MJJSupport and the
 * button itself to the callback, which is left to act and update the image; the adapter changes no
 * status itself. The list is replaced by reference through updateToList.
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
import com.telrivio.library.mjj.bean.MJJSupport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点赞的人: everyone who liked a photo post, with a follow button showing whether the current user
 * follows them ("1" followed, "2" mutual, otherwise not followed).
 */
public class SupportMoreAdapter extends BaseAdapter {
	private LayoutInflater from;
	private DisplayImageOptions options;
	private List<MJJSupport> pageItems;
	/**
	 * The tap handler calls this callback without a null check, so the constructor must receive a
	 * non-null callback.
	 */
	private MJJSupportAdapterCallBack callback;

	public SupportMoreAdapter(Context context, MJJSupportAdapterCallBack callback) {
		this.callback = callback;
		this.from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_pic)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * A null list is ignored. Otherwise the given list replaces the current one by reference.
	 */
	public void updateToList(List<MJJSupport> pageItems) {
		if (pageItems != null) {
			this.pageItems = pageItems;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The count is zero until the first non-null list arrives.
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
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = from.inflate(R.layout.newmjj_item_support_more, null, false);
			holder = new Holder();
			holder.mjj_sup_pic = (ImageView) convertView.findViewById(R.id.mjj_sup_pic);
			holder.mjj_sup_name = (TextView) convertView.findViewById(R.id.mjj_sup_name);
			holder.mjj_sup_focus = (ImageView) convertView.findViewById(R.id.mjj_sup_focus);
			convertView.setTag(holder);
		}
		final MJJSupport support = pageItems.get(position);
		ImageLoader.getInstance().displayImage(support.getSupportPhoto(), holder.mjj_sup_pic, options);
		holder.mjj_sup_name.setText(support.getSupportName());
		String followStatus = support.getFollowStatus();
		// "1" shows the followed image and "2" the mutual image; anything else, including null,
		// shows the follow selector. Null is handled because "1".equals(null) is false.
		if ("1".equals(followStatus)) {
			holder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
		} else if ("2".equals(followStatus)) {
			holder.mjj_sup_focus.setImageResource(R.drawable.icon_huxiangguanzhu);
		} else {
			holder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
		}
		// A new listener on every bind replaces the one a recycled row had, so the tap always
		// refers to this row's support. The button is passed along so the callback can change its
		// image without a full redraw.
		holder.mjj_sup_focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.clickFocus(support, (ImageView) v);
			}
		});
		return convertView;
	}

	/**
	 * The host receives the tapped row's data and its follow button.
	 */
	public interface MJJSupportAdapterCallBack {
		public void clickFocus(MJJSupport support, ImageView v);
	}

	static class Holder {
		ImageView mjj_sup_pic;
		TextView mjj_sup_name;
		ImageView mjj_sup_focus;
	}
}
