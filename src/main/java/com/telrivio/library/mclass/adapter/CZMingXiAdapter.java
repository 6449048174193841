/*
 * Feeds a list with one row per MingXiBean record, each showing a payment-method label chosen from
 * the record's recharge type, the amount with a leading "+", the remaining balance after a fixed
 * prefix, and the add time. Rows are inflated once and later rebound through a Holder kept in the
 * view's tag, and updateList swaps in a new list and asks the list to redraw.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.MingXiBean;

import java.util.List;

public class CZMingXiAdapter extends BaseAdapter {
	private Context mContext;
	private List<MingXiBean> mList;

	public CZMingXiAdapter(Context context, List<MingXiBean> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * A null list is ignored, so the adapter keeps showing the list it already holds.
	 */
	public void updateList(List<MingXiBean> list) {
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
		// A null convertView means no recycled row is available; otherwise the Holder stored by
		// setTag is reused and the four view lookups are skipped.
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
		String rechargeType = mList.get(position).getRechargeType();

		// Codes "1" to "4" each pick a fixed label and any other non-empty code picks the
		// catch-all label; an empty or null type leaves the name text as it was, so a recycled row
		// keeps its earlier label.
		if (!TextUtils.isEmpty(rechargeType)) {
			if ("1".equals(rechargeType)) {
				holder.tv_item_mingxi_name.setText("现金支付");
			} else if ("2".equals(rechargeType)) {
				holder.tv_item_mingxi_name.setText("支付宝支付");
			} else if ("3".equals(rechargeType)) {
				holder.tv_item_mingxi_name.setText("网银支付");
			} else if ("4".equals(rechargeType)) {
				holder.tv_item_mingxi_name.setText("微信支付");
			}else {
				holder.tv_item_mingxi_name.setText("其他支付");
				
			}
		}
		holder.tv_item_mingxi_jine.setText("+" + mList.get(position).getAmout());
		holder.tv_item_mingxi_left.setText("余额：" + mList.get(position).getFee());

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
