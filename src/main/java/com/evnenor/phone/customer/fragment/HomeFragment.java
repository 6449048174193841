/*
 * Runs the home tab: it inflates a grid of navigation buttons above an auto-sliding banner gallery
 * and fetches the banner list from the server once the host activity exists. A non-empty reply
 * goes to fillView, which stores it in result, installs a fresh adapter and restarts sliding.
 * Sliding is stopped on stop and hide and restarted on resume and show, and showing the tab while
 * result is still null sends the request again. Five buttons open their screen only when
 * LoginCheck reports a login; the designer and MJJ buttons open theirs without that check.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrivio.library.mjj.ui.MJJHomeActivity;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.AccountActivity;
import com.evnenor.phone.customer.activity.DesignerActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.adapter.GalleryAdapter;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.BannelVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.BannelParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.MyGallery;
import com.evnenor.phone.designer.bughair.MyHairShopActivity;
import com.mining.app.zxing.MipcaActivityCapture;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onAttach; the cast there throws ClassCastException if the fragment is attached to any
	 * activity other than HomeActivity.
	 */
	private HomeActivity activity;
	private MyGallery home_gallery;
	private View home_order_button;
	private View home_account_button;
	private View home_more_button;
	private View home_mode_button;
	private View home_desinger_button;
	private View home_mjj_button;
	private View home_more_hair;

	/**
	 * Stays null until a non-empty banner list arrives; onHiddenChanged uses null to decide
	 * whether to request again.
	 */
	List<BannelVo> result;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_home, container,
				false);
		// Must run before setListener, which dereferences every button field this call assigns.
		findViewById(inflate);
		setListener();
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requested here because activity is attached and home_gallery exists, both of which
		// fillView needs when the reply arrives.
		requestBannel();

	}



	@Override
	public void onResume() {
		if (home_gallery != null) {
			// Stopping first means the slide is always restarted from a stopped state, the same
			// stop-then-start pattern used in onHiddenChanged and fillView.
			home_gallery.stopAutoSlide();
			// A hidden tab does not slide; onHiddenChanged starts it when shown.
			if (!isHidden()) {
				home_gallery.startAutoSlide();
			}
		}
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			if (home_gallery != null) {
				home_gallery.stopAutoSlide();
			}
		} else {
			// A null result means no banners have loaded yet (no network, a failed or empty
			// reply), so showing the tab retries the request; otherwise only sliding restarts.
			if(result ==null){
				if (home_gallery != null) {
					home_gallery.stopAutoSlide();
					home_gallery.startAutoSlide();
					requestBannel();
				}
			}else{
				if (home_gallery != null) {
					home_gallery.stopAutoSlide();
					home_gallery.startAutoSlide();
				}
			}
		
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStop() {
		// The slide is stopped whenever the fragment stops; onResume restarts it only if the tab
		// is not hidden.
		if (home_gallery != null) {
			home_gallery.stopAutoSlide();
		}
		super.onStop();
	}

	private void setListener() {
		home_account_button.setOnClickListener(this);
		home_order_button.setOnClickListener(this);
		home_mode_button.setOnClickListener(this);
		home_mjj_button.setOnClickListener(this);
		home_desinger_button.setOnClickListener(this);
		home_more_button.setOnClickListener(this);
		home_more_hair.setOnClickListener(this);
	}

	private void findViewById(View inflate) {
		home_gallery = (MyGallery) inflate.findViewById(R.id.home_gallery);
		home_more_button = inflate.findViewById(R.id.home_more_button);
		home_account_button = inflate.findViewById(R.id.home_account_button);
		home_order_button = inflate.findViewById(R.id.home_order_button);
		home_mode_button = inflate.findViewById(R.id.home_mode_button);
		home_desinger_button = inflate.findViewById(R.id.home_desinger_button);

		home_mjj_button = inflate.findViewById(R.id.home_mjj_button);
		home_more_hair= inflate.findViewById(R.id.home_more_hair);
	}

	// 获取状态栏高度
	public static int getStatusBarHeight(Context context) {
		// Reads the public int field status_bar_height from com.android.internal.R$dimen by
		// reflection and uses its value as a dimension resource id; any exception (missing class
		// or field, parse failure) leaves the result at 0.
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field value is turned into a resource id through toString and parseInt.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id with no matching case falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.home_more_button:
			// When LoginCheck does not report a login, the click starts nothing.
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent = new Intent(activity,
						MipcaActivityCapture.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.home_account_button:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent = new Intent(activity, AccountActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}

			break;

		case R.id.home_order_button:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent = new Intent(activity, OrderActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}

			break;

		case R.id.home_mode_button:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent intent = new Intent(activity, ModeActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}

			break;

		case R.id.home_desinger_button:
			// The designer and MJJ screens open without a login check.
			Intent intent = new Intent(activity, DesignerActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.home_mjj_button:
			Intent intent2 = new Intent(activity, MJJHomeActivity.class);
			activity.startActivity(intent2);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.home_more_hair:
			if (LoginCheck.isLogining(sp, activity)) {
				Intent mintent = new Intent(activity,
						MyHairShopActivity.class);
				startActivity(mintent);
				activity.overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Called from the request callback only with a non-empty list; each call replaces the adapter
	 * and restarts sliding from the new data.
	 */
	public void fillView(List<BannelVo> result) {
		this.result = result;
		GalleryAdapter gAdapter = new GalleryAdapter(activity, result);
		home_gallery.setAdapter(gAdapter);
		home_gallery.stopAutoSlide();
		home_gallery.startAutoSlide();
	}

	/**
	 * Builds the request from two fixed parameters, a path and a BannelParser whose Handler is
	 * bound to the calling thread.
	 */
	private void requestBannel(){
		RequestVo vo =new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGI");
		map.put("equipmentType", "0");
		vo.context =activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/Bannel/findBranchBannels/";
		vo.jsonParser=new BannelParser(activity, new Handler());
		
		// Without network only a toast is shown and result stays null, so the next time the tab is
		// shown the request is tried again.
		if (NetUtil.hasNetwork(activity)) {
			new NetTask<List<BannelVo>>(true, activity) {

						@Override
						protected void onPre() {

						}

						@Override
						protected void onPost(List<BannelVo> result) {
							if (result != null) {
								// Null and empty lists are dropped, leaving the previous adapter
								// and result in place.
								if(result != null&&result!=null&&result.size()!=0){
									fillView(result);
								}
							}
						}

					}.execute(vo);
		} else {
			ToastUtils.showShort(activity,
					com.telrivio.library.R.string.network_not_avilable);
		}
	
	}

}
