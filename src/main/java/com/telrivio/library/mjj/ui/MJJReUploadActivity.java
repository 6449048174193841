/*
 * Offers one button that opens ImageGridActivity with formjj set and then closes itself, plus a
 * back button.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;

/**
 * 上传照片: the start of a new photo post. Choosing pictures opens the album picker in photo-post
 * mode, which goes on to MJJPhotosEdit with the chosen pictures.
 */
public class MJJReUploadActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_reupload_choose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_reupload_ui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_reupload_choose = (TextView) findViewById(R.id.tv_reupload_choose);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("上传照片");
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_reupload_choose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_reupload_choose) {
			Intent intent = new Intent(this, ImageGridActivity.class);
			// No picture list is passed, so the picker starts with nothing chosen.
			intent.putExtra("formjj", true);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so leaving the picker does not
			// return here.
			finish();
		}
	}
}
