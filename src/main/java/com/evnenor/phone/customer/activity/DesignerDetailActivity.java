package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;

/**
 * 设计师详情 of the designer whose user id comes in the "designerUserId" extra.
 */
public class DesignerDetailActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	/** 设计师userId, from the "designerUserId" extra */
	private String designerUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_designer_detail);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("设计师详情");
		designerUserId = getIntent().getStringExtra("designerUserId");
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
