/*
 * Checkout screen that turns either one product or a cart list into an order. initView reads the
 * products from the launching intent into the shared list and wires the header, footer and total.
 * fillData then loads the user's addresses from the server and binds the adapter. The chosen
 * recipient lives in selectName, selectPhone and selectAddress, filled by procressData or by the
 * address screen's result, and the invoice choice comes back from FapiaoActivity through
 * onActivityResult. Confirming checks those fields and posts a multipart order; on success the
 * order detail screen opens and this one finishes.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.BillHandBean;
import com.evnenor.phone.designer.domain.ReceivedAddressBean;
import com.evnenor.phone.designer.domain.ShangPinDetailBean;
import com.evnenor.phone.designer.utils.NetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks from the back button, the confirm button and the invoice row; the address header
 * uses its own listener set in initView.
 */
public class BuyNowActivcity extends Activity implements View.OnClickListener {
	private ImageButton ib_buynow_back;
	private ListView lv_buynow;
	private View header_view;
	private TextView tv_buynow_confirm, tv_buynow_receivename,
			tv_buynow_receivephone, tv_buynow_receiveaddress,
			tv_fapiao_buynow, tv_fapiao_buynow_taitoucontent,
			tv_buynow_confirm_all_price;
	private MyBuyNowAdapter buyNowAdapter;
	private RelativeLayout rl_buynow_fapiao, rl_single_fapiao,
			rl_company_fapiao;
	private View footer_view;
	private EditText et_buynow_buysayer;

	private String product_pic, product_name, product_color, product_num,
			product_id;
	/**
	 * Unit price as passed in the extras; turned into text when the single-item bean is built.
	 */
	private float product_price;
	private int product_storage;

	private Dialog mdialog;
	/**
	 * 1 means one product passed as separate extras, 2 means a serialized product list; it also
	 * decides the order type sent to the server.
	 */
	private int from_where;
	/**
	 * Holds only the most recent request, so onDestroy can cancel at most that one.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Null or empty blocks confirming; set from the server list in procressData or from the
	 * address picker in onActivityResult.
	 */
	private String selectAddress, selectName, selectPhone;// 用来保存收货地址，生成订单用的

	/**
	 * Shared by the adapter, the total price and the order upload; replaced wholesale when
	 * from_where is 2.
	 */
	private List<ShangPinDetailBean> list = new ArrayList<ShangPinDetailBean>();

