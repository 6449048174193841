/*
 * Loads the cart for the user id stored in the application's preferences with an xUtils POST,
 * parses the reply with Gson, and shows the items in a ListView through the inner adapter.
 * Depending on the result it switches between the list, an empty-cart message and an error view
 * with a refresh button. The activity's carList and the adapter's arrayList refer to the same
 * list, so the row buttons, the quantity dialog, select-all and delete all change the same item
 * objects. On each item, flag 1 means selected and flag 0 means not selected. The field total
 * holds the price sum of selected items: a single toggle adjusts it by one line's amount, while
 * quantity changes, select-all and deletes recompute it. Checkout copies the selected items into
 * ShangPinDetailBean objects for the purchase screen, and onResume reloads the cart when the
 * stored Is_refresh flag is true.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.CarProductBean;
import com.evnenor.phone.designer.domain.LoginErrorBean;
import com.evnenor.phone.designer.domain.ShangPinDetailBean;
import com.evnenor.phone.designer.utils.NetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 *
 */
public class ShopCarActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_shop_car__back;
	private ListView lv_shop_car;
	/**
	 * Items from the last successful load, and null until one succeeds. The adapter is built on
	 * this same list object, so a change made through either reference is seen by both.
	 */
	private List<CarProductBean.CarProductItem> carList;

	private ImageView iv_shop_car_selectall;
	private TextView tv_shop_car_totalmoney, tv_shopcar_no;
	private TextView tv_shop_car_ok;
	/**
	 * Holds only the most recently started request, whether a list load or a delete, and it is the
	 * only request onDestroy can cancel.
	 */
	private HttpHandler<String> httpHandler = null;
	private MyShopCarAdapter adapter;
	/**
	 * Price sum of selected items shown in the bottom bar. procressData does not reset it; only
	 * onResume resets it, and the recompute loops rebuild it.
	 */
	private float total = 0;
	private Dialog mdialog;
	/**
	 * Reused checkout buffer: it is cleared and refilled from the selected items on every checkout
	 * tap, and cleared again after a successful delete.
	 */
	List<ShangPinDetailBean> list = new ArrayList<ShangPinDetailBean>();
	private RelativeLayout ll_car_jiesuan;
	private LinearLayout ll_shop_car_selectall;
	/**
	 * Error view, shown on request failure, on a non-200 reply or with no network; btn_refresh
	 * inside it retries the load.
	 */
	private View shopcar_error;
	private Button btn_refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress dialog is created before fillData because fillData shows it and every load
		// outcome dismisses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_shopcar);
		mdialog = BaseDialogs.alertProgress(this);
		initView();
		fillData();
	}

	private void fillData() {
		ib_shop_car__back.setOnClickListener(this);
		ll_shop_car_selectall.setOnClickListener(this);
		tv_shop_car_ok.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		// Shown before the request starts. The success, failure and no-network paths of
		// getDataFromNet all dismiss it.
		mdialog.show();
		getDataFromNet();
		lv_shop_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ShopCarActivity.this,
						GoodsDetailsActivity.class);
				// The clicked position indexes carList directly because the adapter's row count is
				// the size of that list.
				intent.putExtra("productID",carList.get(position).productInfoId);
				startActivity(intent);
			}
		});
	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromNet() {
		// Without a network no request is sent, and the UI falls back to the same error state as a
		// failed request.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// An empty userId is sent when none is stored in preferences.
			params.addBodyParameter("userId", MyApplication.getInstance_2()
					.getSp().getString("userId", ""));
			String allcar_url = "https://api.cart-service.example/app/ShopCartInfo/list";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, allcar_url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mdialog.dismiss();
							System.out.println(msg);
							// On failure the list and the empty message are hidden and the error
							// view is shown, so the user can retry with the refresh button.
							lv_shop_car.setVisibility(View.GONE);
							shopcar_error.setVisibility(View.VISIBLE);
							tv_shopcar_no.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							procressData(responseInfo.result);
						}
					});
		} else {
			mdialog.dismiss();
			lv_shop_car.setVisibility(View.GONE);
			shopcar_error.setVisibility(View.VISIBLE);
			tv_shopcar_no.setVisibility(View.GONE);
		}
	}

	/**
	 * 解析数据适配到ListView
	 * 
	 * @param result
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		CarProductBean carProductBean = gson.fromJson(result,
				CarProductBean.class);
		// A reply counts as a success only when it has status 200 and a data object. Any other
		// parsed body is printed and leads to the error view.
		if (carProductBean.status == 200 && carProductBean.data != null) {
			carList = carProductBean.data.pageItems;
			shopcar_error.setVisibility(View.GONE);
			// An empty cart also hides the checkout bar, so checkout cannot be tapped with nothing
			// loaded into the list.
			if (carList.size() == 0) {
				tv_shopcar_no.setVisibility(View.VISIBLE);
				ll_car_jiesuan.setVisibility(View.GONE);
				lv_shop_car.setVisibility(View.GONE);
			} else {
				// A new adapter is built on each successful load so that it wraps the newly parsed
				// list. The running total is left as it was.
				adapter = new MyShopCarAdapter(carList);
				lv_shop_car.setAdapter(adapter);
				lv_shop_car.setVisibility(View.VISIBLE);
				tv_shopcar_no.setVisibility(View.GONE);
				ll_car_jiesuan.setVisibility(View.VISIBLE);
			}
		} else {
			System.out.println(result);
			lv_shop_car.setVisibility(View.GONE);
			shopcar_error.setVisibility(View.VISIBLE);
			tv_shopcar_no.setVisibility(View.GONE);
		}
	}

	/**
	 * 遍历是否全选
	 * 
	 * @return
	 */
	private boolean isAll() {
		// Returns true when no item has flag 0, so an empty list counts as fully selected and any
		// flag other than 0 counts as selected. For example, flags [1, 0, 1] give false and flags
		// [1, 1] give true.
		boolean isAll = true;
		for (int i = 0; i < carList.size(); i++) {
			if (carList.get(i).getFlag() == 0) {
				isAll = false;
			}
		}
		return isAll;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Must run before fillData, which attaches listeners to these views.
		ib_shop_car__back = (ImageButton) findViewById(R.id.ib_shop_car__back);
		lv_shop_car = (ListView) findViewById(R.id.lv_shop_car);
		iv_shop_car_selectall = (ImageView) findViewById(R.id.iv_shop_car_selectall);
		tv_shop_car_totalmoney = (TextView) findViewById(R.id.tv_shop_car_totalmoney);
		tv_shop_car_ok = (TextView) findViewById(R.id.tv_shop_car_ok);
		tv_shopcar_no = (TextView) findViewById(R.id.tv_shopcar_no);
		ll_car_jiesuan = (RelativeLayout) findViewById(R.id.ll_car_jiesuan);
		ll_shop_car_selectall = (LinearLayout) findViewById(R.id.ll_shop_car_selectall);
		shopcar_error = findViewById(R.id.shopcar_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	/**
	 * Binds cart items to rows and attaches each row's select, delete and quantity controls. Its
	 * list is the same object as carList, which is why the handlers read items through either
	 * name.
	 */
	public class MyShopCarAdapter extends BaseAdapter {
		/**
		 * Holder of the row currently being bound. It is reassigned on every getView call, so the
		 * click handlers rely on view tags rather than on this field.
		 */
		private ShopCarHolder carHolder;
		private List<CarProductBean.CarProductItem> arrayList = new ArrayList<CarProductBean.CarProductItem>();

		public MyShopCarAdapter(List<CarProductBean.CarProductItem> arrayList) {
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			// Yields the list size, returning 0 when the list is empty.
			return arrayList != null && arrayList.size() == 0 ? 0 : arrayList
					.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null. The item click handler reads carList by position and never calls this.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row's child views are looked up once on inflation and cached in a ShopCarHolder
			// stored as the view's tag. Recycled rows reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.jf_item_shop_car, null);
				carHolder = new ShopCarHolder();
				carHolder.iv_item_shopcar = (ImageView) convertView
						.findViewById(R.id.iv_item_shopcar);
				carHolder.iv_item_shopcar_pic = (ImageView) convertView
						.findViewById(R.id.iv_item_shopcar_pic);
				carHolder.tv_item_shopcar_name = (TextView) convertView
						.findViewById(R.id.tv_item_shopcar_name);
				carHolder.tv_item_shopcar_color = (TextView) convertView
						.findViewById(R.id.tv_item_shopcar_color);
				carHolder.tv_item_shopcar_price = (TextView) convertView
						.findViewById(R.id.tv_item_shopcar_price);
				carHolder.iv_item_shopcar_delete = (ImageView) convertView
						.findViewById(R.id.iv_item_shopcar_delete);
				carHolder.buynow_reduce = (TextView) convertView
						.findViewById(R.id.buynow_reduce);
				carHolder.buynow_num = (TextView) convertView
						.findViewById(R.id.buynow_num);
				carHolder.buynow_add = (TextView) convertView
						.findViewById(R.id.buynow_add);
				carHolder.rl_shopcar_select = (RelativeLayout) convertView
						.findViewById(R.id.rl_shopcar_select);
				carHolder.tv_item_nouse = (ImageView) convertView
						.findViewById(R.id.tv_item_nouse);
				carHolder.ll_item_shopcar_num = (LinearLayout) convertView
						.findViewById(R.id.ll_item_shopcar_num);
				convertView.setTag(carHolder);
			} else {
				carHolder = (ShopCarHolder) convertView.getTag();
			}
			// The position is stored on each clickable view because rows are recycled. Handlers
			// read the tag at click time to find the item that the row shows at that moment.
			carHolder.iv_item_shopcar.setTag(position);
			carHolder.iv_item_shopcar_delete.setTag(position);
			carHolder.buynow_add.setTag(position);
			carHolder.buynow_reduce.setTag(position);
			carHolder.buynow_num.setTag(position);
			if (arrayList.size() == 0) {
				tv_shopcar_no.setVisibility(View.VISIBLE);
				lv_shop_car.setVisibility(View.GONE);
				shopcar_error.setVisibility(View.GONE);
			} else {
				// A null or empty picture URL shows the local placeholder instead of calling the
				// image loader.
				if (arrayList.get(position).getListPicture() != null
						&& !arrayList.get(position).getListPicture().equals("")) {
					ImageLoader.getInstance().displayImage(
							arrayList.get(position).getListPicture(),
							carHolder.iv_item_shopcar_pic, mOptions);
				} else {
					carHolder.iv_item_shopcar_pic
							.setImageResource(R.drawable.img_moren_picture_small);
				}

				carHolder.tv_item_shopcar_name.setText(arrayList.get(position)
						.getProductName());
				// Color stock at or below zero marks the row unavailable. Selection is disabled,
				// price and quantity are hidden, and the amount is set to 0. The select handler
				// then refuses the item, and checkout rejects it if select-all has flagged it.
				if (arrayList.get(position).productColor != null
						&& arrayList.get(position).productColor
								.getColorProductStorage() <= 0) {
					carHolder.tv_item_shopcar_color.setText("对不起，您所选择的商品已无货");
					carHolder.rl_shopcar_select.setEnabled(false);
					carHolder.iv_item_shopcar.setVisibility(View.GONE);
					carHolder.tv_item_nouse.setVisibility(View.VISIBLE);
					carHolder.tv_item_shopcar_price.setVisibility(View.GONE);
					carHolder.ll_item_shopcar_num.setVisibility(View.GONE);
					arrayList.get(position).setOrderAmount(0); // 需要修改成0
				} else if (arrayList.get(position).productColor != null
						&& arrayList.get(position).getOrderAmount() > arrayList
								.get(position).productColor
								.getColorProductStorage()) {
					// 库存小于购买数量时，数量改为库存数量
					carHolder.tv_item_nouse.setVisibility(View.GONE);
					// Every branch sets each view's visibility explicitly because a recycled row
					// may still carry the hidden state of an out-of-stock item.
					carHolder.iv_item_shopcar.setVisibility(View.VISIBLE);
					carHolder.ll_item_shopcar_num.setVisibility(View.VISIBLE);
					carHolder.tv_item_shopcar_price.setVisibility(View.VISIBLE);
					carHolder.tv_item_shopcar_color.setText(arrayList
							.get(position).productColor.attrName);

					carHolder.tv_item_shopcar_price.setText("￥"
							+ arrayList.get(position).getProductPrice());
					carHolder.buynow_num.setText(arrayList.get(position).productColor
							.getColorProductStorage() + "");
					// This clamp changes the item during binding. For example, amount 5 with color
					// stock 3 is shown and stored as 3, but the total is not recomputed here for a
					// selected item.
					arrayList.get(position)
							.setOrderAmount(
									(int) arrayList.get(position).productColor
											.getColorProductStorage());
				} else {
					carHolder.tv_item_nouse.setVisibility(View.GONE);
					carHolder.iv_item_shopcar.setVisibility(View.VISIBLE);
					carHolder.ll_item_shopcar_num.setVisibility(View.VISIBLE);
					carHolder.tv_item_shopcar_price.setVisibility(View.VISIBLE);
					// A missing color shows an empty label.
					carHolder.tv_item_shopcar_color.setText(arrayList.get(position).productColor != null ? arrayList.get(position).productColor.attrName : "");
					carHolder.tv_item_shopcar_price.setText("￥"
							+ arrayList.get(position).getProductPrice());
					carHolder.buynow_num.setText(arrayList.get(position)
							.getOrderAmount() + "");
				}

				// Only flags 0 and 1 change the check background.
				if (arrayList.get(position).getFlag() == 0) {
					carHolder.iv_item_shopcar
							.setBackgroundResource(R.drawable.btn_choose_default);
				} else if (arrayList.get(position).getFlag() == 1) {
					carHolder.iv_item_shopcar
							.setBackgroundResource(R.drawable.btn_choose_select);
				}
			}
			// 点击列表选中
			carHolder.iv_item_shopcar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// Toggles selection and adjusts total by this line's price times amount
					// instead of summing every item again. For example, price 12.5 with amount 2
					// adds 25.0 on select and subtracts 25.0 on deselect. An unselected item with
					// amount 0 or less, as set for out-of-stock rows, only shows a toast.
					if (carList.get(index).getFlag() == 0
							&& carList.get(index).getOrderAmount() <= 0) {
						ToastUtils.showShort(ShopCarActivity.this, "商品库存为0");
					} else {
						if (carList.get(index).getFlag() == 0
								&& carList.get(index).getOrderAmount() > 0) {
							carList.get(index).setFlag(1);
							total += carList.get(index).getProductPrice()
									* carList.get(index).getOrderAmount();
						} else if (carList.get(index).getFlag() == 1) {
							carList.get(index).setFlag(0);
							total -= carList.get(index).getProductPrice()
									* carList.get(index).getOrderAmount();
						}
						// After each toggle the select-all icon is set to match whether every item
						// is now selected.
						if (isAll()) {
							iv_shop_car_selectall
									.setBackgroundResource(R.drawable.btn_choose_select);
						} else {
							iv_shop_car_selectall
									.setBackgroundResource(R.drawable.btn_choose_default);
						}
						// The list is refreshed so that the toggled row redraws its check
						// background.
						adapter.notifyDataSetChanged();
						tv_shop_car_totalmoney.setText(total + "");
					}
				}
			});

			// 点击垃圾桶
			carHolder.iv_item_shopcar_delete
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The index is read when the trash icon is tapped and used only after
							// the user confirms, as the position that doDeleteItem removes from
							// carList.
							final int index = (Integer) v.getTag();
							// 提示确认是否删除
							BaseDialogs
									.showTwoBtnDialog(
											ShopCarActivity.this,
											"确认删除",
											"确认删除？删除之后无法恢复",
											new BaseDialogs.DialogClickListener() {

												@Override
												public void confirm() {
													doDeleteItem(index);
												}

												@Override
												public void cancel() {

												}
											});
						}

					});

			/**
			 * 点击数量
			 */
			carHolder.buynow_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// Opens the quantity dialog for the item this row currently shows.
					showDialogNumber(index);
				}
			});
			// 增加
			carHolder.buynow_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// 普通的加法
					if (arrayList.get(index).getFlag() == 0) {
						// The row's + button limits the amount with getProductStorage, not the
						// color stock that the dialog uses. For example, amount 3 with storage 3
						// shows a toast and does not increment.
						if (arrayList.get(index).getOrderAmount() + 1 <= arrayList
								.get(index).getProductStorage()) {
							arrayList.get(index).setOrderAmount(
									arrayList.get(index).getOrderAmount() + 1);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.showShort(getApplicationContext(),
									"不能超过库存产品数量");
						}
						// 已选中时重新计算总价
					} else if (arrayList.get(index).getFlag() == 1) {
						// This local shadows the activity field. After the increment, it sums
						// price times amount over all selected items and is then written back to
						// ShopCarActivity.this.total.
						float total = 0;
						if (arrayList.get(index).getOrderAmount() + 1 <= arrayList
								.get(index).getProductStorage()) {
							arrayList.get(index).setOrderAmount(
									arrayList.get(index).getOrderAmount() + 1);
							adapter.notifyDataSetChanged();
							for (int i = 0; i < arrayList.size(); i++) {
								if (arrayList.get(i).getFlag() == 1) {
									float price = Float.valueOf(arrayList.get(
											i).getProductPrice());
									total += price
											* arrayList.get(i)
													.getOrderAmount();
								}
							}
							ShopCarActivity.this.total = total;
							tv_shop_car_totalmoney.setText(total + "");
						} else {
							ToastUtils.showShort(getApplicationContext(),
									"不能超过库存产品数量");
						}
					}
				}
			});

			// 减法
			carHolder.buynow_reduce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Local sum that shadows the field and is copied back only after a successful
					// decrement of a selected item.
					float total = 0;
					int index = (Integer) v.getTag();
					// 已选中时重新计算总价
					if (arrayList.get(index).getFlag() == 1) {
						// The amount never drops below 1. From amount 1 the check 0 >= 1 fails,
						// the amount is set to 1 and a toast is shown, and the list is not
						// refreshed.
						if (arrayList.get(index).getOrderAmount() - 1 >= 1) {
							arrayList.get(index).setOrderAmount(
									arrayList.get(index).getOrderAmount() - 1);
							adapter.notifyDataSetChanged();
							for (int i = 0; i < arrayList.size(); i++) {
								if (arrayList.get(i).getFlag() == 1) {
									float price = Float.valueOf(arrayList.get(
											i).getProductPrice());
									total += price
											* arrayList.get(i)
													.getOrderAmount();
								}
							}
							ShopCarActivity.this.total = total;
							tv_shop_car_totalmoney.setText(total + "");
						} else {
							arrayList.get(index).setOrderAmount(1);
							ToastUtils.showShort(getApplicationContext(),
									"购买数量不能小于1");
						}
						// 普通的减法
					} else if (arrayList.get(index).getFlag() == 0) {
						// Same lower bound for an unselected item, but the total is untouched
						// because unselected items are not part of it.
						if (arrayList.get(index).getOrderAmount() - 1 >= 1) {
							arrayList.get(index).setOrderAmount(
									arrayList.get(index).getOrderAmount() - 1);
							adapter.notifyDataSetChanged();
						} else {
							arrayList.get(index).setOrderAmount(1);
							ToastUtils.showShort(getApplicationContext(),
									"购买数量不能小于1");
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Uses the placeholder while loading and for empty URLs, a separate image on failure, and
		 * caches in memory and on disk. It decodes to RGB_565, which takes two bytes per pixel,
		 * and downsamples by whole-number factors through IN_SAMPLE_INT.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();// 构建完成

		/**
		 * 弹出输入任意数量的dialog
		 * 
		 * @param index
		 */
		protected void showDialogNumber(final int index) {
			// The dialog's +/- buttons change the item's amount at once, so cancel only closes the
			// dialog and does not undo them. A typed value is applied only by confirm.
			final Dialog Numdialog = new Dialog(ShopCarActivity.this,
					R.style.LoadingDialogStyle);
			// Touches outside the dialog do not close it.
			Numdialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(ShopCarActivity.this).inflate(
					R.layout.item_shopcar_number, null);
			Numdialog.setContentView(view);
			final TextView tv_buynow_reduce = (TextView) view
					.findViewById(R.id.tv_buynow_reduce);
			final TextView tv_buynow_add = (TextView) view
					.findViewById(R.id.tv_buynow_add);
			// Stored in the activity field that the watcher and button handlers read. Opening
			// another dialog replaces the field.
			et_buynow_num = (EditText) view.findViewById(R.id.et_buynow_num);
			et_buynow_num.setText(carList.get(index).getOrderAmount() + "");
			Button btn_cancel_num = (Button) view
					.findViewById(R.id.btn_cancel_num);
			Button btn_confirm_num = (Button) view
					.findViewById(R.id.btn_confirm_num);
			final TextView tv_max_storage = (TextView) view
					.findViewById(R.id.tv_max_storage);

			// 输入数量限制在1到库存之间
			et_buynow_num.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is skipped here, and confirm treats it as 1. Calling setText
					// inside the watcher runs it again: with color stock 8, typing 12 rewrites the
					// field to 8, and the second pass with 8 matches neither branch and stops.
					if (s.toString() != null && !s.toString().equals("")) {
						// The text is parsed as a long, so the value is compared against the stock
						// before any cast to int.
						long num = Long.valueOf(s.toString().trim());
						if (carList.get(index).productColor != null
								&& num > carList.get(index).productColor
										.getColorProductStorage()) {
							long colorStorage = carList.get(index).productColor
									.getColorProductStorage();
							et_buynow_num.setText(colorStorage + "");
							tv_max_storage.setVisibility(View.VISIBLE);
						} else if (num < 1) {
							ToastUtils.showShort(ShopCarActivity.this,
									"购买数量不能小于1");
							et_buynow_num.setText("1");
							tv_max_storage.setVisibility(View.GONE);
						}
					}

				}
			});

			// 减法
			tv_buynow_reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					float total = 0;
					// The max-stock hint is hidden on every decrement because the amount is then
					// below the limit.
					tv_max_storage.setVisibility(View.GONE);
					// 已选中时重新计算总价
					if (carList.get(index).getFlag() == 1) {
						// The amount keeps a lower bound of 1, as on the row's - button, and the
						// edit field is updated to match the new amount.
						if (carList.get(index).getOrderAmount() - 1 >= 1) {
							carList.get(index).setOrderAmount(
									carList.get(index).getOrderAmount() - 1);
							et_buynow_num.setText(carList.get(index)
									.getOrderAmount() + "");
							adapter.notifyDataSetChanged();
							for (int i = 0; i < carList.size(); i++) {
								if (carList.get(i).getFlag() == 1) {
									float price = Float.valueOf(carList.get(i)
											.getProductPrice());
									total += price
											* carList.get(i).getOrderAmount();
								}
							}
							ShopCarActivity.this.total = total;
							tv_shop_car_totalmoney.setText(total + "");
						} else {
							carList.get(index).setOrderAmount(1);
							ToastUtils.showShort(getApplicationContext(),
									"购买数量不能小于1");
						}
						// 普通的减法
					} else if (carList.get(index).getFlag() == 0) {
						if (carList.get(index).getOrderAmount() - 1 >= 1) {
							carList.get(index).setOrderAmount(
									carList.get(index).getOrderAmount() - 1);
							// An unselected item is refreshed without touching the total.
							adapter.notifyDataSetChanged();
							et_buynow_num.setText(carList.get(index)
									.getOrderAmount() + "");
						} else {
							carList.get(index).setOrderAmount(1);
							ToastUtils.showShort(getApplicationContext(),
									"购买数量不能小于1");
						}
					}
				}
			});

			// 增加
			tv_buynow_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 普通的加法
					if (carList.get(index).getFlag() == 0) {
						// The upper bound is the color stock when a color exists and the product
						// storage otherwise. At the bound, the max-stock hint and a toast are
						// shown instead of incrementing.
						if (carList.get(index).getOrderAmount() + 1 <= (carList.get(index).productColor != null ? carList
								.get(index).productColor
								.getColorProductStorage() : carList.get(index).getProductStorage())) {
							carList.get(index).setOrderAmount(
									carList.get(index).getOrderAmount() + 1);
							adapter.notifyDataSetChanged();
							et_buynow_num.setText(carList.get(index)
									.getOrderAmount() + "");
							tv_max_storage.setVisibility(View.GONE);
						} else {
							tv_max_storage.setVisibility(View.VISIBLE);
							ToastUtils.showShort(getApplicationContext(),
									"不能超过库存产品数量");
						}
						// 已选中时重新计算总价
					} else if (carList.get(index).getFlag() == 1) {
						float total = 0;
						if (carList.get(index).getOrderAmount() + 1 <= (carList.get(index).productColor != null ? carList
								.get(index).productColor
								.getColorProductStorage() : carList.get(index).getProductStorage())) {
							carList.get(index).setOrderAmount(
									carList.get(index).getOrderAmount() + 1);
							et_buynow_num.setText(carList.get(index)
									.getOrderAmount() + "");
							adapter.notifyDataSetChanged();
							// The total is rebuilt from every selected item because this item is
							// one of them.
							for (int i = 0; i < carList.size(); i++) {
								if (carList.get(i).getFlag() == 1) {
									float price = Float.valueOf(carList.get(i)
											.getProductPrice());
									total += price
											* carList.get(i).getOrderAmount();
								}
							}
							tv_max_storage.setVisibility(View.GONE);
							ShopCarActivity.this.total = total;
							tv_shop_car_totalmoney.setText(total + "");
						} else {
							tv_max_storage.setVisibility(View.VISIBLE);
							ToastUtils.showShort(getApplicationContext(),
									"不能超过库存产品数量");
						}
					}
				}
			});

			// 取消
			btn_cancel_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only closes the dialog. Amounts already changed with +/- stay changed.
					if (Numdialog != null && Numdialog.isShowing()) {
						Numdialog.dismiss();
					}
				}
			});
			// 确定
			btn_confirm_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					float total = 0;
					String numText = et_buynow_num.getText().toString().trim();
					// Empty input counts as 1.
					if (numText == null || numText.equals("")) {
						numText = "1";
					}
					long num = Long.valueOf(numText);
					// 购买数量大于库存数量时
					if (carList.get(index).productColor != null
							&& num > carList.get(index).productColor
									.getColorProductStorage()) {
						carList.get(index).setOrderAmount(
								(int) carList.get(index).productColor
										.getColorProductStorage());
					} else {// 购买数量不大于库存数量
						carList.get(index).setOrderAmount((int) num);
					}
					adapter.notifyDataSetChanged();
					// 已选中时重新计算总价
					if (carList.get(index).getFlag() == 1) {
						for (int i = 0; i < carList.size(); i++) {
							if (carList.get(i).getFlag() == 1) {
								float price = Float.valueOf(carList.get(i)
										.getProductPrice());
								total += price
										* carList.get(i).getOrderAmount();
							}
						}
						ShopCarActivity.this.total = total;
						tv_shop_car_totalmoney.setText(total + "");
					}
					Numdialog.dismiss();
				}
			});
			Numdialog.show();
		}

	}

	/*
	 * 列表项控件
	 */
	class ShopCarHolder {
		/**
		 * Cached child views of one list row, kept in the row view's tag so recycled rows skip the
		 * lookups.
		 */
		ImageView iv_item_shopcar;
		ImageView iv_item_shopcar_pic;
		TextView tv_item_shopcar_name;
		TextView tv_item_shopcar_color;
		TextView tv_item_shopcar_price;
		ImageView iv_item_shopcar_delete;
		TextView buynow_reduce;
		TextView buynow_num;
		TextView buynow_add;
		RelativeLayout rl_shopcar_select;
		ImageView tv_item_nouse;
		LinearLayout ll_item_shopcar_num;
	}

	/**
	 * 数量
	 */
	private EditText et_buynow_num;

	@Override
	public void onClick(View v) {
		// Handles the refresh, back, select-all and checkout controls that fillData registered
		// with this activity.
		switch (v.getId()) {
		// 重新加载
		case R.id.btn_refresh:
			// Retrying shows the progress dialog again, because getDataFromNet only dismisses it.
			mdialog.show();
			getDataFromNet();
			break;
		case R.id.ib_shop_car__back:
			finish();
			break;
		case R.id.ll_shop_car_selectall:// 选择全部
			// If every item is already selected, all items are cleared and the total stays 0.
			// Otherwise all items are flagged and the total is summed over every item, so 10 x 2
			// and 5 x 1 give 25.0. This also flags rows with amount 0, which checkout then
			// rejects.
			float total = 0;
			if (isAll()) {
				if (carList != null && carList.size() != 0) {
					for (int i = 0; i < carList.size(); i++) {
						if (carList.get(i).getFlag() == 1) {
							carList.get(i).setFlag(0);
							iv_shop_car_selectall
									.setBackgroundResource(R.drawable.btn_choose_default);
						}
					}
				}
			} else {
				if (carList != null && carList.size() > 0) {
					for (int i = 0; i < carList.size(); i++) {
						if (carList.get(i).getFlag() == 0) {
							carList.get(i).setFlag(1);
							// The icon is set inside the loop, so it changes only when at least
							// one item's flag is switched.
							iv_shop_car_selectall
									.setBackgroundResource(R.drawable.btn_choose_select);
						}
						float price = Float.valueOf(carList.get(i)
								.getProductPrice())
								* carList.get(i).getOrderAmount();
						total += price;
					}
				}
			}
			// Writes the computed sum to the field and the label, and then redraws every row's
			// check state.
			this.total = total;
			tv_shop_car_totalmoney.setText(total + "");
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_shop_car_ok:
			// 每次结算重新收集选中的商品
			list.clear();
			// A selected item with amount 0 or less stops checkout with a toast before any screen
			// is started.
			for (int i = 0; i < carList.size(); i++) {
				if (carList.get(i).getFlag() == 1) {
					if (carList.get(i).getOrderAmount() <= 0) {
						ToastUtils.showShort(this, "存在库存为0的商品，暂无法购买，请删除后重试!");
						return;
					}
					// Each bean takes the item's id, picture, name, color name and color id (an
					// empty string and 0 without a color), length attribute id, price as text,
					// amount, an empty string and product storage.
					ShangPinDetailBean shangPinDetail = new ShangPinDetailBean(
							carList.get(i).getProductInfoId() + "",
							carList.get(i).getListPicture(), carList.get(i)
									.getProductName(),
							carList.get(i).productColor != null ? carList.get(i).productColor.attrName : "",
							carList.get(i).productColor != null ? carList.get(i).productColor.attrId : 0,
							carList.get(i).productLength.attrId,
							carList.get(i).getProductPrice() + "", carList
									.get(i).getOrderAmount(), "", carList
									.get(i).getProductStorage());
					list.add(shangPinDetail);
				}
			}
			if (list != null && list.size() > 0) {
				// Is_refresh is stored as false before the purchase screen opens, so onResume
				// skips reloading for as long as the flag stays false.
				SPUtils.putSharePre(this, "Is_refresh",
						false);
				Intent intent = new Intent(this, BuyNowActivcity.class);
				Bundle bundel = new Bundle();
				bundel.putInt("from_where", 2);
				// The cast works because the buffer is an ArrayList, which is Serializable, so the
				// whole list travels as one extra beside from_where 2.
				bundel.putSerializable("list", (Serializable) list);
				intent.putExtras(bundel);
				startActivity(intent);
			} else {
				ToastUtils.showShort(getApplicationContext(), "请选择商品");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 执行删除
	 * 
	 * @param index
	 */
	private void doDeleteItem(final int index) {
		// With no network only a toast is shown, and the item stays in the list.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The server deletes the item by its id field, not by its position.
			params.addBodyParameter("id", carList.get(index).id + "");
			String delcar_url = "https://api.cart-service.example/app/ShopCartInfo/delete";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, delcar_url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// The progress dialog is shown when the request starts. Both callbacks
							// dismiss it.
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
							LoginErrorBean errorBean = gson.fromJson(
									responseInfo.result, LoginErrorBean.class);
							float total = 0;
							// Only status 200 removes the item locally. The cart is not fetched
							// again after a delete.
							if (errorBean.status == 200) {
								// Removes the item's object that was at index when the trash icon
								// was tapped.
								carList.remove(carList.get(index));
								// The total is rebuilt from the remaining selected items.
								for (int i = 0; i < carList.size(); i++) {
									if (carList.get(i).getFlag() == 1) {
										float price = carList.get(i)
												.getProductPrice();
										total += price
												* carList.get(i)
														.getOrderAmount();
									}
									ShopCarActivity.this.total = total;
									tv_shop_car_totalmoney.setText(total + "");
								}
								// When the last item is gone, the list and checkout bar are hidden
								// and the empty-cart message is shown.
								if (carList.size() == 0) {
									tv_shopcar_no.setVisibility(View.VISIBLE);
									ll_car_jiesuan.setVisibility(View.GONE);
									lv_shop_car.setVisibility(View.GONE);
								}
								// The checkout buffer is cleared because it may still hold a bean
								// for the deleted item.
								list.clear();
								adapter.notifyDataSetChanged();
							} else {
								System.out.println(responseInfo.result);
								ToastUtils.showShort(getApplicationContext(), R.string.error_data);
							}
						}
					});
		} else {
			ToastUtils.showShort(getApplicationContext(), R.string.no_net);
		}
	}

	@Override
	protected void onResume() {
		// Reloads only when the stored Is_refresh flag is true. It also sets total to 0, shows
		// "0.0", which is how a float 0 prints, and clears the select-all icon.
		boolean isRefresh = SPUtils.getSharePreBoolean(this,
				"Is_refresh");
		if (isRefresh) {
			getDataFromNet();
			total = 0;
			tv_shop_car_totalmoney.setText("0.0");
			iv_shop_car_selectall
					.setBackgroundResource(R.drawable.btn_choose_default);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels the last request only while it is still running, that is, not failed, succeeded
		// or already cancelled.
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
		// Only passes the result to the superclass; this activity starts no screen for a result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
