/*
 * Shows the like list for one item as a pull-to-refresh list, loads it page by page with xUtils
 * HTTP calls, and in one mode lets the viewer follow or unfollow each listed user. The Intent
 * extra flag picks the mode: 1 uses SupportMoreAdapter with a follow button and opens a user's
 * profile on tap, while 2 uses SupportMjjAdapter and opens a photo detail screen. onCreate runs
 * initUI, which reads the extras and finds the views, and then bindEvent, which needs both to
 * build the adapter and send the first request. photosTags is the one list that getData fills,
 * addFocus changes and item clicks read, and NetMessageView takes the list's place on errors or an
 * empty result.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.SupportMjjAdapter;
import com.telrivio.library.mjj.adapter.SupportMoreAdapter;
import com.telrivio.library.mjj.bean.MJJSupport;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 点赞列表
 */
public class MJJTagSup extends BaseActivity implements View.OnClickListener {
    /**
     * Pressing the hardware back key also triggers this view's click, so both ways out go through
     * onClick.
     */
    private View mjj_sup_back;//返回
    private PullToRefreshListView listview;
    /**
     * Only one of the two adapters is created, chosen by flag; the other stays null.
     */
    private SupportMoreAdapter moreAdapter;//点赞适配器
    private SupportMjjAdapter newAdapter;//点赞适配器

    private View sup_progress;
    private ImageView progress_image;

    /**
     * Holds every page loaded so far; it is cleared only when page 0 returns, and its size drives
     * the next load-more page number.
     */
    private ArrayList<MJJSupport> photosTags;//点赞列表
    private NetMessageView view_sup_netmessage;//网络加载情况
    /**
     * Zero-based page number sent as pageNo; the first load, pull-down refresh and retry all set
     * it back to 0.
     */
    private int page = 0;
    /**
     * Overwritten by each successful response; the load-more check treats totalPage - 1 as the
     * last valid page.
     */
    private int totalPage = 1;
    /**
     * Last page size the server reported; it stays 0 until the first successful load.
     */
    private int pageSize;//每页的总数量

    /**
     * Stays -1 when the extra is missing, and then no adapter is set, loaded data is never shown
     * and item taps do nothing.
     */
    private int flag = -1;//判断跳转页面 1 或 2
    private String infoId;//信息的的ID
    private String type;//类型


