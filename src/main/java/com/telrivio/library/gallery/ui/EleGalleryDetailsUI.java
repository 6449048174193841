/*
 * Pages full-screen through gallery items passed in the intent, one ImageDetailFragment per item
 * address, starting at the given index. A title-bar button shows the visible item's collect status
 * and toggles it with a multipart POST to a delete or save endpoint carrying the stored user id
 * and the image address. A response with status 200 flips the item's status inside the same list
 * the pager uses. Leaving by the back button or the hardware back key returns that list under
 * "back_list" with result code 1, but only once at least one toggle has succeeded. initData must
 * run before initUI, which reads the item at the start index.
 */
package com.telrivio.library.gallery.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.gallery.bean.EleGalleryCollectItem;
import com.telrivio.library.gallery.fragment.ImageDetailFragment;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EleGalleryDetailsUI extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Bundle key that keeps the visible page index across recreation.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private ViewPager ega_viewpager;
	private ImageButton btn_back, btn_right2;
	private TextView tv_indicator;
	private ImagePagerAdapter mAdapter;
	private String[] urls;
	private String picList;
	private List<EleGalleryCollectItem> list;
	private int position;
	private Dialog mDialog;
	/**
	 * Set after any successful toggle; decides whether leaving hands the changed list back to the
	 * caller.
	 */
	private boolean isCollect = false;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ega_elegallerydetails_ui);
		// initData first because initUI indexes the list by position; bindEvent then uses the
		// views found in initUI.
		initData();
		initUI();
		bindEvent();
		// A saved page index overrides the start index from the intent.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt(STATE_POSITION);
		}
		ega_viewpager.setCurrentItem(position);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, ega_viewpager.getCurrentItem());

	}

	@SuppressWarnings("unchecked")
	private void initData() {
		flag = getIntent().getIntExtra("flag", 1);
		position = getIntent().getIntExtra("position", 0);
		list = (List<EleGalleryCollectItem>) getIntent().getSerializableExtra(
				"list");
		// A missing extra becomes an empty list, so the pager count is 0.
		if (list == null) {
			list = new ArrayList<EleGalleryCollectItem>();
		}
	}

	@Override
	protected void initUI() {
		mDialog = BaseDialogs.alertProgress(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
		ega_viewpager = (ViewPager) findViewById(R.id.ega_viewpager);
		tv_indicator = (TextView) findViewById(R.id.tv_indicator);
		// Sets the button icon for the start item; later pages update it in onPageSelected.
		if("1".equals(list.get(position).getCollectStatus())){
			btn_right2.setImageResource(R.drawable.btn_shoucnag_big_yes);
		}else{
			btn_right2.setImageResource(R.drawable.btn_shoucang_big_no);
		}
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		btn_right2.setOnClickListener(this);

		
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), list);
		ega_viewpager.setAdapter(mAdapter);
		// Shows page 1 of the count first; onPageSelected rewrites it whenever the pager moves.
		CharSequence text = getString(R.string.viewpager_indicator, 1,
				ega_viewpager.getAdapter().getCount());
		tv_indicator.setText(text);
		ega_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageIndex) {
				// For example, index 2 of 5 items shows 3 and 5 through the format resource.
				if("1".equals(list.get(pageIndex).getCollectStatus())){
					btn_right2.setImageResource(R.drawable.btn_shoucnag_big_yes);
				}else{
					btn_right2.setImageResource(R.drawable.btn_shoucang_big_no);
				}
				CharSequence text = getString(R.string.viewpager_indicator,
						pageIndex + 1, ega_viewpager.getAdapter().getCount());
				tv_indicator.setText(text);
				// Keeps position on the visible page so the collect button acts on that item.
				position = pageIndex;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			if (list != null) {
				// Without a successful toggle no result is set before finishing.
				if(isCollect){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("back_list", (Serializable) list);
					intent.putExtras(bundle);
					setResult(1, intent);
				}
				
			}
			finish();
		} else if (v.getId() == R.id.btn_right2) {
			// Status "1" means collected, so the click asks for removal (true); any other status
			// asks for saving.
			if("1".equals(list.get(position).getCollectStatus())){
				mDialog.show();
				ChangeCollectState(true,list.get(position).getAddress());
			}else{
				mDialog.show();
				ChangeCollectState(false,list.get(position).getAddress());
			}
		}

	}

	/**
	 * 改变收藏状态，从后台获取数据
	 */
	private void ChangeCollectState(final boolean isCollected,String path) {
		// Without a network the request is not sent; the dialog just shown is closed and a toast
		// is shown.
		if (NetUtils.hasNetwork(this)) {
			String url;
			// true selects the delete endpoint, false the save endpoint.
			if(isCollected==true){
				url = "http://api.gallery.example/evnenor//CoolAlbum/deletePhotoCollection";
			}else{
				url = "http://api.gallery.example/evnenor//CoolAlbum/savePhotoCollection";
			}
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this,
					"userUsreid"));
			params.addBodyParameter("address", path);
			params.setMultipart(true);
			x.http().post(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// The failure toast differs for removing and for adding.
					ToastUtils.showShort(EleGalleryDetailsUI.this, isCollected ? "取消收藏失败" : "收藏失败");
				}

				@Override
				public void onFinished() {
					// Runs once the request ends, closing the progress dialog opened in onClick.
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(JSONObject jsonObj) {
					// Only status 200 changes anything: it flips the icon and the status of the
					// item at the current position in the list returned on back.
					if (jsonObj.optInt("status") == 200) {
						isCollect = true;
						if(isCollected==true){
							btn_right2.setImageResource(R.drawable.btn_shoucang_big_no);
							list.get(position).setCollectStatus("0");
						}else{
							btn_right2.setImageResource(R.drawable.btn_shoucnag_big_yes);
							list.get(position).setCollectStatus("1");
						}
					}
				}

			});
		} else {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ToastUtils.showShort(this, "当前网络连接失败，请重试");
		}
	}

	/**
	 * Builds each page from the item address; a null list gives zero pages.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<EleGalleryCollectItem> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<EleGalleryCollectItem> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position).getAddress();
			return ImageDetailFragment.newInstance(url);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set changes.
			return POSITION_NONE;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back goes through the back button so the result is set the same way; the event
		// is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btn_back.performClick();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;

	}

}
