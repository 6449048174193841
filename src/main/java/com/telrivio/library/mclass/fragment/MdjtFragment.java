/*
 * Shows a sticky-header grid of video items for the signed-in user, fetched by a GET request that
 * sends outType 4. initUI finds the views and wires retry; bindEvent builds the adapter and click
 * handlers and starts the load. procressData flattens the response groups into hasHeaderIdList,
 * which the adapter shows and the header and item clicks index into. Loading is shown and hidden
 * through the BaseFragment helpers, using both the progress view and its image. noData or the
 * error paths then choose between the grid and the NetMessageView.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.adapter.MyClassAdapter;
import com.telrivio.library.mclass.bean.VideoClassItem;
import com.telrivio.library.mclass.bean.VideoItem;
import com.telrivio.library.mclass.ui.NewMyClassActivity;
import com.telrivio.library.mclass.ui.ShowAllActivity;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MdjtFragment extends BaseFragment {
    private StickyGridHeadersGridView sgsg_myclass;
    private MyClassAdapter mAdapter;
    private View mView;
    private NewMyClassActivity activity;
    private List<VideoItem> hasHeaderIdList;
    private NetMessageView view_fragment_netmessage;

    private ImageView progress_image;
    private View progress;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a NewMyClassActivity, or the cast throws ClassCastException. The
        // reference is the Context for every later request, preference read, adapter and intent.
        this.activity = (NewMyClassActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mclass_myclass_content, null);
        // Order matters: bindEvent uses sgsg_myclass, progress and progress_image, which only
        // initUI assigns.
        initUI();
        bindEvent();
        return mView;
    }

    /**
     * 获取数据
     */
    protected void getDataFromNet() {
        // Offline, the callback never runs, so this branch hides the loading views itself and
        // shows the no-network message in place of the grid.
        if(NetUtils.hasNetwork(activity)){
            String url = "http://api.school.example/app/perfectSchool/findOneSortAndContentForTeaching";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId",SPUtils.getSharePreStr(activity,"userUsreid"));
            params.addBodyParameter("outType", String.valueOf(4));
            // The body arrives as a raw String and is parsed in procressData, which also checks
            // the status field inside it.
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(result);
                    procressData(result);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // A transport error hides the grid, shows the error message and adds a toast.
                    sgsg_myclass.setVisibility(View.GONE);
                    view_fragment_netmessage.setVisibility(View.VISIBLE);
                    view_fragment_netmessage.showNetError("获取数据失败");
                    ToastUtils.showShort(activity,"检查网络");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Runs after both success and error, so the loading views are hidden once per
                    // request.
                    hideLoading(progress, progress_image);
                }
            });
        }else{
            hideLoading(progress, progress_image);
            sgsg_myclass.setVisibility(View.GONE);
            view_fragment_netmessage.setVisibility(View.VISIBLE);
            view_fragment_netmessage.showNetError();
        }

    }

    /**
     * 处理数据
     */
    protected void procressData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 for a missing status, so such a body takes the error branch. Text
            // that is not JSON throws JSONException, which is only printed, and the views are left
            // unchanged.
            if (jsonObject.optInt("status") == 200) {
                String data = jsonObject.optString("data");
                List<VideoClassItem> sorts = FastJsonTools.getBeans(data, VideoClassItem.class);
                // A load after the view is rebuilt brings every group again: start from empty.
                hasHeaderIdList.clear();
                for (int i = 0; i < sorts.size(); i++) {
                    if (sorts.get(i).getList() != null) {
                        int count = sorts.get(i).getList().size();
                        // A group with three or more items contributes only its first three,
                        // flagged show=true; a group with at most two contributes all of them,
                        // flagged show=false. Worked case: group sizes 4, 1 and 0 give 3 + 1 + 0 =
                        // 4 entries, with groupId 0, 0, 0 and 1. groupId is the index i in sorts,
                        // so an empty or null group still uses up its number.
                        if (count > 2) {
                            for (int n = 0; n < 3; n++) {
                                sorts.get(i).getList().get(n).setShow(true);
                                sorts.get(i).getList().get(n).setGroupId(i);
                                sorts.get(i).getList().get(n).setSortId(sorts.get(i).getSortId());
                                // sortId and sortName are copied onto each item because clickMore
                                // reads them from an item in hasHeaderIdList, not from the group.
                                sorts.get(i).getList().get(n).setSortName(sorts.get(i).getSortName());
                                hasHeaderIdList.add(sorts.get(i).getList().get(n));
                            }
                        } else {
                            for (int m = 0; m < count; m++) {
                                sorts.get(i).getList().get(m).setShow(false);
                                sorts.get(i).getList().get(m).setGroupId(i);
                                sorts.get(i).getList().get(m).setSortId(sorts.get(i).getSortId());
                                sorts.get(i).getList().get(m).setSortName(sorts.get(i).getSortName());
                                hasHeaderIdList.add(sorts.get(i).getList().get(m));
                            }
                        }
                    }
                }
                mAdapter.updateDate(hasHeaderIdList);

                // A status-200 reply with no items ends in the empty state rather than an empty
                // grid.
                noData();
            } else {
                sgsg_myclass.setVisibility(View.GONE);
                view_fragment_netmessage.setVisibility(View.VISIBLE);
                view_fragment_netmessage.showNetError("获取数据失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 没有数据的情况
     */
    private void noData() {
        // Either way, exactly one of the grid and the message view is left visible.
        if (hasHeaderIdList.size() < 1) {
            view_fragment_netmessage.setVisibility(View.VISIBLE);
            view_fragment_netmessage.showEmpty();
            sgsg_myclass.setVisibility(View.GONE);
        } else {
            view_fragment_netmessage.setVisibility(View.GONE);
            sgsg_myclass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initUI() {
        sgsg_myclass = (StickyGridHeadersGridView) mView.findViewById(R.id.sgsg_myclass);
        view_fragment_netmessage = (NetMessageView) mView.findViewById(R.id.view_fragment_netmessage);

        progress = mView.findViewById(R.id.progress);
        progress_image = (ImageView) mView.findViewById(R.id.progress_image);

        // Retry hides the message, shows loading and reloads. The grid reappears only through
        // noData once items arrive.
        view_fragment_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                view_fragment_netmessage.setVisibility(View.GONE);
                showLoading(progress, progress_image);
                getDataFromNet();
            }
        });
    }

    /**
     * 绑定数据
     */
    @Override
    protected void bindEvent() {
        // Created once per fragment instance and reused if the view is rebuilt, so the new adapter
        // and handlers refer to the same list.
        if (hasHeaderIdList == null) {
            hasHeaderIdList = new ArrayList<VideoItem>();
        }
        mAdapter = new MyClassAdapter(activity, new MyClassAdapter.RecommendAdapterBack() {

            @Override
            public void clickMore(int position) {
                Intent intent = new Intent(activity, ShowAllActivity.class);
                Bundle bundle = new Bundle();
                // The position given to clickMore indexes hasHeaderIdList directly, to pick the
                // group title and sortId for ShowAllActivity.
                bundle.putString("showall_title", hasHeaderIdList.get(position).getSortName());
                bundle.putString("showall_sortId", hasHeaderIdList.get(position).getSortId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        sgsg_myclass.setAdapter(mAdapter);
        sgsg_myclass.setOnHeaderClickListener(mAdapter);

        sgsg_myclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes hasHeaderIdList to pass that item's name and contentID
                // to VideoDetailsActivity.
                Intent intent = new Intent(activity, VideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", hasHeaderIdList.get(position).getName());
                bundle.putString("contentID", hasHeaderIdList.get(position).getContentID());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Loading is shown before the first request; onFinished or the offline branch hides it.
        showLoading(progress, progress_image);
        getDataFromNet();
    }
}
