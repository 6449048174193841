/*
 * Shows a paged, pull-to-refresh list of styling posts and opens a post's detail screen on tap.
 * Each load goes through getDataFromNet, which posts the current PageNo to the server. The reply
 * lands in procressData, which replaces the shared list on page 0 or appends later pages, and
 * noData then picks whether the list, the empty text or the error view is visible. PageNo goes
 * back to 0 on view creation, pull-down, the retry button, and onResume when
 * DynamicActivity.isRefresh is set, while pull-up derives it from how many items are held. A
 * delete reported back from the detail screen removes that item locally without a reload.
 */
package com.evnenor.phone.customer.wyx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.wyx.adapter.DynamicAdapter;
import com.evnenor.phone.customer.wyx.bean.DynamicBean;
import com.evnenor.phone.customer.wyx.ui.DynamicActivity;
import com.evnenor.phone.customer.wyx.ui.DynamicDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态Fragment
 */
public class DynamicTabFragment extends Fragment implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_title;
    private PullToRefreshListView ptrg_dynamic;
    /**
     * Backing list shared with dynamicAdapter. The same instance is mutated and handed back
     * through updateDate, and it survives view recreation because bindEvent only creates it when
     * null.
     */
    private List<DynamicBean.DynamicPageItems> DynamicLists;
    private TextView tv_no_dynamic;//无数据
    private View error_dynamic;//加载出错
    private Button btn_refresh;//重新刷新
    private View loaing_dynamic;//等动画
    private AnimationDrawable animationDrawable;
    /**
     * PageNo is the zero-based page to request next and pageSize the fixed count per request.
     * totalPage is the server's page count from the last good reply; it starts at 1, so only page
     * 0 counts as available until a reply arrives.
     */
    private int PageNo = 0, pageSize = 8, totalPage = 1;
    /**
     * Request code that onActivityResult matches to recognise the detail screen's result.
     */
    private static int DYNAMIC_REQUEST = 0;
    private HttpHandler<String> httpHandler = null;

    /**
     * Parses one page of results. PageNo 0 replaces the list, which is how pull-down, retry and
     * resume drop stale items; later pages append. A reply that is empty or not JSON, a status
     * other than 200, or a missing data object or item list, shows the error view instead.
     */
    protected void procressData(String result) {
        Gson gson = new Gson();
        DynamicBean dynamicBean = null;
        try {
            // Only parse failures are caught. They leave dynamicBean null, which falls through to
            // the error branch below.
            dynamicBean = gson.fromJson(result, DynamicBean.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (dynamicBean != null && dynamicBean.status == 200 && dynamicBean.data != null && dynamicBean.data.pageItems != null) {
            // Stored for the pull-up check, which refuses to request a PageNo beyond totalPage -
            // 1.
            totalPage = dynamicBean.data.totalPage;
            List<DynamicBean.DynamicPageItems> Dlist = dynamicBean.data.pageItems;
            if (PageNo == 0) {
                DynamicLists.clear();
            } else {
                // An empty later page still reaches addAll and updateDate, so after the toast the
                // list is redrawn unchanged.
                if (Dlist.size() == 0) {
                    ToastUtils.showShort(activity, "暂无更多数据");
                }
            }
            DynamicLists.addAll(Dlist);
            dynamicAdapter.updateDate(DynamicLists);
            noData();
        } else {
            error_dynamic.setVisibility(View.VISIBLE);
            ptrg_dynamic.setVisibility(View.GONE);
            tv_no_dynamic.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between the list and the empty text from the item count alone, and hides the error
     * view either way. It runs only after a good reply.
     */
    private void noData() {
        if (DynamicLists.size() < 1) {
            ptrg_dynamic.setVisibility(View.GONE);
            error_dynamic.setVisibility(View.GONE);
            tv_no_dynamic.setVisibility(View.VISIBLE);
        } else {
            ptrg_dynamic.setVisibility(View.VISIBLE);
            error_dynamic.setVisibility(View.GONE);
            tv_no_dynamic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast means this fragment may only be attached to a DynamicActivity; any other host
        // throws ClassCastException here.
        this.activity = (DynamicActivity) activity;
        super.onAttach(activity);
    }

    private DynamicActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dt_fragment_dynamictab, container, false);
        initView(view);
        bindEvent();
        return view;
    }

    /**
     * Resets to page 0 and builds a fresh adapter over the existing list. Items held from before a
     * view recreation show at once, and page 0 replaces them when it arrives.
     */
    private void bindEvent() {
        PageNo = 0;
        btn_back.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        if (DynamicLists == null) {
            DynamicLists = new ArrayList<DynamicBean.DynamicPageItems>();
        }
        dynamicAdapter = new DynamicAdapter(getActivity(), DynamicLists, callBack);
        ptrg_dynamic.setAdapter(dynamicAdapter);
        loaing_dynamic.setVisibility(View.VISIBLE);
        animationDrawable.start();
        getDataFromNet();
    }

    private void getDataFromNet() {
        // Clears the static refresh flag before sending, so onResume does not start a second load
        // for the same request.
        DynamicActivity.isRefresh = false;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The saved userId identifies the requester, or an empty string when none is saved. type
        // and listType are fixed at 1.
        params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
        params.addBodyParameter("type", "1");
        params.addBodyParameter("pageNo", String.valueOf(PageNo));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        params.addBodyParameter("listType", "1");
        String stylelist_url = "http://api.service.example/evnenor//MyModel/getMyModelingList";
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, stylelist_url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // A transport failure shows the error view with its retry button.
                // onRefreshComplete releases any pull gesture still waiting on this request.
                loaing_dynamic.setVisibility(View.GONE);
                animationDrawable.stop();
                error_dynamic.setVisibility(View.VISIBLE);
                ptrg_dynamic.setVisibility(View.GONE);
                ptrg_dynamic.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The list is made visible before parsing; procressData may then switch to the
                // error or empty view, depending on the reply.
                ptrg_dynamic.onRefreshComplete();
                loaing_dynamic.setVisibility(View.GONE);
                animationDrawable.stop();
                error_dynamic.setVisibility(View.GONE);
                ptrg_dynamic.setVisibility(View.VISIBLE);
                procressData(responseInfo.result);
            }
        });
    }


    private DynamicAdapter.DynamicAdapterCallBack callBack = new DynamicAdapter.DynamicAdapterCallBack() {
        @Override
        public void acceptClick(int position) {

        }
    };
    private DynamicAdapter dynamicAdapter;

    private void initView(View view) {
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("我要造型");
        ptrg_dynamic = (PullToRefreshListView) view.findViewById(R.id.ptrg_dynamic);
        tv_no_dynamic = (TextView) view.findViewById(R.id.tv_no_dynamic);
        error_dynamic = view.findViewById(R.id.error_dynamic);
        btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
        loaing_dynamic = view.findViewById(R.id.loaing_dynamic);
        ImageView imageView = (ImageView) loaing_dynamic.findViewById(R.id.progress_image);
        // The loading spinner is the AnimationDrawable set as the background of progress_image. It
        // is started and stopped by hand around each load.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        ptrg_dynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                PageNo = 0;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上滑动刷新
                PageNo = PageUtil.getPage(DynamicLists.size(), pageSize);
                // Pages are numbered from 0, so with totalPage 3 the last valid PageNo is 2. A
                // computed PageNo of 3 means everything is loaded, and no request is sent.
                if (PageNo > totalPage - 1) {
                    // Posting message 0 instead of calling onRefreshComplete here defers the call
                    // to a later pass of the main loop, after this listener returns.
                    mHandler.sendEmptyMessage(0);
                } else {
                    getDataFromNet();
                }
            }
        });
        ptrg_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts a header row at position 0, so item i of
                // DynamicLists is clicked at position i + 1.
                String modelId = String.valueOf(DynamicLists.get(position - 1).getModelId());
                boolean isLogin = LoginCheck.isLogining(MyApplication.getInstance_2().getSp());
                String userId = DynamicLists.get(position - 1).getUserId();
                if (!TextUtils.isEmpty(modelId) && !TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(activity, DynamicDetailsActivity.class);
                    intent.putExtra("modelId", modelId);
                    // The raw clicked position travels with the intent and comes back in the
                    // result, where onActivityResult subtracts 1 again to find the item.
                    intent.putExtra("position", position);
                    intent.putExtra("isLogin", isLogin);
                    intent.putExtra("userId", userId);
                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, DYNAMIC_REQUEST);
                } else {
                    ToastUtils.showShort(activity, "造型详情ID为空，请稍后再试!");
                }
            }
        });
    }


    /**
     * Handles only what 0, the "no more data" signal from pull-up; other messages are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //没有更多数据了
                Toast.makeText(activity, "暂无更多数据", Toast.LENGTH_SHORT).show();
                ptrg_dynamic.onRefreshComplete();
            }
        }
    };

    @Override
    public void onResume() {
        // DynamicActivity.isRefresh is a static flag set outside this fragment. When it is true,
        // the list reloads from page 0 with the spinner, and getDataFromNet clears the flag.
        if (DynamicActivity.class != null && DynamicActivity.isRefresh) {
            PageNo = 0;
            loaing_dynamic.setVisibility(View.VISIBLE);
            animationDrawable.start();
            getDataFromNet();
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                activity.finish();
                break;
            case R.id.btn_right1:
                if (LoginCheck.isLogining(MyApplication.getInstance_2().getSp(), activity)) {
                    if (loaing_dynamic == null || loaing_dynamic.getVisibility() != View.VISIBLE) {
                        ToastUtils.showShort(activity, "正在建设中...");
                    }
                }
                break;
            case R.id.btn_refresh:
                //重新请求
                loaing_dynamic.setVisibility(View.VISIBLE);
                error_dynamic.setVisibility(View.GONE);
                animationDrawable.start();
                // Retry restarts from page 0, so even a failed append ends up as a full reload.
                PageNo = 0;
                getDataFromNet();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply whose data has Isdelete set changes anything; any other result
        // leaves the list as it is.
        if (requestCode == DYNAMIC_REQUEST) {
            if (resultCode == DynamicDetailsActivity.RESULT_OK) {
                if (data != null) {
                    int position = data.getIntExtra("position", 0);
                    boolean Isdelete = data.getBooleanExtra("Isdelete", false);
                    if (Isdelete) {
                        // position is the raw list position sent with the intent, so position - 1
                        // is the item index, as in the click handler.
                        DynamicLists.remove(position - 1);
                        // Removing the last item swaps the list for the empty text; otherwise the
                        // adapter is told to redraw.
                        if (DynamicLists.size() <= 0) {
                            ptrg_dynamic.setVisibility(View.GONE);
                            tv_no_dynamic.setVisibility(View.VISIBLE);
                        } else {
                            dynamicAdapter.updateDate(DynamicLists);
                        }
                    }
                }
            }
        }
    }
}
