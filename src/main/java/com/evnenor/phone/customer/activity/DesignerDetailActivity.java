/*
 * Shows one designer and two paged lists about them, works and comments, in a single
 * pull-to-refresh list. The designer's header comes from one NetTask request whose JSON data is
 * parsed with fastjson into the header views. Each list is a PageList, an inner callback holding
 * its own RequestDataByPull pager, URL, empty-state text and adapter. The field current names the
 * tab on screen, and gestures, retries and the progress views act only for it. A hidden list still
 * builds or updates its adapter, so switching back shows its rows without a new request.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.adapter.DetailCommentAdapter;
import com.evnenor.phone.customer.adapter.DetailWorkAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.DesignerDetailVo;
import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.BaseParser;
import com.evnenor.phone.customer.parser.DetailCommentParser;
import com.evnenor.phone.customer.parser.DetailWorkParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计师详情 of the designer whose user id comes in the "designerUserId" extra: the designer, and
 * under two tabs the designer's works (a work opens CollectionWorkDetailActivity) and comments.
 */
public class DesignerDetailActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	/** 设计师userId, from the "designerUserId" extra */
	private String designerUserId;

	private ImageView designer_detail_photo; // 头像
	private TextView designer_detail_name; // 名字
	private TextView designer_detail_level; // 级别
	private TextView designer_detail_store; // 门店
	private TextView designer_detail_memo; // 签名
	private TextView designer_detail_count; // 点赞、收藏、评分
	private TextView designer_detail_works; // 作品tab
	private TextView designer_detail_comments; // 评论tab
	private PullToRefreshListView designer_detail_list;
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;

	/**
	 * Null until the detail request succeeds; the retry button checks this to decide whether to
	 * ask for the details again.
	 */
	private DesignerDetailVo designerDetailVo;
	/** 作品、评论两个分页列表; current is the one shown */
	private PageList<DetailWorkVo> works;
	private PageList<DetailCommentVo> comments;
	/**
	 * Set only by show and null until the first call, so show must run before any gesture or retry
	 * reads current.pull.
	 */
	private PageList<?> current;
	/**
	 * Created on the main thread and handed to every parser the two lists make.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
		// Each anonymous PageList supplies only the parser and adapter for its rows; paging,
		// request building and view updates are shared in PageList.
		works = new PageList<DetailWorkVo>("/WorkInfo/findByDesigner/", "暂无作品") {
			BaseParser<?> parser() {
				return new DetailWorkParser(DesignerDetailActivity.this, handler);
			}

			BaseAdapter adapter(List<DetailWorkVo> items) {
				return new DetailWorkAdapter(DesignerDetailActivity.this, items);
			}
		};
		comments = new PageList<DetailCommentVo>("/OrderRemark/findByDesigner/", "暂无评论") {
			BaseParser<?> parser() {
				return new DetailCommentParser(DesignerDetailActivity.this, handler);
			}

			BaseAdapter adapter(List<DetailCommentVo> items) {
				return new DetailCommentAdapter(DesignerDetailActivity.this, items);
			}
		};
		// The detail request and the works list's first page run side by side; neither waits for
		// the other.
		requestDetail();
		// The works tab is shown first, which sets current and starts its first page; comments
		// stay unloaded until their tab is chosen.
		show(works);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_designer_detail);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("设计师详情");
		designerUserId = getIntent().getStringExtra("designerUserId");
		designer_detail_photo = (ImageView) findViewById(R.id.designer_detail_photo);
		designer_detail_name = (TextView) findViewById(R.id.designer_detail_name);
		designer_detail_level = (TextView) findViewById(R.id.designer_detail_level);
		designer_detail_store = (TextView) findViewById(R.id.designer_detail_store);
		designer_detail_memo = (TextView) findViewById(R.id.designer_detail_memo);
		designer_detail_count = (TextView) findViewById(R.id.designer_detail_count);
		designer_detail_works = (TextView) findViewById(R.id.designer_detail_works);
		designer_detail_comments = (TextView) findViewById(R.id.designer_detail_comments);
		designer_detail_list = (PullToRefreshListView) findViewById(R.id.designer_detail_list);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
		designer_detail_works.setOnClickListener(this);
		designer_detail_comments.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		designer_detail_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Gestures go to the pager of the list on screen, so refreshing comments leaves
				// the works pager and its page number untouched.
				current.pull.requestDataByPullDown(designer_detail_list, true);
			}
		});
		designer_detail_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				current.pull.requestDataByPullUp();
			}
		});
		designer_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item's type tells the tabs apart: only a work opens a detail screen, and
				// tapping a comment does nothing.
				Object item = parent.getAdapter().getItem(position);
				if (item instanceof DetailWorkVo) {
					openWork((DetailWorkVo) item);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back://返回
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.designer_detail_works://作品
			show(works);
			break;
		case R.id.designer_detail_comments://评论
			show(comments);
			break;
		case R.id.app_defeat_toast://单击重新访问
			// The details are fetched again only if they never arrived; the list on screen is
			// reloaded from its first page either way.
			if (designerDetailVo == null) {
				requestDetail();
			}
			current.pull.RequestData();
			break;
		default:
			break;
		}
	}

	/** 作品详情: the work detail screen reads a CollectionWorkVo and the work's pictures. */
	private void openWork(DetailWorkVo work) {
		// The work screen takes a CollectionWorkVo, so the work's fields are copied into one
		// together with this screen's designerUserId.
		CollectionWorkVo vo = new CollectionWorkVo();
		vo.setWorkId(work.getWorkId());
		vo.setMainImages(work.getMainImages());
		vo.setWorkImages(work.getWorkImages());
		vo.setTags(work.getTags());
		vo.setDesignerUserId(designerUserId);
		// The work's own images come first; when that string is null or empty, the main images are
		// used.
		String images = TextUtils.isEmpty(work.getWorkImages()) ? work.getMainImages() : work.getWorkImages();
		Intent intent = new Intent(this, CollectionWorkDetailActivity.class);
		intent.putExtra("detailWorkVo", vo);
		// The string is comma separated, so "a.jpg,b.jpg" gives two URLs; when both sources are
		// null a single empty string is sent, so the array is never empty.
		intent.putExtra("image_urls", images == null ? new String[] { "" } : images.split(","));
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 点赞或收藏后刷新作品
		if (requestCode == 1 && data != null && data.getBooleanExtra("sup", false)) {
			// Only the works list is reloaded, from its first page; the designer header keeps the
			// counts it already shows.
			works.pull.RequestData();
		}
	}

	/** Shows one tab's list, loading its first page the first time. */
	private void show(PageList<?> list) {
		current = list;
		// show is only called with works or comments, so exactly one of the two labels gets the
		// selected color.
		designer_detail_works.setTextColor(getResources().getColor(list == works ? R.color.designer_select : R.color.designer_noselect));
		designer_detail_comments.setTextColor(getResources().getColor(list == comments ? R.color.designer_select : R.color.designer_noselect));
		// A null adapter means this list has not had a first-page result yet. Clearing the view's
		// adapter keeps the other tab's rows off screen while this list loads.
		if (list.adapter == null) {
			designer_detail_list.setAdapter(null);
			list.pull.RequestData();
		} else {
			// A list loaded earlier is shown at once, so any loading layer left by the other tab
			// is hidden.
			app_progressbar_layout.setVisibility(View.GONE);
			designer_detail_list.setAdapter(list.adapter);
		}
	}

	/** 设计师信息 */
	private void requestDetail() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// Sent as it came in the extra, even when the extra was missing and this is null.
		map.put("designerUserId", designerUserId);
		map.put("userId", sp.getString("userId", ""));
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/DesignerInfo/findDetail/";
		// Without network the header stays blank; designerDetailVo stays null, so the retry button
		// asks again.
		if (!NetUtil.hasNetwork(this)) {
			return;
		}
		new NetTask<String>(false, this) {
			@Override
			protected void onPre() {
			}

			@Override
			protected void onPost(String result) {
				// A null reply or a closing screen leaves the header as it was.
				if (result == null || isFinishing()) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only status "200" carries the designer in "data"; otherwise "error" holds a
					// JSON string whose "errorMsg" is shown.
					if ("200".equals(jsonObject.getString("status"))) {
						designerDetailVo = JSON.parseObject(jsonObject.getString("data"), DesignerDetailVo.class);
						showDesigner();
					} else {
						ToastUtils.showShort(DesignerDetailActivity.this,
								new JSONObject(jsonObject.getString("error")).getString("errorMsg"));
					}
				} catch (JSONException e) {
					// A malformed reply is only logged, and the header keeps whatever it showed.
					e.printStackTrace();
				}
			}
		}.execute(vo);
	}

	private void showDesigner() {
		designer_detail_name.setText(designerDetailVo.getName());
		designer_detail_level.setText(designerDetailVo.getLevel());
		designer_detail_store.setText(designerDetailVo.getBranchName());
		designer_detail_memo.setText(designerDetailVo.getMemo());
		// For example 12 supports, 3 collections and a rating of 4.5 give "点赞 12  收藏 3  评分 4.5".
		designer_detail_count.setText("点赞 " + designerDetailVo.getSupportNum() + "  收藏 "
				+ designerDetailVo.getCollectNum() + "  评分 " + designerDetailVo.getAvgDesignerRemark());
		ImageLoader.getInstance().displayImage(designerDetailVo.getPhoto(), designer_detail_photo);
	}

	/** One paged list of the screen: its request, parser and adapter. */
	private abstract class PageList<T> implements RequestDataByPull.RequestDataCallBack<T> {
		/**
		 * Each list owns a pager whose callbacks are this object, so the two tabs keep separate
		 * page numbers and items.
		 */
		final RequestDataByPull<T> pull = new RequestDataByPull<T>(DesignerDetailActivity.this, this);
		final String url;
		final String empty;
		/**
		 * Null until this list's first-page result, then replaced on each later one.
		 */
		BaseAdapter adapter;

		PageList(String url, String empty) {
			this.url = url;
			this.empty = empty;
		}

		abstract BaseParser<?> parser();

		abstract BaseAdapter adapter(List<T> items);

		@Override
		public void onpre() {
			// A hidden list loads without touching the shared progress views that belong to the
			// tab on screen.
			if (current == this) {
				requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			}
		}

		@Override
		public Object doInBackground() {
			RequestVo vo = new RequestVo();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("designerUserId", designerUserId);
			map.put("userId", sp.getString("userId", ""));
			map.put("pageNo", pull.getPageNo() + "");
			vo.context = DesignerDetailActivity.this;
			vo.requestDataMap = map;
			vo.requestUrl = url;
			// The subclass makes a new parser for every request.
			vo.jsonParser = parser();
			Object response = null;
			try {
				// Any exception is swallowed, so a failure reaches the pager as a null response.
				response = NetUtil.post(vo, Config.TIME_OUT);
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		public void onPost(int tag) {
			if (isFinishing()) {
				return;
			}
			// The adapter is built or notified before the current check, so a hidden tab's rows
			// are ready when it is shown.
			if (tag == RequestDataByPull.TAG_FIRST_PAGE) {
				adapter = adapter(pull.getToAdapterPageItems());
			} else if (tag == RequestDataByPull.TAG_MORE_PAGE) {
				// Relies on an earlier first-page result having made the adapter.
				adapter.notifyDataSetChanged();
			}
			// For a hidden list, the refresh indicator and progress views belong to the other tab
			// and are left alone.
			if (current != this) {
				return;
			}
			designer_detail_list.onRefreshComplete();
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			switch (tag) {
			case RequestDataByPull.TAG_FIRST_PAGE:
				designer_detail_list.setAdapter(adapter);
				break;
			case RequestDataByPull.TAG_NO_CONTENT:
				requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, empty);
				break;
			case RequestDataByPull.TAG_ERROR:
				requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				break;
			}
		}

		@Override
		public void onLastByPull() {
			// The end-of-list state is shown only for the tab on screen.
			if (current == this) {
				requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			}
		}
	}
}
