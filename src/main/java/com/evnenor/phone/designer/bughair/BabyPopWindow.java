/*
 * Shows a bottom popup where the shopper picks one color and a quantity of the product shown in
 * GoodsDetailsActivity. Confirming then either opens BuyNowActivcity with the choice or posts it
 * to the shopping cart endpoint. initView builds the popup and fills it from the product JSON
 * stored under "goods_details". The color grid adapter, the plus and minus buttons and a text
 * watcher on the quantity field share str_color, kucunNum, int_color and the tag on pop_ok. No
 * quantity or confirm action works until a color is chosen, and any dismissal of the popup is
 * reported through BabyPopCallBack.
 */
package com.evnenor.phone.designer.bughair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.GoodsDetailsBean;
import com.evnenor.phone.designer.domain.LoginErrorBean;
import com.evnenor.phone.designer.utils.MyAsyncTask;
import com.evnenor.phone.designer.utils.NetUtils;
import com.evnenor.phone.designer.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Bottom popup for picking a color and quantity of the product from GoodsDetailsActivity. The
 * constructor flag buyNow decides the confirm action: true starts BuyNowActivcity, false posts the item
 * to the shopping cart.
 */
@SuppressLint("CommitPrefEdits")
public class BabyPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener{

	private final int ADDORREDUCE = 1;

	/**
	 * Implemented by the caller; onDismiss invokes ChangeBackGround each time the popup closes,
	 * whichever way it was closed.
	 */
	public	interface BabyPopCallBack{
		public void ChangeBackGround();
	}

	private BabyPopCallBack callBack;

	private GoodsDetailsActivity activity;

	private PopupWindow popupWindow;

	private TextView pop_add,pop_reduce,pop_ok;
	private EditText pop_num;
	private ImageView pop_del;

	private ImageView iv_adapter_grid_pic;
	private TextView tv_adapter_grid_price;
	private TextView tv_adapter_grid_kucun;
	private TextView tv_adapter_grid_color;
	private MyGridView gv_adapter;

	/**
	 * Upper limit for the quantity field. fillData first sets it to the product-wide
	 * productStorage, and choosing a color replaces it with that color's stock.
	 */
	private int kucunNum;

	private OnOKClickListener listener;

	private GoodsDetailsBean bean;

	/**
	 * Name of the chosen color. The empty string means nothing has been chosen yet, and the
	 * watcher, both quantity buttons and the confirm button all check for it first.
	 */
	private String str_color="";
	/**
	 * attrId of the last chosen color that had stock. It is sent as productColor to the cart and
	 * as product_colorid to BuyNowActivcity, and stays -1 until such a color is chosen.
	 */
	private int int_color = -1;
	/**
	 * Handle of the cart POST, kept so that dissmiss can cancel the request while it is still
	 * running.
	 */
	private HttpHandler<String> httpHandler = null;

	private boolean buyNow;

	public BabyPopWindow(Activity activity,BabyPopCallBack callBack,boolean buyNow){
		// The cast means the popup can only be built from a GoodsDetailsActivity, whose
		// getProductID is read when confirming; any other Activity throws ClassCastException here.
		this.activity = (GoodsDetailsActivity) activity;
		this.callBack = callBack;
		this.buyNow = buyNow;
		initView();
	}

	private DisplayImageOptions mOptions;
	private void initView() {

		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_moren_picture_small)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnLoading(R.drawable.img_moren_picture_small)//设置图片加载过程中显示的图片
		.showImageOnFail(R.drawable.img_moren_picture_small_shibai)//设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片以何种缩放方式显示
		.build();//构建完成

		// Product JSON read from shared preferences; the popup has no other source of product
		// data.
		String result = SPUtils.getSharePreStr(activity, "goods_details");

		View view = LayoutInflater.from(activity).inflate(R.layout.jf_adapter_popwindow, null);
		pop_add = (TextView) view.findViewById(R.id.pop_add);
		pop_reduce = (TextView) view.findViewById(R.id.pop_reduce);
		pop_num = (EditText) view.findViewById(R.id.pop_num);
		pop_ok = (TextView) view.findViewById(R.id.pop_ok);
		pop_del = (ImageView) view.findViewById(R.id.pop_del);
		iv_adapter_grid_pic = (ImageView) view.findViewById(R.id.iv_adapter_grid_pic);
		tv_adapter_grid_price = (TextView) view.findViewById(R.id.tv_adapter_grid_price);
		tv_adapter_grid_kucun = (TextView) view.findViewById(R.id.tv_adapter_grid_kucun);
		tv_adapter_grid_color = (TextView) view.findViewById(R.id.tv_adapter_grid_color);
		gv_adapter = (MyGridView) view.findViewById(R.id.gv_adapter);

