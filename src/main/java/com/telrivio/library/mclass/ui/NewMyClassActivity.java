/*
 * Hosts three tabbed fragments of videos in one container, plus a search over the current tab's
 * videos. setTab hides every fragment made so far and adds or shows the chosen one, so each
 * fragment is made once and then kept. currentTab picks the outType from OUT_TYPES that a search
 * sends. A search reply fills searchList, whose list takes the place of the tab bar and content
 * until back, the back button or a tab is pressed. Tapping a result opens VideoDetailsActivity
 * with its title and contentID.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.adapter.NewVideoAdapter;
import com.telrivio.library.mclass.bean.NewVideoItem;
import com.telrivio.library.mclass.fragment.DsjtFragment;
import com.telrivio.library.mclass.fragment.JtjxFragment;
import com.telrivio.library.mclass.fragment.MdjtFragment;
import com.telrivio.library.mclass.utils.MclassConfig;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The video school: three tabs of grouped videos (DsjtFragment, JtjxFragment, MdjtFragment, for
 * outType 1, 3 and 4) and a search by video name, whose results replace the tabs until back is
 * pressed.
 */
public class NewMyClassActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This holds the outType for each tab, indexed the same as tabs and currentTab: tab 0 sends 1,
	 * tab 1 sends 3 and tab 2 sends 4.
	 */
	private static final int[] OUT_TYPES = { 1, 3, 4 };

	private ImageButton btn_back;
	private TextView tv_title;
	private EditText et_myclass_search;
	private TextView tv_myclass_search;
	private TextView[] tabs;
	private View ll_myclass_tabs;
	private View fl_myclass_content;
	private ListView lv_myclass_search;
	private View myclass_progress;
	private ImageView progress_image;
	private FragmentManager fragmentManager;
	private DsjtFragment dsjtFragment;
	private JtjxFragment jtjxFragment;
	private MdjtFragment mdjtFragment;
	/**
	 * This is the index of the shown tab, from 0 to 2, and search reads it to pick the outType.
	 */
	private int currentTab = 0;
	private List<NewVideoItem> searchList;
	private NewVideoAdapter searchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_new_myclass_ui);
		fragmentManager = getSupportFragmentManager();
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("美业课堂");
		et_myclass_search = (EditText) findViewById(R.id.et_myclass_search);
		tv_myclass_search = (TextView) findViewById(R.id.tv_myclass_search);
		// The order of the views here fixes the indexes that setTab, OUT_TYPES and onClick rely
		// on.
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_myclass_dsjt),
				(TextView) findViewById(R.id.tv_myclass_jtjx),
				(TextView) findViewById(R.id.tv_myclass_mdjt) };
		ll_myclass_tabs = findViewById(R.id.ll_myclass_tabs);
		fl_myclass_content = findViewById(R.id.fl_myclass_content);
		lv_myclass_search = (ListView) findViewById(R.id.lv_myclass_search);
		myclass_progress = findViewById(R.id.myclass_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_myclass_search.setOnClickListener(this);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		searchList = new ArrayList<NewVideoItem>();
		searchAdapter = new NewVideoAdapter(this, searchList);
		lv_myclass_search.setAdapter(searchAdapter);
		lv_myclass_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewMyClassActivity.this, VideoDetailsActivity.class);
				Bundle bundle = new Bundle();
				// position indexes searchList, the same list the adapter shows, so the row tapped
				// and the item read match.
				bundle.putString("title", searchList.get(position).getName());
				bundle.putString("contentID", searchList.get(position).getContentID());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The screen opens on tab 0, and this call creates that tab's fragment.
		setTab(0);
	}

	/**
	 * Shows the tab at index, adding its fragment the first time.
	 */
	private void setTab(int index) {
		currentTab = index;
		for (int i = 0; i < tabs.length; i++) {
			// Only the chosen tab gets the highlight colour; every other tab is reset to the plain
			// one.
			tabs[i].setTextColor(Color.parseColor(i == index ? "#ff679a" : "#504f49"));
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Each existing fragment is hidden first, so only the chosen one is visible after the
		// commit.
		if (dsjtFragment != null) {
			transaction.hide(dsjtFragment);
		}
		if (jtjxFragment != null) {
			transaction.hide(jtjxFragment);
		}
		if (mdjtFragment != null) {
			transaction.hide(mdjtFragment);
		}
		switch (index) {
		case 0:
			// The fragment is made on first use and kept afterwards, so a tab shown again keeps
			// its fragment's state instead of being rebuilt.
			if (dsjtFragment == null) {
				dsjtFragment = new DsjtFragment();
				transaction.add(R.id.fl_myclass_content, dsjtFragment);
			} else {
				transaction.show(dsjtFragment);
			}
			break;
		case 1:
			if (jtjxFragment == null) {
				jtjxFragment = new JtjxFragment();
				transaction.add(R.id.fl_myclass_content, jtjxFragment);
			} else {
				transaction.show(jtjxFragment);
			}
			break;
		case 2:
			if (mdjtFragment == null) {
				mdjtFragment = new MdjtFragment();
				transaction.add(R.id.fl_myclass_content, mdjtFragment);
			} else {
				transaction.show(mdjtFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Searches the current tab's videos by name.
	 */
	private void search(String keyword) {
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showShort(this, "当前无网络连接,请检查网络后重试");
			return;
		}
		showLoading(myclass_progress, progress_image);
		RequestParams params = new RequestParams(MclassConfig.HOST + MclassConfig.NEW_SEARCH_VIDEO_URL);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		// The search covers only the tab shown when it starts. For example, with tab 2 current,
		// outType 4 goes to the server.
		params.addBodyParameter("outType", String.valueOf(OUT_TYPES[currentTab]));
		params.addBodyParameter("name", keyword);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.optInt("status") == 200) {
						String pageItems = object.optJSONObject("data").optString("pageItems");
						List<NewVideoItem> list = FastJsonTools.getBeans(pageItems, NewVideoItem.class);
						// Clearing and refilling keeps the same list object that the adapter and
						// the click listener hold.
						searchList.clear();
						searchList.addAll(list);
						searchAdapter.updateList(searchList);
						// The results view opens even when nothing was found, and a toast says so.
						showSearch(true);
						if (searchList.size() < 1) {
							ToastUtils.showShort(NewMyClassActivity.this, "没有找到相关视频");
						}
					} else {
						ToastUtils.showShort(NewMyClassActivity.this, "搜索失败");
					}
				} catch (JSONException e) {
					// An unparseable reply is only logged, and the screen stays as it was.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(NewMyClassActivity.this, "搜索失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// onFinished runs whether the search succeeded, failed or was cancelled, so the
				// loading view is hidden in every case.
				hideLoading(myclass_progress, progress_image);
			}
		});
	}

	/**
	 * Shows the search results in place of the tabs, or the tabs again.
	 */
	private void showSearch(boolean show) {
		lv_myclass_search.setVisibility(show ? View.VISIBLE : View.GONE);
		ll_myclass_tabs.setVisibility(show ? View.GONE : View.VISIBLE);
		fl_myclass_content.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// The first back closes the search results, and a second back leaves the screen.
		if (lv_myclass_search.getVisibility() == View.VISIBLE) {
			showSearch(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// The on-screen back button goes through onBackPressed, so it behaves like the system
			// back key.
			onBackPressed();
		} else if (v.getId() == R.id.tv_myclass_search) {
			String keyword = et_myclass_search.getText().toString().trim();
			// The text is trimmed before the check, so input of only spaces counts as empty and
			// sends no request.
			if (TextUtils.isEmpty(keyword)) {
				ToastUtils.showShort(this, "请输入视频名称");
			} else {
				KeyBordUtils.closeKeybord(et_myclass_search, this);
				search(keyword);
			}
		} else if (v.getId() == R.id.tv_myclass_dsjt) {
			// A tab tap closes the search results first, so the chosen tab's content can be seen.
			showSearch(false);
			setTab(0);
		} else if (v.getId() == R.id.tv_myclass_jtjx) {
			showSearch(false);
			setTab(1);
		} else if (v.getId() == R.id.tv_myclass_mdjt) {
			showSearch(false);
			setTab(2);
		}
	}
}
