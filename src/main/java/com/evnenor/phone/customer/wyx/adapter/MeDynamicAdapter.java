/*
 * Feeds an adapter view with one square image per DynamicPageItems entry, plus a delete button
 * that each item's flag shows or hides. Rows are inflated once and their two child views cached in
 * a MeDynamicHolder tag. getView refills them for the current position, and a delete tap goes by
 * position to the MeDynamicAdapterCallBack. updateDate swaps in a new list and redraws.
 */
package com.evnenor.phone.customer.wyx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.wyx.bean.DynamicBean;
import com.evnenor.phone.customer.wyx.view.SquareCenterImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MeDynamicAdapter extends BaseAdapter {

	private Context mContext;

	private MeDynamicAdapterCallBack mCallBack;

	private List<DynamicBean.DynamicPageItems> mList;

	// 图片
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_moren_picture_small).showStubImage(R.drawable.img_moren_picture_small).showImageOnFail(R.drawable.img_moren_picture_small_shibai).cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public MeDynamicAdapter(Context context, List<DynamicBean.DynamicPageItems> MeDynamicList, MeDynamicAdapterCallBack callBack) {
		this.mContext = context;

		this.mCallBack = callBack;

		this.mList = MeDynamicList;

	}

	/**
	 * Ignores a null list, keeping the current items on screen.
	 */
	public void updateDate(List<DynamicBean.DynamicPageItems> mlist) {
		if (null != mlist) {
			// 更新数据并刷新页面
			this.mList = mlist;
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MeDynamicHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.dt_item_medynamic, null);
			holder = new MeDynamicHolder();

			holder.sciv_me_dynamic = (SquareCenterImageView) convertView.findViewById(R.id.sciv_me_dynamic);
			holder.iv_me_delete = (ImageView) convertView.findViewById(R.id.iv_me_delete);
			convertView.setTag(holder);
		} else {
			holder = (MeDynamicHolder) convertView.getTag();
		}

		// An empty URL sets the placeholder directly, replacing any image a recycled row still
		// shows.
		if (!TextUtils.isEmpty(mList.get(position).getUserPhoto())) {
			ImageLoader.getInstance().displayImage(mList.get(position).getUserPhoto(), holder.sciv_me_dynamic, mOptions);
		} else {
			holder.sciv_me_dynamic.setImageResource(R.drawable.img_moren_picture_small);
		}
		// 是否显示删除按钮
		if (mList.get(position).isFlag()) {
			holder.iv_me_delete.setVisibility(View.VISIBLE);
		} else {
			holder.iv_me_delete.setVisibility(View.GONE);
		}
		// 删除按钮的监听
		holder.iv_me_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.deleteClick(position);
			}
		});
		return convertView;
	}

	// ViewHolder
	public class MeDynamicHolder {
		SquareCenterImageView sciv_me_dynamic;
		ImageView iv_me_delete;
	}

	// CALLBACK
	public interface MeDynamicAdapterCallBack {
		void deleteClick(int position);
	}
}
