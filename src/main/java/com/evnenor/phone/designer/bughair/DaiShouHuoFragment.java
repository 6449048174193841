/*
 * Shows a paged list of the user's orders, fetched from an order-list endpoint with role and type
 * both "3", and lets the user confirm receipt of an order. onResume and the pull-down gesture call
 * getDataFromNet(int), which resets the page counter and hands the response to processData;
 * processData replaces billList and binds a new adapter. Pull-up calls getDataFromNet(), which
 * sends the current PageNo and appends that page to the same list. The shared progress dialog
 * mdialog is created in onResume and dismissed by the load callbacks, so loads must not start
 * before onResume. Confirming receipt posts a status change and removes the row locally when the
 * server returns 200.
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
 * Lint's ValidFragment warning is suppressed because of the one-argument constructor; the system
 * can only re-create the fragment through the empty one, after which activity is set in onAttach.
 */
@SuppressLint("ValidFragment")
public class DaiShouHuoFragment extends Fragment{

    
    /**
     * Handle of the most recently started request; each send overwrites it.
     */
    private HttpHandler<String> httpHandler=null;
    /**
     * Host screen, set by the one-argument constructor and again in onAttach; both cast to
     * BillActivity and throw ClassCastException for any other host.
     */
    private BillActivity activity;
    /**
     * Rows read by the adapter: processData replaces the list with the first page, pull-up appends
     * pages, and confirming receipt removes rows.
     */
    private List<BillListBean.BillListItem> billList;
    /**
     * Recreated by every processData call that binds items, so it must exist before a pull-up
     * success calls notifyDataSetChanged.
     */
    private MyBillListDSHAdapter myBillListDSHAdapter;
    /**
     * Page number sent by pull-up loading; reset to 1 by getDataFromNet(int) and incremented after
     * each successful pull-up.
     */
    private int PageNo=1;
    /**
     * Page count taken from the first-page response; pull-up compares it with PageNo to decide
     * whether to append.
     */
    private int totalPage;
    private PullToRefreshListView ptrg_bill_all_dsh;
    private String resultFlag;
    /**
     * Progress dialog built in onResume; the load callbacks dismiss it without a null check, so it
     * must exist before any load finishes.
     */
    private Dialog mdialog;
    private TextView tv_bill_all_no;
    private Button btn_refresh;
    /**
     * Panel shown when a load fails or there is no network.
     */
    private View bill_all_error;

    /**
     * Used when the system re-creates the fragment; activity then comes only from onAttach.
     */
    public DaiShouHuoFragment(){
    }

    public DaiShouHuoFragment(Activity activity){
       this. activity = (BillActivity) activity;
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
        
        View view=inflater.inflate(R.layout.jf_fragment_quanbu, container, false);
        ptrg_bill_all_dsh = (PullToRefreshListView) view.findViewById(R.id.ptrg_bill_all);
        // Pull-down reloads from the start and replaces the list; pull-up fetches one more page
        // and appends it.
        ptrg_bill_all_dsh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
        	
        	@Override
        	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	    
        	    
        	    // Sends page 0 to the server; PageNo itself is reset to 1 inside the call.
        	    getDataFromNet(0);
        		
        	}

