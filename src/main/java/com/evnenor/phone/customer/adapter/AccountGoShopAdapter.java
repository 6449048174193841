/*
 * Binds a list of AccountGoShopVo records to the same row layout used for service spending,
 * showing the add date, the product type name and a branch/amount line. Rows are recycled through
 * a holder kept in each view's tag. The constructor stores the list by reference, so later changes
 * to it show once the list view is refreshed. Image-loader options and a circle-crop helper are
 * also set up.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.AccountGoShopVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AccountGoShopAdapter extends BaseAdapter {

	private LayoutInflater from;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<AccountGoShopVo> pageItems;
	public AccountGoShopAdapter(Activity context, List<AccountGoShopVo> pageItems) {
		this.pageItems = pageItems;
		this.from = LayoutInflater.from(context);
		// Lets the shared ImageLoader keep loaded images in a memory cache and a disk cache.
		options = new DisplayImageOptions
				.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder holder = null;
		// Reused rows bring their holder in the tag; only a newly inflated row needs the
		// findViewById calls.
		if (convertView != null) {
			holder = (holder) convertView.getTag();
		} else {
			holder = new holder();
			convertView = from.inflate(R.layout.item_account_go_list, null, false);
			holder.account_go_time = (TextView) convertView.findViewById(R.id.account_go_time);
			holder.account_go_service = (TextView) convertView.findViewById(R.id.account_go_service);
			holder.account_go_detail = (TextView) convertView.findViewById(R.id.account_go_detail);
			convertView.setTag(holder);
		}
		if(pageItems!=null){
			AccountGoShopVo accountGoShopVo = pageItems.get(position);
			if (accountGoShopVo!=null) {
				String arriveTime = accountGoShopVo.getAddTime();
				if (!TextUtils.isEmpty(arriveTime)) {
					// Shows the first ten characters of the add time, for example the date part of
					// a yyyy-MM-dd HH:mm value; a non-empty value shorter than ten characters
					// throws StringIndexOutOfBoundsException.
					holder.account_go_time.setText(arriveTime.substring(0, 10).toString());
				} else {
					holder.account_go_time.setText("");
				}
				String serviceItem = accountGoShopVo.getProductTypeName();
				if (!TextUtils.isEmpty(serviceItem)) {
					holder.account_go_service.setText(serviceItem);
				} else {
					holder.account_go_service.setText("");
				}
				String monetory = accountGoShopVo.getMonetary();
				if (!TextUtils.isEmpty(monetory)) {
					String branchName = accountGoShopVo.getBranchName();
					// Produces branch, slash, amount and 元, e.g. "West" and "15" give "West/15元";
					// without an amount the line is left empty.
					holder.account_go_detail.setText(branchName + "/" + monetory  + "元");
				} else {
					holder.account_go_detail.setText("");
				}
			}
		}
		return convertView;
	}

	static class holder {
		public TextView account_go_time;
		public TextView account_go_service;
		public TextView account_go_detail;
	}
	/**
	 * 获得圆形图片的方法
	 * 
	 * @param source
	 * @param min
	 * @return
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		// Crops to a circle: a filled circle of diameter min is drawn in a new min×min bitmap, and
		// SRC_IN keeps only the source pixels that fall inside it. For an odd min such as 99,
		// centre and radius both become 49, leaving the last pixel column and row transparent.
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制圆形
		 */
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		/**
		 * 使用SRC_IN
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		/**
		 * 绘制图片
		 */
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}
}
