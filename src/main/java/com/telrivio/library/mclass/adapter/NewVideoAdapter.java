/*
 * Lists NewVideoItem entries, each row showing the item's picture, its name and its start time
 * after an upload-time label. Rows are inflated once and rebound through a Holder kept in the
 * view's tag; updateList swaps in a new list and redraws, while a null list is ignored.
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
import com.telrivio.library.mclass.bean.NewVideoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewVideoAdapter extends BaseAdapter {
	private Context mContext;
	private  List<NewVideoItem> Nlist;

	/**
	 * The list given here is used as is; getCount reads its size on every call, so it must not be
	 * null.
	 */
	public NewVideoAdapter(Context context, List<NewVideoItem> list) {
		mContext = context;
		Nlist = list;
	}
	public void updateList(List<NewVideoItem> list) {
		if (null != list) {
			Nlist = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		return Nlist.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.mclass_item_video,
					null);
			holder = new Holder();

			holder.iv_new_video_photo = (ImageView) convertView
					.findViewById(R.id.iv_new_video_photo);
			holder.tv_new_video_name = (TextView) convertView
					.findViewById(R.id.tv_new_video_name);
			holder.tv_new_video_time = (TextView) convertView
					.findViewById(R.id.tv_new_video_time);
			holder.tv_new_video_playnnum = (TextView) convertView
					.findViewById(R.id.tv_new_video_playnnum);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A path that is present goes to ImageLoader with its default display options; an empty or
		// null path sets the small default picture, which also clears a picture left from a
		// recycled row.
		if (!TextUtils.isEmpty(Nlist.get(position)
				.getAppPhotoFile())) {
			ImageLoader.getInstance().displayImage(
					Nlist.get(position)
							.getAppPhotoFile(), holder.iv_new_video_photo);
		}else {
			holder.iv_new_video_photo.setImageResource(R.drawable.img_moren_picture_small);
		}
		holder.tv_new_video_name.setText(Nlist.get(position)
				.getName());
		holder.tv_new_video_time.setText("上传时间:"+Nlist.get(position)
				.getStartTime());
		

		return convertView;
	}

	public class Holder {
		public ImageView iv_new_video_photo;
		public TextView tv_new_video_name ;
		public TextView tv_new_video_time ;
		public TextView tv_new_video_playnnum ;
		
	}
}
