/*
 * Fetches one store's details from /PartyBranchInfo/findBranchById/ using the branchId extra and
 * fills the body view when the data arrives. onCreate builds the views and wires the clicks, then
 * starts the request at once. requestDetail passes a RequestVo carrying a StoreDetailParser to a
 * NetTask, whose onPre and onPost hand the four progress views to requesting, requestError or
 * requestComplete. A null result counts as a failure, and tapping app_defeat_toast sends the same
 * request again. The address tap opens BDMapActivity only after a load has set detail.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.StoreDetailVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.StoreDetailParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 门店详情 of the store whose id comes in the "branchId" extra.
 */
public class StoreDetailActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	/** 分店Id, from the "branchId" extra */
	private String branchId;

	private View store_detail_body;
	private ImageView store_detail_image;
	private TextView store_detail_name;
	private TextView store_detail_address;
	private TextView store_detail_phone;
	private TextView store_detail_hours;
	private TextView store_detail_memo;

	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;

	/**
	 * This is the last store that loaded. It stays null until showDetail runs, and the address
	 * click checks for that.
	 */
	private StoreDetailVo detail;
	/**
	 * The Handler is created with the activity, on the main thread, and passed to
	 * StoreDetailParser.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
		requestDetail();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_store_detail);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("门店详情");
		// branchId is null when the extra is missing; requestDetail then sends "".
		branchId = getIntent().getStringExtra("branchId");
		store_detail_body = findViewById(R.id.store_detail_body);
		store_detail_image = (ImageView) findViewById(R.id.store_detail_image);
		store_detail_name = (TextView) findViewById(R.id.store_detail_name);
		store_detail_address = (TextView) findViewById(R.id.store_detail_address);
		store_detail_phone = (TextView) findViewById(R.id.store_detail_phone);
		store_detail_hours = (TextView) findViewById(R.id.store_detail_hours);
		store_detail_memo = (TextView) findViewById(R.id.store_detail_memo);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
		store_detail_address.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back://返回
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.store_detail_address://门店位置
			if (detail != null) {
				Intent intent = new Intent(this, BDMapActivity.class);
				intent.putExtra("latitude", toDouble(detail.getLatitude()));
				intent.putExtra("longitude", toDouble(detail.getLongitude()));
				intent.putExtra("adress", detail.getAddress());
				intent.putExtra("cityname", detail.getCity());
				startActivity(intent);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
			break;
		case R.id.app_defeat_toast://重试
			requestDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * Null or malformed text throws inside parseDouble and yields 0, so "31.23" gives 31.23 while
	 * "31.2x" or null gives 0.0.
	 */
	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private void requestDetail() {
		// With no network it shows only a toast and leaves the progress views as they are.
		if (!NetUtil.hasNetwork(this)) {
			ToastUtils.showShort(this, com.telrivio.library.R.string.network_not_avilable);
			return;
		}
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// A null id becomes "" so the request map never holds a null value.
		map.put("branchId", branchId == null ? "" : branchId);
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/PartyBranchInfo/findBranchById/";
		vo.jsonParser = new StoreDetailParser(this, handler);
		new NetTask<StoreDetailVo>(false, this) {
			@Override
			protected void onPre() {
				requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			}

			@Override
			protected void onPost(StoreDetailVo result) {
				// The response can arrive after the user has left the screen; a finishing activity
				// is not updated.
				if (isFinishing()) {
					return;
				}
				// A null result is treated as a failed load and shows the retry view.
				if (result == null) {
					requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
					return;
				}
				requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				showDetail(result);
			}
		}.execute(vo);
	}

	private void showDetail(StoreDetailVo vo) {
		detail = vo;
		// The body becomes visible only here, after the first successful load.
		store_detail_body.setVisibility(View.VISIBLE);
		// The same placeholder covers loading, an empty URL and failure. RGB_565 uses 2 bytes per
		// pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_big)
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(vo.getPhoto(), store_detail_image, options);
		store_detail_name.setText(vo.getBranchName());
		// For example, city "杭州" and address "文三路" give "地址：杭州 文三路". An empty city drops the name
		// and the space, and a null address adds nothing.
		store_detail_address.setText("地址：" + (TextUtils.isEmpty(vo.getCity()) ? "" : vo.getCity() + " ")
				+ (vo.getAddress() == null ? "" : vo.getAddress()));
		// Null phone, hours and memo show as empty text after their labels instead of the word
		// "null".
		store_detail_phone.setText("电话：" + (vo.getPhone() == null ? "" : vo.getPhone()));
		store_detail_hours.setText("营业时间：" + (vo.getBusinessHours() == null ? "" : vo.getBusinessHours()));
		store_detail_memo.setText(vo.getMemo() == null ? "" : vo.getMemo());
	}
}
