/*
 * Shows the user's collected designers in a pull-to-refresh list and opens a designer's detail
 * screen on a tap. RequestDataByPull drives the paging: it calls onpre before a load,
 * doInBackground on a worker thread to send the request for its current page number, and onPost or
 * onLastByPull with the outcome. The adapter wraps the item list owned by RequestDataByPull, so a
 * first page builds a new adapter and later pages only need a data change notice. The first load
 * starts in onActivityCreated, after the views from onCreateView exist.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.CollectionDesingerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.CollectionDesigerParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏设计师: page 1 of CollectionActivity, the designers the user has collected; a designer opens
 * DesignerDetailActivity.
 */
public class CollectionDesingerFragment extends BaseFragment implements RequestDataByPull.RequestDataCallBack<CollectionDesingerVo> {
	/**
	 * Set in onAttach and used as the Context for requests, intents, the parser and inflating
	 * rows.
	 */
	private Activity activity;

	private PullToRefreshListView collection_list; // 收藏列表
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;

	private DesignerAdapter adapter;
	private RequestDataByPull<CollectionDesingerVo> pull; // 分页加载
	/**
	 * Created when the fragment is constructed and handed to each CollectionDesigerParser that
	 * doInBackground builds.
	 */
	Handler handler = new Handler();

	public CollectionDesingerFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection_desinger, container, false);
		collection_list = (PullToRefreshListView) view.findViewById(R.id.collection_list);
		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		// Retry tap on the failure view: reloads from page 1 with isPull false, so the fragment's
		// own loading view is shown again.
		app_defeat_toast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pull.requestDataByPullDown(collection_list, false);
			}
		});
		// Pull-down passes isPull true; the list's header already shows progress, so onpre is not
		// called.
		collection_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pull.requestDataByPullDown(collection_list, true);
			}
		});
		// Asks for the next page; RequestDataByPull ignores this while a load runs and calls
		// onLastByPull once the last page is in.
		collection_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pull.requestDataByPullUp();
			}
		});
		collection_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the item through the parent's adapter keeps the position right if the
				// list wraps this adapter with header views.
				CollectionDesingerVo vo = (CollectionDesingerVo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(activity, DesignerDetailActivity.class);
				intent.putExtra("designerUserId", vo.getDesignerUserId());
				startActivity(intent);
				// Called right after startActivity so the slide animation applies to this
				// transition.
				activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// pull exists only from here on; the listeners set in onCreateView use it, and the first
		// page request starts at once.
		pull = new RequestDataByPull<CollectionDesingerVo>(activity, this);
		pull.RequestData();
	}

	@Override
	public void onpre() {
		// Shows the loading view; skipped on a pull-down refresh.
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// userId comes from the shared preferences; an empty string is sent when none is stored.
		map.put("userId", sp.getString("userId", ""));
		// RequestDataByPull sets its page number before starting the task, so this is the page
		// being requested, e.g. 2 on the first pull-up.
		map.put("pageNo", pull.getPageNo() + "");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/DesignerCollect/findCollect/";
		vo.jsonParser = new CollectionDesigerParser(activity, handler);
		// Any exception leaves null, which RequestDataByPull reports as TAG_ERROR while keeping
		// the pages already loaded.
		Object response = null;
		try {
			response = NetUtil.post(vo, Config.TIME_OUT);
		} catch (Exception e) {
		}
		return response;
	}

	@Override
	public void onPost(int tag) {
		// Stops here when isRequestBackOnFragmentClose reports the fragment closed, so no views
		// are touched after that.
		if (isRequestBackOnFragmentClose(this)) {
			return;
		}
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		// Ends the pull header for every outcome, including errors and empty results.
		collection_list.onRefreshComplete();
		switch (tag) {
		case RequestDataByPull.TAG_FIRST_PAGE:
			// The adapter wraps RequestDataByPull's own list; a reload clears and refills that
			// list before this call.
			adapter = new DesignerAdapter(pull.getToAdapterPageItems());
			collection_list.setAdapter(adapter);
			break;
		case RequestDataByPull.TAG_MORE_PAGE:
			// Later pages are appended to the same list the adapter holds, so a notice is enough.
			adapter.notifyDataSetChanged();
			break;
		case RequestDataByPull.TAG_NO_CONTENT:
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无收藏");
			break;
		case RequestDataByPull.TAG_ERROR:
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			break;
		}
	}

	@Override
	public void onLastByPull() {
		// Also reached when a further page comes back empty.
		requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	/** 收藏设计师条目: photo, name, level, supports and the mean comment score. */
	private class DesignerAdapter extends BaseAdapter {
		/**
		 * The same list object that RequestDataByPull fills; this adapter never copies or changes
		 * it.
		 */
		private List<CollectionDesingerVo> items;

		DesignerAdapter(List<CollectionDesingerVo> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; every view in the row is set again below, so no old data stays on a
			// reused row.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_collection_desinger, parent, false);
			}
			CollectionDesingerVo vo = items.get(position);
			ImageLoader.getInstance().displayImage(vo.getPhoto(), (ImageView) convertView.findViewById(R.id.item_collection_desinger_image));
			((TextView) convertView.findViewById(R.id.item_collection_desinger_name)).setText(vo.getName() + "  " + vo.getLevel());
			((TextView) convertView.findViewById(R.id.item_collection_desinger_count)).setText("点赞 " + vo.getSupportNum() + "  评分 " + vo.getAvgDesignerRemark());
			return convertView;
		}
	}
}