    /**
     * Stops the pull-up spinner, and for message 0 tells the user there are no more pages;
     * load-more sends 0 here instead of making a request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    ToastUtils.showShort(MJJTagSup.this, "暂无更多数据");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newfragment_mjj_sup);
        initUI();
        bindEvent();

    }

    @Override
    public void onClick(View v) {
        // Result code 2 goes back to the calling screen whether the user taps back or presses the
        // back key.
        if (v.getId() == R.id.mjj_sup_back) {
            setResult(2);
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mjj_sup_back.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initUI() {
        //判断跳转页面
        flag = getIntent().getIntExtra("flag", -1);
        // Empty extras become null so that getData leaves infoId and type out of the request
        // entirely.
        infoId = getIntent().getStringExtra("infoId");
        type = getIntent().getStringExtra("type");
        infoId = TextUtils.isEmpty(infoId) ? null : infoId;
        type = TextUtils.isEmpty(type) ? null : type;

        mjj_sup_back = findViewById(R.id.mjj_sup_back);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH turns on pull-down refresh and pull-up load more, which are handled by the listener
        // set in bindEvent.
        listview.setMode(PullToRefreshBase.Mode.BOTH);//设置双向刷新
        sup_progress = findViewById(R.id.sup_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_sup_netmessage = (NetMessageView)findViewById(R.id.view_sup_netmessage);
        //重新刷新
        view_sup_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // A retry from the error view restarts at page 0, so the list is rebuilt rather
                // than appended to.
                page = 0;
                view_sup_netmessage.setVisibility(View.GONE);
                showLoading(sup_progress, progress_image);
                getData();
            }
        });
    }

    /**
     * 获取点赞列表
     */
    private void getData() {
        // With no network no request is sent; the spinner is hidden and the network error view
        // replaces the list.
        if(NetUtils.hasNetwork(this)) {
            String url = "http://api.app.example/evnenor//PhotoInfo/findPhotoSupportsByPhotoInfo/";
            RequestParams params = new RequestParams(url);
            if (!TextUtils.isEmpty(infoId)) {
                params.addBodyParameter("infoId", infoId);
            }
            if (!TextUtils.isEmpty(type)) {
                params.addBodyParameter("type", type);
            }
            // The logged-in user's ID is read from shared preferences under the key exactly as
            // spelled here.
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));//当前登陆者ID
            params.addBodyParameter("pageNo", String.valueOf(page));//页码

            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The pull spinner must be stopped on every reply, whatever its status.
                    listview.onRefreshComplete();
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.optInt("status");
                        if (status == 200) {
                            JSONObject data = object.optJSONObject("data");
                            pageSize = data.optInt("pageSize");
                            //页面总页数
                            totalPage = data.optInt("totalPage");
                            String pageItems = data.optString("pageItems");

                            List<MJJSupport> pts = FastJsonTools.getBeans(pageItems, MJJSupport.class);
                            // Page 0 replaces the whole list while later pages append; an empty
                            // later page shows the toast but still goes through noData, so
                            // existing rows stay visible.
                            if (page == 0) {
                                photosTags.clear();
                            } else {
                                if (pts.size() == 0) {
                                    ToastUtils.showShort(MJJTagSup.this, "暂无更多数据");
                                }
                            }
                            photosTags.addAll(pts);
                            // Only the adapter that matches flag exists, so only that one is
                            // refreshed.
                            if (flag == 1) {
                                moreAdapter.updateToList(photosTags);
                            } else if (flag == 2) {
                                newAdapter.updateToList(photosTags);
                            }

                            noData();



                        } else {
                            // Any non-200 status hides the list, even if earlier pages were
                            // already loaded.
                            listview.setVisibility(View.GONE);
                            view_sup_netmessage.setVisibility(View.VISIBLE);
                            view_sup_netmessage.showNetError("获取数据失败");
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed is only logged; onFinished still hides the
                        // loading view.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    listview.onRefreshComplete();
                    listview.setVisibility(View.GONE);
                    view_sup_netmessage.setVisibility(View.VISIBLE);
                    view_sup_netmessage.showNetError("获取数据失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // onFinished runs after both success and error, so the loading view shown
                    // before the request is always hidden.
                    hideLoading(sup_progress, progress_image);
                }
            });
        } else {
            listview.onRefreshComplete();
            hideLoading(sup_progress, progress_image);
            view_sup_netmessage.setVisibility(View.VISIBLE);
            view_sup_netmessage.showNetError();
            listview.setVisibility(View.GONE);
        }
    }

    /**
     * 没有数据的界面
     */
    protected void noData() {
        // An empty list shows the empty state in place of the list; otherwise the list is shown
        // and the message view hidden.
        if (photosTags.size() < 1) {
            listview.setVisibility(View.GONE);
            view_sup_netmessage.setVisibility(View.VISIBLE);
            view_sup_netmessage.showEmpty();
        } else {
            view_sup_netmessage.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 点赞用户关注 / 取消关注
     */
    private void addFocus(final MJJSupport support, final ImageView v) {
        String followStatus = support.getFollowStatus();
        String url = "";
        boolean isFocus = false;
        // A status of "1" or "2" counts as already following, so the cancel endpoint is used; any
        // other value, including null, follows. For example, status "2" unfollows, and on success
        // the status becomes "0".
        if(!TextUtils.isEmpty(followStatus) && ("2".equals(followStatus) || "1".equals(followStatus))) {
            isFocus = true;
            url = "http://api.app.example/evnenor//ConcernedInfo/cancellationConcernedInfo/";
        }else {
            url = "http://api.app.example/evnenor//ConcernedInfo/addConcernedInfo/";
        }
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("fansId", SPUtils.getSharePreStr(this, "userUsreid"));//当前用户ID
        // The liked user's ID is sent as the user to follow or unfollow.
        params.addBodyParameter("beConcernedId", support.getSupportUserId());//点赞用户ID
        // The body parameters are sent as multipart form data.
        params.setMultipart(true);
        // Copied into a final local so the anonymous callback can read which action was sent.
        final boolean finalIsFocus = isFocus;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // On success the passed support's status is flipped locally, "0" after an
                    // unfollow and "1" after a follow, and the whole photosTags list is pushed to
                    // the adapter again to redraw the button.
                    if (object.optInt("status") == 200) {//关注成功
                        if (flag == 1) {
                            if(finalIsFocus) {
                                support.setFollowStatus("0");
                            }else {
                                support.setFollowStatus("1");
                            }
                            moreAdapter.updateToList(photosTags);
                        } else if (flag == 2) {
                            if(finalIsFocus) {
                                support.setFollowStatus("0");
                            }else {
                                support.setFollowStatus("1");
                            }
                            newAdapter.updateToList(photosTags);
                        }
                    } else {
                        // A server error message, when present, is shown as is; other failures are
                        // silent.
                        if (object.has("error")) {
                            JSONObject error = object.optJSONObject("error");
                            if (error != null) {
                                if (error.has("errorMsg")) {
                                    String errorMsg = error.optString("errorMsg");
                                    if (errorMsg != null) {
                                        ToastUtils.showShort(MJJTagSup.this, errorMsg);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or request errors only show a toast; the follow status is left
                // unchanged.
                ToastUtils.showShort(MJJTagSup.this, "关注失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Hides the loading view that clickFocus showed before this request.
                hideLoading(sup_progress, progress_image);
            }
        });
    }

    @Override
    protected void bindEvent() {
        // photosTags is created here, so getData must not run before bindEvent.
        page = 0;
        photosTags = new ArrayList<MJJSupport>();
        mjj_sup_back.setOnClickListener(this);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from the first page, which clears the list when the
                // reply arrives.
                page = 0;
                getData();
            }

            //加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page comes from the number of loaded rows and the last reported page
                // size. If totalPage is 3, pages 0 to 2 are valid, and page 3 or higher only shows
                // the no-more-data toast.
                page = PageUtil.getPage(photosTags.size(), pageSize);
                if (page > totalPage - 1) {
                    handler.sendEmptyMessage(0);
                } else {
                    getData();
                }
            }

        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (flag == 1) {
                    // The pull-to-refresh list counts its own header row in position, so the data
                    // index is position - 1.
                    MJJSupport mjjSupport = photosTags.get(position - 1);
                    JumpUtils.goUserFace(MJJTagSup.this,mjjSupport.getSupportUserId(),mjjSupport.getSupportPhoto(),mjjSupport.getSupportName());

                } else if (flag == 2) {
                    Intent intent = new Intent(MJJTagSup.this, MJJPhotosDetail.class);
                    intent.putExtra("photoId", photosTags.get(position - 1).getInfoId());
                    startActivity(intent);
                }
            }
        });

        // Only mode 1 gets a follow callback; mode 2's adapter has no follow action.
        if (flag == 1) {
            moreAdapter = new SupportMoreAdapter(MJJTagSup.this, new SupportMoreAdapter.MJJSupportAdapterCallBack() {
                @Override
                public void clickFocus(MJJSupport support, ImageView v) {
                    // The loading view is shown before the follow request, and addFocus hides it
                    // when the request finishes.
                    showLoading(sup_progress, progress_image);
                    addFocus(support, v);
                }
            });
            listview.setAdapter(moreAdapter);
        } else if (flag == 2) {
            newAdapter = new SupportMjjAdapter(MJJTagSup.this);
            listview.setAdapter(newAdapter);
        }
        // The first load starts at page 0 behind the loading view.
        showLoading(sup_progress, progress_image);
        getData();
    }

}
