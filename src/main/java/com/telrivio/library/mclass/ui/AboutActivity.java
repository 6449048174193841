/*
 * Shows an about screen whose content depends on the integer extra "flag", which is -1 when it is
 * absent. Only flag 1 sets the balance title and reveals the balance text; any other value keeps
 * the layout defaults. The back button finishes the activity.
 */
package com.telrivio.library.mclass.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;

public class AboutActivity extends BaseActivity {

	private TextView tv_title;
	private ImageButton btn_back;
	private TextView tv_about_yue;
	private int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_aboutui);
		initUI();
		bindEvent();
	}
	@Override
	protected void initUI() {
		flag = getIntent().getIntExtra("flag", -1);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_about_yue = (TextView) findViewById(R.id.tv_about_yue);


		btn_back.setVisibility(View.VISIBLE);
		if (flag==1) {
			tv_title.setText("关于余额");
			tv_about_yue.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
