/*
 * Shows a store's place as text only: initUI reads the coordinates, street address and city from
 * the launching intent and fills two labels with them, and the back button closes the screen with
 * a slide-out animation.
 */
package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;

/**
 * 门店位置: the store at the "latitude"/"longitude" extras, with its "adress" and "cityname".
 */
public class BDMapActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	private double latitude;
	private double longitude;
	private String adress;
	private String cityname;
	private TextView bdmap_address;
	private TextView bdmap_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_bdmap);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("门店位置");
		// A missing coordinate extra reads as 0, so the label then shows 0.0 instead of failing.
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		adress = getIntent().getStringExtra("adress");
		cityname = getIntent().getStringExtra("cityname");
		bdmap_address = (TextView) findViewById(R.id.bdmap_address);
		// Either part may be absent. A null city drops the city and its trailing space, and a null
		// address adds nothing, so with both null the label is empty.
		bdmap_address.setText((cityname == null ? "" : cityname + " ") + (adress == null ? "" : adress));
		// 地图SDK不在此构建中: the place is shown by its coordinates
		bdmap_location = (TextView) findViewById(R.id.bdmap_location);
		bdmap_location.setText("经度：" + longitude + "\n纬度：" + latitude);
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back://返回
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		default:
			break;
		}
	}
}
