/*
 * Lists city names from an array, one TextView per row, with the TextView kept in a Holder tag for
 * reuse. A row is drawn blue when its name equals currentCity and in black_333333 otherwise.
 * currentCity is set only in the constructor, so the marked city changes only when a new adapter
 * is made.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;

/**
 * City rows of the city popup; the city now shown is marked in blue.
 */
public class OrderCityAdapter extends BaseAdapter {
	private String[] cityArrays;
	private String currentCity;
	private LayoutInflater inflater;
	private Activity context;

	public OrderCityAdapter(Activity context, String[] cityArrays, String currentCity) {
		this.context = context;
		this.cityArrays = cityArrays;
		this.currentCity = currentCity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cityArrays.length;
	}

	@Override
	public Object getItem(int position) {
		return cityArrays[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_city, parent, false);
			holder = new Holder();
			holder.item_city_name = (TextView) convertView.findViewById(R.id.item_city_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String city = cityArrays[position];
		holder.item_city_name.setText(city);
		// The match is exact and case-sensitive. A null city or a null currentCity never marks a
		// row.
		if (city != null && city.equals(currentCity)) {
			// Both branches set the color because a recycled row may still carry blue from another
			// city.
			holder.item_city_name.setTextColor(context.getResources().getColor(R.color.blue_3f51b5));
		} else {
			holder.item_city_name.setTextColor(context.getResources().getColor(R.color.black_333333));
		}
		return convertView;
	}

	class Holder {
		TextView item_city_name;
	}
}