        	@Override
        	public void onPullUpToRefresh(
        			PullToRefreshBase<ListView> refreshView) {
        	    
        		// Uses and advances PageNo instead of taking a page argument.
        		getDataFromNet();
        		
        	}

        	
        }); 
             
        ptrg_bill_all_dsh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                Intent intent=new Intent(activity,BillDetailActivity.class);
                // Subtracts one because the pull-to-refresh list adds a header row at position 0,
                // so list position 1 maps to billList index 0.
                intent.putExtra("orderId", billList.get(position-1).orderId);
                
                System.out.println(billList.get(position-1).orderId);
                // Started through the host so the detail screen receives the orderId extra.
                activity.startActivity(intent);
                
            }
        });
        
        tv_bill_all_no = (TextView) view.findViewById(R.id.tv_bill_all_no);
         bill_all_error = view.findViewById(R.id.bill_all_error);
         btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
        
        return view;
    }
    /**
     * Loads page PageNo and appends it to billList; it depends on a first-page load having set
     * billList, totalPage and the adapter.
     */
    protected void getDataFromNet() {
        
       if(NetUtils.hasNetwork(activity)){
           
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        
        params.addBodyParameter("role", "3");
        params.addBodyParameter("type", "3");
        // The user id comes from shared preferences, with an empty string if none is stored.
        params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));
        params.addBodyParameter("pageNo", PageNo+"");
        
        String orderlist_url = "https://api.shop.example/evnenor/OrderInfo/orderList";
        httpHandler=httpUtils.send(HttpRequest.HttpMethod.POST, orderlist_url, params, new  RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onStart() {
               super.onStart();
            }

            // A failed pull-up hides the list, shows the error panel and stops the refresh
            // animation.
            @Override
            public void onFailure(HttpException error, String msg) {
                mdialog.dismiss();
                System.out.println(msg);
                ptrg_bill_all_dsh.setVisibility(View.GONE);
                ptrg_bill_all_dsh.onRefreshComplete();
                bill_all_error.setVisibility(View.VISIBLE);
                tv_bill_all_no.setVisibility(View.GONE);
              
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mdialog.dismiss();
               
                // Incremented before the check: after a reload PageNo is 1, so the first pull-up
                // sends 1 and then holds 2; with totalPage 1 the test 1 < 2 shows the no-more-data
                // toast and drops the items, while with totalPage 3 they are appended.
                PageNo++;
                Gson gson=new Gson();
                BillListBean bean=gson.fromJson(responseInfo.result, BillListBean.class);
                if(bean.status==200&&bean.data!=null){  
                            
                        
                            //未设置标志位的情况下总数据是否比当前页大 是则刷新，否则提示已经加载全部数据
                                    if(totalPage<PageNo){
                                             //刷新数据数据
                                             myBillListDSHAdapter.notifyDataSetChanged();
                                             ptrg_bill_all_dsh.onRefreshComplete();
                                             ToastUtils.showShort(activity, R.string.no_more_data);
                                            }
                                    //否则数据还没有加载完毕
                                    else{
                                        // Appends into the same list the adapter reads, so
                                        // notifyDataSetChanged is enough to show the new rows.
                                        billList.addAll(bean.data.pageItems);    
                                        //刷新数据数据
                                        myBillListDSHAdapter.notifyDataSetChanged();
                                        ptrg_bill_all_dsh.onRefreshComplete();
                                       }
                                   }
                          else{
                            // A status other than 200 or a missing data object swaps the list for
                            // the error panel.
                            ptrg_bill_all_dsh.onRefreshComplete();
                            ptrg_bill_all_dsh.setVisibility(View.GONE);
                            bill_all_error.setVisibility(View.VISIBLE);
                            tv_bill_all_no.setVisibility(View.GONE);
                              }
                   
                }          
            });
            
        }
        else{
            // Without network, no request is sent; the dialog is dismissed, the error panel shown
            // and a no-network toast displayed.
            mdialog.dismiss();
            bill_all_error.setVisibility(View.VISIBLE);
            ptrg_bill_all_dsh.setVisibility(View.GONE);
            ToastUtils.showShort(activity, R.string.no_net);
        }
        
    }

    @Override
    public void onAttach(Activity activity) {
      
        // Assigned before super so the field holds the host from attachment onward.
        this.activity = (BillActivity) activity;
        super.onAttach(activity);
    }
    /**
     * Every resume builds a new progress dialog and reloads from the start, so pages appended
     * earlier are dropped when the user returns.
     */
    @Override
    public void onResume() {
       
        mdialog=BaseDialogs.alertProgress(activity);
        mdialog.show();
        getDataFromNet(0);
        // Retry shows the current dialog again and reloads the first page; the listener is
        // replaced on each resume.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mdialog.show();
                getDataFromNet(0);
                
            }
        });

        super.onResume();
    }
    
    //设置获取网络数据的方法
    private void getDataFromNet(int pageNo) {
        // Reset regardless of the argument, so the next pull-up sends page 1.
        PageNo=1;
    
    
if(NetUtils.hasNetwork(activity)){
    
    HttpUtils httpUtils=new HttpUtils();
    RequestParams params=new RequestParams();
    
    params.addBodyParameter("role", "3");
    params.addBodyParameter("type", "3");
    params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));
    // Sends the argument rather than PageNo; every caller in this fragment passes 0.
    params.addBodyParameter("pageNo", pageNo+"");
    
    //需要设置URL发送请求
    String orderlist_url = "https://api.shop.example/evnenor/OrderInfo/orderList";
    
