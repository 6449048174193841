/*
 * Shows a paged, pull-to-refresh list of orders fetched by POST from the order-list endpoint, and
 * lets the user cancel an order, confirm its receipt or delete it from its row. A full reload
 * resets paging, replaces billList through processData and builds a new MyBillListAdapter; it runs
 * on creation, on pull-down and on the retry button. A pull-up requests the page held in PageNo
 * and appends it to the same list. The adapter uses each order's status as its view type, so
 * statuses 0–2, 3 and 4–6 get three row layouts and holders, and a status change followed by
 * notifyDataSetChanged moves a row to the matching layout. Row buttons carry their position as a
 * tag and, after a confirmation dialog, call doCancelBill, doConfirmBill or doDeleteBill, which
 * patch billList in place on success. Tapping a row opens BillDetailActivity, and onActivityResult
 * applies its result back to the list; all these paths share the view fields, billList and the
 * adapter set by a successful full load.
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

/**
 * The lint check is suppressed because the class keeps a constructor that takes the activity; when
 * the framework re-creates the fragment it uses the no-argument constructor, and onAttach then
 * supplies the activity.
 */
@SuppressLint("ValidFragment")
public class QuanBuFragment extends Fragment {

	/**
	 * This list is hidden whenever the error panel or the empty-list text is shown, and made
	 * visible again by a successful non-empty reload in processData.
	 */
	private PullToRefreshListView ptrg_bill_all;//购买过的商品
	/**
	 * Orders behind the adapter: replaced wholesale by processData on a full reload and changed in
	 * place by pull-up appends, status changes and removals, so adapter positions and button tags
	 * index into it.
	 */
	private List<BillListBean.BillListItem> billList;
	private MyBillListAdapter myBillListAdapter;
	/**
	 * Handle of the most recent request; each send in this class overwrites it.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Next page asked for by a pull-up. A full reload resets it to 1 and each successful pull-up
	 * advances it. Example: after a reload it is 1, a pull-up sends "1", succeeds and it becomes
	 * 2; with totalPage 3 the new items are appended.
	 */
	private int PageNo = 1;
	/**
	 * Page count reported by the server, stored only when a full reload returns a non-empty list
	 * and compared with PageNo after each pull-up.
	 */
	private int totalPage;
	/**
	 * Host screen, set by the one-argument constructor and again in onAttach; it is the Context
	 * for dialogs, toasts, network checks and intents.
	 */
	private BillActivity activity;
	private TextView tv_bill_all_no;
	private View bill_all_error;
	private Button btn_refresh;
	/**
	 * Shared progress dialog created in onCreateView; full reloads and doConfirmBill show and
	 * dismiss it, while doCancelBill and doDeleteBill use dialogs of their own.
	 */
	private Dialog mdialog;

	/**
	 * Used when the framework re-creates the fragment; activity is then filled in by onAttach.
	 */
	public QuanBuFragment() {
	}

