/*
 * Walks the user through a booking in a fixed chain: stores and services load on creation, picking
 * a store loads its designers, and picking a designer loads free and busy times for the chosen
 * day. selectStore, selectDesigner and selectDay hold the current choice, while the chosen time is
 * kept on that day's MyTimeVo, so a change of store, designer or day wipes it through clearTimes.
 * Replies that arrive after a newer choice are dropped by comparing the captured selection with
 * the current one. submit checks that the chain is complete, then posts the booking and closes the
 * screen on success.
 */
package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.DesignerGridAdapter;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.MyTimeVo;
import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.OrderTimeVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.parser.OrderServiceParser;
import com.evnenor.phone.customer.parser.OrderStoreParser;
import com.evnenor.phone.customer.parser.OrderTimeParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约: booking a store, designer, service and time; opened from the home tab after login.
 */
public class OrderActivity extends BaseActivity {
	/** 可预约的未来天数 */
	private static final int FUTURE_DAY_NUM = 7;

	private View header_back;
	private TextView header_title;
	private ListView order_store_list;
	private TextView order_designer_selected;
	private GridView order_designer_grid;
	private LinearLayout order_service_layout;
	private LinearLayout order_day_layout;
	private GridView order_time_grid;
	private View order_submit;

	/**
	 * One Handler is shared by all four parsers.
	 */
	private Handler handler = new Handler();

	/**
	 * stores and designers are the lists the two adapters were built over; they are cleared and
	 * refilled in place and never replaced, so notifyDataSetChanged is enough to redraw.
	 */
	private List<OrderStoreVo> stores = new ArrayList<OrderStoreVo>();
	private OrderStoreAdapter storeAdapter;
	private List<OrderDesignerVo> designers = new ArrayList<OrderDesignerVo>();
	private DesignerGridAdapter designerAdapter;
	/**
	 * selectServices follows the check boxes in the order they were checked, and that order
	 * carries into the submitted serviceItem text.
	 */
	private List<OrderConfigInfoVo> selectServices = new ArrayList<OrderConfigInfoVo>();
	/**
	 * days is filled once by initDays and runs parallel to the tabs in order_day_layout: entry i
	 * belongs to child i.
	 */
	private List<MyTimeVo> days = new ArrayList<MyTimeVo>();
	private List<OrderTimeVo> times = new ArrayList<OrderTimeVo>();
	private TimeAdapter timeAdapter;

