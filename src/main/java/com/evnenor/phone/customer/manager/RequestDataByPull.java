package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载: loads a paged list page by page for a pull-to-refresh list. The caller builds and
 * sends the request for getPageNo() in doInBackground and returns the PageVo its parser made;
 * this class keeps the page items for the adapter and reports the outcome to onPost:
 * 0 first page loaded (or reloaded), 1 a further page appended, 2 no content, 3 request failed.
 * Pages are numbered from 1.
 */
public class RequestDataByPull<T> {

	public static final int TAG_FIRST_PAGE = 0;
	public static final int TAG_MORE_PAGE = 1;
	public static final int TAG_NO_CONTENT = 2;
	public static final int TAG_ERROR = 3;

	/** 第一页 */
	private static final int FIRST_PAGE = 1;

	public interface RequestDataCallBack<T> {
		/** 网络访问前, on the main thread */
		void onpre();

		/** 网络访问中, on a background thread; returns the parsed PageVo or null */
		Object doInBackground();

		/** 网络访问后, on the main thread, with one of the TAG_ values */
		void onPost(int tag);

		/** 上拉加载时已是最后一页 */
		void onLastByPull();
	}

	private Activity activity;
	private RequestDataCallBack<T> callBack;

	/** Page being requested, or last loaded when no request runs */
	private int pageNo = FIRST_PAGE;
	/** All loaded items, in page order; the adapters wrap this same list */
	private List<T> toAdapterPageItems = new ArrayList<T>();
	/** The last loaded page was the last one */
	private boolean isLastPage = false;
	private PageTask task;

	public RequestDataByPull(Activity activity, RequestDataCallBack<T> callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	public int getPageNo() {
		return pageNo;
	}

	public List<T> getToAdapterPageItems() {
		return toAdapterPageItems;
	}

	/** 首次加载: requests the first page, showing the caller's loading view. */
	public void RequestData() {
		start(FIRST_PAGE, true);
	}

	/**
	 * 下拉刷新: reloads from the first page. isPull is true when the list's own pull header is
	 * showing, so the caller's loading view is not shown.
	 */
	public void requestDataByPullDown(PullToRefreshListView listView, boolean isPull) {
		start(FIRST_PAGE, !isPull);
	}

	/** 上拉加载: requests the next page, unless one is loading or the last page is loaded. */
	public void requestDataByPullUp() {
		if (task != null) {
			return;
		}
		if (isLastPage) {
			callBack.onLastByPull();
			return;
		}
		start(pageNo + 1, true);
	}

	private void start(int page, boolean showLoading) {
		if (task != null) {
			// A newer request replaces the running one, whose result is dropped.
			task.cancel(false);
			task = null;
		}
		if (!NetUtil.hasNetwork(activity)) {
			ToastUtils.showShort(activity,
					com.telrivio.library.R.string.network_not_avilable);
			callBack.onPost(TAG_ERROR);
			return;
		}
		int oldPageNo = pageNo;
		pageNo = page;
		if (showLoading) {
			callBack.onpre();
		}
		task = new PageTask(oldPageNo);
		task.execute();
	}

	private class PageTask extends AsyncTask<Void, Void, Object> {
		private int oldPageNo;

		PageTask(int oldPageNo) {
			this.oldPageNo = oldPageNo;
		}

		@Override
		protected Object doInBackground(Void... params) {
			return callBack.doInBackground();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			task = null;
			if (!(result instanceof PageVo)) {
				// 请求失败: the loaded pages stay as they were.
				pageNo = oldPageNo;
				callBack.onPost(TAG_ERROR);
				return;
			}
			PageVo<T> vo = (PageVo<T>) result;
			List<T> items = vo.getPageItems();
			boolean hasItems = items != null && items.size() > 0;
			isLastPage = !hasItems || pageNo >= vo.getTotalPage();
			if (pageNo == FIRST_PAGE) {
				toAdapterPageItems.clear();
				if (hasItems) {
					toAdapterPageItems.addAll(items);
					callBack.onPost(TAG_FIRST_PAGE);
				} else {
					callBack.onPost(TAG_NO_CONTENT);
				}
			} else {
				if (hasItems) {
					toAdapterPageItems.addAll(items);
					callBack.onPost(TAG_MORE_PAGE);
				} else {
					// 没有更多: the empty page does not count as loaded.
					pageNo = oldPageNo;
					callBack.onLastByPull();
				}
			}
		}
	}
}
