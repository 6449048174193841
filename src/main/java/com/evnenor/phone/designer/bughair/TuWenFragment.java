package com.evnenor.phone.designer.bughair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.designer.domain.GoodsDetailsBean;
import com.evnenor.phone.designer.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * The picture-and-text tab of GoodsDetailsActivity: lists the product's outline rows (a picture,
 * a text, or both) taken from the activity's product, or shows the "no content" text.
 */
@SuppressLint("ValidFragment")
public class TuWenFragment extends Fragment {

	private GoodsDetailsActivity activity;

	private MyListView lv_tuwen;
	private TextView tv_notuwen;
	private List<GoodsDetailsBean.GoodsDetailsData.TuwenDetail> tuwenlist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.designer_fragment_tuwen, container, false);
		lv_tuwen = (MyListView) view.findViewById(R.id.lv_tuwen);
		tv_notuwen = (TextView) view.findViewById(R.id.tv_notuwen);
		return view;
	}

	public TuWenFragment(Activity activity) {
		super();
		this.activity = (GoodsDetailsActivity) activity;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (GoodsDetailsActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		fillData();
		super.onResume();
	}

	private void fillData() {
		if (activity.getHairInfo() != null) {
			tuwenlist = activity.getHairInfo().productOutline;
			if (tuwenlist != null && tuwenlist.size() > 0) {
				lv_tuwen.setVisibility(View.VISIBLE);
				tv_notuwen.setVisibility(View.GONE);
				lv_tuwen.setAdapter(new TuWenAdapter());
			} else {
				lv_tuwen.setVisibility(View.GONE);
				tv_notuwen.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtils.showShort(activity, R.string.error_data);
		}
	}

	/**
	 * One row per outline entry; its picture and its text are shown only when non-empty.
	 */
	private class TuWenAdapter extends BaseAdapter {

		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnLoading(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		@Override
		public int getCount() {
			return tuwenlist.size();
		}

		@Override
		public Object getItem(int position) {
			return tuwenlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_details, null);
				holder = new ViewHolder();
				holder.item_iv = (ImageView) convertView.findViewById(R.id.item_iv);
				holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GoodsDetailsBean.GoodsDetailsData.TuwenDetail detail = tuwenlist.get(position);
			if (detail.getImage() != null && !detail.getImage().equals("")) {
				holder.item_iv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(detail.getImage(), holder.item_iv, mOptions);
			} else {
				holder.item_iv.setVisibility(View.GONE);
			}
			if (detail.getText() != null && !detail.getText().equals("")) {
				holder.item_tv.setVisibility(View.VISIBLE);
				holder.item_tv.setText(detail.getText());
			} else {
				holder.item_tv.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView item_iv;
		TextView item_tv;
	}
}
