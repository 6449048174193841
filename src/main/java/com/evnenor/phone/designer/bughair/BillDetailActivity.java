/*
 * Shows one order's details and lets the user act on it. Before the layout's views can be used,
 * onCreate runs initView, which reads the order id and list position from the launching Intent and
 * wires the list header and footer. fillData then posts the id to the order-detail endpoint, and
 * procressData fills the views and picks the buttons from the order status. The status-change and
 * delete requests share the progress dialog and the httpHandler field. Cancel and delete report
 * back through setResult with the original list position, and onDestroy aborts whichever request
 * was started last if it is still running.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.BillDetailsBean;
import com.evnenor.phone.designer.domain.LoginErrorBean;
import com.evnenor.phone.designer.utils.NetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 订单详情页
 */
public class BillDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Order id from the launching Intent's "orderId" extra; null when the extra is absent, in
	 * which case the detail and delete requests leave the orderId parameter out.
	 */
	private String orderID;
	/**
	 * Index of this order in the caller's list, or -1 if the "position" extra was missing;
	 * returned as "position_back" so the caller can update that row after a cancel or delete.
	 */
	private int position;
	private ImageButton ib_billdetail_back;
	private TextView tv_bill_state;
	private TextView tv_billdetail_receivename;
	private TextView tv_billdetail_receivephone;
	private TextView tv_billdetail_receiveaddress;
	private TextView tv_billdetail_buyersay;
	private TextView tv_billdetail_sall_phone;
	private LinearLayout ll_billdetail_phone;
	private LinearLayout ll_billdetail_kefu;
	/**
	 * Products of the loaded order; the adapter and the item click handler both index into it, so
	 * it stays null until a successful detail response arrives.
	 */
	private List<BillDetailsBean.BillDetailData.ProductsItem> productList;
	private TextView tv_billdetail_dingdanhao;
	private TextView tv_billdetail_all_price;
	private TextView tv_billdetail_dealtime;
	private ListView lv_billdetail;
	private View head_billdetail_view;
	private View foot_billdetail_view;
	private Button btn_billdetail_qrsh;
	private Button btn_billdetail_ckwl;
	private Button btn_billdetail_qxdd;
	private Button btn_billdetail_scdd;
	/**
	 * Error page shown in place of the list and bottom bar whenever loading fails or the order has
	 * no products; its refresh button retries the request.
	 */
	private View billdetail_error;
	private Button btn_refresh;
	/**
	 * One progress dialog shared by every request: each onStart shows it and each onFailure or
	 * onSuccess dismisses it.
	 */
	private Dialog mdialog;
	private RelativeLayout rl_rl_billdetail_jie;
	/**
	 * Handle of the most recent request only; each send overwrites it, and onDestroy uses it to
	 * cancel a request still in flight.
	 */
	private HttpHandler<String> httpHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_billdetail);
		// The dialog is created before fillData, because the first request's onStart shows it.
		mdialog = BaseDialogs.alertProgress(this);
		// Must run before fillData, which sets listeners on the views that initView looks up.
		initView();
		fillData();
	}

	/**
	 * Starts the first detail load and registers this activity as the click handler for every
	 * button and footer row; onClick tells them apart by view id.
	 */
	private void fillData() {
		getDataFromNet();
		btn_billdetail_ckwl.setOnClickListener(this);
		btn_billdetail_qrsh.setOnClickListener(this);
		btn_billdetail_qxdd.setOnClickListener(this);
		btn_billdetail_scdd.setOnClickListener(this);
		ib_billdetail_back.setOnClickListener(this);
		ll_billdetail_phone.setOnClickListener(this);
		ll_billdetail_kefu.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	/**
	 * Fetches the order by POST when a network is available; with no network it goes straight to
	 * the error layout without sending anything. Also called again by the refresh button.
	 */
	private void getDataFromNet() {
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// An empty or null id is not sent at all, rather than sent as an empty value.
			if (orderID != null && !orderID.equals("")) {
				params.addBodyParameter("orderId", orderID);
			}
			String bill_detail_url = "https://api.shop.example/app/OrderInfo/orderDetail";
			// The xUtils callbacks run on the UI thread, so they can touch the views directly.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, bill_detail_url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mdialog.dismiss();
							System.out.println(msg);
							// On failure the list and bottom bar are hidden and the error page
							// shown, the same three-way switch used when there is no network.
							lv_billdetail.setVisibility(View.GONE);
							billdetail_error.setVisibility(View.VISIBLE);
							rl_rl_billdetail_jie.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							System.out.println(responseInfo.result);
							procressData(responseInfo.result);
						}
					});
		} else {
			lv_billdetail.setVisibility(View.GONE);
			billdetail_error.setVisibility(View.VISIBLE);
			rl_rl_billdetail_jie.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the JSON into BillDetailsBean; only a non-null bean with status 200 and at least one
	 * product shows the order, and every other outcome shows the error page instead.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		BillDetailsBean billDetailsBean = gson.fromJson(result, BillDetailsBean.class);
		if (billDetailsBean != null && billDetailsBean.status == 200) {
			productList = billDetailsBean.data.products;
			// An order with a null or empty product list is treated like a failed load, because
			// the adapter and click handler both assume products exist.
			if (productList != null && productList.size() > 0) {
				// 设置展示
				rl_rl_billdetail_jie.setVisibility(View.VISIBLE);
				lv_billdetail.setVisibility(View.VISIBLE);
				billdetail_error.setVisibility(View.GONE);
				// The adapter reads productList directly, so it is created only after the field is
				// set above.
				MyBillDetailsAdapter adapter = new MyBillDetailsAdapter();
				lv_billdetail.setAdapter(adapter);
				tv_billdetail_receivename.setText("收货人:" + billDetailsBean.data.userName);
				tv_billdetail_receivephone.setText(billDetailsBean.data.userTel);
				tv_billdetail_receiveaddress.setText("收货地址:" + billDetailsBean.data.address);
				tv_billdetail_dingdanhao.setText("订单号: " + billDetailsBean.data.orderId);
				tv_billdetail_dealtime.setText("下单时间: " + billDetailsBean.data.orderDate);
				tv_billdetail_all_price.setText("￥ " + billDetailsBean.data.totalPrice);
				tv_billdetail_buyersay.setText(billDetailsBean.data.message);
				// Order status picks the label and which one of the four action buttons shows: 0
				// shows only cancel, 1 and 2 show none, 3 shows logistics and confirm receipt, 4,
				// 5 and 6 show only delete. Any other value leaves the label and buttons as the
				// layout set them.
				if (billDetailsBean.data.status == 0) {
					tv_bill_state.setText("订单状态：待处理");
					btn_billdetail_qxdd.setVisibility(View.VISIBLE);
					btn_billdetail_ckwl.setVisibility(View.GONE);
					btn_billdetail_qrsh.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.GONE);

				} else if (billDetailsBean.data.status == 1) {
					tv_bill_state.setText("订单状态：正配货");
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_ckwl.setVisibility(View.GONE);
					btn_billdetail_qrsh.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.GONE);
				} else if (billDetailsBean.data.status == 2) {
					tv_bill_state.setText("订单状态：已配货");
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_ckwl.setVisibility(View.GONE);
					btn_billdetail_qrsh.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.GONE);
				} else if (billDetailsBean.data.status == 3) {
					tv_bill_state.setText("订单状态：已发货");
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_ckwl.setVisibility(View.VISIBLE);
					btn_billdetail_qrsh.setVisibility(View.VISIBLE);
					btn_billdetail_scdd.setVisibility(View.GONE);
				} else if (billDetailsBean.data.status == 4) {
					tv_bill_state.setText("订单状态：订单完成");
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_ckwl.setVisibility(View.GONE);
					btn_billdetail_qrsh.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.VISIBLE);
				} else if (billDetailsBean.data.status == 5) {
					tv_bill_state.setText("订单状态：订单取消");
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_ckwl.setVisibility(View.GONE);
					btn_billdetail_qrsh.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.VISIBLE);
				} else if (billDetailsBean.data.status == 6) {
					tv_bill_state.setText("订单状态：买家拒收");
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_ckwl.setVisibility(View.GONE);
					btn_billdetail_qrsh.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.VISIBLE);
				}

			} else {
				// Status 200 but no products: same views as a failed load.
				rl_rl_billdetail_jie.setVisibility(View.GONE);
				lv_billdetail.setVisibility(View.GONE);
				billdetail_error.setVisibility(View.VISIBLE);
			}
		} else {
			// 请求数据失败
			System.out.println(result);
			// Reached when the JSON parsed to null or the server status was not 200.
			lv_billdetail.setVisibility(View.GONE);
			billdetail_error.setVisibility(View.VISIBLE);
			rl_rl_billdetail_jie.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the Intent extras and finds every view; header and footer are inflated here and
	 * attached to the list, and the fields inside them are looked up through those inflated views,
	 * not the activity.
	 */
	private void initView() {
		// 获取传递过来的订单信息
		Intent intent = getIntent();
		orderID = intent.getStringExtra("orderId");
		position = intent.getIntExtra("position", -1);
		ib_billdetail_back = (ImageButton) findViewById(R.id.ib_billdetail_back);
		tv_billdetail_all_price = (TextView) findViewById(R.id.tv_billdetail_all_price);
		btn_billdetail_qrsh = (Button) findViewById(R.id.btn_billdetail_qrsh);
		btn_billdetail_ckwl = (Button) findViewById(R.id.btn_billdetail_ckwl);
		btn_billdetail_qxdd = (Button) findViewById(R.id.btn_billdetail_qxdd);
		btn_billdetail_scdd = (Button) findViewById(R.id.btn_billdetail_scdd);

		billdetail_error = findViewById(R.id.billdetail_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		rl_rl_billdetail_jie = (RelativeLayout) findViewById(R.id.rl_rl_billdetail_jie);
		lv_billdetail = (ListView) findViewById(R.id.lv_billdetail);
		// Inflated without a parent, so the header is attached to the list only by addHeaderView.
		head_billdetail_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jf_header_billdetail_view,
				null, false);
		foot_billdetail_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jf_footer_billdetail_view,
				null, false);
		foot_billdetail_view.setSelected(false);
		// Header and footer are added here, before procressData sets the adapter, so list position
		// 0 is the header and position size+1 is the footer.
		lv_billdetail.addHeaderView(head_billdetail_view);
		lv_billdetail.addFooterView(foot_billdetail_view);
		// State and receiver fields live in the header view; order number, date, buyer message and
		// the phone and service rows live in the footer.
		tv_bill_state = (TextView) head_billdetail_view.findViewById(R.id.tv_bill_state);
		tv_billdetail_receivename = (TextView) head_billdetail_view.findViewById(R.id.tv_billdetail_receivename);
		tv_billdetail_receivephone = (TextView) head_billdetail_view.findViewById(R.id.tv_billdetail_receivephone);
		tv_billdetail_receiveaddress = (TextView) head_billdetail_view.findViewById(R.id.tv_billdetail_receiveaddress);
		tv_billdetail_buyersay = (TextView) foot_billdetail_view.findViewById(R.id.tv_billdetail_buyersay);
		tv_billdetail_sall_phone = (TextView) foot_billdetail_view.findViewById(R.id.tv_billdetail_sall_phone);
		ll_billdetail_phone = (LinearLayout) foot_billdetail_view.findViewById(R.id.ll_billdetail_phone);
		ll_billdetail_kefu = (LinearLayout) foot_billdetail_view.findViewById(R.id.ll_billdetail_kefu);
		tv_billdetail_dingdanhao = (TextView) foot_billdetail_view.findViewById(R.id.tv_billdetail_dingdanhao);
		tv_billdetail_dealtime = (TextView) foot_billdetail_view.findViewById(R.id.tv_billdetail_dealtime);

		// 给listView注册一个点击点击事件，跳转到商品详情
		lv_billdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BillDetailActivity.this, GoodsDetailsActivity.class);
				// Positions count the header, so with 3 products the header is 0, products are 1
				// to 3 and the footer is 4; tapping position 2 opens productList.get(1). Header
				// and footer taps are ignored.
				if (position == 0 || position == productList.size() + 1) {
					return;
				} else {
					Bundle bundle = new Bundle();
					// The product id is passed under the "productID" key of the Intent extras.
					bundle.putString("productID", productList.get(position - 1).productInfoId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each order-changing action first asks for confirmation in a two-button dialog; only
		// confirm sends a request, and cancel does nothing.
		switch (v.getId()) {
		case R.id.btn_refresh: // 重新请求网络
			getDataFromNet();
			break;
		case R.id.ib_billdetail_back: // 返回
			finish();
			break;
		case R.id.btn_billdetail_qrsh: // 确认收货
			BaseDialogs.showTwoBtnDialog(this, "确认收货", "", new BaseDialogs.DialogClickListener() {

				@Override
				public void confirm() {
					doConfirmBill();
				}

				@Override
				public void cancel() {

				}
			});
			break;
		case R.id.btn_billdetail_ckwl: // 查看物流
			// TODO 查看物流
			ToastUtils.showShort(getApplicationContext(), "查看物流");
			break;
		case R.id.btn_billdetail_qxdd: // 取消订单
			BaseDialogs.showTwoBtnDialog(this, "确认取消该订单?", "", new BaseDialogs.DialogClickListener() {

				@Override
				public void confirm() {
					docancelBill();
				}

				@Override
				public void cancel() {
				}
			});

			break;
		case R.id.btn_billdetail_scdd: // 删除订单
			BaseDialogs.showTwoBtnDialog(this, "确认删除该订单？", "", new BaseDialogs.DialogClickListener() {

				@Override
				public void confirm() {
					dodeleteBill();
				}

				@Override
				public void cancel() {
				}
			});
			break;
		// Calls whatever number the footer's phone text view shows; nothing happens when that text
		// is empty.
		case R.id.ll_billdetail_phone:
			String PhoneStr = tv_billdetail_sall_phone.getText().toString();
			if (!TextUtils.isEmpty(PhoneStr)) {
				DoRequestCall(PhoneStr);
			}

			break;
		case R.id.ll_billdetail_kefu: // 客服
			// TODO 联系客服
			ToastUtils.showShort(getApplicationContext(), "客服");
			break;
		}
	}

	// 拨打电话
	private void DoRequestCall(final String phone) {
		// Asks before calling; ACTION_CALL dials straight away, so it needs the CALL_PHONE
		// permission.
		BaseDialogs.showTwoBtnDialog(this, "是否确认呼叫" + phone + "?", "", new BaseDialogs.DialogClickListener() {

			@Override
			public void confirm() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				startActivity(intent);
			}

			@Override
			public void cancel() {
			}
		});
	}

	// 确认收货
	protected void doConfirmBill() {
		// Sets the order status to 4, the value procressData labels as completed, for the stored
		// user id; the user id defaults to an empty string if none is saved.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("orderId", orderID);
			// 确认收货后状态为4
			params.addBodyParameter("status", "4");
			String setstatus_url = "https://api.shop.example/app/OrderInfo/setStatus";
			// Overwrites httpHandler, so onDestroy would now cancel this request rather than the
			// detail load.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, setstatus_url, params, new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
					ToastUtils.showShort(getApplicationContext(), R.string.error_link);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean bean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					// Only the status field of the reply is checked; 200 means the change was
					// accepted.
					if (bean.status == 200) {
						ToastUtils.showShort(getApplicationContext(), "确认收货成功");
						// Closes without setResult, so the caller gets no position or result code
						// for a confirmed receipt.
						finish();
					} else {
						ToastUtils.showShort(getApplicationContext(), "确认收货失败");
					}
				}
			});
		} else {
			ToastUtils.showShort(getApplicationContext(), R.string.no_net);
		}
	}

	// 删除订单
	private void dodeleteBill() {
		// Deletes the order, sending a role value of 3 and the order id when it is non-empty.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// 添加身份类型
			params.addBodyParameter("role", "3");
			if (orderID != null && !orderID.equals("")) {
				params.addBodyParameter("orderId", orderID);
			}
			String delorder_url = "https://api.shop.example/app/OrderInfo/delOrder";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, delorder_url, params, new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
					ToastUtils.showShort(getApplicationContext(), R.string.error_link);

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean bean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if (bean.status == 200) {
						ToastUtils.showShort(getApplicationContext(), "订单删除成功");
						// The launching Intent is reused as the result Intent, so it still carries
						// the original extras plus "position_back".
						Intent intent = BillDetailActivity.this.getIntent();
						Bundle bundle = new Bundle();
						bundle.putInt("position_back", position);
						intent.putExtras(bundle);
						// Result code 103 marks a delete; cancel uses 102, letting the caller tell
						// the two apart.
						BillDetailActivity.this.setResult(103, intent);
						finish();
					} else {
						ToastUtils.showShort(getApplicationContext(), "订单删除失败");
					}
				}
			});
		} else {
			ToastUtils.showShort(getApplicationContext(), R.string.no_net);
		}
	}

	// 取消订单
	private void docancelBill() {
		// Sets the order status to 5, which procressData labels as cancelled; the reply is handled
		// like the other status change, but success also returns the position.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("orderId", orderID);
			// 取消后状态置为5
			params.addBodyParameter("status", "5");
			String setstatus_url = "https://api.shop.example/app/OrderInfo/setStatus";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, setstatus_url, params, new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
					ToastUtils.showShort(getApplicationContext(), R.string.error_link);

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean bean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if (bean.status == 200) {
						ToastUtils.showShort(getApplicationContext(), "取消订单成功");
						Intent intent = BillDetailActivity.this.getIntent();
						Bundle bundle = new Bundle();
						bundle.putInt("position_back", position);
						intent.putExtras(bundle);
						// Result code 102 marks a cancelled order, paired with the list position
						// from the launching Intent.
						BillDetailActivity.this.setResult(102, intent);
						finish();
					} else {
						ToastUtils.showShort(getApplicationContext(), "取消订单失败");
					}
				}
			});
		} else {
			ToastUtils.showShort(getApplicationContext(), R.string.no_net);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels only a request still running; one already finished, failed or cancelled is left
		// alone. Requests started before the last one are not tracked.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

	/**
	 * listView的适配器
	 */
	public class MyBillDetailsAdapter extends BaseAdapter {
		/**
		 * Shared image options for every row: a placeholder while loading or for an empty URI, a
		 * separate image on failure, memory and disk caching, RGB_565 at 2 bytes per pixel instead
		 * of 4, and integer-factor downsampling.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		@Override
		public int getCount() {
			// Counts only products; the ListView adds the header and footer itself and passes
			// getView positions starting at 0 for the first product.
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycles row views: a new row is inflated and its child views are stored once in a
		 * holder kept as the view's tag; a reused row gets its holder back from the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyBillDetailHolder myBillDetailHolder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.jf_item_billdetails, null);
				myBillDetailHolder = new MyBillDetailHolder();
				myBillDetailHolder.iv_item_billdetail_pic = (ImageView) convertView
						.findViewById(R.id.iv_item_billdetail_pic);
				myBillDetailHolder.tv_item_billdetail_name = (TextView) convertView
						.findViewById(R.id.tv_item_billdetail_name);
				myBillDetailHolder.tv_item_billdetail_price = (TextView) convertView
						.findViewById(R.id.tv_item_billdetail_price);
				myBillDetailHolder.tv_item_billdetail_color = (TextView) convertView
						.findViewById(R.id.tv_item_billdetail_color);
				myBillDetailHolder.tv_item_billdetail_number = (TextView) convertView
						.findViewById(R.id.tv_item_billdetail_number);
				myBillDetailHolder.tv_item_billdetail_sallersay = (TextView) convertView
						.findViewById(R.id.tv_item_billdetail_sallersay);
				convertView.setTag(myBillDetailHolder);
			} else {
				myBillDetailHolder = (MyBillDetailHolder) convertView.getTag();
			}
			// Loads the product image only for a non-null, non-empty URL.
			if (!(productList.get(position).productPic == null)
					&& !(productList.get(position).productPic.equals(""))) {
				ImageLoader.getInstance().displayImage(productList.get(position).productPic,
						myBillDetailHolder.iv_item_billdetail_pic, mOptions);
			} else {
				// The default picture is set directly so a recycled row does not keep the previous
				// product's image.
				myBillDetailHolder.iv_item_billdetail_pic.setImageResource(R.drawable.img_moren_picture_small);
			}
			myBillDetailHolder.tv_item_billdetail_name.setText(productList.get(position).productName);
			myBillDetailHolder.tv_item_billdetail_price.setText("￥ " + productList.get(position).productPrice);
			myBillDetailHolder.tv_item_billdetail_color.setText(productList.get(position).productColor);
			myBillDetailHolder.tv_item_billdetail_number.setText("x   " + productList.get(position).productAmount);
			myBillDetailHolder.tv_item_billdetail_sallersay.setText("Example Co.");
			return convertView;
		}

	}

	/**
	 * Holds one row's child views so getView does not search for them again each time a row is
	 * reused.
	 */
	class MyBillDetailHolder {
		ImageView iv_item_billdetail_pic;
		TextView tv_item_billdetail_name;
		TextView tv_item_billdetail_price;
		TextView tv_item_billdetail_color;
		TextView tv_item_billdetail_number;
		TextView tv_item_billdetail_sallersay;

	}
}
