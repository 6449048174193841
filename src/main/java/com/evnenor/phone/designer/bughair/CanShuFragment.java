/*
 * Shows the product attributes held by the hosting GoodsDetailsActivity in seven text views.
 * onCreateView binds the views, and the host is stored by onAttach or by the Activity constructor.
 * Every onResume calls getHairInfo() again and rewrites all the views, so the fragment shows
 * whatever the activity holds at that moment. Each optional attribute that is null is shown as
 * empty text. If the whole info object is null, an error toast appears and the views keep their
 * previous text.
 */
package com.evnenor.phone.designer.bughair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.designer.domain.GoodsDetailsBean;

import java.util.List;

/**
 * The lint suppression allows the extra constructor. When the system recreates the fragment it
 * uses the no-argument one, so activity is then set only in onAttach.
 */
@SuppressLint("ValidFragment")
public class CanShuFragment extends Fragment {

	/**
	 * Set by a cast in onAttach, so attaching this fragment to any host other than
	 * GoodsDetailsActivity throws ClassCastException.
	 */
	private GoodsDetailsActivity activity;
	
	private TextView tv_canshu_pinpai;
	private TextView tv_canshu_jiancheng;
	private TextView tv_canshu_length;
	private TextView tv_canshu_number;
	private TextView tv_canshu_midu;
	private TextView tv_canshu_color;
	private TextView tv_canshu_caizhi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.jf_fragment_canshu, container,false);
		tv_canshu_pinpai = (TextView) view.findViewById(R.id.tv_canshu_pinpai);
		tv_canshu_jiancheng = (TextView) view.findViewById(R.id.tv_canshu_jiancheng);
		tv_canshu_length = (TextView) view.findViewById(R.id.tv_canshu_length);
		tv_canshu_number = (TextView) view.findViewById(R.id.tv_canshu_number);
		tv_canshu_midu = (TextView) view.findViewById(R.id.tv_canshu_midu);
		tv_canshu_color = (TextView) view.findViewById(R.id.tv_canshu_color);
		tv_canshu_caizhi = (TextView) view.findViewById(R.id.tv_canshu_caizhi);
		return view;
	}
	public CanShuFragment() {
		super();
	}
	public CanShuFragment(Activity activity) {
		super();
		this.activity = (GoodsDetailsActivity) activity;
	}


	@Override
	public void onAttach(Activity activity) {
		this.activity = (GoodsDetailsActivity)activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		fillData();
		super.onResume();
	}
	/**
	 * Writes to the views without null checks, so it relies on onCreateView having run first;
	 * onResume comes after it in the fragment lifecycle.
	 */
	private void fillData() {
		if (activity.getHairInfo() != null) {
			tv_canshu_pinpai.setText(activity.getHairInfo().brand);
			tv_canshu_jiancheng.setText(activity.getHairInfo().getProductAbbreviation());
			
			if (activity.getHairInfo().productLength != null) {
				tv_canshu_length.setText(activity.getHairInfo().productLength.attrName);
			}else {
				tv_canshu_length.setText("");
			}
			if (activity.getHairInfo().productNumber != null) {
				tv_canshu_number.setText(activity.getHairInfo().productNumber.attrName);
			}else {
				tv_canshu_number.setText("");
			}

			if (activity.getHairInfo().productDensity != null) {
				tv_canshu_midu.setText(activity.getHairInfo().productDensity.attrName);
			}else {
				tv_canshu_midu.setText("");
			}

			// The size check matters: with an empty list the builder would stay empty and
			// substring(0, -1) would throw. For attrNames "A" and "B" the builder holds "A,B," and
			// the view shows "A,B".
			if (activity.getHairInfo().productColor != null 
					&& activity.getHairInfo().productColor.size()>0) {
				List<GoodsDetailsBean.productColor> colorList  = activity.getHairInfo().productColor;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < colorList.size(); i++) {
					sb.append(colorList.get(i).attrName + ",");
				}
				// drop the trailing comma
				tv_canshu_color.setText(sb.toString().substring(0, sb.length()-1));
			}else {
				tv_canshu_color.setText("");
			}
			
			if (activity.getHairInfo().productTexture != null) {
				tv_canshu_caizhi.setText(activity.getHairInfo().productTexture.attrName);
			}else {
				tv_canshu_caizhi.setText("");
			}
		}else {
			// No attribute views are cleared here; only the toast tells the user the data is
			// missing.
			ToastUtils.showShort(activity, R.string.error_data);
		}
		
	}
}