	@SuppressLint("ValidFragment")
	public QuanBuFragment(Activity activity) {
		// The cast requires the host to be a BillActivity; any other activity makes it throw
		// ClassCastException.
		this.activity = (BillActivity) activity;
	}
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
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.jf_fragment_quanbu,
				container,false);
		//取得接下来要填充的View
		ptrg_bill_all = (PullToRefreshListView) view.
				findViewById(R.id.ptrg_bill_all);
		// OnRefreshListener2 separates the two gestures: pulling down reloads from scratch,
		// pulling up fetches the next page and appends it.
		ptrg_bill_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//Description 上拉  下拉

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

		// A tap opens the detail screen for that order with request code 101, which
		// onActivityResult checks for.
		ptrg_bill_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id){
				Intent intent=new Intent(activity,BillDetailActivity.class);
				// The list's header row counts as position 0 in this callback, so position-1
				// indexes billList; the raw position itself is sent along and comes back as
				// position_back.
				intent.putExtra("orderId", billList.get(position-1).orderId);
				intent.putExtra("status", billList.get(position-1).getStatus());
				intent.putExtra("position", position);
				startActivityForResult(intent, 101);
			}
		});
		tv_bill_all_no = (TextView) view.findViewById(R.id.tv_bill_all_no);
		bill_all_error = view.findViewById(R.id.bill_all_error);
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		// Retry: shows the shared dialog and runs a full reload. mdialog is assigned further down,
		// before any click can arrive.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.show();
				getDataFromNet(0);
			}
		});
		// The dialog has to exist before the first reload, because that reload's callbacks and its
		// no-network branch both dismiss it.
		mdialog = BaseDialogs.alertProgress(activity);
		mdialog.show();
		getDataFromNet(0);
		return view;
	}

	/**
	 * Pull-up loader: posts the same form as the full reload, but with pageNo taken from PageNo,
	 * and on success appends the page to billList instead of replacing it. It never touches
	 * mdialog. On a failed request it only ends the refresh indicator and shows a toast, so the
	 * rows already on screen stay.
	 */
	protected void getDataFromNet() {
		if(NetUtils.hasNetwork(activity)){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// role, type and userId match the full reload so both loaders page through the same
			// result set; userId falls back to an empty string when none is stored.
			params.addBodyParameter("role", "3");
			params.addBodyParameter("type", "1");//全部
			params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("pageNo", PageNo+"");
			// Both loaders post to the same endpoint; only the pageNo value and what happens to
			// the response differ.
			String orderlist_url = "https://api.shop.example/app/OrderInfo/orderList";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, orderlist_url, params,
					new RequestCallBack<String>() {


				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ptrg_bill_all.onRefreshComplete();
					System.out.println(msg);
					ToastUtils.showShort(activity,R.string.error_link);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// PageNo is advanced before the bound check, so the check asks whether the
					// page just received lies beyond totalPage. Example: totalPage 2, page 2
					// requested, PageNo becomes 3, 2<3 holds, so the items are not added and the
					// no-more-data toast is shown.
					PageNo++;
					Gson gson = new Gson();
					BillListBean billListBean = gson.fromJson(responseInfo.result, BillListBean.class);
					// Only status 200 with a data object counts as success; any other reply ends
					// the refresh with an error toast and leaves the list unchanged.
					if(billListBean.status==200&&billListBean.data!=null){
						if(totalPage<PageNo){
							myBillListAdapter.notifyDataSetChanged();
							ptrg_bill_all.onRefreshComplete();
							ToastUtils.showShort(activity, R.string.no_more_data);
						}else{
							// The new items go into the same list object the adapter reads, so
							// notifying the adapter is enough to show them.
							billList.addAll(billListBean.data.pageItems);
							myBillListAdapter.notifyDataSetChanged();
							ptrg_bill_all.onRefreshComplete();
						}
					}else{
						ptrg_bill_all.onRefreshComplete();
						ToastUtils.showShort(activity, R.string.error_more_data);
					}
				}
			});
		}else{
			// With no network the list is swapped for the error panel even when rows were already
			// loaded.
			bill_all_error.setVisibility(View.VISIBLE);
			ptrg_bill_all.setVisibility(View.GONE);
			ToastUtils.showShort(activity, R.string.no_net);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// onAttach runs before onCreateView, so activity is set here even when the no-argument
		// constructor created the fragment.
		this.activity = (BillActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Full reload: resets PageNo to 1 and posts the pageNo argument. Every caller in this class
	 * passes 0, so the request carries "0" while the next pull-up asks for page 1. Both outcomes
	 * dismiss the shared dialog and end the refresh indicator, and success hands the body to
	 * processData.
	 */
	private void getDataFromNet(int pageNo) {
		PageNo=1;
		if(NetUtils.hasNetwork(activity)){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", "3");//身份
			params.addBodyParameter("type", "1");//全部
			params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("pageNo", pageNo+"");
			String orderlist_url = "https://api.shop.example/app/OrderInfo/orderList";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, orderlist_url, params,
					new RequestCallBack<String>() {


				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request shows the error panel and hides both the list and the
					// empty-list text, whatever was on screen before.
					mdialog.dismiss();
					ptrg_bill_all.onRefreshComplete();
					System.out.println(msg);
					ptrg_bill_all.setVisibility(View.GONE);
					bill_all_error.setVisibility(View.VISIBLE);
					tv_bill_all_no.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog and refresh indicator are cleared before parsing, so they end
					// even when the body reports an error.
					mdialog.dismiss();
					ptrg_bill_all.onRefreshComplete();
					processData(responseInfo.result);
				}
			});
		}else{
			// Without a network it makes the same view swap as a failed request, but shows no
			// toast.
			mdialog.dismiss();
			tv_bill_all_no.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			ptrg_bill_all.setVisibility(View.GONE);
		}

	}

	/**
	 * Parses a full-reload body and picks one of three screens: the empty-list text for a 200
	 * reply with zero items, the list with a new adapter for a 200 reply with items, or the error
	 * panel for anything else.
	 */
	protected void processData(String result) {
		Gson gson = new Gson();
		BillListBean billListBean = gson.fromJson(result, BillListBean.class);
		if(billListBean.status==200&&billListBean.data!=null){
			// billList is replaced before its size is checked, so it holds the new result even on
			// the empty branch.
			billList = billListBean.data.pageItems;
			if(billList!=null&&billList.size()==0){
				tv_bill_all_no.setVisibility(View.VISIBLE);
				ptrg_bill_all.setVisibility(View.GONE);
				bill_all_error.setVisibility(View.GONE);
			}else{
				// totalPage is only updated here, so an empty result keeps the previous value.
				totalPage = billListBean.data.totalPage;
				ptrg_bill_all.setVisibility(View.VISIBLE);
				bill_all_error.setVisibility(View.GONE);
				tv_bill_all_no.setVisibility(View.GONE);
				// A new adapter is built on every non-empty reload; setAdapter makes the ListView
				// drop rows recycled from the previous adapter.
				myBillListAdapter = new MyBillListAdapter();
				ptrg_bill_all.setAdapter(myBillListAdapter);
			}
		}else{
			ptrg_bill_all.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			tv_bill_all_no.setVisibility(View.GONE);
		}
	}
	//确认收货
	private void doConfirmBill(final int index,String orderId) {
		// Confirms receipt by posting status 4 for orderId. On a 200 reply it sets the order at
		// index to status 4, so its view type changes from 3 to 4 and notifyDataSetChanged redraws
		// it with the layout for finished orders. index is the position tag read from the row's
		// button at click time.
		if(NetUtils.hasNetwork(activity)){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("status", "4");//确认收货=== 4
			String setstatus_url = "https://api.shop.example/app/OrderInfo/setStatus";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, setstatus_url, params,
					new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onStart() {
					// onStart runs before the request goes out, so the shared dialog is shown here
					// and dismissed in both outcomes.
					mdialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
					ToastUtils.showShort(activity,R.string.error_link);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean loginErrorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					// Only status 200 counts as success; any other status shows the failure toast
					// and leaves the list unchanged.
					if(loginErrorBean.status==200){
						ToastUtils.showShort(activity, "确认收货成功");
						billList.get(index).setStatus(4);//重新设置状态，然后刷新页面
						myBillListAdapter.notifyDataSetChanged();
						if(billList.size()==0){
							tv_bill_all_no.setVisibility(View.VISIBLE);
						}
					}else{
						ToastUtils.showShort(activity, "确认收货失败");
					}
				}
			});
		}else{
			ToastUtils.showShort(activity, R.string.no_net);
		}
	}
	//取消订单
	protected void doCancelBill(final int index, String orderId) {
		// Cancels an order by posting status 5. On a 200 reply the order is set to status 5 and
		// redrawn with the layout for types 4–6. The progress dialog here is a local variable that
		// shadows the mdialog field, so each cancel request has a dialog of its own.
		if(NetUtils.hasNetwork(activity)){
			final Dialog  mdialog = BaseDialogs.alertProgress(activity);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("status", "5");//取消订单传 5
			String setstatus_url = "https://api.shop.example/app/OrderInfo/setStatus";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, setstatus_url, params,
					new RequestCallBack<String>() {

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
					ToastUtils.showShort(activity, R.string.error_link);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean loginErrorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if(loginErrorBean.status==200){
						ToastUtils.showShort(activity, "取消订单成功");
						billList.get(index).setStatus(5);//重新设置状态，然后刷新页面
						myBillListAdapter.notifyDataSetChanged();
						if(billList.size()==0){
							tv_bill_all_no.setVisibility(View.VISIBLE);
						}
					}else if(loginErrorBean.status==400){
						System.out.println(responseInfo.result);
						int errorcode =loginErrorBean.error.errorCode;//错误码
						switch (errorcode) {
						case 2:
							ToastUtils.showShort(activity, "用户账号与订单不一致");
							break;

						default:
							ToastUtils.showShort(activity, "取消订单失败");
							break;
						}

					}
				}
			});
		}else{
			// With no network this path also hides the list behind the error panel, where
			// doConfirmBill only shows a toast.
			ptrg_bill_all.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			ToastUtils.showShort(activity, R.string.no_net);
		}
	}
	//删除订单
	protected void doDeleteBill(final int index, String orderId) {
		// Deletes an order; the form carries role and orderId only. On a 200 reply the order is
		// removed from billList and the adapter notified, which rebinds the visible rows so their
		// position tags match the shorter list.
		if(NetUtils.hasNetwork(activity)){
			final Dialog  mdialog = BaseDialogs.alertProgress(activity);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", "3");//身份
			params.addBodyParameter("orderId", orderId);
			String delorder_url = "https://api.shop.example/app/OrderInfo/delOrder";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, delorder_url, params,
					new RequestCallBack<String>() {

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
					ToastUtils.showShort(activity, R.string.error_link);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean loginErrorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if(loginErrorBean.status==200){
						ToastUtils.showShort(activity, "订单删除成功");
						// remove(Object) removes the first element equal to that entry. Example:
						// deleting index 2 of five orders leaves four, and the order that was at
						// index 3 is rebound with tag 2.
						billList.remove(billList.get(index));//移除该订单，然后刷新页面
						myBillListAdapter.notifyDataSetChanged();
						if(billList.size()==0){
							tv_bill_all_no.setVisibility(View.VISIBLE);
						}
					}else{
						ToastUtils.showShort(activity, "订单删除失败");
					}
				}
			});
		}else{
			ptrg_bill_all.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			ToastUtils.showShort(activity, R.string.no_net);
		}
	}

	/**
	 * Holder for the general row layout used by statuses 4 to 6; it is stored as the row view's
	 * tag.
	 */
	class BillListHolder{
		TextView tv_item_bill_sate;
		ImageView iv_item_bill_pic;
		TextView tv_item_bill_name;
		TextView tv_item_bill_price;
		Button btn_delete_bill;
		Button btn_cancel_bill;
		TextView tv_item_bill_number;
	}
	/**
	 * Holder for the layout that statuses 0, 1 and 2 share.
	 */
	class BillListDFHHolder{
		TextView tv_item_billdfh_sate;
		TextView tv_item_chengjiaotime;
		TextView tv_item_dingdanhao;
		TextView tv_item_jine;
		ImageView iv_item_billdfh_pic;
		Button btn_dfh_cancel_bill;

	}
	/**
	 * Holder for the status 3 layout, which has the logistics and confirm-receipt buttons.
	 */
	class BillListDSHHolder{
		TextView tv_item_billdsh_sate;
		Button btn_find_wuliu;
		Button btn_confirm_received;
		ImageView iv_item_billdsh_pic;
		TextView tv_item_namedsh;

		TextView tv_item_jinedsh;
		TextView tv_item_dingdanhaodsh;

	}
	/**
	 * Each getView call either inflates and fills a new row or refills a recycled one. In both
	 * paths the buttons are tagged again with the current position and their listeners set again.
	 */
	public class MyBillListAdapter extends BaseAdapter{

		DisplayImageOptions mOptions;

		public MyBillListAdapter(){
			// Empty URIs and loading use the small default picture and failures a separate one.
			// Results are cached in memory and on disk. RGB_565 takes 2 bytes per pixel against 4
			// for ARGB_8888, so a 200×200 picture needs 80,000 bytes instead of 160,000.
			// IN_SAMPLE_INT shrinks images by a whole-number factor while decoding.
			mOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.img_moren_picture_small)
					.showStubImage(R.drawable.img_moren_picture_small)
					.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
					.cacheInMemory()
					.cacheOnDisc()
					.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码配置
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();


		}
		@Override
		public int getViewTypeCount() {
			// ListView needs every value from getItemViewType to lie between 0 and this count
			// minus one; with 9, statuses 0 through 8 fit, and the rows handle 0 to 6.
			return 6+3;
		}
		@Override
		public int getItemViewType(int position) {
			// The view type is the order status itself, so ListView only hands back a recycled row
			// built for the same status. That is what makes the holder casts in the reuse branch
			// match.
			return billList.get(position).status;
		}
		@Override
		public int getCount() {
			// The count comes straight from billList, so each change to that list has to be
			// followed by notifyDataSetChanged.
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
		public View getView(int position, View convertView, ViewGroup parent) {


			// The type is read first because it decides which layout and holder this call uses;
			// only one of the three holders below gets assigned.
			int type = getItemViewType(position);//根据position获取类型

			BillListHolder billListHolder = null;
			BillListDFHHolder billListDFHHolder = null;
			BillListDSHHolder billListDSHHolder = null;
			// No recycled row: inflate the layout for this type, look its views up once, fill them
			// and keep the holder as the row's tag.
			if(convertView==null){

				switch (type) {
				// Cases 0, 1 and 2 inflate the same layout and fill it the same way; only the
				// status text and the cancel button's visibility differ by status.
				case 0://未处理--等待处理-在待付款状态
					convertView = View.inflate(activity, R.layout.jf_item_fragment_daifahuo, null);
					billListDFHHolder = new BillListDFHHolder();
					billListDFHHolder.tv_item_billdfh_sate = (TextView) convertView.findViewById(R.id.tv_item_billdfh_sate);
					billListDFHHolder.iv_item_billdfh_pic = (ImageView) convertView.findViewById(R.id.iv_item_billdfh_pic);
					billListDFHHolder.tv_item_dingdanhao = (TextView) convertView.findViewById(R.id.tv_item_dingdanhao);
					billListDFHHolder.tv_item_jine = (TextView) convertView.findViewById(R.id.tv_item_jine);
					billListDFHHolder.tv_item_chengjiaotime = (TextView) convertView.findViewById(R.id.tv_item_chengjiaotime);
					billListDFHHolder.btn_dfh_cancel_bill = (Button) convertView.findViewById(R.id.btn_dfh_cancel__bill);

					// The position is stored on the button so its click handler reads the row's
					// index at click time instead of capturing it when the row is built.
					billListDFHHolder.btn_dfh_cancel_bill.setTag(position);
					// Only the first product's picture is shown; a missing or empty product list,
					// or a null or empty URL, falls back to the default drawable.
					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){
						if(billList.get(position).products.get(0).listPicture!=null&&!billList.get(position).products.get(0).listPicture.equals("")){
							ImageLoader.getInstance().displayImage(billList.get(position).products.get(0).listPicture, billListDFHHolder.iv_item_billdfh_pic,mOptions);
						}else{
							billListDFHHolder.iv_item_billdfh_pic.setImageResource(R.drawable.img_moren_picture_small);
						}
					}else{
						billListDFHHolder.iv_item_billdfh_pic.setImageResource(R.drawable.img_moren_picture_small);
					}

					billListDFHHolder.tv_item_dingdanhao.setText("订单号:\n"+billList.get(position).orderId);
					billListDFHHolder.tv_item_chengjiaotime.setText("下单时间:"+billList.get(position).orderDate);
					billListDFHHolder.tv_item_jine.setText("成交金额:"+billList.get(position).productPriceSum);
					// Status 0 keeps the cancel button, statuses 1 and 2 hide it, and any other
					// status gets the error text.
					if(billList.get(position).status==0){
						billListDFHHolder.tv_item_billdfh_sate.setText("等待处理");
					}else if(billList.get(position).status==1){
						billListDFHHolder.tv_item_billdfh_sate.setText("正在配货");//没取消按钮

						billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					}else if(billList.get(position).status==2){
						billListDFHHolder.tv_item_billdfh_sate.setText("已配货");//没取消按钮
						billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					}else{
						billListDFHHolder.tv_item_billdfh_sate.setText("状态错误");
					}
					// Cancelling asks for confirmation first; only confirm() calls doCancelBill,
					// and cancel() does nothing.
					billListDFHHolder.btn_dfh_cancel_bill.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							//显示提示的对话框
							BaseDialogs.showTwoBtnDialog(activity, "确认取消该订单？", "", new BaseDialogs.DialogClickListener() {
								@Override
								public void confirm() {
									//确认
									doCancelBill(index,billList.get(index).orderId);
								}

								@Override
								public void cancel() {
									//取消
								}
							});

						}
					});
					convertView.setTag(billListDFHHolder);
					break;
				// Fills the same layout exactly as case 0; for status 1 the cancel button ends up
				// hidden.
				case 1://配货中
					convertView = View.inflate(activity, R.layout.jf_item_fragment_daifahuo, null);
					billListDFHHolder = new BillListDFHHolder();
					billListDFHHolder.tv_item_billdfh_sate = (TextView) convertView.findViewById(R.id.tv_item_billdfh_sate);
					billListDFHHolder.iv_item_billdfh_pic = (ImageView) convertView.findViewById(R.id.iv_item_billdfh_pic);
					billListDFHHolder.tv_item_dingdanhao = (TextView) convertView.findViewById(R.id.tv_item_dingdanhao);
					billListDFHHolder.tv_item_jine = (TextView) convertView.findViewById(R.id.tv_item_jine);
					billListDFHHolder.tv_item_chengjiaotime = (TextView) convertView.findViewById(R.id.tv_item_chengjiaotime);
					billListDFHHolder.btn_dfh_cancel_bill = (Button) convertView.findViewById(R.id.btn_dfh_cancel__bill);

					billListDFHHolder.btn_dfh_cancel_bill.setTag(position);
					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){
						if(billList.get(position).products.get(0).listPicture!=null&&!billList.get(position).products.get(0).listPicture.equals("")){
							ImageLoader.getInstance().displayImage(billList.get(position).products.get(0).listPicture, billListDFHHolder.iv_item_billdfh_pic,mOptions);
						}else{
							billListDFHHolder.iv_item_billdfh_pic.setImageResource(R.drawable.img_moren_picture_small);
						}
					}else{
						billListDFHHolder.iv_item_billdfh_pic.setImageResource(R.drawable.img_moren_picture_small);
					}

					billListDFHHolder.tv_item_dingdanhao.setText("订单号:\n"+billList.get(position).orderId);
					billListDFHHolder.tv_item_chengjiaotime.setText("下单时间:"+billList.get(position).orderDate);
					billListDFHHolder.tv_item_jine.setText("成交金额:"+billList.get(position).productPriceSum);
					if(billList.get(position).status==0){
						billListDFHHolder.tv_item_billdfh_sate.setText("等待处理");
					}else if(billList.get(position).status==1){
						billListDFHHolder.tv_item_billdfh_sate.setText("正在配货");//没取消按钮

						billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					}else if(billList.get(position).status==2){
						billListDFHHolder.tv_item_billdfh_sate.setText("已配货");//没取消按钮
						billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					}else{
						billListDFHHolder.tv_item_billdfh_sate.setText("状态错误");
					}
					billListDFHHolder.btn_dfh_cancel_bill.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							//显示提示的对话框
							BaseDialogs.showTwoBtnDialog(activity, "确认取消该订单？", "", new BaseDialogs.DialogClickListener() {
								@Override
								public void confirm() {
									//确认
									doCancelBill(index,billList.get(index).orderId);
								}

								@Override
								public void cancel() {
									//取消
								}
							});

						}
					});
					convertView.setTag(billListDFHHolder);
					break;
				// Same filling again; for status 2 the cancel button ends up hidden.
				case 2://已配货
					convertView = View.inflate(activity, R.layout.jf_item_fragment_daifahuo, null);
					billListDFHHolder = new BillListDFHHolder();
					billListDFHHolder.tv_item_billdfh_sate = (TextView) convertView.findViewById(R.id.tv_item_billdfh_sate);
					billListDFHHolder.iv_item_billdfh_pic = (ImageView) convertView.findViewById(R.id.iv_item_billdfh_pic);
					billListDFHHolder.tv_item_dingdanhao = (TextView) convertView.findViewById(R.id.tv_item_dingdanhao);
					billListDFHHolder.tv_item_jine = (TextView) convertView.findViewById(R.id.tv_item_jine);
					billListDFHHolder.tv_item_chengjiaotime = (TextView) convertView.findViewById(R.id.tv_item_chengjiaotime);
					billListDFHHolder.btn_dfh_cancel_bill = (Button) convertView.findViewById(R.id.btn_dfh_cancel__bill);

					billListDFHHolder.btn_dfh_cancel_bill.setTag(position);
					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){
						if(billList.get(position).products.get(0).listPicture!=null&&!billList.get(position).products.get(0).listPicture.equals("")){
							ImageLoader.getInstance().displayImage(billList.get(position).products.get(0).listPicture, billListDFHHolder.iv_item_billdfh_pic,mOptions);
						}else{
							billListDFHHolder.iv_item_billdfh_pic.setImageResource(R.drawable.img_moren_picture_small);
						}
					}else{
						billListDFHHolder.iv_item_billdfh_pic.setImageResource(R.drawable.img_moren_picture_small);
					}

					billListDFHHolder.tv_item_dingdanhao.setText("订单号:\n"+billList.get(position).orderId);
					billListDFHHolder.tv_item_chengjiaotime.setText("下单时间:"+billList.get(position).orderDate);
					billListDFHHolder.tv_item_jine.setText("成交金额:"+billList.get(position).productPriceSum);
					if(billList.get(position).status==0){
						billListDFHHolder.tv_item_billdfh_sate.setText("等待处理");
					}else if(billList.get(position).status==1){
						billListDFHHolder.tv_item_billdfh_sate.setText("正在配货");//没取消按钮

						billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					}else if(billList.get(position).status==2){
						billListDFHHolder.tv_item_billdfh_sate.setText("已配货");//没取消按钮
						billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					}else{
						billListDFHHolder.tv_item_billdfh_sate.setText("状态错误");
					}
					billListDFHHolder.btn_dfh_cancel_bill.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							//显示提示的对话框
							BaseDialogs.showTwoBtnDialog(activity, "确认取消该订单？", "", new BaseDialogs.DialogClickListener() {
								@Override
								public void confirm() {
									//确认
									doCancelBill(index,billList.get(index).orderId);
								}

								@Override
								public void cancel() {
									//取消
								}
							});

						}
					});
					convertView.setTag(billListDFHHolder);
					break;

				// Status 3 has its own layout, with a logistics button and a confirm-receipt
				// button, both tagged with the position.
				case 3:
					convertView = View.inflate(activity, R.layout.jf_item_fragment_daishouhuo, null);
					billListDSHHolder = new BillListDSHHolder();
					billListDSHHolder.tv_item_billdsh_sate = (TextView) convertView.findViewById(R.id.tv_item_billdsh_sate);
					billListDSHHolder.iv_item_billdsh_pic = (ImageView) convertView.findViewById(R.id.iv_item_billdsh_pic);
					billListDSHHolder.tv_item_namedsh = (TextView) convertView.findViewById(R.id.tv_item_namedsh);
					billListDSHHolder.tv_item_dingdanhaodsh = (TextView) convertView.findViewById(R.id.tv_item_dingdanhaodsh);
					billListDSHHolder.tv_item_jinedsh = (TextView) convertView.findViewById(R.id.tv_item_jinedsh);
					billListDSHHolder.btn_find_wuliu = (Button) convertView.findViewById(R.id.btn_find_wuliu);

					billListDSHHolder.btn_confirm_received = (Button) convertView.findViewById(R.id.btn_confirm_received);
					billListDSHHolder.btn_find_wuliu.setTag(position);
					billListDSHHolder.btn_confirm_received.setTag(position);
					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){
						if(billList.get(position).products.get(0).listPicture!=null&&!billList.get(position).products.get(0).listPicture.equals("")){
							ImageLoader.getInstance().displayImage(billList.get(position).products.get(0).listPicture, billListDSHHolder.iv_item_billdsh_pic,mOptions);
						}else{
							billListDSHHolder.iv_item_billdsh_pic.setImageResource(R.drawable.img_moren_picture_small);
						}
					}else{
						billListDSHHolder.iv_item_billdsh_pic.setImageResource(R.drawable.img_moren_picture_small);
					}

					// The name comes from the first product, with the error text when there are no
					// products; a null productName is passed to setText unchanged.
					billListDSHHolder.tv_item_namedsh.setText(billList.get(position).products!=null&&billList.get(position).products.size()>0?billList.get(position).products.get(0).productName:"数据错误");
					billListDSHHolder.tv_item_dingdanhaodsh.setText("订单号："+billList.get(position).orderId);
					billListDSHHolder.tv_item_jinedsh.setText("金额：￥"+billList.get(position).productPriceSum);
					// The logistics button only shows a toast.
					billListDSHHolder.btn_find_wuliu.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ToastUtils.showShort(activity, "物流");

						}

					});
					// Confirming receipt asks first and then calls doConfirmBill with the tagged
					// index.
					billListDSHHolder.btn_confirm_received.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							//显示提示的对话框
							BaseDialogs.showTwoBtnDialog(activity, "确认收货？", "", new BaseDialogs.DialogClickListener() {
								@Override
								public void confirm() {
									//确认
									doConfirmBill(index,billList.get(index).orderId);
								}

								@Override
								public void cancel() {
									//取消
								}
							});

						}
					});
					convertView.setTag(billListDSHHolder);
					break;

				// Statuses 4, 5 and 6 share the general layout, which has delete and cancel
				// buttons.
				case 4:
				case 5:
				case 6:

					convertView = View.inflate(activity, R.layout.jf_item_fragment_quanbu, null);
					billListHolder = new BillListHolder();
					billListHolder.tv_item_bill_sate = (TextView) convertView.findViewById(R.id.tv_item_bill_sate);
					billListHolder.iv_item_bill_pic = (ImageView) convertView.findViewById(R.id.iv_item_bill_pic);
					billListHolder.tv_item_bill_name = (TextView) convertView.findViewById(R.id.tv_item_bill_name);
					billListHolder.tv_item_bill_price = (TextView) convertView.findViewById(R.id.tv_item_bill_price);
					billListHolder.tv_item_bill_number = (TextView) convertView.findViewById(R.id.tv_item_bill_number);
					billListHolder.btn_delete_bill = (Button) convertView.findViewById(R.id.btn_delete_bill);
					billListHolder.btn_cancel_bill = (Button) convertView.findViewById(R.id.btn_cancel_bill);
					billListHolder. btn_delete_bill.setTag(position);
					billListHolder. btn_cancel_bill.setTag(position);

					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){
						if(billList.get(position).products.get(0).listPicture!=null&&!billList.get(position).products.get(0).listPicture.equals("")){
							System.out.println(billList.get(position).products.get(0).listPicture);
							ImageLoader.getInstance().displayImage(billList.get(position).products.get(0).listPicture, billListHolder.iv_item_bill_pic,mOptions);
						}else{
							billListHolder.iv_item_bill_pic.setImageResource(R.drawable.img_moren_picture_small);
						}
					}else{
						billListHolder.iv_item_bill_pic.setImageResource(R.drawable.img_moren_picture_small);
					}

					// The name shows the error text unless the first product has a non-empty name.
					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){

						if(billList.get(position).products.get(0).productName!=null&&!billList.get(position).products.get(0).productName.equals("")){
							billListHolder.tv_item_bill_name.setText(billList.get(position).products.get(0).productName);
						}else{
							billListHolder.tv_item_bill_name.setText("数据错误");
						}
					}else{
						billListHolder.tv_item_bill_name.setText("数据错误");
					}
					// Price and amount are appended to their prefixes as they are, with no
					// formatting.
					billListHolder.tv_item_bill_price.setText("￥ "+billList.get(position).productPriceSum);
					billListHolder.tv_item_bill_number.setText("x " +billList.get(position).productAmountSum);
					//设置状态,现在有0-6七种状态
					//0：等待处理,1:正在配货,2:已配货,3:已发货,4:已完成,5:已取消,6:已拒收
					if(billList.get(position).status==0){
						billListHolder.tv_item_bill_sate.setText("等待处理");
						billListHolder.btn_cancel_bill.setVisibility(View.VISIBLE);//取消
						billListHolder. btn_delete_bill.setVisibility(View.INVISIBLE);//删除

					}else if(billList.get(position).status==1){
						billListHolder.tv_item_bill_sate.setText("正在配货");//没取消按钮
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder. btn_delete_bill.setVisibility(View.GONE);
					}else if(billList.get(position).status==2){
						billListHolder.tv_item_bill_sate.setText("已配货");//没取消按钮
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder. btn_delete_bill.setVisibility(View.GONE);
					}
					else if(billList.get(position).status==3){
						billListHolder.tv_item_bill_sate.setText("已发货");//待收货
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder. btn_delete_bill.setVisibility(View.GONE);
					}
					else if(billList.get(position).status==4){
						billListHolder.tv_item_bill_sate.setText("订单完成");//确认收货
						// Statuses 4, 5 and 6, the only ones that reach this layout, show the
						// delete button and hide cancel; this branch is for a completed order.
						billListHolder. btn_delete_bill.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
					}
					else if(billList.get(position).status==5){
						billListHolder.tv_item_bill_sate.setText("订单取消");
						billListHolder. btn_delete_bill.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);

					}
					else if(billList.get(position).status==6){
						billListHolder.tv_item_bill_sate.setText("买家拒收");
						billListHolder. btn_delete_bill.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
					}
					// Delete asks for confirmation and then calls doDeleteBill with the index
					// tagged on the button.
					billListHolder.btn_delete_bill.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							//显示提示的对话框
							BaseDialogs.showTwoBtnDialog(activity, "确认删除该订单？", "", new BaseDialogs.DialogClickListener() {
								@Override
								public void confirm() {
									//确认
									doDeleteBill(index,billList.get(index).orderId);
								}

								@Override
								public void cancel() {
									//取消
								}
							});

						}
					});
					// The stored holder is what the reuse branch reads back when this row is
					// recycled.
					convertView.setTag(billListHolder);
					break;
				}
			}else{
				// Recycled row: it was built for the same view type, so its tag is the holder for
				// this group. Every text, tag and listener is set again because the row last
				// showed a different order.
				switch (type) {
				case 0:
				case 1:
				case 2:
					billListDFHHolder = (BillListDFHHolder) convertView.getTag();
					billListDFHHolder.btn_dfh_cancel_bill.setTag(position);
					// Setting the default drawable here keeps a recycled row from still showing
					// the previous order's picture.
					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){
						if(billList.get(position).products.get(0).listPicture!=null&&!billList.get(position).products.get(0).listPicture.equals("")){
							ImageLoader.getInstance().displayImage(billList.get(position).products.get(0).listPicture, billListDFHHolder.iv_item_billdfh_pic,mOptions);
						}else{
							billListDFHHolder.iv_item_billdfh_pic.setImageResource(R.drawable.img_moren_picture_small);
						}
					}else{
						billListDFHHolder.iv_item_billdfh_pic.setImageResource(R.drawable.img_moren_picture_small);
					}

					billListDFHHolder.tv_item_dingdanhao.setText("订单号:\n"+billList.get(position).orderId);
					billListDFHHolder.tv_item_chengjiaotime.setText("下单时间:"+billList.get(position).orderDate);
					billListDFHHolder.tv_item_jine.setText("成交金额:"+billList.get(position).productPriceSum);
					if(billList.get(position).status==0){
						billListDFHHolder.tv_item_billdfh_sate.setText("等待处理");
					}else if(billList.get(position).status==1){
						billListDFHHolder.tv_item_billdfh_sate.setText("正在配货");//没取消按钮
						billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					}else if(billList.get(position).status==2){
						billListDFHHolder.tv_item_billdfh_sate.setText("已配货");//没取消按钮
						billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					}
					else{
						billListDFHHolder.tv_item_billdfh_sate.setText("状态错误");
					}
					// The listener is replaced on each bind; it reads the position from the tag,
					// so the index refers to the order now shown.
					billListDFHHolder.btn_dfh_cancel_bill.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							//显示提示的对话框
							BaseDialogs.showTwoBtnDialog(activity, "确认取消该订单？", "", new BaseDialogs.DialogClickListener() {
								@Override
								public void confirm() {
									//确认
									doCancelBill(index,billList.get(index).orderId);
								}

								@Override
								public void cancel() {
									//取消
								}
							});

						}
					});
					break;

				case 3:
					// Recycled status 3 row: both buttons are tagged again before the row is
					// refilled.
					billListDSHHolder = (BillListDSHHolder) convertView.getTag();
					billListDSHHolder.btn_find_wuliu.setTag(position);
					billListDSHHolder.btn_confirm_received.setTag(position);

					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){
						if(billList.get(position).products.get(0).listPicture!=null&&!billList.get(position).products.get(0).listPicture.equals("")){
							ImageLoader.getInstance().displayImage(billList.get(position).products.get(0).listPicture, billListDSHHolder.iv_item_billdsh_pic,mOptions);
						}else{
							billListDSHHolder.iv_item_billdsh_pic.setImageResource(R.drawable.img_moren_picture_small);
						}
					}else{
						billListDSHHolder.iv_item_billdsh_pic.setImageResource(R.drawable.img_moren_picture_small);
					}

					billListDSHHolder.tv_item_namedsh.setText(billList.get(position).products!=null&&billList.get(position).products.size()>0?billList.get(position).products.get(0).productName:"数据错误");
					billListDSHHolder.tv_item_dingdanhaodsh.setText("订单号："+billList.get(position).orderId);
					billListDSHHolder.tv_item_jinedsh.setText("金额：￥"+billList.get(position).productPriceSum);
					billListDSHHolder.btn_find_wuliu.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ToastUtils.showShort(activity, "物流");

						}

					});
					billListDSHHolder.btn_confirm_received.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							//显示提示的对话框
							BaseDialogs.showTwoBtnDialog(activity, "确认收货？", "", new BaseDialogs.DialogClickListener() {
								@Override
								public void confirm() {
									//确认
									doConfirmBill(index,billList.get(index).orderId);
								}

								@Override
								public void cancel() {
									//取消
								}
							});

						}
					});
					break;

				case 4:
				case 5:
				case 6:
					// Recycled row for statuses 4 to 6; the same filling as in the creation branch
					// runs again.
					billListHolder = (BillListHolder) convertView.getTag();
					billListHolder. btn_delete_bill.setTag(position);
					billListHolder. btn_cancel_bill.setTag(position);
					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){
						if(billList.get(position).products.get(0).listPicture!=null&&!billList.get(position).products.get(0).listPicture.equals("")){
							ImageLoader.getInstance().displayImage(billList.get(position).products.get(0).listPicture, billListHolder.iv_item_bill_pic,mOptions);
						}else{
							billListHolder.iv_item_bill_pic.setImageResource(R.drawable.img_moren_picture_small);
						}
					}else{
						billListHolder.iv_item_bill_pic.setImageResource(R.drawable.img_moren_picture_small);
					}

					if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){

						if(billList.get(position).products.get(0).productName!=null&&!billList.get(position).products.get(0).productName.equals("")){
							billListHolder.tv_item_bill_name.setText(billList.get(position).products.get(0).productName);
						}else{
							billListHolder.tv_item_bill_name.setText("数据错误");
						}
					}else{
						billListHolder.tv_item_bill_name.setText("数据错误");
					}
					billListHolder.tv_item_bill_price.setText("￥ "+billList.get(position).productPriceSum);
					billListHolder.tv_item_bill_number.setText("x " +billList.get(position).productAmountSum);
					//设置状态,现在有0-6七种状态
					//0：等待处理,1:正在配货,2:已配货,3:已发货,4:已完成,5:已取消,6:已拒收
					if(billList.get(position).status==0){
						billListHolder.tv_item_bill_sate.setText("等待处理");
						billListHolder.btn_cancel_bill.setVisibility(View.VISIBLE);//取消
						billListHolder. btn_delete_bill.setVisibility(View.GONE);//删除

					}else if(billList.get(position).status==1){
						billListHolder.tv_item_bill_sate.setText("正在配货");//没取消按钮
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder. btn_delete_bill.setVisibility(View.GONE);
					}else if(billList.get(position).status==2){
						billListHolder.tv_item_bill_sate.setText("已配货");//没取消按钮
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder. btn_delete_bill.setVisibility(View.GONE);
					}
					else if(billList.get(position).status==3){
						billListHolder.tv_item_bill_sate.setText("已发货");//待收货
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder. btn_delete_bill.setVisibility(View.GONE);
					}
					else if(billList.get(position).status==4){
						billListHolder.tv_item_bill_sate.setText("订单完成");//确认收货
						billListHolder. btn_delete_bill.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
					}
					else if(billList.get(position).status==5){
						billListHolder.tv_item_bill_sate.setText("订单取消");
						billListHolder. btn_delete_bill.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);

					}
					else if(billList.get(position).status==6){
						billListHolder.tv_item_bill_sate.setText("买家拒收");
						billListHolder. btn_delete_bill.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
					}
					billListHolder. btn_delete_bill.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();
							//显示提示的对话框
							BaseDialogs.showTwoBtnDialog(activity, "确认删除该订单？", "", new BaseDialogs.DialogClickListener() {
								@Override
								public void confirm() {
									//确认
									doDeleteBill(index,billList.get(index).orderId);
								}

								@Override
								public void cancel() {
									//取消
								}
							});

						}
					});
					break;
				}
			}

			return convertView;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 102 from the detail screen opened with request code 101 marks the order as status
		// 5. position_back is the raw list position sent out as position, so one is subtracted for
		// the header row.
		if(requestCode==101&&resultCode==102&&data!=null){
			int position=data.getExtras().getInt("position_back");

			// Status 5 moves the row to the layout for types 4–6 on the next redraw.
			billList.get(position-1).setStatus(5);//刷新
			myBillListAdapter.notifyDataSetChanged();
		}

		// Result 103 removes the order from the list instead.
		if(requestCode==101&&resultCode==103&&data!=null){
			int position=data.getExtras().getInt("position_back");
			// Removing the order shifts later rows up; notifyDataSetChanged rebinds them so their
			// tags match.
			billList.remove(billList.get(position-1));//移除该订单，然后刷新页面
			myBillListAdapter.notifyDataSetChanged();
			if(billList.size()==0){
				tv_bill_all_no.setVisibility(View.VISIBLE);
			}
		}

		// super is called for every result, after the list has been patched.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
