/*
 * Shows one product's details. initView reads the product id and a flag from the launching intent
 * and binds views. The id is then posted to a detail endpoint, and the JSON reply is stored in
 * shared preferences under "goods_details" and parsed with Gson. A reply with status 200 and data
 * builds up to five image pages for an auto-advancing ViewPager, with a RadioGroup indicator that
 * follows the current page, fills the name, price, sales and stock text, and shows the
 * picture-and-text list. Two tabs switch between that list and a parameter panel. The cart and buy
 * buttons open a BabyPopWindow and show all_choice_layout until the popup's callback or OK hides
 * it.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.GoodsDetailsBean;
import com.evnenor.phone.designer.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the single click listener for all seven clickable views and as the OK listener of
 * every BabyPopWindow it creates.
 */
public class GoodsDetailsActivity extends FragmentActivity implements View.OnClickListener, BabyPopWindow.OnOKClickListener {

	private ViewPager details_pager;
	/**
	 * One page view per image URL, rebuilt by initAllItems; the pager adapter, the page listener
	 * and the auto-advance runnable all index into it.
	 */
	private ArrayList<View> items = new ArrayList<View>();
	
	/**
	 * Index of the shown page, kept within 0..items.size()-1; it also indexes radioButtonID, which
	 * has five entries, matching the at most five pictures procressData collects.
	 */
	private int mCurrentItem = 0;
	private RadioGroup radioGroup;
	private int[] radioButtonID = {R.id.radio0,R.id.radio1,R.id.radio2,R.id.radio3, R.id.radio4};
	/**
	 * Auto-advance task that reposts itself every 2500 ms; procressData removes the previous
	 * instance's callbacks before replacing it.
	 */
	private Runnable mPagerAction;
	private ImageView iv_goodsdetails_back,iv_goodsdetails_goodscar,ib_goodsdetails_pinpaidian;
	private Button btn_joinin_car,btn_buy_now;
	private TextView tv_goodsdetails_name,tv_goodsdetail_no,tv_goodsdetails_price,tv_goodsdetails_paynum,tv_goodsdetails_kuncun,
	tv_goodsdetails_didian,tv_goodsdetails_tuwen,tv_goodsdetails_canshu,tv_canshu_pinpai,
	tv_canshu_jiancheng,tv_canshu_length,tv_canshu_number,tv_canshu_midu,tv_canshu_color,tv_canshu_caizhi,tv_notuwen;
	private View view_tuwen,view_canshu;
	/**
	 * Page count written by initAllItems; the runnable changes pages only while this is nonzero.
	 */
	private int mItem;
	private BabyPopWindow popWindow;
	private LinearLayout all_choice_layout;
	/**
	 * Last parsed reply, null until the first successful response; setTuwenData and setCanshuData
	 * check it before reading.
	 */
	private GoodsDetailsBean goodsDetailsBean;
	private ScrollView scrollView;
	private MyListView lv_tuwen;
	private MyTuWenAdapter myTuWenAdapter;
	/**
	 * Rows for MyTuWenAdapter; the adapter writes computed image heights back into these entries.
	 */
	private List<GoodsDetailsBean.GoodsDetailsData.TuwenDetail> tuwenlist;
	private LinearLayout ll_canshu;
	private CanShuFragment canShuFragment;
	private TuWenFragment tuWenFragment;
	/**
	 * Taken from the "productID" extra and sent as the productId parameter; the +"" concatenation
	 * turns a null id into the text "null".
	 */
	private String productID;
	
	/**
	 * Makes the runnable's first tick keep page 0 instead of advancing; it is never set back to
	 * true, so after a later reload the loop advances on its first tick.
	 */
	private boolean isFrist = true;
	
	/**
	 * Set only from a successful reply; the brand-shop click reads brand and groupCode from it.
	 */
	private GoodsDetailsBean.GoodsDetailsData  HairInfo;
	
	public GoodsDetailsBean.GoodsDetailsData  getHairInfo() {
		return HairInfo;
	}

	public void setHairInfo(GoodsDetailsBean.GoodsDetailsData hairInfo) {
		HairInfo = hairInfo;
	}

	/**
	 * Chooses the branch in onClickOKPop; within this class it is only read.
	 */
	boolean isClickBuy =false;
	private Dialog mdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView has to run before fillData because getDataFromNet reads productID and the
		// listeners need the bound views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_goodsdetails);
		mdialog = BaseDialogs.alertProgress(this);
		
