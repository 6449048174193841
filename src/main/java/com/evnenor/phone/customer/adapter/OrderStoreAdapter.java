/*
 * Binds a list of OrderStoreVo to item_order_store rows, keeping the five child views in a Holder.
 * isSelect is fixed in the constructor and decides whether the choice icon shows at all.
 * selectPosition decides which row gets the selected icon, and setSelectPosition redraws the list
 * at once. Each bind sets the visibility of both the distance and the choice icon, so a recycled
 * row never keeps another store's state.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Store rows: photo, name, address and distance. With isSelect true (choosing a store for a
 * booking) the row of selectPosition shows the chosen mark.
 */
public class OrderStoreAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, as passed. Changes to it show only after
	 * notifyDataSetChanged.
	 */
	private List<OrderStoreVo> pageItems;
	private LayoutInflater inflater;
	private boolean isSelect;
	/**
	 * -1 matches no position, so no row starts out marked.
	 */
	private int selectPosition = -1;
	private DisplayImageOptions options;

	public OrderStoreAdapter(Activity context, List<OrderStoreVo> pageItems, boolean isSelect) {
		this.pageItems = pageItems;
		this.isSelect = isSelect;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		// The redraw makes getView run again, so the old row loses its mark and the new one gains
		// it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// pageItems must be non-null.
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_store, parent, false);
			holder = new Holder();
			holder.item_store_image = (ImageView) convertView.findViewById(R.id.item_store_image);
			holder.item_store_name = (TextView) convertView.findViewById(R.id.item_store_name);
			holder.item_store_address = (TextView) convertView.findViewById(R.id.item_store_address);
			holder.item_store_distance = (TextView) convertView.findViewById(R.id.item_store_distance);
			holder.item_store_select = (ImageView) convertView.findViewById(R.id.item_store_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		OrderStoreVo vo = pageItems.get(position);
		ImageLoader.getInstance().displayImage(vo.getPhoto(), holder.item_store_image, options);
		holder.item_store_name.setText(vo.getBranchName());
		// A null address shows as empty text, while the name is set as it is.
		holder.item_store_address.setText(TextUtils.isEmpty(vo.getAddress()) ? "" : vo.getAddress());
		// For example, distance "1.5" shows "1.5km"; a null or empty distance hides the field.
		if (!TextUtils.isEmpty(vo.getDistance())) {
			holder.item_store_distance.setText(vo.getDistance() + "km");
			holder.item_store_distance.setVisibility(View.VISIBLE);
		} else {
			// GONE is set explicitly because a recycled row may have shown a distance before.
			holder.item_store_distance.setVisibility(View.GONE);
		}
		if (isSelect) {
			holder.item_store_select.setVisibility(View.VISIBLE);
			// For example, with selectPosition 2 only row 2 gets btn_choose_selected, and every
			// other row gets btn_choose.
			holder.item_store_select.setImageResource(position == selectPosition
					? R.drawable.btn_choose_selected : R.drawable.btn_choose);
		} else {
			// The icon is hidden outright when the list is not used for choosing.
			holder.item_store_select.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		ImageView item_store_image;
		TextView item_store_name;
		TextView item_store_address;
		TextView item_store_distance;
		ImageView item_store_select;
	}
}