//     设置利用post方式提交
    httpHandler=httpUtils.send(HttpRequest.HttpMethod.POST, orderlist_url, params, new  RequestCallBack<String>() {
        
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        
            super.onLoading(total, current, isUploading);
        }
        
        @Override
        public void onStart() {
           super.onStart();
        }
        
        // A failed reload hides the list and shows the error panel.
        @Override
        public void onFailure(HttpException error, String msg) {
       
            mdialog.dismiss();
            System.out.println(msg);
            ptrg_bill_all_dsh.setVisibility(View.GONE);
            bill_all_error.setVisibility(View.VISIBLE);
            tv_bill_all_no.setVisibility(View.GONE);
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            mdialog.dismiss();
            // Parses and binds the result first, then ends the pull-down animation.
            processData(responseInfo.result);
            ptrg_bill_all_dsh.onRefreshComplete();
        }
        });
    }else{

        // The no-network path also stops the refresh animation and hides both the list and the
        // no-data text.
        mdialog.dismiss();
        ptrg_bill_all_dsh.onRefreshComplete();
        bill_all_error.setVisibility(View.VISIBLE);
        ptrg_bill_all_dsh.setVisibility(View.GONE);
        tv_bill_all_no.setVisibility(View.GONE);
     }
        
    }
    /**
     * Binds a reloaded first page: on status 200 with data it replaces billList and either shows
     * the no-data text or a freshly bound list; otherwise it shows the error panel.
     */
    protected void processData(String result) {
        
        Gson gson=new Gson();
        BillListBean billListBean=gson.fromJson(result, BillListBean.class);
        if(billListBean.status==200&&billListBean.data!=null){
            // Replaces the list reference, so rows appended by earlier pull-ups are discarded.
            billList=billListBean.data.pageItems;
            
            // An empty page shows the no-data text and hides both the list and the error panel.
            if(billList!=null&&billList.size()==0){
            	 tv_bill_all_no.setVisibility(View.VISIBLE);
            	 ptrg_bill_all_dsh.setVisibility(View.GONE);
            	 bill_all_error.setVisibility(View.GONE);
            }else{
                    // The only place totalPage is set, so the pull-up paging limit comes from the
                    // latest reload.
                    totalPage=billListBean.data.totalPage;

                    // A new adapter on each reload resets the list to its top; notifying the old
                    // one would keep the scroll position.
                    myBillListDSHAdapter =new MyBillListDSHAdapter();
                    ptrg_bill_all_dsh.setAdapter(myBillListDSHAdapter);
                    bill_all_error.setVisibility(View.GONE);
                    tv_bill_all_no.setVisibility(View.GONE);
                    ptrg_bill_all_dsh.setVisibility(View.VISIBLE);
            }
            
            
        }else{
            // A status other than 200 or missing data shows the error panel.
            ptrg_bill_all_dsh.setVisibility(View.GONE);
            bill_all_error.setVisibility(View.VISIBLE);
            tv_bill_all_no.setVisibility(View.GONE);
        }
      
        
    }
    
  
    /**
     * Reads billList from the enclosing fragment on every call, so replacing or changing that list
     * shows after the next notify or setAdapter.
     */
    public class MyBillListDSHAdapter extends BaseAdapter{
        
      /**
       * Holder of the row currently being bound; reassigned on each getView call.
       */
      private BillListDSHHolder billListDSHHolder;
      /**
       * Placeholder image for an empty URI and while loading, a separate image on failure, memory
       * and disk caching, RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888, and
       * power-of-two downsampling.
       */
      DisplayImageOptions mOptions=new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.img_moren_picture_small)
        .showStubImage(R.drawable.img_moren_picture_small)
        .showImageOnFail(R.drawable.img_moren_picture_small_shibai)
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .build();
        
         
        /**
         * Counts billList directly; it is only called once processData has set an adapter.
         */
        @Override
        public int getCount() {
            //设置数据源的数据量
            return billList.size();
        }

        /**
         * Returns no items or ids; item clicks and buttons index billList themselves.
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
        public View getView(int position, View convertView,
                final ViewGroup parent) {
           
            // A new row is inflated once and its views cached in a holder stored as the tag;
            // recycled rows get their holder back from the tag.
            if(convertView==null){
                convertView= View.inflate(activity, R.layout.jf_item_fragment_daishouhuo,null);
                billListDSHHolder=new BillListDSHHolder();
                
                //缓存ViewHolder中各个Key的所有View对象到Holder中
                billListDSHHolder.tv_item_billdsh_sate=(TextView) convertView.findViewById(R.id.tv_item_billdsh_sate);
                billListDSHHolder.iv_item_billdsh_pic=(ImageView) convertView.findViewById(R.id.iv_item_billdsh_pic);
                billListDSHHolder.tv_item_namedsh = (TextView) convertView.findViewById(R.id.tv_item_namedsh);
                billListDSHHolder.tv_item_dingdanhaodsh = (TextView) convertView.findViewById(R.id.tv_item_dingdanhaodsh);
                billListDSHHolder.tv_item_jinedsh = (TextView) convertView.findViewById(R.id.tv_item_jinedsh);
                billListDSHHolder.btn_find_wuliu = (Button) convertView.findViewById(R.id.btn_find_wuliu);
                billListDSHHolder.btn_confirm_received = (Button) convertView.findViewById(R.id.btn_confirm_received);
                
                 convertView.setTag(billListDSHHolder);
            }else{
                billListDSHHolder=(BillListDSHHolder) convertView.getTag();
            }
            // Recycled rows move between positions, so each bind re-tags both buttons with the
            // current position for the click handler to read.
            billListDSHHolder.btn_find_wuliu.setTag(position);
            billListDSHHolder.btn_confirm_received.setTag(position);
            //根据子条目的Key位置，展示不同的值
          if(billList!=null&&billList.get(position).products!=null&&billList.get(position).products.size()>0){
              // The first product's picture is loaded when its URL is non-null and non-empty;
              // otherwise, or when the order has no products, the placeholder is set directly.
              if(billList.get(position).products.get(0).listPicture!=null&&!billList.get(position).products.get(0).listPicture.equals("")){
                  ImageLoader.getInstance().displayImage(billList.get(position).products.get(0).listPicture, billListDSHHolder.iv_item_billdsh_pic, mOptions);
              }else{
                  billListDSHHolder.iv_item_billdsh_pic.setImageResource(R.drawable.img_moren_picture_small);
              }
              
              
          }else{
              billListDSHHolder.iv_item_billdsh_pic.setImageResource(R.drawable.img_moren_picture_small);
          }
          // The name comes from the first product, with fixed fallback text when the order has no
          // products.
          billListDSHHolder.tv_item_namedsh.setText(billList.get(position).products!=null&&billList.get(position).products.size()>0?billList.get(position).products.get(0).productName:"数据错误");
          // Order number and total sum are shown with fixed labels.
          billListDSHHolder.tv_item_dingdanhaodsh.setText("订单号："+billList.get(position).orderId);
          billListDSHHolder.tv_item_jinedsh.setText("金额：￥"+billList.get(position).productPriceSum);
          
          // Listeners are recreated on each bind; the logistics button only shows a toast.
          billListDSHHolder.btn_find_wuliu.setOnClickListener(new View.OnClickListener() {
              
              @Override
              public void onClick(View v) {
                   ToastUtils.showShort(activity, "物流");
                  
              }
          });
          billListDSHHolder.btn_confirm_received.setOnClickListener(new View.OnClickListener() {
              
              @Override
              public void onClick(View v) {
                      // The index is read from the tag at click time, so it matches the row's
                      // latest bind.
                      final int index=(Integer) v.getTag();
                    // Confirm sends the receipt request for that row; cancel does nothing.
                    BaseDialogs.showTwoBtnDialog(activity, "确认收货", "", new BaseDialogs.DialogClickListener() {
                          
                          
                          @Override
                          public void confirm() {
                              doConfirmBill(index,billList.get(index).orderId);   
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
   

    /**
     * Caches a row's views so getView avoids repeated findViewById calls.
     */
    class BillListDSHHolder{
        
        
        TextView tv_item_billdsh_sate;
        ImageView iv_item_billdsh_pic;
        TextView tv_item_namedsh;
        TextView tv_item_dingdanhaodsh;
        TextView tv_item_jinedsh;
        Button btn_find_wuliu;
        Button btn_confirm_received;
    }

    /**
     * Posts a status change for one order; on success it removes the row at index from billList
     * and refreshes the adapter.
     */
    private void doConfirmBill(final int index, String orderId) {
        if(NetUtils.hasNetwork(activity)){
            // A local dialog separate from the field, shown when the request starts and dismissed
            // in both callbacks.
            final Dialog mdialog=BaseDialogs.alertProgress(activity);
            HttpUtils httpUtils=new HttpUtils();
            RequestParams params=new RequestParams();
            
            params.addBodyParameter("userId",MyApplication.getInstance_2().getSp().getString("userId", ""));
            params.addBodyParameter("orderId",orderId);
            params.addBodyParameter("status","4");

            String setstatus_url ="https://api.shop.example/evnenor/OrderInfo/setStatus";
            httpHandler=httpUtils.send(HttpRequest.HttpMethod.POST, setstatus_url, params, new  RequestCallBack<String>() {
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
                    // A failed confirmation hides the whole list and shows the error panel, the
                    // same as a failed load.
                    mdialog.dismiss();
                    System.out.println(msg);
                    ptrg_bill_all_dsh.setVisibility(View.GONE);
                    bill_all_error.setVisibility(View.VISIBLE);
                    tv_bill_all_no.setVisibility(View.GONE);
                  
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    mdialog.dismiss();
                 
                    Gson gson=new Gson();
                    LoginErrorBean bean=gson.fromJson(responseInfo.result, LoginErrorBean.class);
                    if(bean.status==200){
                        ToastUtils.showShort(activity, "确认收货成功");
                        // remove(Object) deletes the first element equal to the one at index, then
                        // the adapter is notified.
                        billList.remove(billList.get(index));
                        myBillListDSHAdapter.notifyDataSetChanged();
                        // When the last row is removed the no-data text is shown.
                        if(billList.size()==0){
                            tv_bill_all_no.setVisibility(View.VISIBLE);
                        }
                    }else if(bean.status==400){
                        System.out.println(responseInfo.result);
                        // On status 400, error code 2 shows an account and order mismatch message
                        // and any other code a generic failure; statuses other than 200 and 400
                        // show nothing.
                        int errorcode = bean.error.errorCode;
                        switch (errorcode) {
                        case 2:
                            ToastUtils.showShort(activity, "用户账号与订单不一致");
                            break;
                    
                        default:
                            ToastUtils.showShort(activity, "确认收货失败");
                            break;
                        }
                    }
                }
                   
                });
            
        }
        else{
            // Without network no request is sent; the list is hidden and the error panel shown,
            // with no toast.
            ptrg_bill_all_dsh.setVisibility(View.GONE);
            bill_all_error.setVisibility(View.VISIBLE);
            tv_bill_all_no.setVisibility(View.GONE);
        }
        
    }
}
