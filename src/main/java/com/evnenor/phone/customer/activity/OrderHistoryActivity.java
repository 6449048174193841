package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;

/**
 * 我的订单: the logged-in user's past bookings.
 */
public class OrderHistoryActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_order_history);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("我的订单");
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
