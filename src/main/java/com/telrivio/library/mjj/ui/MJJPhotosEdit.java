/*
 * Lets the user review the pictures passed in as mjjList, remove any of them, add more through the
 * picker, and publish them with a text. The grid's adapter reads mjjList directly, so a removal
 * followed by notifyDataSetChanged is enough to redraw. updateAdd then shows or hides the add
 * button against the nine-picture limit. Adding more hands the current list to ImageGridActivity
 * and closes this screen, so the list is carried on through the picker, not kept here. publish
 * sends the text and one file part per picture in a single multipart request and closes the screen
 * with RESULT_OK on status 200.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布拍单: the pictures chosen in ImageGridActivity (extra "mjjList", their files in mjjPath) with
 * a text, published together as one photo post. "lastPosition" is how many of them were chosen
 * before the latest visit to the picker; the grid starts at the first one added since.
 */
public class MJJPhotosEdit extends BaseActivity implements View.OnClickListener {

	/**
	 * At nine pictures the add button is hidden.
	 */
	private static final int MAX_PICTURES = 9;

	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;
	private EditText et_photos_edit_message;
	private GridView gv_photos_edit;
	private TextView tv_photos_edit_add;
	/**
	 * Shared by the adapter, publish and the picker hand-off; removals in the grid change it in
	 * place.
	 */
	private ArrayList<ImageItem> mjjList;
	private int lastPosition;
	private EditAdapter adapter;
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_moren_picture_small)
			.showImageForEmptyUri(R.drawable.img_moren_picture_small)
			.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
			.cacheInMemory(true).build();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_photos_edit_ui);
		// A missing extra leaves an empty list, so the grid starts empty and publish refuses to
		// send.
		mjjList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("mjjList");
		if (mjjList == null) {
			mjjList = new ArrayList<ImageItem>();
		}
		lastPosition = getIntent().getIntExtra("lastPosition", 0);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("发布拍单");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("发布");
		et_photos_edit_message = (EditText) findViewById(R.id.et_photos_edit_message);
		gv_photos_edit = (GridView) findViewById(R.id.gv_photos_edit);
		tv_photos_edit_add = (TextView) findViewById(R.id.tv_photos_edit_add);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_photos_edit_add.setOnClickListener(this);
		adapter = new EditAdapter();
		gv_photos_edit.setAdapter(adapter);
		// Scrolls only when lastPosition is inside the list and above 0; 0 or a value past the end
		// leaves the grid at the top.
		if (lastPosition > 0 && lastPosition < mjjList.size()) {
			gv_photos_edit.setSelection(lastPosition);
		}
		updateAdd();
	}

	private void updateAdd() {
		// Visible below nine pictures, hidden at nine or more.
		tv_photos_edit_add.setVisibility(mjjList.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
	}

	/**
	 * 上传拍单: the text and every picture's file, in one multipart request.
	 */
	private void publish() {
		// At least one picture is required; the text may be empty.
		if (mjjList.size() == 0) {
			ToastUtils.showShort(this, "请选择照片");
			return;
		}
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showShort(this, "当前无网络连接,请检查网络后重试");
			return;
		}
		TipsDialog.getInstance().showProcess(this, R.drawable.tips_loading, "正在发布...", false);
		String url = "http://api.app.example/evnenor//PhotoInfo/addPhotoInfo/";
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));//当前登陆者ID
		// The text is trimmed before sending.
		params.addBodyParameter("photoMessage", et_photos_edit_message.getText().toString().trim());
		for (int i = 0; i < mjjList.size(); i++) {
			// mjjPath is preferred and imagePath is used when it is empty, the same choice the
			// grid makes when showing each picture.
			String path = TextUtils.isEmpty(mjjList.get(i).getMjjPath()) ? mjjList.get(i).getImagePath()
					: mjjList.get(i).getMjjPath();
			// Parts are named file0, file1 and so on, in list order.
			params.addBodyParameter("file" + i, new File(path));
		}
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.optInt("status") == 200) {
						ToastUtils.showShort(MJJPhotosEdit.this, "发布成功");
						// RESULT_OK is set before finishing so a caller that started this screen
						// for a result can tell the post was published.
						setResult(RESULT_OK);
						finish();
					} else {
						JSONObject error = object.optJSONObject("error");
						if (error != null && !TextUtils.isEmpty(error.optString("errorMsg"))) {
							ToastUtils.showShort(MJJPhotosEdit.this, error.optString("errorMsg"));
						} else {
							ToastUtils.showShort(MJJPhotosEdit.this, "发布失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(MJJPhotosEdit.this, "发布失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancel, so the progress dialog opened above is
				// closed in each case.
				TipsDialog.getInstance().dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_right) {
			publish();
		} else if (v.getId() == R.id.tv_photos_edit_add) {
			// The picker gets the pictures chosen so far and opens a new edit screen when done.
			Intent intent = new Intent(this, ImageGridActivity.class);
			intent.putExtra("formjj", true);
			intent.putParcelableArrayListExtra("piclist", mjjList);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Reads mjjList on every call, so no copy of the list has to be kept in step.
	 */
	class EditAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mjjList.size();
		}

		@Override
		public Object getItem(int position) {
			return mjjList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			EditHolder holder;
			if (convertView == null) {
				// A new row is inflated only when no recycled view is given; the holder keeps its
				// two image views for reuse.
				convertView = View.inflate(MJJPhotosEdit.this, R.layout.newmjj_item_photos_edit, null);
				holder = new EditHolder();
				holder.iv_photos_edit_pic = (ImageView) convertView.findViewById(R.id.iv_photos_edit_pic);
				holder.iv_photos_edit_delete = (ImageView) convertView.findViewById(R.id.iv_photos_edit_delete);
				convertView.setTag(holder);
			} else {
				holder = (EditHolder) convertView.getTag();
			}
			ImageItem item = mjjList.get(position);
			String path = TextUtils.isEmpty(item.getMjjPath()) ? item.getImagePath() : item.getMjjPath();
			ImageLoader.getInstance().displayImage("file://" + path, holder.iv_photos_edit_pic, mOptions);
			// A new listener is set each time the row is bound, so it removes the picture at the
			// row's current position.
			holder.iv_photos_edit_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mjjList.remove(position);
					notifyDataSetChanged();
					// Removing a picture can bring the count back under nine and show the add
					// button again.
					updateAdd();
				}
			});
			return convertView;
		}
	}

	static class EditHolder {
		ImageView iv_photos_edit_pic;
		ImageView iv_photos_edit_delete;
	}
}