	/**
	 * selectStore stays null until the first store tap, and submit checks for that; selectDesigner
	 * goes back to null on each store change.
	 */
	private OrderStoreVo selectStore;
	private OrderDesignerVo selectDesigner;
	private int selectDay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
		requestStores();
		requestServices();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_order);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("预约");
		order_store_list = (ListView) findViewById(R.id.order_store_list);
		order_designer_selected = (TextView) findViewById(R.id.order_designer_selected);
		order_designer_grid = (GridView) findViewById(R.id.order_designer_grid);
		order_service_layout = (LinearLayout) findViewById(R.id.order_service_layout);
		order_day_layout = (LinearLayout) findViewById(R.id.order_day_layout);
		order_time_grid = (GridView) findViewById(R.id.order_time_grid);
		order_submit = findViewById(R.id.order_submit);

		storeAdapter = new OrderStoreAdapter(this, stores, true);
		order_store_list.setAdapter(storeAdapter);
		designerAdapter = new DesignerGridAdapter(this, designers);
		order_designer_grid.setAdapter(designerAdapter);
		timeAdapter = new TimeAdapter();
		order_time_grid.setAdapter(timeAdapter);
		// initDays must run after timeAdapter exists, because it ends with selectDay(0), which
		// goes through clearTimes and notifies that adapter.
		initDays();
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
		order_submit.setOnClickListener(this);
		order_store_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the store that is already selected is ignored, so the designer and time
				// picked for it are not wiped.
				if (position == storeAdapter.getSelectPosition()) {
					return;
				}
				// 换门店: its designers load, the designer and time chosen before are dropped
				storeAdapter.setSelectPosition(position);
				selectStore = stores.get(position);
				selectDesigner = null;
				order_designer_selected.setText("请选择设计师");
				designers.clear();
				designerAdapter.notifyDataSetChanged();
				clearTimes();
				requestDesigners();
			}
		});
		order_designer_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unlike stores, a repeat tap on the same designer is not filtered out; it clears
				// the chosen time and reloads the times.
				selectDesigner = designers.get(position);
				order_designer_selected.setText("已选设计师：" + selectDesigner.getName());
				clearTimes();
				requestTimes();
			}
		});
		order_time_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderTimeVo time = times.get(position);
				// Only a busy value of 1 blocks the tap; any other value counts as free.
				if (time.getBusy() == 1) {
					ToastUtils.showShort(OrderActivity.this, "该时间已被预约");
					return;
				}
				// The choice is stored on the selected day's entry: TimeAdapter reads it to mark
				// the cell, and submit reads it to build arriveTime. The redraw removes the old
				// mark.
				days.get(selectDay).setUserSelectTime(time.getTimePoint());
				timeAdapter.notifyDataSetChanged();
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
		case R.id.order_submit://预约
			submit();
			break;
		default:
			break;
		}
	}

	/** 未来七天: one tab a day, today first. */
	private void initDays() {
		String[] weekdays = TimeUtil.getMySevenWeekday(Calendar.getInstance(), FUTURE_DAY_NUM);
		String[] mouths = TimeUtil.getMySevenDay(Calendar.getInstance(), FUTURE_DAY_NUM);
		// All three arrays are read by the same index i, so each must hold at least FUTURE_DAY_NUM
		// entries.
		String[] millis = TimeUtil.getMyTime(Calendar.getInstance(), FUTURE_DAY_NUM);
		for (int i = 0; i < FUTURE_DAY_NUM; i++) {
			// The first argument is the day as a millisecond string, which requestTimes and submit
			// parse with Long.parseLong, so it must be a decimal number; the chosen time starts
			// empty.
			days.add(new MyTimeVo(millis[i], weekdays[i], mouths[i], ""));
			TextView day = new TextView(this);
			day.setText(weekdays[i] + "\n" + mouths[i]);
			day.setGravity(Gravity.CENTER);
			day.setTextSize(11);
			day.setPadding(0, 12, 0, 12);
			// The index is copied into a final local so that each tab's listener keeps its own day
			// number.
			final int index = i;
			day.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDay(index);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the row.
			order_day_layout.addView(day, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		selectDay(0);
	}

	/**
	 * The chosen time on the day being left is wiped before selectDay moves, so at most one day
	 * carries a chosen time. On the first call from initDays, selectDay is already 0, so this just
	 * clears day 0.
	 */
	private void selectDay(int index) {
		days.get(selectDay).setUserSelectTime("");
		selectDay = index;
		// The cast needs every child of order_day_layout to be a TextView, which holds while only
		// initDays adds to it; the new index turns blue and the rest dark grey.
		for (int i = 0; i < order_day_layout.getChildCount(); i++) {
			((TextView) order_day_layout.getChildAt(i)).setTextColor(getResources().getColor(
					i == index ? R.color.blue_3f51b5 : R.color.black_333333));
		}
		clearTimes();
		// With no designer yet, requestTimes returns at once, so picking a day early only empties
		// the grid.
		requestTimes();
	}

	/**
	 * Clears both the chosen time on the current day and the loaded time cells, so stale cells
	 * never stay next to a new designer or day.
	 */
	private void clearTimes() {
		days.get(selectDay).setUserSelectTime("");
		times.clear();
		timeAdapter.notifyDataSetChanged();
	}

	private RequestVo requestVo(String url, HashMap<String, String> map) {
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = url;
		return vo;
	}

	/**
	 * Shows the library's no-network toast and returns false; callers then stop without a retry
	 * view, so the user has to repeat the action.
	 */
	private boolean hasNetwork() {
		if (!NetUtil.hasNetwork(this)) {
			ToastUtils.showShort(this, com.telrivio.library.R.string.network_not_avilable);
			return false;
		}
		return true;
	}

	/** 可预约的门店 */
	private void requestStores() {
		if (!hasNetwork()) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		map.put("type", "1");
		map.put("longitude", MyApplication.getInstance_2().getLongitude() + "");
		map.put("latitude", MyApplication.getInstance_2().getLatitude() + "");
		// Only the first page of 20 stores is ever requested here.
		map.put("pageSize", "20");
		map.put("pageNo", "1");
		RequestVo vo = requestVo("/PartyBranchInfo/findBranch/", map);
		vo.jsonParser = new OrderStoreParser(this, handler);
		new NetTask<PageVo<OrderStoreVo>>(true, this) {
			@Override
			protected void onPre() {
			}

			@Override
			protected void onPost(PageVo<OrderStoreVo> result) {
				// A failed or empty reply leaves the current list as it is instead of clearing it.
				if (result != null && result.getPageItems() != null) {
					stores.clear();
					stores.addAll(result.getPageItems());
					storeAdapter.notifyDataSetChanged();
				}
			}
		}.execute(vo);
	}

	/** 所选门店的设计师 */
	private void requestDesigners() {
		if (!hasNetwork()) {
			return;
		}
		// The store is captured so that the reply can be checked against the store selected when
		// it arrives.
		final OrderStoreVo store = selectStore;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("branchId", store.getBranchId());
		map.put("pageSize", "20");
		map.put("pageNo", "1");
		RequestVo vo = requestVo("/Appointment/findDesigner/", map);
		vo.jsonParser = new OrderDesigerParser(this, handler);
		new NetTask<PageVo<OrderDesignerVo>>(false, this) {
			@Override
			protected void onPre() {
			}

			@Override
			protected void onPost(PageVo<OrderDesignerVo> result) {
				// a later store choice wins over this answer
				if (store != selectStore || result == null || result.getPageItems() == null) {
					return;
				}
				designers.clear();
				designers.addAll(result.getPageItems());
				designerAdapter.notifyDataSetChanged();
				// An empty list replaces the prompt with a notice; selectDesigner stays null, so
				// submit will refuse.
				if (designers.isEmpty()) {
					order_designer_selected.setText("该门店暂无可预约的设计师");
				}
			}
		}.execute(vo);
	}

	/** 服务项目: one check box each */
	private void requestServices() {
		if (!hasNetwork()) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		map.put("pageSize", "20");
		map.put("pageNo", "1");
		RequestVo vo = requestVo("/Appointment/findService/", map);
		vo.jsonParser = new OrderServiceParser(this, handler);
		new NetTask<PageVo<OrderConfigInfoVo>>(false, this) {
			@Override
			protected void onPre() {
			}

			@Override
			protected void onPost(PageVo<OrderConfigInfoVo> result) {
				if (result == null || result.getPageItems() == null) {
					return;
				}
				// Old boxes are removed first, so a second load does not stack a second set.
				order_service_layout.removeAllViews();
				for (final OrderConfigInfoVo service : result.getPageItems()) {
					CheckBox box = new CheckBox(OrderActivity.this);
					box.setText(service.getAttrName());
					box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								// The contains check keeps a single entry per service.
								if (!selectServices.contains(service)) {
									selectServices.add(service);
								}
							} else {
								selectServices.remove(service);
							}
						}
					});
					order_service_layout.addView(box);
				}
			}
		}.execute(vo);
	}

	/** 所选设计师在所选日期的时间, busy ones greyed */
	private void requestTimes() {
		// Times need a designer; the day entry always exists, because days is filled before the
		// first call.
		if (selectDesigner == null || !hasNetwork()) {
			return;
		}
		final OrderDesignerVo designer = selectDesigner;
		final MyTimeVo day = days.get(selectDay);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("designerUserId", designer.getDesignerUserId());
		// The date comes from the day's millisecond string; parseLong throws if that is not a
		// decimal number.
		map.put("date", TimeUtil.getDateStrForRequestTime(Long.parseLong(day.getTime())));
		RequestVo vo = requestVo("/Appointment/findTime/", map);
		vo.jsonParser = new OrderTimeParser(this, handler);
		new NetTask<List<OrderTimeVo>>(false, this) {
			@Override
			protected void onPre() {
			}

			@Override
			protected void onPost(List<OrderTimeVo> result) {
				// Both identities must still match. For example, if the user picks day 0 and then
				// day 1 before day 0's times return, that reply fails day != days.get(selectDay)
				// and is discarded.
				if (designer != selectDesigner || day != days.get(selectDay) || result == null) {
					return;
				}
				times.clear();
				times.addAll(result);
				timeAdapter.notifyDataSetChanged();
			}
		}.execute(vo);
	}

	/** 提交预约: refused before any request without a store, a designer and a time. */
	private void submit() {
		if (selectStore == null) {
			ToastUtils.showShort(this, "请选择门店");
			return;
		}
		if (selectDesigner == null) {
			ToastUtils.showShort(this, "请选择设计师");
			return;
		}
		MyTimeVo day = days.get(selectDay);
		if (TextUtils.isEmpty(day.getUserSelectTime())) {
			ToastUtils.showShort(this, "请选择预约时间");
			return;
		}
		if (!hasNetwork()) {
			return;
		}
		// Services are joined with commas in check order: checking A then B gives "A,B", and none
		// checked sends an empty string.
		StringBuilder services = new StringBuilder();
		for (OrderConfigInfoVo service : selectServices) {
			if (services.length() > 0) {
				services.append(",");
			}
			services.append(service.getAttrName());
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		map.put("userId", sp.getString("userId", ""));
		map.put("branchId", selectStore.getBranchId());
		map.put("designerUserId", selectDesigner.getDesignerUserId());
		// arriveTime combines the selected day's date with the chosen time point.
		map.put("arriveTime", TimeUtil.getDateStrForOrderTime(Long.parseLong(day.getTime()),
				day.getUserSelectTime()));
		map.put("serviceItem", services.toString());
		new NetTask<String>(true, this) {
			@Override
			protected void onPre() {
			}

			@Override
			protected void onPost(String result) {
				// A null, empty or blank reply is treated as a failed booking.
				if (result == null || "".equals(result.trim())) {
					ToastUtils.showShort(OrderActivity.this, "预约失败，请稍后重试");
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					if ("200".equals(object.getString("status"))) {
						ToastUtils.showShort(OrderActivity.this, "预约成功");
						// On success the screen closes with the same slide-out as the back button.
						finish();
						overridePendingTransition(R.anim.activity_right_in,
								R.anim.activity_right_out);
					} else {
						ToastUtils.showShort(OrderActivity.this,
								object.getJSONObject("error").getString("errorMsg"));
						// On refusal the times are fetched again, so the grid shows the server's
						// current busy state; the chosen time is not cleared here.
						requestTimes();
					}
				} catch (JSONException e) {
					ToastUtils.showShort(OrderActivity.this, "预约失败，请稍后重试");
				}
			}
		}.execute(requestVo("/Appointment/addAppointment/", map));
	}

	/** 时间格子: busy times greyed, the chosen one marked. */
	private class TimeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return times.size();
		}

		@Override
		public Object getItem(int position) {
			return times.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_order_time, parent, false);
			}
			// The cast needs item_order_time to have a TextView as its root.
			TextView view = (TextView) convertView;
			OrderTimeVo time = times.get(position);
			view.setText(time.getTimePoint());
			// Busy wins over chosen: a busy cell is greyed even if its time point equals the
			// stored choice.
			if (time.getBusy() == 1) {
				view.setTextColor(getResources().getColor(R.color.stores_busy_text));
				view.setBackgroundColor(getResources().getColor(R.color.stores_busy_bg));
			} else if (time.getTimePoint().equals(days.get(selectDay).getUserSelectTime())) {
				view.setTextColor(getResources().getColor(R.color.white));
				view.setBackgroundColor(getResources().getColor(R.color.blue_3f51b5));
			} else {
				view.setTextColor(getResources().getColor(R.color.black_333333));
				view.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return view;
		}
	}
}
