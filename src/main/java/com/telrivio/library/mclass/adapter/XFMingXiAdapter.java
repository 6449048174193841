/*
 * Lists AllVideoItem purchases in the same row layout used for payment records: the name is
 * prefixed with a buy word, the price is shown with a leading "-", and the add time fills the time
 * view. Rows are built once and rebound through a Holder in the view's tag, and updateList
 * replaces the list and redraws unless given null.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.AllVideoItem;

import java.util.List;

public class XFMingXiAdapter extends BaseAdapter {
	private Context mContext;
	private List<AllVideoItem> mList;

	public XFMingXiAdapter(Context context, List<AllVideoItem> list) {
		mContext = context;
		mList = list;
	}

	public void updateList(List<AllVideoItem> list) {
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

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are reused only through convertView; a new row is inflated and its four TextViews
		// are looked up once, then cached in the tag.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.mclass_item_mingxi,
					null);
			holder = new Holder();
			holder.tv_item_mingxi_name = (TextView) convertView
					.findViewById(R.id.tv_item_mingxi_name);
			holder.tv_item_mingxi_jine = (TextView) convertView
					.findViewById(R.id.tv_item_mingxi_jine);
			holder.tv_item_mingxi_left = (TextView) convertView
					.findViewById(R.id.tv_item_mingxi_left);
			holder.tv_item_mingxi_time = (TextView) convertView
					.findViewById(R.id.tv_item_mingxi_time);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tv_item_mingxi_name.setText("购买" + mList.get(position).getName());

		holder.tv_item_mingxi_jine
				.setText("-" + mList.get(position).getPrice());

		holder.tv_item_mingxi_time.setText(mList.get(position).getAddTime());

		return convertView;
	}

	static class Holder {
		TextView tv_item_mingxi_name;
		TextView tv_item_mingxi_jine;
		TextView tv_item_mingxi_left;
		TextView tv_item_mingxi_time;
	}
}