	/**
	 * Invoice title and content returned by FapiaoActivity; when isFP is true both must be
	 * non-empty before confirming.
	 */
	private String fapiao_content, fapiao_taitou;
	private boolean isFP = false;// 是否开发票的标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_buynow);
		// One progress dialog is reused by every request: shown in onStart and dismissed in both
		// onFailure and onSuccess.
		mdialog = BaseDialogs.alertProgress(this);
		// initView must run first, because it fills list and finds the views that fillData, the
		// adapter and the address callback write into.
		initView();
		fillData();
	}

	private void fillData() {
		// Asynchronous; the address result may arrive after the adapter below has been set.
		getAllAddressFromNet();// 联网获取地址
		buyNowAdapter = new MyBuyNowAdapter();
		lv_buynow.setAdapter(buyNowAdapter);

		ib_buynow_back.setOnClickListener(this);
		tv_buynow_confirm.setOnClickListener(this);

		rl_buynow_fapiao.setOnClickListener(this);
		rl_single_fapiao.setOnClickListener(this);
		rl_company_fapiao.setOnClickListener(this);
	}

	/**
	 * Posts the stored user id to the address list endpoint, sending an empty string when none is
	 * stored. Without a network it only shows a toast and leaves the current selection unchanged.
	 */
	private void getAllAddressFromNet() {
		if (!NetUtils.hasNetwork(getApplicationContext())) {
			ToastUtils.showShort(getApplicationContext(), R.string.no_net);
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication
				.getInstance_2().getSp().getString("userId", ""));

		String addresslist_url = "https://api.shop.example/app/UserAddress/findList";

		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				addresslist_url, params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						mdialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mdialog.dismiss();
						System.out.println();
						ToastUtils.showShort(getApplicationContext(),
								R.string.error_link);
					}

					// 成功加载
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mdialog.dismiss();
						// Parsing and display happen in procressData after the dialog is closed.
						procressData(responseInfo.result);// 解析数据
					}
				});
	}

	/**
	 * Parses the address list and picks the recipient shown in the header. A status other than 200
	 * or a null data block only shows an error toast. An empty list clears all three selection
	 * fields, so confirm is refused until an address is chosen.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		ReceivedAddressBean addressBean = gson.fromJson(result,
				ReceivedAddressBean.class);

		if (addressBean.status == 200 && addressBean.data != null) {
			List<ReceivedAddressBean.AddressItem> receivedList = addressBean.data.pageItems;

			if (receivedList.size() <= 0) {
				ToastUtils.showShort(getApplicationContext(), "请设置收货地址");

				selectName = "";
				selectPhone = "";
				selectAddress = "";

				tv_buynow_receivename.setText("收货人：");
				tv_buynow_receivephone.setText("");
				tv_buynow_receiveaddress.setText("收货地址：");

			} else if (receivedList.size() > 0) {
				// 有默认地址时显示默认地址，否则显示第一个
				for (int i = 0; i < receivedList.size(); i++) {
					// The first entry with defStatus 1 is shown and stops the loop; entries before
					// it write item 0, which the default then overwrites. With no default, item 0
					// stays. For example, items [A, B] with B as default show B, and with no
					// default they show A.
					if (receivedList.get(i).defStatus == 1) {
						tv_buynow_receivename.setText("收货人："
								+ receivedList.get(i).userName);
						tv_buynow_receivephone
								.setText(receivedList.get(i).usertel);
						tv_buynow_receiveaddress.setText("收货地址："
								+ receivedList.get(i).useraddress);

						selectName = receivedList.get(i).userName;
						selectPhone = receivedList.get(i).usertel;
						selectAddress = receivedList.get(i).useraddress;
						break;

					} else {

						tv_buynow_receivename.setText("收货人："
								+ receivedList.get(0).userName);
						tv_buynow_receivephone.setText(receivedList.get(0).usertel);
						tv_buynow_receiveaddress.setText("收货地址："
								+ receivedList.get(0).useraddress);
						
						selectName = receivedList.get(0).userName;
						selectPhone = receivedList.get(0).usertel;
						selectAddress = receivedList.get(0).useraddress;

					}
				}
			}
		} else {

			ToastUtils.showShort(getApplicationContext(), R.string.error_data);
			return;
		}
	}

	/**
	 * Builds list from the intent extras, finds the header, footer and bottom views, and writes
	 * the starting total. It runs before fillData, which relies on these views.
	 */
	private void initView() {
		// 获取上个页面传过来的数据
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing key yields 0, which falls through to the last branch and leaves list empty, so
		// the total shows 0.0.
		from_where = bundle.getInt("from_where");

		float totalPrice = 0;// 临时变量
		if (from_where == 1) {
			product_pic = bundle.getString("product_pic");
			product_name = bundle.getString("product_name");
			product_color = bundle.getString("product_color");
			product_price = bundle.getFloat("product_price");
			// The quantity arrives as a string and is parsed by Integer.valueOf below; a
			// non-numeric value throws NumberFormatException.
			product_num = bundle.getString("product_num");
			product_storage = bundle.getInt("product_storage");
			product_id = bundle.getString("product_id");
			int product_colorid = bundle.getInt("product_colorid");
			int product_lengthid = bundle.getInt("product_lengthid");

			// The bean's price is the float turned into text, for example 15.5f becomes "15.5".
			// Later code parses it back with Float.valueOf or Double.valueOf.
			ShangPinDetailBean pinDetailBean = new ShangPinDetailBean(
					String.valueOf(product_id), product_pic, product_name,
					product_color, product_colorid, product_lengthid,
					String.valueOf(product_price),
					Integer.valueOf(product_num), "", product_storage);

			list.add(pinDetailBean);
			
		} else if (from_where == 2) {
			// Unchecked cast of the serialized extra; the adapter and the order upload read this
			// list directly.
			list = (List<ShangPinDetailBean>) intent
					.getSerializableExtra("list");
		} else {
			ToastUtils.showShort(getApplicationContext(), "");
		}

		ib_buynow_back = (ImageButton) findViewById(R.id.ib_buynow_back);
		lv_buynow = (ListView) findViewById(R.id.lv_buynow);
		header_view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.jf_head_view_address, null, false);
		footer_view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.jf_foot_view_address, null, false);
		// The header shows the recipient, and the footer holds the invoice rows and the buyer
		// message. Both are added here, before fillData calls setAdapter.
		lv_buynow.addHeaderView(header_view);
		lv_buynow.addFooterView(footer_view);

		rl_buynow_fapiao = (RelativeLayout) footer_view
				.findViewById(R.id.rl_buynow_fapiao);
		rl_single_fapiao = (RelativeLayout) footer_view
				.findViewById(R.id.rl_single_fapiao);
		rl_company_fapiao = (RelativeLayout) footer_view
				.findViewById(R.id.rl_company_fapiao);

		et_buynow_buysayer = (EditText) footer_view
				.findViewById(R.id.et_buynow_buysayer);
		// Caps the buyer message at 28 characters.
		et_buynow_buysayer.addTextChangedListener(new TextWatcher() {

			private CharSequence text;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			private final int charMaxNum = 28;// 最大字符限制

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps a reference to the text as it stands when the change starts;
				// afterTextChanged checks its length against the limit.
				text = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_buynow_buysayer.getSelectionStart();
				editEnd = et_buynow_buysayer.getSelectionEnd();
				// When over the limit, the range from one before the cursor start to the selection
				// end is deleted. For example, a caret at 29 removes the 29th character. The text
				// is then set again and the cursor moved back to editStart.
				if (text.length() > charMaxNum) {
					ToastUtils.showShort(BuyNowActivcity.this, "你输入的字数已经超过了限制！");

					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_buynow_buysayer.setText(s);
					et_buynow_buysayer.setSelection(tempSelection);
				}

			}
		});

		tv_fapiao_buynow = (TextView) footer_view
				.findViewById(R.id.tv_fapiao_buynow_taitou);
		tv_fapiao_buynow_taitoucontent = (TextView) footer_view
				.findViewById(R.id.tv_fapiao_buynow_taitoucontent);

		tv_buynow_receivename = (TextView) header_view
				.findViewById(R.id.tv_buynow_receivename);
		tv_buynow_receivephone = (TextView) header_view
				.findViewById(R.id.tv_buynow_receivephone);
		tv_buynow_receiveaddress = (TextView) header_view
				.findViewById(R.id.tv_buynow_receiveaddress);

		tv_buynow_confirm = (TextView) findViewById(R.id.tv_buynow_confirm);
		tv_buynow_confirm_all_price = (TextView) findViewById(R.id.tv_buynow_confirm_all_price);

		// Tapping the address header opens the address manager with the current selection. Its
		// answer comes back in onActivityResult under request 101, with result 102 for a picked
		// address or 103 for a reload.
		header_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuyNowActivcity.this,
						ShopCarManagerAddressActivity.class);

				intent.putExtra("SelectName", selectName);
				intent.putExtra("SelectPhone", selectPhone);
				intent.putExtra("SelectAddress", selectAddress);

				startActivityForResult(intent, 101);

			}
		});
		
		// The total is the sum of quantity × unit price in float. For example, (2, "15.5") and (1,
		// "9.0") give 31.0 + 9.0 = 40.0, shown as "￥ 40.0". A price that is not a number throws
		// NumberFormatException here.
		for (int i = 0; i < list.size(); i++) {
			float price = Float.valueOf((list.get(i).getSpPrice()));
			totalPrice += list.get(i).getSpNumber() * price;
		}
		tv_buynow_confirm_all_price.setText("￥ " + totalPrice);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_buynow_back:
			Intent intent = getIntent();
			// Sets the refresh flag to false so the caller sees that no order was placed, and
			// returns result code 223 with the launching intent.
			SPUtils.putSharePre(this, "Is_refresh", false);
			setResult(223, intent);
			finish();
			break;

		case R.id.tv_buynow_confirm:
			// The order is sent only when all three recipient fields are non-empty; when an
			// invoice is requested, title and content must also be present.
			if (TextUtils.isEmpty(selectName) || TextUtils.isEmpty(selectPhone)
					|| TextUtils.isEmpty(selectAddress)) {
				ToastUtils.showShort(getApplicationContext(), "请选择收货地址");
				return;
			} else {
				if (isFP) {
					if (TextUtils.isEmpty(fapiao_taitou)
							|| TextUtils.isEmpty(fapiao_content)) {
						ToastUtils.showShort(getApplicationContext(), "发票数据不全");
						return;
					} else {
						sendBillToNet(true, fapiao_content);
					}
				} else {
					sendBillToNet();
				}

			}

			break;

		case R.id.rl_buynow_fapiao:
			// The invoice screen is pre-filled only when an invoice is already chosen, so
			// otherwise it opens blank. Its answer arrives as request 1001 with result 1010.
			Intent fapiaoIntent = new Intent(this, FapiaoActivity.class);
			if (isFP) {
				fapiaoIntent.putExtra("need_fapiao", isFP);
				fapiaoIntent.putExtra("fapiao_taitou", fapiao_taitou);
				fapiaoIntent.putExtra("fapiao_taitoucontent", fapiao_content);
			}
			startActivityForResult(fapiaoIntent, 1001);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds and posts the order with invoice fields. Text fields go through a map into one
	 * multipart part each, then every product adds six parts, and success opens the order detail
	 * screen. The flow matches the no-argument overload apart from the three invoice entries.
	 */
	private void sendBillToNet(boolean isneedfapiao,
			String fapiao_taitoucontent_beizhu) {
		if (!NetUtils.hasNetwork(getApplicationContext())) {
			ToastUtils.showShort(getApplicationContext(), R.string.no_net);
			return;
		}
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		// 用户id
		map.put("userId", MyApplication.getInstance_2().getSp()
				.getString("userId", ""));
		// 角色
		map.put("role", "3");
		// 支付方式
		map.put("payMethod", "1");
		// 订单类型
		if (from_where == 1) {
			// The order type follows from_where: 2 sends "2", and 1 or any other value sends "1".
			map.put("type", "1");
		} else if (from_where == 2) {
			map.put("type", "2");
		} else {
			map.put("type", "1");
		}
		// 是否需要发票
		map.put("invoice", "1");
		// 发票抬头
		map.put("invoiceTitle", fapiao_taitou);
		// 发票内容
		map.put("invoiceContent", fapiao_taitoucontent_beizhu);
		// 买家留言
		String buyersay = et_buynow_buysayer.getText().toString().trim();
		// Optional entries are added only when non-empty after trimming, so a blank message or
		// recipient field is left out of the request.
		if (buyersay != null && !buyersay.equals("")) {
			map.put("message", buyersay);
		}
		// 收货地址
		if (selectName != null && !selectName.equals("")) {
			map.put("userName", selectName);
		}
		if (selectAddress != null && !selectAddress.equals("")) {
			map.put("userAddress", selectAddress);
		}
		if (selectPhone != null && !selectPhone.equals("")) {
			map.put("userTel", selectPhone);
		}
		if (params != null) {
			// HashMap iteration order is unspecified, so these parts can appear in any order; each
			// becomes a UTF-8 text part.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();

				try {
					multipartEntity.addPart(key, new StringBody(value, Charset
							.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		// Each product appends six parts under the same six names, so with two products every name
		// appears twice, in list order. Values for one product share the same position across the
		// six names.
		for (int i = 0; i < list.size(); i++) {
			try {
				// 产品id
				multipartEntity.addPart("productId", new StringBody(list.get(i)
						.getSpID() + "", Charset.forName("UTF-8")));
				// 产品名称
				multipartEntity.addPart("productName", new StringBody(list.get(
						i).getSpName(), Charset.forName("UTF-8")));

				// 产品颜色
				multipartEntity.addPart("productColor", new StringBody(list
						.get(i).getSpColorID() + "", Charset.forName("UTF-8")));
				// 购买数量
				multipartEntity.addPart("productAmount", new StringBody(list
						.get(i).getSpNumber() + "", Charset.forName("UTF-8")));
				// 产品价格
				multipartEntity.addPart("productPrice", new StringBody(list.get(
						i).getSpPrice(), Charset.forName("UTF-8")));
				// 产品长度
				multipartEntity
						.addPart("productLength", new StringBody(list.get(i)
								.getSpLengthID() + "", Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The whole body, including userId and the recipient, travels in this multipart entity.
		params.setBodyEntity(multipartEntity);

		String addbill_url = "https://api.shop.example/app/OrderInfo/addOrder";

		// Replaces httpHandler, so onDestroy now cancels this order request rather than the
		// address request.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addbill_url,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						mdialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mdialog.dismiss();
						System.out.println(msg);
						ToastUtils.showShort(getApplicationContext(),
								R.string.error_link);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mdialog.dismiss();
						Gson gson = new Gson();
						BillHandBean billHandBean = gson.fromJson(
								responseInfo.result, BillHandBean.class);

						// Success needs status 200 and a data block. The refresh flag is set to
						// true, and the order id is passed on only when it is non-empty.
						if (billHandBean.status == 200
								&& billHandBean.data != null) {

							SPUtils.putSharePre(BuyNowActivcity.this,
									"Is_refresh", true);
							Intent intent = new Intent(BuyNowActivcity.this,
									BillDetailActivity.class);
							if (billHandBean.data.orderId != null
									&& !billHandBean.data.orderId.equals("")) {
								intent.putExtra("orderId",
										billHandBean.data.orderId);
							}
							
							startActivity(intent);
							// Finishing removes the checkout screen, so going back from the order
							// detail does not return here.
							finish();
						} else {
							// Any other response keeps the screen and its inputs, so the user can
							// retry.
							System.out.println(responseInfo.result);
							ToastUtils.showShort(getApplicationContext(),
									"订单提交失败，请重试!");
						}
					}
				});

	}

	/**
	 * Places an order without invoice data. The steps match the two-argument overload, except that
	 * invoice, invoiceTitle and invoiceContent are never added.
	 */
	private void sendBillToNet() {
		if (!NetUtils.hasNetwork(getApplicationContext())) {
			ToastUtils.showShort(getApplicationContext(), R.string.no_net);
			return;
		}
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		// 用户id
		map.put("userId", MyApplication.getInstance_2().getSp()
				.getString("userId", ""));
		// 角色
		map.put("role", "3");
		// 支付方式
		map.put("payMethod", "1");
		// 订单类型
		if (from_where == 1) {
			map.put("type", "1");
		} else if (from_where == 2) {
			map.put("type", "2");
		} else {
			map.put("type", "1");
		}
		// 买家留言
		String buyersay = et_buynow_buysayer.getText().toString().trim();
		if (buyersay != null && !buyersay.equals("")) {
			map.put("message", buyersay);
		}
		// 收货地址
		if (selectName != null && !selectName.equals("")) {
			map.put("userName", selectName);
		}
		if (selectAddress != null && !selectAddress.equals("")) {
			map.put("userAddress", selectAddress);
		}
		if (selectPhone != null && !selectPhone.equals("")) {
			map.put("userTel", selectPhone);
		}
		if (params != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();

				try {
					multipartEntity.addPart(key, new StringBody(value, Charset
							.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		// Adds the same six parts per product as the invoice variant; here the product id is
		// passed to StringBody as it is.
		for (int i = 0; i < list.size(); i++) {
			try {
				// 产品id
				multipartEntity.addPart("productId", new StringBody(list.get(i)
						.getSpID(), Charset.forName("UTF-8")));
				// 产品名称
				multipartEntity.addPart("productName", new StringBody(list.get(
						i).getSpName(), Charset.forName("UTF-8")));

				// 产品颜色
				multipartEntity.addPart("productColor", new StringBody(list
						.get(i).getSpColorID() + "", Charset.forName("UTF-8")));
				// 购买数量
				multipartEntity.addPart("productAmount", new StringBody(list
						.get(i).getSpNumber() + "", Charset.forName("UTF-8")));
				// 产品价格
				multipartEntity.addPart("productPrice", new StringBody(list.get(
						i).getSpPrice(), Charset.forName("UTF-8")));
				// 产品长度
				multipartEntity
						.addPart("productLength", new StringBody(list.get(i)
								.getSpLengthID() + "", Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		params.setBodyEntity(multipartEntity);

		String addbill_url = "https://api.shop.example/app/OrderInfo/addOrder";

		// Kept so onDestroy can cancel this order request.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addbill_url,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						mdialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mdialog.dismiss();
						System.out.println(msg);
						ToastUtils.showShort(getApplicationContext(),
								R.string.error_link);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mdialog.dismiss();
						Gson gson = new Gson();
						BillHandBean billHandBean = gson.fromJson(
								responseInfo.result, BillHandBean.class);

						// Same success handling as the invoice variant: set the refresh flag, open
						// the order detail, finish.
						if (billHandBean.status == 200
								&& billHandBean.data != null) {

							SPUtils.putSharePre(BuyNowActivcity.this,
									"Is_refresh", true);
							Intent intent = new Intent(BuyNowActivcity.this,
									BillDetailActivity.class);
							if (billHandBean.data.orderId != null
									&& !billHandBean.data.orderId.equals("")) {
								intent.putExtra("orderId",
										billHandBean.data.orderId);
							}
							
							startActivity(intent);
							finish();
						} else {
							System.out.println(responseInfo.result);
							ToastUtils.showShort(getApplicationContext(),
									"订单提交失败，请重试!");
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Cancels the latest request only while it is neither failed, succeeded nor cancelled, so
		// no callback runs against the destroyed screen's dialog and views.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three result pairs are handled: 101/102 for a picked address, 101/103 to reload
		// addresses, and 1001/1010 for the invoice choice.
		super.onActivityResult(requestCode, resultCode, data);

		// 选择地址返回
		if (requestCode == 101 && resultCode == 102) {

			String name = data.getStringExtra("received_name");
			String phone = data.getStringExtra("received_phone");
			String address = data.getStringExtra("received_address");

			// Each field falls back to the previous selection when the returned extra is null or
			// empty. For example, a new phone with no name shows the old name with the new phone.
			if (name != null && !name.equals("")) {
				tv_buynow_receivename.setText("收货人：" + name);
				selectName = name;
			} else {
				tv_buynow_receivename.setText("收货人：" + selectName);
			}

			if (phone != null && !phone.equals("")) {
				tv_buynow_receivephone.setText(" " + phone);
				selectPhone = phone;
			} else {
				tv_buynow_receivephone.setText(" " + selectPhone);
			}

			if (address != null && !address.equals("")) {
				tv_buynow_receiveaddress.setText("收货地址：" + address);
				selectAddress = address;
			} else {
				tv_buynow_receiveaddress.setText("收货地址：" + selectAddress);
			}
		
		}

		// 重新获取地址
		if (requestCode == 101 && resultCode == 103) {
			// Re-running the address request picks the default, or else the first, address from
			// the fresh list.
			getAllAddressFromNet();
		}

		if (requestCode == 1001 && resultCode == 1010) {
			if (data != null) {
				// A false or missing need_fapiao turns invoicing off and hides the title. True
				// stores the title and content that confirm later checks.
				boolean NeedFP = data.getBooleanExtra("need_fapiao", false);
				if (NeedFP) {
					isFP = true;
					tv_fapiao_buynow.setVisibility(View.VISIBLE);
					fapiao_taitou = data.getStringExtra("fapiao_taitou");
					fapiao_content = data.getStringExtra("fapiao_content");

					tv_fapiao_buynow.setText(fapiao_taitou);
					tv_fapiao_buynow_taitoucontent.setText(fapiao_content);
				} else {
					isFP = false;
					tv_fapiao_buynow_taitoucontent.setText("不开具发票");
					tv_fapiao_buynow.setVisibility(View.GONE);
				}

			}

		}
	}

	/**
	 * Caches a row's views in its tag, so each inflated row looks them up only once.
	 */
	class MyBuyNowHolder {
		ImageView iv_buynow_pic;
		TextView tv_buynow_name, tv_buynow_number, tv_buynow_price,
				tv_buynow_color, tv_total_shangpin, tv_buynow_all_price;
		EditText et_buynow_tosailer;

	}

	/**
	 * Shows one row per entry in list. DoReduce and DoAdd edit list in place and refresh both the
	 * rows and the bottom total.
	 */
	public class MyBuyNowAdapter extends BaseAdapter {

		/**
		 * Shared image settings: a small placeholder for an empty URL and while loading, a
		 * separate image on failure, memory and disk caching, RGB_565 to use two bytes per pixel,
		 * and integer sample-size decoding when scaling down.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()

				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)

				.cacheInMemory().cacheOnDisc()

				.bitmapConfig(Bitmap.Config.RGB_565)

				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Rows are read from list by position inside getView, so lookups through the ListView
		 * return null and id 0.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyBuyNowHolder buyNowHolder;
			// A recycled row already carries its holder in its tag; only new rows are inflated and
			// searched.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.jf_item_buy_now, null);
				buyNowHolder = new MyBuyNowHolder();
				buyNowHolder.iv_buynow_pic = (ImageView) convertView
						.findViewById(R.id.iv_buynow_pic);
				buyNowHolder.tv_buynow_name = (TextView) convertView
						.findViewById(R.id.tv_buynow_name);
				buyNowHolder.tv_buynow_price = (TextView) convertView
						.findViewById(R.id.tv_buynow_price);
				buyNowHolder.tv_buynow_color = (TextView) convertView
						.findViewById(R.id.tv_buynow_color);
				buyNowHolder.tv_buynow_number = (TextView) convertView
						.findViewById(R.id.tv_buynow_number);
				buyNowHolder.tv_total_shangpin = (TextView) convertView
						.findViewById(R.id.tv_total_shangpin);				
				buyNowHolder.tv_buynow_all_price = (TextView) convertView
						.findViewById(R.id.tv_buynow_all_price);

				convertView.setTag(buyNowHolder);

			} else {

				buyNowHolder = (MyBuyNowHolder) convertView.getTag();

			}

			// A null or empty picture URL sets the placeholder directly, which also replaces any
			// image left from a recycled row.
			if (list.get(position).getSpPic() != null
					&& !list.get(position).getSpPic().equals("")) {

				ImageLoader.getInstance().displayImage(
						list.get(position).getSpPic(),
						buyNowHolder.iv_buynow_pic, mOptions);
			} else {
				buyNowHolder.iv_buynow_pic
						.setImageResource(R.drawable.img_moren_picture_small);
			}

			buyNowHolder.tv_buynow_name.setText(list.get(position).getSpName());
			buyNowHolder.tv_buynow_color.setText(list.get(position)
					.getSpColor());

			buyNowHolder.tv_buynow_price.setText("￥  "
					+ list.get(position).getSpPrice());
			buyNowHolder.tv_buynow_number.setText("x "
					+ list.get(position).getSpNumber() + "");
			buyNowHolder.tv_total_shangpin.setText("共"
					+ list.get(position).getSpNumber() + "件商品");
			// The row total is quantity × price in double, for example 2 × "15.5" shows "￥ 31.0".
			buyNowHolder.tv_buynow_all_price.setText("￥ "
					+ list.get(position).getSpNumber()
					* Double.valueOf(list.get(position).getSpPrice()));

			return convertView;
		}

		/**
		 * Lowers the quantity at index by one while it stays at least 1, for example 3 becomes 2.
		 * It then refreshes the rows and recomputes the total the same way initView does. At 1 the
		 * quantity is set to 1 again and a toast refuses the change.
		 */
		protected void DoReduce(int index) {
			float reducePrice = 0;
			int iQuantity = list.get(index).getSpNumber();

			if ((iQuantity - 1) >= 1) {
				iQuantity--;
				list.get(index).setSpNumber(iQuantity);
				buyNowAdapter.notifyDataSetChanged();
				for (int i = 0; i < list.size(); i++) {
					float price = Float.valueOf((list.get(i).getSpPrice()));
					reducePrice += list.get(i).getSpNumber() * price;
				}
				// Writes the bare number, without the "￥ " prefix that initView uses.
				tv_buynow_confirm_all_price.setText(reducePrice + "");
			} else {
				list.get(index).setSpNumber(1);
				ToastUtils.showShort(getApplicationContext(), "购买数量不能小于1");
			}
		}

		/**
		 * Raises the quantity at index by one while it stays within the stored stock, then
		 * refreshes the rows and recomputes the total. For example, with stock 5 a quantity of 4
		 * becomes 5, and the next call only shows the stock toast.
		 */
		protected void DoAdd(int index, String string) {
			float addPrice = 0;
			int iQuantity = list.get(index).getSpNumber();
			if ((iQuantity + 1) <= list.get(index).getSpStoryage()) {

				iQuantity++;
				list.get(index).setSpNumber(iQuantity);

				buyNowAdapter.notifyDataSetChanged();
				for (int i = 0; i < list.size(); i++) {
					float price = Float.valueOf((list.get(i).getSpPrice()));
					addPrice += list.get(i).getSpNumber() * price;
				}
				tv_buynow_confirm_all_price.setText(addPrice + "");

			} else {
				ToastUtils.showShort(getApplicationContext(), "不能超过库存产品数量");
			}
		}

	}

}
