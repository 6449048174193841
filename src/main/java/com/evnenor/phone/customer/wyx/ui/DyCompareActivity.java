/*
 * Builds a before-and-after screen from the intent extras picUrls, position, message and orig.
 * initView loads the original photo once. showDesign loads the designer picture at the current
 * position and updates its index label. onClick closes the screen on back, or moves position
 * through picUrls cyclically and calls showDesign again. All images go through the shared
 * ImageLoader with one options object, which supplies placeholders for loading, an empty URL and
 * failure.
 */
package com.evnenor.phone.customer.wyx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 效果对比: the user's original photo ("orig") beside the designer's picture at "position" of
 * "picUrls", with the designer's "message". A tap on the designer's picture shows the proposal's
 * next picture ("2/3" tells which).
 */
public class DyCompareActivity extends Activity implements View.OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title;
	private ImageView dycompare_orig;
	private ImageView dycompare_design;
	private TextView dycompare_message;
	private TextView dycompare_index;

	private ArrayList<String> picUrls;
	private int position;
	private String message;
	private String orig;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dt_activity_dycompare);
		picUrls = getIntent().getStringArrayListExtra("picUrls");
		// Defaults to 0, the first picture, when the extra is missing.
		position = getIntent().getIntExtra("position", 0);
		message = getIntent().getStringExtra("message");
		orig = getIntent().getStringExtra("orig");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_big)
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Must come after options is built, because initView loads images with it.
		initView();
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("效果对比");
		dycompare_orig = (ImageView) findViewById(R.id.dycompare_orig);
		dycompare_design = (ImageView) findViewById(R.id.dycompare_design);
		dycompare_message = (TextView) findViewById(R.id.dycompare_message);
		dycompare_index = (TextView) findViewById(R.id.dycompare_index);
		dycompare_design.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(orig, dycompare_orig, options);
		showDesign();
		dycompare_message.setText(TextUtils.isEmpty(message) ? "" : message);
	}

	/** The designer's picture at position, and which of how many it is. */
	private void showDesign() {
		String design = null;
		// With no list or an out-of-range position, design stays null, so the loader shows the
		// empty-URI placeholder and the index label is left as it was.
		if (picUrls != null && position >= 0 && position < picUrls.size()) {
			design = picUrls.get(position);
			dycompare_index.setText((position + 1) + "/" + picUrls.size());
		}
		ImageLoader.getInstance().displayImage(design, dycompare_design, options);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.dycompare_design:
			// With one picture or none, a tap does nothing.
			if (picUrls != null && picUrls.size() > 1) {
				// Wraps to the first picture after the last: with 3 pictures, position 2 becomes 0
				// and shows as 1/3.
				position = (position + 1) % picUrls.size();
				showDesign();
			}
			break;
		default:
			break;
		}
	}
}
