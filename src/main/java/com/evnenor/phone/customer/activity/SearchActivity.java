package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;

/**
 * 搜索门店 in the city that comes in the "city" extra.
 */
public class SearchActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	/** 城市, from the "city" extra; empty searches all cities */
	private String city;
	private EditText search_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_search);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("搜索门店");
		city = getIntent().getStringExtra("city");
		search_input = (EditText) findViewById(R.id.search_input);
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