		initView();
		fillData();
	}

	/**
	 * The request is asynchronous, so the listeners are attached right after it is sent and before
	 * any reply arrives.
	 */
	private void fillData() {
		getDataFromNet();
		iv_goodsdetails_back.setOnClickListener(this);
		iv_goodsdetails_goodscar.setOnClickListener(this);
		tv_goodsdetails_tuwen.setOnClickListener(this);
		tv_goodsdetails_canshu.setOnClickListener(this);
		ib_goodsdetails_pinpaidian.setOnClickListener(this);
		btn_joinin_car.setOnClickListener(this);
		btn_buy_now.setOnClickListener(this);
	}

	private void getDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("productId", productID+"");
		String goodsdetails_url = "http://api.shop.example/store/ProductInfo/findDetail";
		// The returned handler is kept so onDestroy can cancel a request that is still running;
		// each call replaces the previous handler.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, goodsdetails_url, params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
						mdialog.show();
						super.onStart();
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						// On failure the dialog closes and an error toast appears; nothing
						// retries, so the page stays unfilled until onResume refetches.
						mdialog.dismiss();
						System.out.println(msg);
						ToastUtils.showShort(getApplicationContext(), R.string.error_link);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mdialog.dismiss();
						// The raw body is stored before parsing, so it is stored even when the
						// status turns out not to be 200.
						SPUtils.putSharePre(GoodsDetailsActivity.this,
								"goods_details", responseInfo.result);//以KEY-VALUE的方式将详情界面数据保存到本地
						procressData(responseInfo.result);
					}
				});
	}

	private HttpHandler<String> httpHandler = null;
	
	/**
	 * Parses the reply and, on success, builds the pager, starts auto-advance and fills the
	 * summary views and picture-and-text list; any other reply only shows an error toast.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		goodsDetailsBean = gson.fromJson(result, GoodsDetailsBean.class);
		if (goodsDetailsBean.status==200 && goodsDetailsBean.data!=null) {//数据获取成功并且有数据
			setHairInfo(goodsDetailsBean.data);
			final List<String> list = new ArrayList<String>();
			// URLs are gathered in the order productPic, then detailPicture1 to 4, with null or
			// empty ones skipped, so a list index equals a page index; for example, a missing
			// detailPicture1 makes detailPicture2 page 1.
			if (goodsDetailsBean.data.productPic!=null && !goodsDetailsBean.data.productPic.equals("")) {
				list.add(goodsDetailsBean.data.productPic);
			}
			if (goodsDetailsBean.data.detailPicture1!=null && !goodsDetailsBean.data.detailPicture1.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture1);
			}
			if (goodsDetailsBean.data.detailPicture2!=null && !goodsDetailsBean.data.detailPicture2.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture2);
			}
			if (goodsDetailsBean.data.detailPicture3!=null && !goodsDetailsBean.data.detailPicture3.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture3);
			}
			if (goodsDetailsBean.data.detailPicture4!=null && !goodsDetailsBean.data.detailPicture4.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture4);
			}
			if (list.size()>0) {
					//两张以上（含两张），则需要无限循环轮播，有一张的话，则循环播放本身
					initAllItems(list);
			} else {
					//没有资源
					list.add("");
					initAllItems(list);
			}
			// The count is list.size(), which equals items.size(), so the modulo in
			// instantiateItem leaves the position unchanged; for example, with 3 pages, position 2
			// maps to items[2]. Pages are added to and removed from details_pager directly.
			details_pager.setAdapter(new PagerAdapter() {
				@Override
				public int getCount() {
					return list.size();
				}
		
				@Override
				public Object instantiateItem(View container, int position) {
					View layout = items.get(position % items.size());
					details_pager.addView(layout);		
					return layout;
				}
				@Override
				public void destroyItem(View container, int position, Object object) {
					View layout = items.get(position % items.size());
					details_pager.removeView(layout);
				}
				
				@Override
				public boolean isViewFromObject(View view, Object object) {
					// instantiateItem returns the page view itself as its key, so identity
					// comparison is enough.
					return view == object;
				}
			});
		    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
				public void onPageSelected(final int position) {
					// The page listener sets mCurrentItem to position % items.size(), moves the
					// pager to that index and checks the matching indicator button.
					mCurrentItem = position % items.size();
					//让viewpager跟着改变
					details_pager.setCurrentItem(mCurrentItem);		
					//让radiogroup跟着改变
					radioGroup.check(radioButtonID[mCurrentItem]);
					// The image click listener is attached when a page becomes selected, and to the
					// first page when the pages are set. The pager position is passed as the
					// starting index into the full URL array.
					items.get(position).findViewById(R.id.tuijian_header_img).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the full-screen viewer with every collected URL and the
							// selected page; for example, three URLs with page 1 selected give
							// image_urls of length 3 and image_index 1.
							Intent intent = new Intent(GoodsDetailsActivity.this, FareImagePagerActivity.class);
							//图片资源，String[] urls
							String[] urls = list.toArray(new String[list.size()]);
							intent.putExtra("image_urls", urls);
							//点击的图片编号
							intent.putExtra("image_index", position);
							startActivity(intent );
						}
					});
				}
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				public void onPageScrollStateChanged(int state) {}
			};
		    details_pager.setOnPageChangeListener(pageChangeListener);
		    // Called directly so page 0 gets its indicator check and image click listener without
		    // waiting for a page change.
		    pageChangeListener.onPageSelected(0);
		    //定时轮播viewpager
		    details_pager.removeCallbacks(mPagerAction);
		    mPagerAction = new Runnable() {
		    	@Override
		    	public void run() {
		    		// Trace with three pages: the first tick (after 100 ms) stays on 0, and later
		    		// ticks every 2500 ms give 1, 2, 0, 1 and so on; with one page the index stays
		    		// 0.
		    		if(mItem != 0){
		    			if (isFrist) {
		    				mCurrentItem = 0;//无限循环轮播
		    				isFrist = false;
							} else {
								if (mCurrentItem == items.size()-1) {
				    				mCurrentItem = 0;
				    			}else {
				    				mCurrentItem++;
				    			}
							}
		    			
		    			//让viewpager跟着改变
		    			details_pager.setCurrentItem(mCurrentItem);	
		    			//让radiogroup跟着改变
		    			radioGroup.check(radioButtonID[mCurrentItem]);
		    		}
					// It reposts on every run, even when mItem is 0, so the loop keeps going until
					// its callbacks are removed.
					details_pager.postDelayed(mPagerAction, 2500);
				}
			};
			details_pager.postDelayed(mPagerAction, 100);
		    tv_goodsdetails_name.setText(goodsDetailsBean.data.productName);
		    // Price and sales count are shown as raw field values inside fixed currency and count
		    // text.
		    tv_goodsdetails_price.setText("￥"+goodsDetailsBean.data.productPrice);
		    tv_goodsdetails_paynum.setText("共销"+goodsDetailsBean.data.productDealAmount+"件");
		    // Zero stock shows the out-of-stock label, greys the price and disables both purchase
		    // buttons; any other value reverses all three, which matters when a reload changes the
		    // stock.
		    if (goodsDetailsBean.data.productStorage == 0) {//库存为0显示缺货
		    	tv_goodsdetail_no.setVisibility(View.VISIBLE);
		    	tv_goodsdetails_price.setTextColor(Color.parseColor("#504f49"));
		    	btn_buy_now.setEnabled(false);//缺货后按钮不可点击
		    	btn_joinin_car.setEnabled(false);
			} else {
				tv_goodsdetail_no.setVisibility(View.GONE);
				tv_goodsdetails_price.setTextColor(Color.parseColor("#FD3057"));
				btn_buy_now.setEnabled(true);
				btn_joinin_car.setEnabled(true);
			}
		    tv_goodsdetails_kuncun.setText("库存"+goodsDetailsBean.data.productStorage+"件");
		    tv_goodsdetails_didian.setText(goodsDetailsBean.data.origin);
		    // The picture-and-text tab is the default view after each load, and the scroll view is
		    // reset to the top.
		    setTuwenData();
		    scrollView.smoothScrollTo(0, 0);
		} else {
		    ToastUtils.showShort(getApplicationContext(), R.string.error_data);
		}
    }

	/**
	 * Hides the parameter panel, then shows the list with a new adapter for a non-empty outline,
	 * or tv_notuwen for an empty one; a null outline or missing reply only shows a toast. It runs
	 * on every load and on every click of the picture-and-text tab.
	 */
	private void setTuwenData() {
		if (goodsDetailsBean!=null && goodsDetailsBean.data!=null && goodsDetailsBean.data.productOutline!=null &&
					!goodsDetailsBean.data.productOutline.equals("")) {
			tuwenlist = goodsDetailsBean.data.productOutline;
			ll_canshu.setVisibility(View.GONE);
			if (tuwenlist!=null && tuwenlist.size()>0) {
				lv_tuwen.setVisibility(View.VISIBLE);
				tv_notuwen.setVisibility(View.GONE);
				myTuWenAdapter = new MyTuWenAdapter();
				lv_tuwen.setAdapter(myTuWenAdapter);
			} else {
				lv_tuwen.setVisibility(View.GONE);
				tv_notuwen.setVisibility(View.VISIBLE);
			}
		}else {
			ToastUtils.showShort(this, "获取数据失败");
		}
		
	}
	
	/**
	 * Builds one row per outline entry with an optional image above optional text, hiding
	 * whichever part is empty. Image heights are calculated once and stored back into the entries.
	 */
	public class MyTuWenAdapter extends BaseAdapter {
		
		/**
		 * The options are shared by all rows: a placeholder while loading or for empty URIs, a
		 * failure image, memory and disk caching, and RGB_565 sampled decoding to reduce bitmap
		 * memory.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnLoading(R.drawable.img_moren_picture_big)
				.showImageOnFail(com.telrivio.library.R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		@Override
		public int getCount() {
			return tuwenlist.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled through the ViewHolder tag, so every branch below sets both
			// visibility and content to overwrite what a previous row left.
			if (convertView == null) {
				convertView = View.inflate(GoodsDetailsActivity.this, R.layout.item_details, null);
				holder = new ViewHolder();
				holder.item_iv = (ImageView) convertView.findViewById(R.id.item_iv);
				holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (tuwenlist.get(position).getImage()!=null && !tuwenlist.get(position).getImage().equals("")) {
				holder.item_iv.setVisibility(View.VISIBLE);
				// When the height is already known, the row gets its full-width size before the
				// bitmap arrives.
				if (tuwenlist.get(position).getHeight()!=0) {
					ViewGroup.LayoutParams lParams = holder.item_iv.getLayoutParams();
					lParams.width = MyApplication.getInstance_2().getDeviceInfo().getScreenWidth();
					lParams.height = tuwenlist.get(position).getHeight();
					holder.item_iv.setLayoutParams(lParams);
				}
				// The position is stored on the image view so the load callback can find its
				// entry; a recycled view carries the position it was last bound to.
				holder.item_iv.setTag(position);
				ImageLoader.getInstance().displayImage(tuwenlist.get(position).getImage(), holder.item_iv, mOptions,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						int rowPosition = Integer.valueOf(String.valueOf(view.getTag()));
						if (tuwenlist.get(rowPosition).getHeight() == 0) {//首次获取到宽高，没有则首次加载图片
							// 获取原始图片的宽和高
							float bmp_width = bitmap.getWidth();
							float bmp_height = bitmap.getHeight();
							float screen_width = MyApplication.getInstance_2().getDeviceInfo().getScreenWidth();// 屏幕宽度
							float scaled_height = 0;
							if (bmp_width != 0) {
								// The height keeps the bitmap's aspect ratio at full screen width;
								// for example, a screen 1080 wide and an 800x600 bitmap give
								// 1080*600/800 = 810. A zero bitmap width leaves the height at 0
								// and stores nothing.
								scaled_height = (screen_width * bmp_height)/ bmp_width;// 图片高等比例换算之后的高度
								tuwenlist.get(rowPosition).setHeight((int) scaled_height);
							}
							// The cast requires item_iv's parent in item_details to be a
							// LinearLayout.
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
							layoutParams.width = (int) screen_width;
							layoutParams.height = (int) scaled_height;
							view.setLayoutParams(layoutParams);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			} else {
				holder.item_iv.setVisibility(View.GONE);
			}
			if (tuwenlist.get(position).getText()!=null && !tuwenlist.get(position).getText().equals("")) {
				holder.item_tv.setVisibility(View.VISIBLE);
				holder.item_tv.setText(tuwenlist.get(position).getText());
			} else {
				holder.item_tv.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Rebuilds items from the URL list and hides the indicator buttons past the page count; for
	 * example, three URLs hide radio3 and radio4, and five hide none.
	 */
	private void initAllItems(List<String> list) {
		
		items.clear();
		for (int i = 0; i < list.size(); i++) {
		    items.add(initPagerItem(list.get(i)));
		}
		if (list.size() == 1) {//只有一张的话无限轮播播放本身
			findViewById(R.id.radio1).setVisibility(View.GONE);
			findViewById(R.id.radio2).setVisibility(View.GONE);
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).setVisibility(View.GONE);
		} else if (list.size() == 2) {
			findViewById(R.id.radio2).setVisibility(View.GONE);
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).setVisibility(View.GONE);
		} else if (list.size() == 3) {
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).setVisibility(View.GONE);
		} else if (list.size() == 4) {
			findViewById(R.id.radio4).setVisibility(View.GONE);
		}
		mItem = items.size();//轮播的数量
	}

	/**
	 * Inflates one header page; a non-empty URL is loaded asynchronously into its image, and an
	 * empty one gets the default picture as its background.
	 */
	private View initPagerItem(String url) {
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_moren_picture_big)
		.showStubImage(R.drawable.img_moren_picture_big)
		.showImageOnFail(com.telrivio.library.R.drawable.img_moren_picture_big_shibai)
		.cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		View layout = getLayoutInflater().inflate(R.layout.jf_tuijian_header, null);
		ImageView imageView = (ImageView) layout.findViewById(R.id.tuijian_header_img);		
		if (url!=null && !url.equals("")) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(url, imageView, mOptions);
		} else {
			imageView.setBackgroundResource(R.drawable.img_moren_picture_big);
		}
		return layout;
	}

	private void initView() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The "flag" extra marks a detail page opened from the brand shop; such pages register in
		// PinPaiActivity.activitys so a later brand-shop click can finish them together.
		productID = bundle.getString("productID");
		flag = bundle.getBoolean("flag");
		if (flag) { //是否是品牌馆的商品详情
			PinPaiActivity.activitys.add(this);
		}
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		details_pager = (ViewPager) findViewById(R.id.tuijian_pager);
		//调整viewpager的大小，高度为屏幕宽度的3/4
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) details_pager.getLayoutParams();
		details_pager.getLayoutParams();
		lParams.width = MyApplication.getInstance_2().getDeviceInfo().getScreenWidth();
		lParams.height = MyApplication.getInstance_2().getDeviceInfo().getScreenWidth()*3/4;
		details_pager.setLayoutParams(lParams);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		
		iv_goodsdetails_back = (ImageView) findViewById(R.id.iv_goodsdetails_back);
		iv_goodsdetails_goodscar = (ImageView) findViewById(R.id.iv_goodsdetails_goodscar);
		ib_goodsdetails_pinpaidian = (ImageView) findViewById(R.id.ib_goodsdetails_pinpaidian);
		
		btn_joinin_car = (Button) findViewById(R.id.btn_joinin_car);
		btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
		
		tv_goodsdetails_name = (TextView) findViewById(R.id.tv_goodsdetails_name);
		tv_goodsdetails_price = (TextView) findViewById(R.id.tv_goodsdetails_price);
		tv_goodsdetails_paynum = (TextView) findViewById(R.id.tv_goodsdetails_paynum);
		tv_goodsdetails_kuncun = (TextView) findViewById(R.id.tv_goodsdetails_kuncun);
		tv_goodsdetails_didian = (TextView) findViewById(R.id.tv_goodsdetails_didian);
		
		tv_goodsdetails_tuwen = (TextView) findViewById(R.id.tv_goodsdetails_tuwen);
		view_tuwen = findViewById(R.id.view_tuwen);
		tv_goodsdetails_canshu = (TextView) findViewById(R.id.tv_goodsdetails_canshu);
		view_canshu = findViewById(R.id.view_canshu);
		
		all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
		
		lv_tuwen = (MyListView)findViewById(R.id.lv_tuwen);
		tv_notuwen = (TextView) findViewById(R.id.tv_notuwen);
		//商品参数
		tv_canshu_pinpai = (TextView) findViewById(R.id.tv_canshu_pinpai);
		tv_canshu_jiancheng = (TextView) findViewById(R.id.tv_canshu_jiancheng);
		tv_canshu_length = (TextView) findViewById(R.id.tv_canshu_length);
		tv_canshu_number = (TextView) findViewById(R.id.tv_canshu_number);
		tv_canshu_midu = (TextView) findViewById(R.id.tv_canshu_midu);
		tv_canshu_color = (TextView) findViewById(R.id.tv_canshu_color);
		tv_canshu_caizhi = (TextView) findViewById(R.id.tv_canshu_caizhi);
		ll_canshu = (LinearLayout) findViewById(R.id.ll_canshu);
		tv_goodsdetail_no = (TextView) findViewById(R.id.tv_goodsdetail_no);
	}
	
	private void setDefaultFragment() {
	}

	@Override
	public void onClick(View v) {
		// Both tab cases recolour the two tab labels and underlines so only the chosen tab is
		// highlighted.
		switch (v.getId()) {
		case R.id.tv_goodsdetails_tuwen://点击图文切换到图文信息界面
			tv_goodsdetails_tuwen.setTextColor(Color.parseColor("#ff679a"));
			view_tuwen.setBackgroundColor(Color.parseColor("#f36293"));
			tv_goodsdetails_canshu.setTextColor(Color.parseColor("#504f49"));
			view_canshu.setBackgroundColor(Color.parseColor("#f2f2f2"));
			ll_canshu.setVisibility(View.GONE);
			setTuwenData();
			scrollView.smoothScrollTo(0, 0);//滚动到顶部
			break;
		case R.id.tv_goodsdetails_canshu://点击参数切换到商品参数界面
			tv_goodsdetails_tuwen.setTextColor(Color.parseColor("#504f49"));
			view_tuwen.setBackgroundColor(Color.parseColor("#f2f2f2"));
			tv_goodsdetails_canshu.setTextColor(Color.parseColor("#ff679a"));
			view_canshu.setBackgroundColor(Color.parseColor("#f36293"));
			ll_canshu.setVisibility(View.VISIBLE);
			// The parameter tab hides the list and its empty-state label, which setTuwenData had
			// set, before filling the panel.
			lv_tuwen.setVisibility(View.GONE);
			tv_notuwen.setVisibility(View.GONE);
			setCanshuData();
			break;
		case R.id.iv_goodsdetails_back://点击返回
			finish();
			break;
		case R.id.iv_goodsdetails_goodscar://点击跳转到购物车界面
			// Is_refresh is set to false before leaving or opening a popup, so onResume does not
			// refetch when this page returns to the front.
			SPUtils.putSharePre(GoodsDetailsActivity.this,
					"Is_refresh", false);//isrefresh = false,表示不需要刷新
			Intent cart_intent = new Intent(this, ShopCarActivity.class);
			startActivity(cart_intent);
			break;
		case R.id.ib_goodsdetails_pinpaidian://点击跳入品牌店
			SPUtils.putSharePre(GoodsDetailsActivity.this,
					"Is_refresh", false);//isrefresh = false,表示不需要刷新
			Intent pinpai_intent = new Intent(this, PinPaiActivity.class);
			// The brand shop needs both brand and groupCode; before the first successful load
			// HairInfo is null, and the toast is shown instead.
			if (HairInfo != null && HairInfo.brand!=null && !HairInfo.brand.equals("") 
					 && HairInfo.groupCode != null && !HairInfo.groupCode.equals("")) {
				pinpai_intent.putExtra("BranchName", HairInfo.brand);
				pinpai_intent.putExtra("BranchGroupcode", HairInfo.groupCode);
				startActivity(pinpai_intent);
				// After starting the new brand shop, every registered activity is finished,
				// including this one, since initView added it when flag was true.
				if (flag) { //是否是品牌馆的商品详情
					for (int i = 0; i < PinPaiActivity.activitys.size(); i++) {
						PinPaiActivity.activitys.get(i).finish();
					}
				}
			} else {
				ToastUtils.showShort(getApplicationContext(), "获取数据失败");
			}
			
			
			break;
		case R.id.btn_joinin_car:
			SPUtils.putSharePre(GoodsDetailsActivity.this,
					"Is_refresh", false);//isrefresh = false,表示不需要刷新
			// A popup that is still showing is dismissed before a new one replaces it.
			if (popWindow!=null && popWindow.isShow()) {
				popWindow.dissmiss();
			}
			// The third argument selects the add-to-cart mode; callBack hides the overlay when the
			// popup calls ChangeBackGround.
			popWindow = new BabyPopWindow(this, callBack,false);//false表示添加商品到购物车
			popWindow.setOnOKClickListener(this);//相应点击确定按钮
			setBackgroundBlack(all_choice_layout, 0);
			popWindow.showAsDropDown(v);
			break;
		case R.id.btn_buy_now:
			SPUtils.putSharePre(GoodsDetailsActivity.this,
					"Is_refresh", false);//isrefresh = false,表示不需要刷新
			//立即购买
			if (popWindow!=null && popWindow.isShow()) {
				popWindow.dissmiss();
			}
			popWindow = new BabyPopWindow(this, callBack,true);//true表示立即购买
			popWindow.setOnOKClickListener(this);//相应点击确定按钮
			setBackgroundBlack(all_choice_layout, 0);
			popWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 给商品参数填充数据 
	 */
	private void setCanshuData() {
		// Fills the parameter panel from the last reply; every attribute that is absent clears its
		// TextView, so old text does not remain.
		if (goodsDetailsBean != null && goodsDetailsBean.data != null) {
			tv_canshu_pinpai.setText(goodsDetailsBean.data.brand);
			tv_canshu_jiancheng.setText(goodsDetailsBean.data.productAbbreviation);
			
			if (goodsDetailsBean.data.productLength!=null) {
				tv_canshu_length.setText(goodsDetailsBean.data.productLength.attrName);
			} else {
				tv_canshu_length.setText("");
			}
			if (goodsDetailsBean.data.productNumber!=null) {
				tv_canshu_number.setText(goodsDetailsBean.data.productNumber.attrName);
			} else {
				tv_canshu_number.setText("");
			}
			if (goodsDetailsBean.data.productDensity!=null) {
				tv_canshu_midu.setText(goodsDetailsBean.data.productDensity.attrName);
			} else {
				tv_canshu_midu.setText("");
			}
			
			if (goodsDetailsBean.data.productColor!=null && goodsDetailsBean.data.productColor.size()>0) {
				List<GoodsDetailsBean.productColor> list = goodsDetailsBean.data.productColor;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < list.size(); i++) {
					sb.append(list.get(i).attrName+",");
				}
				// The loop leaves a trailing comma that is cut off; for example, two colours give
				// "A,B," and then "A,B". The size>0 check ensures there is at least one character
				// to drop.
				tv_canshu_color.setText(sb.toString().substring(0, sb.length()-1));
			} else {
				tv_canshu_color.setText("");
			}
			if (goodsDetailsBean.data.productTexture!=null) {
				tv_canshu_caizhi.setText(goodsDetailsBean.data.productTexture.attrName);
			} else {
				tv_canshu_caizhi.setText("");
			}
		}
	}

	/**
	 * Maps 0 to VISIBLE and 1 to GONE for the overlay; any other value leaves it unchanged.
	 */
	private void setBackgroundBlack(View view, int visibility) {
		switch (visibility) {
		case 0:
			view.setVisibility(View.VISIBLE);
			break;
		case 1:
			view.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * The popup calls this when it wants the page overlay removed.
	 */
	BabyPopWindow.BabyPopCallBack callBack = new BabyPopWindow.BabyPopCallBack() {
		
		@Override
		public void ChangeBackGround() {
			setBackgroundBlack(all_choice_layout, 1);
		}
	};
	/**
	 * Read from the "flag" extra in initView; true means this page is registered in
	 * PinPaiActivity.activitys.
	 */
	private boolean flag = false;

	@Override
	public void onClickOKPop() {
		// The overlay is hidden first; then a true isClickBuy starts another GoodsDetailsActivity,
		// and false shows the add-to-cart success toast.
		setBackgroundBlack(all_choice_layout, 1);
		if (isClickBuy) {//点击确定按钮
			Intent intent = new Intent(this, GoodsDetailsActivity.class);
			startActivity(intent);
		} else {//点击加入購物車
			Toast.makeText(this, "添加到购物车成功", Toast.LENGTH_SHORT).show();
		}
	}
	
	class ViewHolder{
		ImageView item_iv;
		TextView  item_tv;
	}
	@Override
	protected void onDestroy() {
		// The request is cancelled only while it is still pending (not failed, succeeded or
		// cancelled), so its callbacks do not touch views after the activity is destroyed.
		if (httpHandler!=null && httpHandler.getState() != HttpHandler.State.FAILURE &&
				httpHandler.getState() != HttpHandler.State.SUCCESS && 
				httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

	public String getProductID() {
		return productID;
	}

	@Override
	protected void onResume() {
		// The page refetches when the stored Is_refresh flag is true; the click handlers here set
		// it to false before navigating away.
		boolean isRefresh = SPUtils.getSharePreBoolean(this, "Is_refresh");
		if (isRefresh) {
			getDataFromNet();
		}
		super.onResume();
	}
	
}