		pop_add.setOnClickListener(this);
		pop_reduce.setOnClickListener(this);
		pop_ok.setOnClickListener(this);
		pop_del.setOnClickListener(this);

		// The watcher is attached before fillData runs, so every later setText on pop_num,
		// including those from the color click, passes through it.
		UpdateNum();

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置popwindow打开和关闭的动画
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		// A background drawable is set because setOutsideTouchable, applied in showAsDropDown,
		// depends on one on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOnDismissListener(this);

		if(result!=null&&!result.equals("")){
			fillData(result);
		}else{
			ToastUtils.showShort(activity, "获取数据失败");
		}
	}

	/**
	 * 监听EditText内容的变化
	 */
	private void UpdateNum() {
		pop_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//当还没有选择颜色时
				if(str_color.equals("")){
					ToastUtils.showShort(activity, "您还没有选择颜色");
				}else{
					if(s.toString()!=null&&!s.toString().equals("")){
						// Clamps typed values into range, and the setText calls re-enter this
						// watcher, which then accepts the value. Example: with kucunNum 5, typing
						// 8 resets the field to 5; with kucunNum 3, typing 0 becomes 1. When
						// kucunNum is 0, the kucunNum>0 guard leaves 0 in place, which the color
						// click relies on for an out-of-stock color.
						if(Integer.valueOf(s.toString().trim())>kucunNum){
							ToastUtils.showShort(activity, "不能超过库存产品数量");
							pop_num.setText(kucunNum+"");
						}else if(kucunNum>0&&Integer.valueOf(s.toString().trim())<1){
							ToastUtils.showShort(activity, "购买数量不能低于1件");
							pop_num.setText("1");
						}
					}
				}
			}
		});
	}



	/**
	 * Parses the cached JSON and fills picture, price and stock only when status is 200 and data
	 * is present; any other case just shows an error toast. The grid adapter is set only for a
	 * non-empty color list, so without colors str_color stays empty and every button only reports
	 * that no color is chosen.
	 */
	private void fillData(String result) {
		Gson gson = new Gson();
		bean = gson.fromJson(result, GoodsDetailsBean.class);
		if(bean.status==200){
			if(bean.data!=null){
				if(bean.data.productPic!=null&&!bean.data.productPic.equals("")){
					ImageLoader.getInstance().displayImage(bean.data.productPic, iv_adapter_grid_pic, mOptions);
				}else{
					iv_adapter_grid_pic.setImageResource(R.drawable.img_moren_picture_small);
				}
				tv_adapter_grid_price.setText("￥"+bean.data.productPrice);
				kucunNum = bean.data.productStorage;
				tv_adapter_grid_kucun.setText("库存"+kucunNum+"件");

				List<GoodsDetailsBean.productColor> hairColorList = bean.data.productColor;
				if(hairColorList!=null){
					// A null list and an empty list show different toasts: empty means the product
					// has no color options, null is treated as bad data.
					if(hairColorList.size()==0){
						ToastUtils.showShort(activity, R.string.no_fengge_flag);
					}else{//加载gridView数据,设置适配器
						MyhairColorAdapter myhairColorAdapter = new MyhairColorAdapter(hairColorList);
						gv_adapter.setAdapter(myhairColorAdapter);
					}
				}else{
					ToastUtils.showShort(activity, R.string.error_data);
				}

			}else{
				ToastUtils.showShort(activity, R.string.error_data);
			}
		}else{
			ToastUtils.showShort(activity, R.string.error_data);
		}
	}

	class FlagViewHolder{
		TextView tv_flag;
	}
	/**
	 * Shows one tappable label per color and keeps the selection in each item's flag (0
	 * unselected, 1 selected). Clicking a label updates the popup's shared fields directly.
	 */
	public class MyhairColorAdapter extends BaseAdapter{
		private List<GoodsDetailsBean.productColor> mhairColorList;
		public MyhairColorAdapter(List<GoodsDetailsBean.productColor> hairColorList) {
			mhairColorList=hairColorList;
		}
		@Override
		public int getCount() {
			return mhairColorList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			FlagViewHolder flagViewHolder ;
			if(convertView==null){
				convertView = View.inflate(activity, R.layout.jf_item_flag_color, null);
				flagViewHolder = new FlagViewHolder();
				flagViewHolder.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
				convertView.setTag(flagViewHolder);
			}else{
				flagViewHolder = (FlagViewHolder) convertView.getTag();
			}
			// Recycled views can show a different row, so the current position is stored on the
			// label and read back in onClick instead of relying on the captured position.
			flagViewHolder.tv_flag.setTag(position);
			flagViewHolder.tv_flag.setText(mhairColorList.get(position).attrName);
			// Flag 1 draws the selected style, with white text on the btn_defing_bg6 background;
			// flag 0 draws black text on btn_defing_bg1.
			if(mhairColorList.get(position).getFlag()==0){
				flagViewHolder.tv_flag.setBackgroundResource(R.drawable.btn_defing_bg1);
				flagViewHolder.tv_flag.setTextColor(Color.parseColor("#000000"));
			}else if(mhairColorList.get(position).getFlag()==1) {
				flagViewHolder.tv_flag.setBackgroundResource(R.drawable.btn_defing_bg6);
				flagViewHolder.tv_flag.setTextColor(Color.parseColor("#ffffff"));
			}
			flagViewHolder.tv_flag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int chosen = (Integer) v.getTag();
					// Only a click on an unselected color has an effect. Clearing every flag
					// before setting the chosen one keeps exactly one color selected.
					if(mhairColorList.get(chosen).getFlag()==0){
						for(int i = 0;i<mhairColorList.size();i++){
							mhairColorList.get(i).setFlag(0);
						}
						mhairColorList.get(chosen).setFlag(1);

						// str_color and kucunNum are set before pop_num.setText below, so the
						// watcher checks the new value against the new color's stock.
						str_color = mhairColorList.get(chosen).attrName;
						// colorProductStorage is a String and is parsed to int here (an empty one is
						// no stock). The quantity limits in the watcher and the add button then use
						// this color's stock.
						kucunNum = mhairColorList.get(chosen).colorProductStorage.equals("")?0:Integer.valueOf(mhairColorList.get(chosen).colorProductStorage);
						tv_adapter_grid_color.setText(mhairColorList.get(chosen).attrName);
						tv_adapter_grid_kucun.setText("库存"+mhairColorList.get(chosen).colorProductStorage+"件");
						// Redraws the grid so that the previously selected label loses its
						// highlight.
						notifyDataSetChanged();

						// The tag on pop_ok records whether the chosen color has stock (1) or not
						// (0); the confirm button reads it. An out-of-stock color sets the
						// quantity to 0 and leaves int_color at its previous value.
						if(!mhairColorList.get(chosen).colorProductStorage.equals("0")&&!mhairColorList.get(chosen).colorProductStorage.equals("")){
							pop_ok.setTag(1);
							pop_num.setText("1");
							int_color = mhairColorList.get(chosen).attrId;
						}else{
							pop_num.setText("0");
							ToastUtils.showShort(activity, "您所选择的颜色商品已无库存");
							pop_ok.setTag(0);
						}
					}
				}
			});
			return convertView;
		}
	}

	public interface OnOKClickListener{
		public void onClickOKPop();
	}

	public void setOnOKClickListener(OnOKClickListener listener){
		this.listener = listener;
	}

	@Override
	public void onDismiss() {
		callBack.ChangeBackGround();
	}

	/**
	 * Despite its name, this method anchors the popup at the bottom of the parent's window.
	 * Focusable and outside-touch are set after showing, and update() applies them to the popup
	 * that is already open.
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dissmiss() {

		popupWindow.dismiss();
		// Cancels the cart request only while it is still in flight; a handler that has already
		// failed, succeeded or been cancelled is left alone.
		if (httpHandler != null && httpHandler.getState()!= HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState()!= HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

	public boolean isShow(){
		return popupWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_del://删除
			dissmiss();
			break;
		case R.id.pop_reduce://数量减少
			//判断是否选择了颜色分类
			if(str_color.equals("")){
				Toast.makeText(activity, "亲，你还没有选择颜色哟~", Toast.LENGTH_SHORT).show();
			}else{
				// The lower bound is checked by string comparison against "1". Example: "3"
				// becomes "2", and "1" or an empty field shows a toast.
				if(!pop_num.getText().toString().equals("1")&&!pop_num.getText().toString().equals("")){
					Integer num = Integer.valueOf(pop_num.getText().toString());
					String num_reduce = (num - 1) + "";
					pop_num.setText(num_reduce);
				}else{
					Toast.makeText(activity, "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.pop_add://数量增加
			//判断是否选择了颜色分类
			if(str_color.equals("")){
				Toast.makeText(activity, "亲，你还没有选择颜色哟~", Toast.LENGTH_SHORT).show();
			}else{
				// The upper bound compares the text with kucunNum. Example: with stock 5, the text
				// "5" shows a toast instead of becoming "6"; an empty field counts as 0.
				if(!pop_num.getText().toString().equals(kucunNum+"")){
					Integer num = pop_num.getText().toString().equals("")?0:Integer.valueOf(pop_num.getText().toString());
					String num_add = (num + 1) + "";
					pop_num.setText(num_add);
				}else{
					Toast.makeText(activity, "不能超过库存产品数量", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.pop_ok://确定按钮
			//判断是否选择了颜色分类
			if(str_color.equals("")){
				Toast.makeText(activity, "亲，你还没有选择颜色哟~", Toast.LENGTH_SHORT).show();
			}else{
				//判断选择的“颜色商品”是否有库存
				if((Integer) pop_ok.getTag()==0){
					ToastUtils.showShort(activity, "您所选择的商品已无库存");
				}else if(pop_num.getText().toString().equals("")){
					ToastUtils.showShort(activity, "购买数量不能低于1件");
				}else{
					// Buy now passes the whole selection in one Bundle. The quantity goes as a
					// String, the price as a float, the color as int_color, and from_where 1 marks
					// this popup as the source.
					if(buyNow){//判断是立即购买还是加入到购物车  true 是要立即购买
						if(bean.data!=null){
							Intent intent = new Intent(activity, BuyNowActivcity.class);
							Bundle bundle = new Bundle();
							//商品图片
							if(bean.data.productPic!=null&&!bean.data.productPic.equals("")){
								bundle.putString("product_pic", bean.data.productPic);
							}
							//商品名称
							if(bean.data.productName!=null&&!bean.data.productName.equals("")){
								bundle.putString("product_name", bean.data.productName);
							}
							//商品颜色
							bundle.putString("product_color", str_color);
							//商品单价
							bundle.putFloat("product_price", bean.data.productPrice);
							//购买此商品的数量
							bundle.putString("product_num", pop_num.getText().toString());
							//商品库存
							bundle.putInt("product_storage", bean.data.productStorage);
							//商品ID
							bundle.putString("product_id", activity.getProductID());
							//商品颜色ID
							bundle.putInt("product_colorid",int_color);
							//商品长度ID
							bundle.putInt("product_lengthid",bean.data.productLength.attrId);
							//跳转到BuyNow页面的来源标记
							bundle.putInt("from_where",1);
							intent.putExtras(bundle);
							activity.startActivity(intent);
							dissmiss();
						}
					}else{//加入到购物车
						//联网添加到购物车
						if(bean.status==200){
							if(bean.data!=null){
								// onPreExecute closes the popup first, then doInBackgroundExecute
								// sends the cart request. The request reads pop_num after the
								// popup is closed, which still works because the view object
								// remains.
								new MyAsyncTask(){

									@Override
									protected void onPreExecute() {
										dissmiss();
									};
									@Override
									protected void onPostExecute() {
									}
									@Override
									protected void doInBackgroundExecute() {
										setSaveData();
									}
								}.execute();
							}else{
								ToastUtils.showShort(activity, R.string.error_data);
								dissmiss();
							}
						}else{
							ToastUtils.showShort(activity, R.string.error_data);
							dissmiss();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts userId, productId, orderAmount, productPrice and productColor as form fields. With no
	 * network it only shows a toast; the popup is already closed by then. The returned handler is
	 * stored so that dissmiss can cancel the request.
	 */
	private void setSaveData() {
		//判断网络是否可用
		if(NetUtils.hasNetwork(activity)){
			HttpUtils httpUtils = new HttpUtils();
			//参数：userId，productId，orderAmount，productPrice，productColor
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
			params.addBodyParameter("productId",activity.getProductID()+"");
			params.addBodyParameter("orderAmount", pop_num.getText().toString());
			params.addBodyParameter("productPrice", bean.data.productPrice+"");
			params.addBodyParameter("productColor",int_color+"");
			String caradd_url = "https://api.shop.example/app/ShopCartInfo/add";
			// Both outcomes end in dissmiss: onFailure calls it directly, and onSuccess calls it
			// through procressData.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,caradd_url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println(msg);
					ToastUtils.showShort(activity, R.string.error_hander);
					dissmiss();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					procressData(responseInfo.result);
				}
			});
		}else{
			ToastUtils.showShort(activity, R.string.no_net);
		}
	}

	/**
	 * The response is read only for its status field: 200 counts as added to the cart, and
	 * anything else shows the generic error. Either way the popup is closed.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		LoginErrorBean errorBean = gson.fromJson(result, LoginErrorBean.class);
		if(errorBean.status==200){
			ToastUtils.showShort(activity, "添加到购物车成功");
			dissmiss();
		}else{
			System.out.println(result);
			ToastUtils.showShort(activity, R.string.error_hander);
			dissmiss();
		}
	}
}
