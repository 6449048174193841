/*
 * Shows a sticky-header grid of video items for the signed-in user, loaded by one GET request that
 * sends outType 3. onCreateView inflates the layout; initUI finds the views and wires the retry
 * button; bindEvent builds the adapter and click handlers, shows progress and starts the first
 * load. procressData flattens the response groups into hasHeaderIdList, which the adapter displays
 * and both click handlers index by position. noData or the error paths then decide whether the
 * grid or the NetMessageView is visible.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

public class JtjxFragment extends BaseFragment {
    private StickyGridHeadersGridView sgsg_myclass;
    private MyClassAdapter mAdapter;
    private View mView;
    private NewMyClassActivity activity;
    private List<VideoItem> hasHeaderIdList;
    private NetMessageView view_fragment_netmessage;

    private View progress;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a NewMyClassActivity. The stored
        // reference is the Context for the network check, the preference read, the adapter and the
        // intents.
        this.activity = (NewMyClassActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mclass_myclass_content, null);
        // initUI must run before bindEvent, because bindEvent uses sgsg_myclass and progress,
        // which are still null until initUI assigns them.
        initUI();
        bindEvent();
        return mView;
    }

    /**
     * 获取数据
     */
    protected void getDataFromNet() {
        // Offline, no request is made and onFinished never runs, so this branch hides the progress
        // view itself.
        if (NetUtils.hasNetwork(activity)) {
            String url = "http://api.school.example/app/perfectSchool/findOneSortAndContentForTeaching";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));
            params.addBodyParameter("outType", String.valueOf(3));
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(result);
                    // Reaching here means only that the transport succeeded. The status field
                    // inside the body is checked in procressData, so a reply with another status
                    // still ends on the error message.
                    procressData(result);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    view_fragment_netmessage.setVisibility(View.VISIBLE);
                    view_fragment_netmessage.showNetError("获取数据失败");
                    sgsg_myclass.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Runs after both success and error, so the progress view is hidden once per
                    // request whichever way it ended.
                    progress.setVisibility(View.GONE);
                }
            });
        } else {
            progress.setVisibility(View.GONE);
            view_fragment_netmessage.setVisibility(View.VISIBLE);
            view_fragment_netmessage.showNetError();
            sgsg_myclass.setVisibility(View.GONE);
        }
    }

    /**
     * 处理数据
     */
    protected void procressData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 for a missing status, so such a body takes the error branch. Text
            // that is not JSON throws JSONException, which is only printed, and the views stay as
            // they were.
            if (jsonObject.optInt("status") == 200) {
                String data = jsonObject.optString("data");
                List<VideoClassItem> sorts = FastJsonTools.getBeans(data, VideoClassItem.class);
                // A load after the view is rebuilt brings every group again: start from empty.
                hasHeaderIdList.clear();
                // A group with more than two items adds exactly its first three, marked show=true;
                // a smaller group adds all it has, marked show=false. Example: group sizes 5, 2
                // and a null list give 3 + 2 = 5 entries, with groupId 0 for the first three and 1
                // for the next two. The null list is skipped but still uses index 2, so groupId is
                // the position in sorts, not a count of the groups added.
                for (int i = 0; i < sorts.size(); i++) {
                    if (sorts.get(i).getList() != null) {
                        int count = sorts.get(i).getList().size();
                        if (count > 2) {
                            for (int n = 0; n < 3; n++) {
                                sorts.get(i).getList().get(n).setShow(true);
                                sorts.get(i).getList().get(n).setGroupId(i);
                                // Each item carries its group's sortId and sortName because
                                // clickMore reads them back from the item to open ShowAllActivity.
                                sorts.get(i).getList().get(n).setSortId(sorts.get(i).getSortId());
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
                // hasHeaderIdList, cleared above and filled anew, is handed to the adapter.
                mAdapter.updateDate(hasHeaderIdList);
                // Runs on the list just handed to the adapter. A status-200 reply whose groups are
                // all empty or null therefore shows the empty message instead of a blank grid.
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
        // The grid stays hidden after a retry until a load that returns items reaches noData.
        view_fragment_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                view_fragment_netmessage.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                getDataFromNet();
            }
        });
    }

    /**
     * 绑定数据
     */
    @Override
    protected void bindEvent() {
        // Created once per fragment instance. When the view is rebuilt, the new adapter and
        // handlers share the list that procressData clears and refills.
        if (hasHeaderIdList == null) {
            hasHeaderIdList = new ArrayList<VideoItem>();
        }
        // clickMore uses the given position directly as an index into hasHeaderIdList.
        mAdapter = new MyClassAdapter(activity, new MyClassAdapter.RecommendAdapterBack() {

            @Override
            public void clickMore(int position) {
                Intent intent = new Intent(activity, ShowAllActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("showall_title", hasHeaderIdList.get(position).getSortName());
                bundle.putString("showall_sortId", hasHeaderIdList.get(position).getSortId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        sgsg_myclass.setAdapter(mAdapter);
        sgsg_myclass.setOnHeaderClickListener(mAdapter);
        // The grid position indexes hasHeaderIdList to pass that item's name and contentID to
        // VideoDetailsActivity.
        sgsg_myclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, VideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", hasHeaderIdList.get(position).getName());
                bundle.putString("contentID", hasHeaderIdList.get(position).getContentID());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        progress.setVisibility(View.VISIBLE);
        getDataFromNet();
    }
}
