/*
 * Binds a list of comments to list rows; each row shows an avatar, a name, a time and the comment
 * text. Rows are inflated once and reused, with their views cached in a Holder stored in the row's
 * tag. Avatars load through the shared ImageLoader, which shows a default picture while loading
 * and when the address is missing or the load fails. updateList replaces the list and redraws.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.NewEvaluteItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists the comments on a video: the commenter's photo and name, the time and the comment.
 */
public class NewEvaluteAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewEvaluteItem> mList;
	/**
	 * Memory and disk caching let an avatar that appears on several rows be served from cache
	 * instead of downloaded again.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_tx)
			.showImageForEmptyUri(R.drawable.pic_tx)
			.showImageOnFail(R.drawable.pic_tx)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * The list is kept by reference, not copied, and must not be null, as getCount reads its size.
	 */
	public NewEvaluteAdapter(Context context, List<NewEvaluteItem> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * A null list is ignored. Otherwise the given list replaces the current one by reference.
	 */
	public void updateList(List<NewEvaluteItem> list) {
		if (null != list) {
			mList = list;
			notifyDataSetChanged();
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
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.mclass_item_new_evalute, null);
			holder = new Holder();
			holder.iv_new_evalute_photo = (ImageView) convertView
					.findViewById(R.id.iv_new_evalute_photo);
			holder.tv_new_evalute_name = (TextView) convertView
					.findViewById(R.id.tv_new_evalute_name);
			holder.tv_new_evalute_time = (TextView) convertView
					.findViewById(R.id.tv_new_evalute_time);
			holder.tv_new_evalute_content = (TextView) convertView
					.findViewById(R.id.tv_new_evalute_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NewEvaluteItem item = mList.get(position);
		// With no photo address the default avatar is set directly, so a reused row does not keep
		// the previous commenter's picture.
		if (!TextUtils.isEmpty(item.getUserPhoto())) {
			ImageLoader.getInstance().displayImage(item.getUserPhoto(),
					holder.iv_new_evalute_photo, options);
		} else {
			holder.iv_new_evalute_photo.setImageResource(R.drawable.pic_tx);
		}
		// setText treats null as empty text, so a missing field leaves that part of the row blank
		// rather than showing text from a reused row.
		holder.tv_new_evalute_name.setText(item.getUserName());
		holder.tv_new_evalute_time.setText(item.getAddTime());
		holder.tv_new_evalute_content.setText(item.getCommentSection());
		return convertView;
	}

	static class Holder {
		ImageView iv_new_evalute_photo;
		TextView tv_new_evalute_name;
		TextView tv_new_evalute_time;
		TextView tv_new_evalute_content;
	}
}
