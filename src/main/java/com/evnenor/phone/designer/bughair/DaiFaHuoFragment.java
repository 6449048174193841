/*
 * Lists the current user's orders page by page in a pull-to-refresh list, fetched from an
 * order-list endpoint with role 3 and type 2, and lets orders be cancelled. getDataFromNet(int)
 * reloads from the start: it resets the page counter, and processData replaces billList and builds
 * a new adapter, or switches to the empty text or the error view. The no-argument getDataFromNet
 * appends further pages using the shared PageNo counter and totalPage. It notifies the adapter
 * built by processData, so a first load that returned items must come before it. Each row's cancel
 * button asks for confirmation, then doCancelBill posts status 5 for that order and removes the
 * row locally on success.
 */
package com.evnenor.phone.designer.bughair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.evnenor.phone.designer.domain.BillListBean;
import com.evnenor.phone.designer.domain.LoginErrorBean;
import com.evnenor.phone.designer.utils.NetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

@SuppressLint("ValidFragment")
public class DaiFaHuoFragment extends Fragment {

	/**
	 * Set by a cast in onAttach, so only a BillActivity can host this fragment.
	 */
	private BillActivity activity;
	private PullToRefreshListView ptrg_bill_all_DFH;
	/**
	 * Shared by the adapter, the item click handler, paging and cancelling. processData replaces
	 * it with the server's first page, paging appends to it and a successful cancel removes from
	 * it.
	 */
	private List<BillListBean.BillListItem> billList;
	private String resultFlag;
	private TextView tv_bill_all_no;
	private Dialog mdialog;
	private MyBillListDHFAdapter myBillListDHFAdapter;
	/**
	 * Updated only when a reload returns a non-empty page; paging compares PageNo against it.
	 */
	private int totalPage;
	/**
	 * Holds only the most recent request; each send overwrites it.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Page counter for the pull-up path. Every full reload resets it to 1, and every successful
	 * pull-up response increments it.
	 */
	private int PageNo = 1;
	private View bill_all_error;
	private Button btn_refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jf_fragment_quanbu, container,
				false);
		ptrg_bill_all_DFH = (PullToRefreshListView) view
				.findViewById(R.id.ptrg_bill_all);

		// Pulling down reloads from the start; pulling up fetches the next page and appends it.
		ptrg_bill_all_DFH
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataFromNet(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataFromNet();
					}
				});
		ptrg_bill_all_DFH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, BillDetailActivity.class);
				// The pull-to-refresh list puts its loading header at position 0, so subtracting
				// one maps the clicked position to its index in billList.
				intent.putExtra("orderId", billList.get(position - 1).orderId);
				activity.startActivity(intent);
			}
		});
		tv_bill_all_no = (TextView) view.findViewById(R.id.tv_bill_all_no);
		bill_all_error = view.findViewById(R.id.bill_all_error);
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		return view;
	}

	/**
	 * Sends the current PageNo as the page parameter and appends the result to billList. It does
	 * not reset the list or create an adapter.
	 */
	protected void getDataFromNet() {
		if (NetUtils.hasNetwork(activity)) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", "3");
			params.addBodyParameter("type", "2");
			params.addBodyParameter("userId", MyApplication.getInstance_2()
					.getSp().getString("userId", ""));
			// 页码
			params.addBodyParameter("pageNo", PageNo + "");
			String orderlist_url = "https://api.shop.example/app/OrderInfo/orderList";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, orderlist_url,
					params, new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {

							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println(msg);
							ptrg_bill_all_DFH.onRefreshComplete();
							ToastUtils.showShort(activity,
									R.string.error_link);

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The counter is incremented before the status is checked, so an error
							// response still advances it. Trace with totalPage 3, starting from
							// PageNo 1 after a reload: pages 1 and 2 are appended, leaving PageNo
							// at 3. The next response raises it to 4, and since 3 < 4 its items
							// are dropped and the no-more-data toast is shown.
							PageNo++;
							Gson gson = new Gson();
							BillListBean billListBean = gson.fromJson(
									responseInfo.result,
									BillListBean.class);
							if (billListBean.status == 200
									&& billListBean.data != null) {
								// Once this branch is taken, every later pull-up raises PageNo
								// again and lands here until a reload resets it.
								if (totalPage < PageNo) {
									myBillListDHFAdapter
											.notifyDataSetChanged();
									ptrg_bill_all_DFH.onRefreshComplete();
									ToastUtils.showShort(activity,
											R.string.no_more_data);

								} else {
									billList.addAll(billListBean.data.pageItems);
									myBillListDHFAdapter
											.notifyDataSetChanged();
									ptrg_bill_all_DFH.onRefreshComplete();
								}
							} else {
								ptrg_bill_all_DFH.onRefreshComplete();
								ToastUtils.showShort(activity,
										R.string.error_more_data);
							}

						}
					});
		} else {
			// Without a network the list is hidden in favour of the error view, whose refresh
			// button triggers a full reload.
			ptrg_bill_all_DFH.onRefreshComplete();
			bill_all_error.setVisibility(View.VISIBLE);
			ptrg_bill_all_DFH.setVisibility(View.GONE);
			ToastUtils.showShort(activity, R.string.no_net);
		}
	}

	public DaiFaHuoFragment() {
		super();
	}

	public DaiFaHuoFragment(Activity activity) {
		super();
		this.activity = (BillActivity) activity;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (BillActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Shows the progress dialog and reloads on every resume, so returning from an order detail
	 * screen refreshes the list. The refresh button listener is also set again on every resume.
	 */
	@Override
	public void onResume() {
		mdialog = BaseDialogs.alertProgress(activity);
		mdialog.show();
		getDataFromNet(0);
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.show();
				getDataFromNet(0);
			}
		});
		super.onResume();
	}

	/**
	 * Sends the given pageNo as the page parameter; both callers pass 0. Resetting PageNo to 1
	 * here means the next pull-up counts from 1 again.
	 */
	private void getDataFromNet(int pageNo) {
		PageNo = 1;
		if (NetUtils.hasNetwork(activity)) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", "3");
			params.addBodyParameter("type", "2");
			params.addBodyParameter("userId", MyApplication.getInstance_2()
					.getSp().getString("userId", ""));
			params.addBodyParameter("pageNo", pageNo + "");
			String orderlist_url = "https://api.shop.example/app/OrderInfo/orderList";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, orderlist_url,
					params, new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure both the list and the empty text are hidden, so only the
							// error view with its refresh button remains.
							mdialog.dismiss();
							ptrg_bill_all_DFH.onRefreshComplete();
							System.out.println(msg);
							ptrg_bill_all_DFH.setVisibility(View.GONE);
							tv_bill_all_no.setVisibility(View.GONE);
							bill_all_error.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							// processData runs before onRefreshComplete, so the header collapses
							// after the new adapter or view state is in place.
							processData(responseInfo.result);
							ptrg_bill_all_DFH.onRefreshComplete();
						}
					});
		} else {
			mdialog.dismiss();
			ptrg_bill_all_DFH.onRefreshComplete();
			ptrg_bill_all_DFH.setVisibility(View.GONE);
			tv_bill_all_no.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A reply with status 200 and non-null data replaces billList. An empty page shows the empty
	 * text; otherwise totalPage is stored and a fresh adapter is bound. Any other reply shows the
	 * error view.
	 */
	protected void processData(String result) {
		Gson gson = new Gson();
		BillListBean billListBean = gson.fromJson(result,
				BillListBean.class);
		if (billListBean.status == 200 && billListBean.data != null) {
			billList = billListBean.data.pageItems;
			if (billList.size() == 0) {
				tv_bill_all_no.setVisibility(View.VISIBLE);
				ptrg_bill_all_DFH.setVisibility(View.GONE);
				bill_all_error.setVisibility(View.GONE);
			} else {
				// totalPage is read only when the page has items, so an empty result leaves the
				// previous value in place.
				totalPage = billListBean.data.totalPage;
				myBillListDHFAdapter = new MyBillListDHFAdapter();
				ptrg_bill_all_DFH.setAdapter(myBillListDHFAdapter);
				ptrg_bill_all_DFH.setVisibility(View.VISIBLE);
				bill_all_error.setVisibility(View.GONE);
				tv_bill_all_no.setVisibility(View.GONE);
			}
		} else {
			ptrg_bill_all_DFH.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			tv_bill_all_no.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads billList directly, so its count follows whichever list the fragment currently holds.
	 * getItem and getItemId return null and 0, so rows can't be looked up through the adapter.
	 */
	public class MyBillListDHFAdapter extends BaseAdapter {

		/**
		 * Uses the small default picture for an empty URL and while loading, and a separate
		 * picture on failure. Images are cached in memory and on disk and decoded as RGB_565.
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
			return billList.size();
		}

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
			// Views are inflated once per recycled row; the holder kept in the tag avoids repeated
			// findViewById calls.
			BillListDFHHolder billListDFHHolder;
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.jf_item_fragment_daifahuo, null);
				billListDFHHolder = new BillListDFHHolder();
				billListDFHHolder.tv_item_billdfh_sate = (TextView) convertView
						.findViewById(R.id.tv_item_billdfh_sate);
				billListDFHHolder.iv_item_billdfh_pic = (ImageView) convertView
						.findViewById(R.id.iv_item_billdfh_pic);
				billListDFHHolder.tv_item_dingdanhao = (TextView) convertView
						.findViewById(R.id.tv_item_dingdanhao);
				billListDFHHolder.tv_item_jine = (TextView) convertView
						.findViewById(R.id.tv_item_jine);
				billListDFHHolder.tv_item_chengjiaotime = (TextView) convertView
						.findViewById(R.id.tv_item_chengjiaotime);
				billListDFHHolder.btn_dfh_cancel_bill = (Button) convertView
						.findViewById(R.id.btn_dfh_cancel__bill);
				convertView.setTag(billListDFHHolder);
			} else {
				billListDFHHolder = (BillListDFHHolder) convertView.getTag();
			}
			// The tag is rewritten on every bind, so the click handler reads the position of the
			// row currently shown, not the one the view was first created for.
			billListDFHHolder.btn_dfh_cancel_bill.setTag(position);
			// The row image comes from the first product's listPicture. Every other case sets the
			// default picture explicitly, so a recycled row never keeps the previous row's image.
			if (billList != null
					&& billList.get(position).products != null
					&& billList.get(position).products.size() > 0) {
				if (billList.get(position).products.get(0).listPicture != null
						&& !billList.get(position).products.get(0).listPicture
								.equals("")) {
					ImageLoader.getInstance().displayImage(
							billList.get(position).products.get(0).listPicture,
							billListDFHHolder.iv_item_billdfh_pic, mOptions);
				} else {
					billListDFHHolder.iv_item_billdfh_pic
							.setImageResource(R.drawable.img_moren_picture_small);
				}
			} else {
				billListDFHHolder.iv_item_billdfh_pic
						.setImageResource(R.drawable.img_moren_picture_small);
			}
			billListDFHHolder.tv_item_dingdanhao.setText("订单号:"
					+ billList.get(position).orderId);
			billListDFHHolder.tv_item_chengjiaotime.setText("下单时间:"
					+ billList.get(position).orderDate);
			billListDFHHolder.tv_item_jine.setText("成交金额:"
					+ billList.get(position).productPriceSum);
			// Each branch sets the cancel button's visibility, because a recycled row keeps the
			// last setting. Status 0 and any unknown status show the button; statuses 1 and 2 hide
			// it.
			if (billList.get(position).status == 0) {
				billListDFHHolder.tv_item_billdfh_sate.setText("等待处理");
				billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.VISIBLE);
			} else if (billList.get(position).status == 1) {
				billListDFHHolder.tv_item_billdfh_sate.setText("正在配货");
				billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
			} else if (billList.get(position).status == 2) {
				billListDFHHolder.tv_item_billdfh_sate.setText("已配货");
				billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
			} else {
				billListDFHHolder.tv_item_billdfh_sate.setText("状态错误");
				billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.VISIBLE);
			}
			billListDFHHolder.btn_dfh_cancel_bill
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The index is taken from the tag when clicked, and the confirm
							// callback uses it to find the order in billList.
							final int index = (Integer) v.getTag();
							BaseDialogs.showTwoBtnDialog(activity, "确认取消该订单?",
									"", new BaseDialogs.DialogClickListener() {
										@Override
										public void confirm() {
											// 取消订单请求接口
											doCancelBill(index,
													billList.get(index).orderId);
										}

										@Override
										public void cancel() {
										}
									});
						}
					});
			return convertView;
		}
	}

	class BillListDFHHolder {
		public TextView tv_item_billdfh_sate;
		public ImageView iv_item_billdfh_pic;
		public TextView tv_item_dingdanhao;
		public TextView tv_item_jine;
		public TextView tv_item_chengjiaotime;
		public Button btn_dfh_cancel_bill;
	}

	/**
	 * Posts status 5 for the order using a dialog of its own, shown from onStart. On status 200 it
	 * removes the row at position. On status 400, errorCode 2 gets its own message and every other
	 * code a generic one. Any other status shows nothing.
	 */
	private void doCancelBill(final int position, String orderId) {
		if (NetUtils.hasNetwork(activity)) {
			// This local dialog shadows the mdialog field, so the list's loading dialog is not
			// touched.
			final Dialog mdialog = BaseDialogs.alertProgress(activity);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			String setstatus_url = "https://api.shop.example/app/OrderInfo/setStatus";
			params.addBodyParameter("userId", MyApplication.getInstance_2()
					.getSp().getString("userId", ""));
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("status", "5");
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, setstatus_url,
					params, new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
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
							ToastUtils.showShort(activity,
									R.string.error_link);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							Gson gson = new Gson();
							LoginErrorBean errorBean = gson.fromJson(
									responseInfo.result, LoginErrorBean.class);
							if (errorBean.status == 200) {
								ToastUtils.showShort(activity, "取消订单成功");
								// Removes by element, looked up through position, so the position
								// must still match the list as bound when the button was clicked.
								billList.remove(billList.get(position));
								myBillListDHFAdapter.notifyDataSetChanged();
								// Only the empty text is shown; the now empty list stays visible
								// behind it.
								if (billList.size() == 0) {
									tv_bill_all_no.setVisibility(View.VISIBLE);
								}
							} else if (errorBean.status == 400) {
								System.out.println(responseInfo.result);
								int errorcode = errorBean.error.errorCode;
								switch (errorcode) {
								case 2:
									ToastUtils.showShort(activity,
											"用户账号与订单不一致");
									break;

								default:
									ToastUtils.showShort(activity, "取消订单失败");
									break;
								}
							}
						}
					});
		} else {
			// No network hides the list and shows the error view, as a failed reload does.
			ptrg_bill_all_DFH.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			ToastUtils.showShort(activity, R.string.no_net);
		}
	}
}
