/*
 * Feeds a list view with one row per DynamicDesigners entry, showing an avatar, name, branch, up
 * to three photos, a message and an accept icon. Each row is inflated once, and its child views
 * are cached in a DyDesignerHolder stored as the view's tag. getView refills those views for
 * whichever position a recycled row now shows. Taps on the book, map, accept, branch and photo
 * views go by row position to the DynamicDesignerAdapterCallBack given to the constructor.
 * updateDate swaps in a new list and redraws.
 */
package com.evnenor.phone.customer.wyx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.customer.wyx.bean.DynamicDetailsBean;
import com.evnenor.phone.customer.wyx.view.SquareCenterImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DynamicDesignerAdapter extends BaseAdapter {

	private Context mContext;

	private DynamicDesignerAdapterCallBack mCallBack;

	// 数据
	private List<DynamicDetailsBean.DynamicDesigners> mList = new ArrayList<DynamicDetailsBean.DynamicDesigners>();

	// 图片

	DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(com.evnenor.phone.customer.aewagi.R.drawable.img_moren_picture_small_shibai).showImageOnLoading(com.evnenor.phone.customer.aewagi.R.drawable.img_moren_picture_small).showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Keeps the given list itself, so changes to it show after notifyDataSetChanged; the callback
	 * receives every row tap.
	 */
	public DynamicDesignerAdapter(Context context, List<DynamicDetailsBean.DynamicDesigners> mDatas, DynamicDesignerAdapterCallBack callBack) {
		this.mContext = context;

		this.mList = mDatas;

		this.mCallBack = callBack;
	}

	/**
	 * Replaces the rows and redraws; a null list is ignored and the current rows stay shown.
	 */
	public void updateDate(List<DynamicDetailsBean.DynamicDesigners> mlist) {
		if (null != mlist) {
			// 更新数据并刷新页面
			this.mList = mlist;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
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
		DyDesignerHolder holder;
		// Inflate and look up child views only when there is no row to reuse; the holder kept as
		// tag spares the findViewById calls on every later reuse.
		if (convertView == null) {
			convertView = View.inflate(mContext, com.evnenor.phone.customer.aewagi.R.layout.dt_item_dynamicdetails, null);
			holder = new DyDesignerHolder();
			holder.iv_dynamicdetails_photo = (RoundedImageView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.iv_dynamicdetails_photo);
			holder.tv_dynamicdetails_name = (TextView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.tv_dynamicdetails_name);
			holder.tv_dynamicdetails_store = (TextView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.tv_dynamicdetails_store);
			holder.tv_dynamicsetails_isdesi = (TextView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.tv_dynamicsetails_isdesi);
			holder.tv_dynamicdetails_time = (TextView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.tv_dynamicdetails_time);
			holder.sciv_dynamicdetails1 = (SquareCenterImageView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.sciv_dynamicdetails1);
			holder.sciv_dynamicdetails2 = (SquareCenterImageView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.sciv_dynamicdetails2);
			holder.sciv_dynamicdetails3 = (SquareCenterImageView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.sciv_dynamicdetails3);
			holder.tv_dynamicdetails_chat = (TextView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.tv_dynamicdetails_chat);
			holder.iv_dynamicdetails_talk = (ImageView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.iv_dynamicdetails_talk);
			holder.iv_dynamicdetails_book = (ImageView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.iv_dynamicdetails_book);
			holder.iv_dynamicdetails_map = (ImageView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.iv_dynamicdetails_map);
			holder.iv_dynamicdetails_accept = (ImageView) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.iv_dynamicdetails_accept);
			holder.ll_dynamicdetails_chat = (LinearLayout) convertView.findViewById(com.evnenor.phone.customer.aewagi.R.id.ll_dynamicdetails_chat);
			convertView.setTag(holder);
		} else {
			holder = (DyDesignerHolder) convertView.getTag();
		}

		// 头像
		if (!TextUtils.isEmpty(mList.get(position).getDesignerPhoto())) {
			ImageLoader.getInstance().displayImage(mList.get(position).getDesignerPhoto(), holder.iv_dynamicdetails_photo);
		} else {
			holder.iv_dynamicdetails_photo.setImageResource(com.evnenor.phone.customer.aewagi.R.drawable.icon_pic);
		}

		// 用户名称: a name longer than seven characters is set smaller (as the request's own name
		// is), any other at the usual 14sp, since a recycled row may carry the smaller size.
		if (mList.get(position).getDesignerName().length() > 7) {
			holder.tv_dynamicdetails_name.setTextSize(12);
		} else {
			holder.tv_dynamicdetails_name.setTextSize(14);
		}
		holder.tv_dynamicdetails_name.setText(mList.get(position).getDesignerName());
		// 门店
		holder.tv_dynamicdetails_store.setText(mList.get(position).getBranchName());

		// 图片
		if (!TextUtils.isEmpty(mList.get(position).getDesignerModelingPhoto1())) {
			ImageLoader.getInstance().displayImage(mList.get(position).getDesignerModelingPhoto1(), holder.sciv_dynamicdetails1, mOptions);
			holder.sciv_dynamicdetails1.setVisibility(View.VISIBLE);
		} else {
			holder.sciv_dynamicdetails1.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mList.get(position).getDesignerModelingPhoto2())) {
			ImageLoader.getInstance().displayImage(mList.get(position).getDesignerModelingPhoto2(), holder.sciv_dynamicdetails2, mOptions);
			holder.sciv_dynamicdetails2.setVisibility(View.VISIBLE);
		} else {
			holder.sciv_dynamicdetails2.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mList.get(position).getDesignerModelingPhoto3())) {
			ImageLoader.getInstance().displayImage(mList.get(position).getDesignerModelingPhoto3(), holder.sciv_dynamicdetails3, mOptions);
			holder.sciv_dynamicdetails3.setVisibility(View.VISIBLE);
		} else {
			holder.sciv_dynamicdetails3.setVisibility(View.GONE);
		}

		// 内容
		if (TextUtils.isEmpty(mList.get(position).getDesignerMassage())) {
			holder.ll_dynamicdetails_chat.setVisibility(View.GONE);
		} else {
			holder.ll_dynamicdetails_chat.setVisibility(View.VISIBLE);
			holder.tv_dynamicdetails_chat.setText(mList.get(position).getDesignerMassage());
		}

		// 接受
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getDesignerRefusal() == 1) {
				isAccept = true;
			}
		}
		if (mList.get(position).getDesignerRefusal() == 1) {
			holder.iv_dynamicdetails_accept.setImageResource(com.evnenor.phone.customer.aewagi.R.drawable.btn_chaina_select);
		} else {
			holder.iv_dynamicdetails_accept.setImageResource(com.evnenor.phone.customer.aewagi.R.drawable.btn_chaina);
		}

		// *******************监听*******************
		holder.iv_dynamicdetails_book.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 是否可以预约
				String operationStatus = mList.get(position).getOperationStatus();
				if (!TextUtils.isEmpty(operationStatus)) {
					if ("1".equals(operationStatus)) {
						mCallBack.bookClick(position);
					} else {
						ToastUtils.showShort(mContext, "该造型师不允许预约");
					}
				}

			}
		});

		holder.iv_dynamicdetails_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 去门店
				mCallBack.goClick(position);
			}
		});

		holder.iv_dynamicdetails_accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 接受
				mCallBack.acceptClick(position, isAccept);
			}
		});

		holder.tv_dynamicdetails_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 门店点击

				mCallBack.branchClick(position);
			}
		});
		holder.sciv_dynamicdetails1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallBack.image1Click(position);
			}
		});

		holder.sciv_dynamicdetails2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallBack.image2Click(position);
			}
		});

		holder.sciv_dynamicdetails3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallBack.image3Click(position);
			}
		});
		return convertView;
	}

	private boolean isAccept = false;

	// ViewHolder
	public class DyDesignerHolder {
		RoundedImageView iv_dynamicdetails_photo;// 头像
		TextView tv_dynamicdetails_name;// 姓名
		TextView tv_dynamicdetails_store;// 门店
		TextView tv_dynamicsetails_isdesi;
		TextView tv_dynamicdetails_time;
		SquareCenterImageView sciv_dynamicdetails1;
		SquareCenterImageView sciv_dynamicdetails2;
		SquareCenterImageView sciv_dynamicdetails3;
		TextView tv_dynamicdetails_chat;
		ImageView iv_dynamicdetails_talk;
		ImageView iv_dynamicdetails_book;
		ImageView iv_dynamicdetails_map;// 前往
		ImageView iv_dynamicdetails_accept;// 接受
		LinearLayout ll_dynamicdetails_chat;
	}

	// CALLBACK
	public interface DynamicDesignerAdapterCallBack {
		void talkClick(int position);

		void bookClick(int position);

		void goClick(int position);

		void acceptClick(int position, boolean isAccept);

		void branchClick(int position);

		void image1Click(int position);

		void image2Click(int position);

		void image3Click(int position);
	}
}
