/*
 * Shows a photo-picker grid for the device's image buckets and returns the chosen pictures to the
 * caller, either as a result list of paths or by handing them to MJJPhotosEdit. onCreate runs
 * initUI, initData and bindEvent in that order. selectList is the shared selection that the grid
 * adapters read and that opearteSelect, the camera result and the preview result change. The first
 * bucket gets a placeholder item with id "-1" at index 0 that opens the camera. A bucket list
 * slides down from the title to switch which bucket's images the grid shows.
 */
package com.telrivio.library.mjj.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.adapter.ImageBucketAdapter;
import com.telrivio.library.mjj.adapter.ImageGridAdapter;
import com.telrivio.library.mjj.bean.AlbumHelper;
import com.telrivio.library.mjj.bean.ImageBucket;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.MJJTagImageViewUtil;
import com.telrivio.library.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener;

/**
 * Both Handler fields are anonymous subclasses created on the main thread, so they hold a
 * reference to this activity; the annotation silences the lint warning about that.
 */
@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class ImageGridActivity extends BaseActivity implements OnClickListener {

	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private TextView btn_left;
	private Button btn_right;
	private View ll_bottom;
	private TextView tv_title;
	private View btn_priview;
	private GridView gridView;
	private ListView listview;
	private View list_layout;
	private View list_layout_bg;

	private ImageBucketAdapter adapterBucket;
	// Rebuilt whenever the shown bucket changes, but always handed the same selectList, so a
	// selection survives a bucket switch.
	private ImageGridAdapter adapter; // 照片墙
	private boolean single;// 是否单选
	private boolean forUpload;// 是否用于上传
	private boolean formjj;	//是否来之妙鲸记

	private AlbumHelper helper;
	private List<ImageBucket> bucketList;
	// Is the imageList object of the bucket on screen, not a copy, so inserting into dataList also
	// inserts into that bucket.
	private ArrayList<ImageItem> dataList;


	// Request codes that onActivityResult uses to tell the preview result and the camera result
	// apart.
	private static final int activity_result_priview_with_data = 1008 ;// 预览界面的
	private static final int activity_result_camara_with_data = 1006;// 拍照

	public static final int REQUEST_FOR_UPDATE_MODE = 1;

	// Third request code handled by onActivityResult; on success it just passes RESULT_OK back and
	// finishes.
	private final int UPLOADING = 1002;

	// Intent extra key for ImageItems that arrive already selected.
	private static final String PICLSIT = "piclist";


	private int mScreenHeight;

	private File fireDir;	//文件夹
	// Target file of the current camera capture, kept here so onActivityResult can check or delete
	// it.
	private File imageFileByThere;//图片


	// Current selection, capped at 9 by opearteSelect; its size is shown on btn_right as "完成(n)".
	private ArrayList<ImageItem> selectList = new ArrayList<ImageItem>();

	//妙燕记相关========================================================

	private ArrayList<ImageItem> mjjList = new ArrayList<ImageItem>();

	// Static, so it is shared by every instance and replaced by a new decode each time initData
	// runs.
	public static Bitmap bimap;

	// Number of items passed in through PICLSIT, forwarded to MJJPhotosEdit.
	private int lastPosition;


	// Only what 0 does anything: it shows the 9-picture limit toast that opearteSelect posts when
	// the selection is full.
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(ImageGridActivity.this, "最多选择9张图片");
				break;
			default:
				break;
			}
		};
	};
	
	/** 
	 * 编辑大小的最大值 
	 */  
	public static final int MAX_TEXTURE_WIDTH = 720;  
	/** 
	 * 编辑大小的最大值 
	 */  
	public static final int MAX_TEXTURE_HEIGHT = 720;  
	
	// Working copy for the edit dialog, decoded at most about 720 px; every replacement recycles
	// the old bitmap first.
	private Bitmap mOrigImage;  
	// Reused for each rotation; turnRight resets it before use.
	private Matrix mMatrix = new Matrix();  

	/**
	 * 重新加载相册并选中第一张图片
	 */
	private Handler handler = new Handler(){
		// Rebuilds the first bucket with the camera placeholder at index 0, selects the first real
		// image and installs a new grid adapter.
		public void handleMessage(Message msg) {
			helper.getFirdtImagesBucketList();
			bucketList = helper.getImagesBucketList(true);
			ImageBucket bucket = bucketList.get(0);
			ImageItem item = new ImageItem();
			item.setImageId("-1");
			dataList = bucket.imageList;
			dataList.add(0, item);
			// Index 1 because index 0 now holds the placeholder.
			opearteSelect(dataList.get(1));
			adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, selectList, single);
			gridView.setAdapter(adapter);
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newactivity_image_grid);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		DisplayMetrics dm = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// Must be set before initUI, which sizes the bucket list from it.
		mScreenHeight = dm.heightPixels;

		// initData reads btn_right and ll_bottom, so views are found first; bindEvent needs
		// dataList and selectList, so data is loaded before it.
		initUI();
		initData();
		bindEvent();
	}

	/**
	 * 初始所需数据
	 */
	private void initData() {
		// Starts each load with an empty selection before the intent's items are added.
		selectList.clear();
		bucketList = helper.getImagesBucketList(true);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.img_moren_picture_small);
		Intent intent = getIntent();
		List<String> resultList = intent.getStringArrayListExtra("result");
		ArrayList<ImageItem> piclist = intent.getParcelableArrayListExtra(PICLSIT);
		// Items passed in here go into both selectList and mjjList; paths from "result" below go
		// only into selectList.
		if (piclist != null && piclist.size() != 0) {
			selectList.addAll(piclist);
			mjjList.addAll(piclist);
			lastPosition = piclist.size();
		}
		if (resultList != null) {
			for (int i = 0; i < resultList.size(); i++) {
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(resultList.get(i));
				selectList.add(imageItem);
			}
		}

		single = intent.getBooleanExtra("single", false);
		forUpload = intent.getBooleanExtra("forUpload", false);
		formjj = intent.getBooleanExtra("formjj", false);
		
		// Single mode has no done button and no bottom bar, so nothing leads to the multi-select
		// finish path.
		if (single) {

			btn_right.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}
		
		// Assumes at least one bucket; only this first bucket gets the camera placeholder.
		ImageBucket bucket = bucketList.get(0);
		ImageItem item = new ImageItem();
		item.setImageId("-1");
		dataList = bucket.imageList;
		// count is taken before the insert, so it counts real images and excludes the placeholder.
		bucket.count = dataList.size() ;
		bucket.imageList.add(0, item);
	}
	
	/**
	 * 去妙燕记
	 *
	 */
	public void startMjj(){
		Intent intent = new Intent(ImageGridActivity.this, MJJPhotosEdit.class);
		intent.putExtra("mjjList", mjjList);
		intent.putExtra("lastPosition", lastPosition);
		ImageGridActivity.this.startActivity(intent);
		this.finish();
	}
	
	/**
	 * 执行相应的选中操作
	 */
	public void opearteSelect(ImageItem item){

		// In formjj mode mjjList mirrors selectList, so both are changed together and each added
		// item gets its mjjPath.
		if(formjj){

			if(selectList.contains(item)){

				selectList.remove(item);
				mjjList.remove(item);
				btn_right.setText("完成("+selectList.size()+")");
				if (selectList.size() == 0) {
					btn_priview.setEnabled(false);
					btn_right.setEnabled(false);
				}
				adapter.notifyDataSetChanged();
			}else{
				// With 9 already selected a tenth tap only posts the toast message and changes
				// nothing.
				if(selectList.size()>=9){
					mHandler.sendEmptyMessage(0);
				}else{
					// Frees any bitmap left from the edit dialog, since a plain tap picks the file
					// as it is.
					recycleBmp(mOrigImage);
					btn_priview.setEnabled(true);
					btn_right.setEnabled(true);
					item.setMjjPath(item.getImagePath());
					selectList.add(item);
					mjjList.add(item);
					btn_right.setText("完成("+selectList.size()+")");
					adapter.notifyDataSetChanged();
				}
			}	
		}else{

		
			if(selectList.contains(item)){
				selectList.remove(item);
				btn_right.setText("完成("+selectList.size()+")");
				if (selectList.size() == 0) {
					btn_priview.setEnabled(false);
					btn_right.setEnabled(false);
				}
			}else{
				// The buttons are enabled before the limit check, so a rejected tenth pick still
				// returns with them enabled, and the early return skips notifyDataSetChanged.
				btn_priview.setEnabled(true);
				btn_right.setEnabled(true);
				if(selectList.size()>=9){
					mHandler.sendEmptyMessage(0);
					return;
				}else{
					selectList.add(item);
					btn_right.setText("完成("+selectList.size()+")");
				}
			}


			adapter.notifyDataSetChanged();
		}
	}

	/** 
	 * 加载Bitmap 
	 */  
	private Bitmap loadPic(String pathName, int maxWidth, int maxHeight) {  
		// Decodes a down-sampled bitmap whose longer side, relative to the box, is near maxWidth
		// or maxHeight; returns null when the first pass reads no positive size.
		Bitmap b = null;  
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inSampleSize = 1;  
		// First pass reads only the dimensions, without allocating pixels.
		opts.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(pathName, opts);  
		if (opts.outHeight > 0 && opts.outWidth > 0) { 
			int scaleW = 1;
			// Cross-multiplied aspect test: true when the image is taller, proportionally, than
			// the box. For 3000x4000 in 720x720, 3000*720 < 4000*720, so height decides:
			// round(4000/720) = 6.
			if (opts.outWidth * maxHeight < opts.outHeight * maxWidth) {  
				// 按照高度压缩  
				scaleW = Math.round((opts.outHeight < maxHeight) ? 1 : opts.outHeight / (float) maxHeight);  
			} else {  
				// 按照宽度压缩  
				scaleW = Math.round((opts.outWidth < maxWidth) ? 1 : opts.outWidth / (float) maxWidth);  
			}  
			// Fresh options clear inJustDecodeBounds for the real decode; the decoder may round
			// inSampleSize down to a power of two.
			opts = new BitmapFactory.Options();  
			opts.inSampleSize = scaleW;  
			b= BitmapFactory.decodeFile(pathName,opts);
		}  
		return b;  
	}  



	// Opens a bottom dialog to crop or rotate one picture; on done it saves the result and adds
	// the item to selectList and mjjList.
	private void saveOrEdit(final ImageItem item){

		//重新给这个ORGIN赋值
		recycleBmp(mOrigImage);
		mOrigImage = loadPic(item.getImagePath(), MAX_TEXTURE_WIDTH, MAX_TEXTURE_HEIGHT);
		// If decoding fails no dialog opens and nothing is selected.
		if(mOrigImage!=null){
			View mjjEditView = getLayoutInflater().inflate(R.layout.newmjj_pic_edit_dialog, null);
			final Dialog dialog = new Dialog(ImageGridActivity.this,R.style.customDialog);
			dialog.setContentView(mjjEditView);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			// Dialog sits at the bottom and spans the full display width.
			params.gravity = Gravity.BOTTOM;
			params.windowAnimations = R.style.dialogAnimation;
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			params.width = d.getWidth();


			final View mjj_pic_edit_change = dialog.findViewById(R.id.mjj_pic_edit_change);
			final View mjj_pic_edit_right = dialog.findViewById(R.id.mjj_pic_edit_right);
			final ImageView mjj_pic_edit_roate = (ImageView) dialog.findViewById(R.id.mjj_pic_edit_roate);
			
			final ImageView mjj_pic_edit_or_show = (ImageView) dialog.findViewById(R.id.mjj_pic_edit_or_show);
			final PhotoView mjj_pic_edit_show = (PhotoView) dialog.findViewById(R.id.mjj_pic_edit_show);
			
			MJJTagImageViewUtil.setSize(mjj_pic_edit_show);
			MJJTagImageViewUtil.setSize(mjj_pic_edit_or_show);

			mjj_pic_edit_show.setImageBitmap(mOrigImage);
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(mjj_pic_edit_show);
			
			mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each matrix change stores the displayed image rectangle as the view's tag; savepic
			// reads it back to compute the crop.
			mAttacher.setOnMatrixChangeListener(new OnMatrixChangedListener() {
				@Override
				public void onMatrixChanged(RectF rect) {			
					mjj_pic_edit_show.setTag(rect);
				}
			});

			mjj_pic_edit_change.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {

					// Toggles between the pannable crop view and the plain full-image view;
					// returning to the crop view attaches a new PhotoViewAttacher so the tag is
					// set again.
					if(mjj_pic_edit_show.getVisibility()!=View.VISIBLE){
						mjj_pic_edit_show.setVisibility(View.VISIBLE);
						mjj_pic_edit_or_show.setVisibility(View.INVISIBLE);

						mjj_pic_edit_show.setImageBitmap(mOrigImage);
						PhotoViewAttacher mAttacher = new PhotoViewAttacher(mjj_pic_edit_show);

						mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
						mAttacher.setOnMatrixChangeListener(new OnMatrixChangedListener() {
							@Override
							public void onMatrixChanged(RectF rect) {			
								mjj_pic_edit_show.setTag(rect);
							}
						});
					}else{
						mjj_pic_edit_or_show.setImageBitmap(mOrigImage);
						mjj_pic_edit_show.setVisibility(View.INVISIBLE);
						mjj_pic_edit_or_show.setVisibility(View.VISIBLE);
					}



				}
			});


			//完成按钮
			mjj_pic_edit_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog.dismiss();
					String path = "";
					// The visible view picks the output: a square crop from the crop view, or the
					// whole bitmap from the plain view.
					if(mjj_pic_edit_show.getVisibility()==View.VISIBLE){
						path = savepic(mOrigImage.getWidth(), mjj_pic_edit_show);
					}else{
						path = ImageUtils.saveBitmapForMjj(ImageGridActivity.this, mOrigImage,"");

					}

					// An empty path means saving failed; the item is then left unselected.
					if(TextUtils.isEmpty(path)){
						ToastUtils.showShort(ImageGridActivity.this, "图片处理失败,请重试");
					}else{
						btn_priview.setEnabled(true);
						btn_right.setEnabled(true);
						item.setMjjPath(path);
						selectList.add(item);
						mjjList.add(item);
						btn_right.setText("完成("+selectList.size()+")");
						adapter.notifyDataSetChanged();
					}

				}
			});

			//旋转按钮
			mjj_pic_edit_roate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// turnRight recycles the old bitmap and swaps in a rotated one, so whichever
					// view is visible must be given the new mOrigImage.
					turnRight();
					if(mjj_pic_edit_show.getVisibility()==View.VISIBLE){
						mjj_pic_edit_show.setImageBitmap(mOrigImage);
						PhotoViewAttacher mAttacher = new PhotoViewAttacher(mjj_pic_edit_show);

						mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
						mAttacher.setOnMatrixChangeListener(new OnMatrixChangedListener() {
							@Override
							public void onMatrixChanged(RectF rect) {			
								mjj_pic_edit_show.setTag(rect);
							}
						});
					}else{
						mjj_pic_edit_or_show.setImageBitmap(mOrigImage);
					}
				}
			});

			dialog.show();

		}
	}


	/** 
	 * 向右旋转90度 
	 */  
	private void turnRight() {  
		// Nothing to rotate once the bitmap is gone.
		if (mOrigImage == null || mOrigImage.isRecycled()) {  
			return;  
		}  

		// Reset so each call applies exactly 90 degrees to the already rotated bitmap instead of
		// adding to the previous matrix.
		mMatrix.reset();  
		mMatrix.postRotate(90, mOrigImage.getWidth() / 2,  
				mOrigImage.getHeight() / 2);  
		updateImage();  

	}  

	private void updateImage() {  
		int width = mOrigImage.getWidth();  
		int height = mOrigImage.getHeight();  
		// A 720x540 source comes out 540x720. The copy is made before recycling because the source
		// is still needed.
		Bitmap bmp = Bitmap.createBitmap(mOrigImage, 0, 0, width, height,  
				mMatrix, false); 
		recycleBmp(mOrigImage);
		mOrigImage = bmp; 
	}  


	private void recycleBmp(Bitmap bmp) {  
		// Null-safe and avoids recycling the same bitmap twice.
		if (bmp != null && !bmp.isRecycled()) {  
			bmp.recycle();  
		}  
	}  

	// Maps the on-screen crop square back to bitmap pixels, draws it into a new bitmap, saves it
	// and returns the saved path.
	private String savepic(int width ,View mCurrMatrixTv){

		BaseApplication.getInstance().getDensity();
		// With density at 1.0 every density factor below leaves the values unchanged.
		float density = 1.0F;
		// The crop square's side in view pixels is the screen width.
		float sidelength2 = BaseApplication.getInstance().getScreenWidth();


		RectF currentCropRect = (RectF) mCurrMatrixTv.getTag();
		float tempW= currentCropRect.width();  
		// Bitmap pixels per displayed pixel. A 720-wide bitmap shown 1440 wide gives 0.5.
		float sale = width/tempW;
		// A panned image has negative left and top; their absolute values are the view's offset
		// into the image.
		float left = Math.abs(currentCropRect.left);
		float top = Math.abs(currentCropRect.top);

		// Example: scale 0.5, screen 1080, rect left -200, top -100 gives (100, 50, 640, 590), a
		// 540x540 square.
		RectF currentCropRect2 = new RectF(left*sale*density,top*sale*density,(sidelength2/density+left)*sale*density,(sidelength2/density+top)*sale*density);

		Rect srcCropRect = new Rect((int) currentCropRect2.left,
				(int) currentCropRect2.top,
				(int) currentCropRect2.right,
				(int) currentCropRect2.bottom);
		Bitmap croppedImage = Bitmap.createBitmap(srcCropRect.width(),
				srcCropRect.height(), Bitmap.Config.ARGB_8888);  

		Canvas canvas = new Canvas(croppedImage);

		Rect dstRect = new Rect(0, 0, srcCropRect.width(), srcCropRect.height());

		// Copies only the source rectangle, unscaled, into the new bitmap.
		canvas.drawBitmap(mOrigImage, srcCropRect, dstRect, null);

		String local = ImageUtils.saveBitmapForMjj(this,croppedImage,"");
		// The crop is only needed until it is saved.
		recycleBmp(croppedImage);
		return local;
	}



	@Override
	public void onClick(View view) {
		// Back in the title bar closes the bucket list first, and only then the screen.
		if (view.getId() == R.id.btn_left) {
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				finish();
			}

		} else if (view.getId() == R.id.btn_right) {
			if (selectList.size() == 0) {
				Toast.makeText(ImageGridActivity.this, "请选择照片", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// Normal mode returns only the paths; formjj mode goes on to MJJPhotosEdit
				// instead.
				if(!formjj){

					ArrayList<String> resultPaths = new ArrayList<String>();
					for(int i = 0;i < selectList.size();i ++ ){
						resultPaths.add(selectList.get(i).getImagePath());
					}
					Intent intent = new Intent();
					intent.putStringArrayListExtra("result", resultPaths);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					startMjj();
				}


			}

		} else if (view.getId() == R.id.list_layout_bg) {
			hintListLayout();
		} else if (view.getId() == R.id.tv_title) {
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				showListLayout();
			}

		}

	}

    /********************************图片集合部分*****************************************************************/
    
	/**
	 * 显示图片列表
	 */
	private void showListLayout() {  
		// Title and backdrop clicks are blocked until the slide ends, so a second tap cannot start
		// a competing animation; visibility only flips at the end, which the visibility checks
		// elsewhere rely on.
		tv_title.setClickable(false);
		list_layout_bg.setClickable(false);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),  
				R.anim.slide_in_from_top);  
		animation.setAnimationListener(new AnimationListener() {  
			public void onAnimationStart(Animation animation) {  

			}  
			public void onAnimationRepeat(Animation animation) {  

			}  
			public void onAnimationEnd(Animation animation) {  
				list_layout.setVisibility(View.VISIBLE);
				tv_title.setClickable(true);
				list_layout_bg.setClickable(true);

			}  
		});  
		animation.setDuration(300);  
		list_layout.startAnimation(animation);  
		// Backdrop fades in alongside the 300 ms slide.
		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in_customer);
		animation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.VISIBLE);
			}
		});
		animation.setDuration(300);
		list_layout_bg.startAnimation(animation);

	}  

	/** 
	 * 隐藏图片列表
	 */  
	private void hintListLayout() {  
		// The list itself is disabled too, so a bucket cannot be picked while it slides away.
		listview.setEnabled(false);
		tv_title.setClickable(false);
		list_layout_bg.setClickable(false);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),  
				R.anim.slide_out_to_top);  
		animation.setAnimationListener(new AnimationListener() {  
			public void onAnimationStart(Animation animation) { 
			} 
			public void onAnimationRepeat(Animation animation) {  
			}  
			public void onAnimationEnd(Animation animation) {  
				// Becomes INVISIBLE, not GONE, so it keeps its layout space.
				list_layout.setVisibility(View.INVISIBLE);
				tv_title.setClickable(true);
				list_layout_bg.setClickable(true);
				listview.setClickable(true);
				listview.setEnabled(true);
			}  
		});  
		animation.setDuration(200);  
		list_layout.startAnimation(animation);  

		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out_customer);
		animation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.INVISIBLE);
			}
		});
		animation.setDuration(200);
		list_layout_bg.startAnimation(animation);
	}  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same rule as btn_left; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
     
	private void takePicture(){
		// Photos go to DCIM/Camera on external storage, named with the current millisecond time.
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		fireDir=new File(sdcard+"/DCIM/Camera/");
		if (!fireDir.exists()) {
			fireDir.mkdirs();
		}
		imageFileByThere = new File(fireDir, "evnenor"+System.currentTimeMillis()+".jpg");
		if (!imageFileByThere.exists()) {
			try {
				// The file exists, empty, before capture; onActivityResult treats length 0 as no
				// photo taken.
				imageFileByThere.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The camera app writes the full image into this file rather than returning a thumbnail.
		Uri imageFileUri = Uri.fromFile(imageFileByThere);  
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT,imageFileUri);
		startActivityForResult(intent, activity_result_camara_with_data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No result is handled while external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showShort(this, "sd卡已满");
			return;
		}
		// On cancel or failure any pending camera file is deleted, whichever request this result
		// is for.
		if (resultCode != RESULT_OK) {// 不成功直接return
			if(imageFileByThere!=null){
				imageFileByThere.delete();
			}
			return;
		}

		if (requestCode==UPLOADING) {//上传
			setResult(RESULT_OK, new Intent());
			this.finish();
		}else if (requestCode==activity_result_priview_with_data) {//预览
			// clickComplete with a non-empty list finishes with those paths; otherwise the
			// returned list replaces selectList.
			boolean isClickComplete = data.getBooleanExtra("clickComplete", false);
			ArrayList<ImageItem> list= data.getParcelableArrayListExtra("imageItemSelectList");
			if (isClickComplete) {
				if (list!=null && list.size()!=0) {
					ArrayList<String> resultPaths=new ArrayList<String>();
					for(int i = 0;i < list.size();i ++ ){
						resultPaths.add(list.get(i).getImagePath());
					}
					Intent intent = new Intent();
					intent.putStringArrayListExtra("result", resultPaths);
					setResult(Activity.RESULT_OK, intent);
					finish();	//直接关闭当前界面	
				}else{//=========数据不存在
					// An empty list from the preview clears the selection, and the buttons are
					// then disabled.
					selectList.clear();
					btn_right.setText("完成("+selectList.size()+")");
					adapter.notifyDataSetChanged();
					if (selectList.size() == 0) {
						btn_priview.setEnabled(false);
						btn_right.setEnabled(false);
					}else{
						btn_priview.setEnabled(true);
						btn_right.setEnabled(true);
					}
				}
			}else{
				// A non-empty list from the preview becomes the new selection, in its order.
				if (list!=null && list.size()!=0) {//=====数据重新导入
					selectList.clear();
					for (int i = 0; i < list.size(); i++) {
						selectList.add(list.get(i));
					}
					btn_right.setText("完成("+selectList.size()+")");
					adapter.notifyDataSetChanged();
				}else{//=========数据不存在
					selectList.clear();
					btn_right.setText("完成("+selectList.size()+")");
					adapter.notifyDataSetChanged();
				}
				if (selectList.size() == 0) {
					btn_priview.setEnabled(false);
					btn_right.setEnabled(false);
				}else{
					btn_priview.setEnabled(true);
					btn_right.setEnabled(true);
				}
			}
		}else if (requestCode==activity_result_camara_with_data) {// 拍摄照片
			try {
				if (imageFileByThere != null && imageFileByThere.length()!=0) {
					// With forUpload set a captured photo is kept but neither returned nor shown
					// in the grid.
					if(!forUpload){
						Intent intent = new Intent();
						intent.putExtra("isCameraCallback", true);
						intent.putExtra("result", imageFileByThere.getAbsolutePath());
						// Sets the result without finishing; if btn_right later calls setResult,
						// that result replaces this one.
						setResult(Activity.RESULT_OK, intent);
						// 通知图库更新
						 Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						 // Media scan broadcast so the new file shows up in the gallery.
						 Uri uri = Uri.parse("file://" + imageFileByThere.getAbsolutePath());
						 scanIntent.setData(uri);
						 sendBroadcast(scanIntent);
						 
						 ImageItem photo= new ImageItem();
						 photo.setImagePath(imageFileByThere.getAbsolutePath());
						 // Inserted after the placeholder so the new photo shows first in the
						 // grid, then selected.
						 dataList.add(1, photo);
						 opearteSelect(dataList.get(1));
						 adapter.notifyDataSetChanged();
					}
				}else{
					// An empty file means the camera wrote nothing, so the placeholder file is
					// removed.
					if(imageFileByThere!=null && imageFileByThere.length()==0){
						imageFileByThere.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void initUI() {
		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_right=(Button) findViewById(R.id.btn_right);
		ll_bottom = findViewById(R.id.ll_bottom);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_priview=findViewById(R.id.btn_priview);
		gridView = (GridView) findViewById(R.id.gridview);
		listview = (ListView) findViewById(R.id.listview);
		list_layout = findViewById(R.id.list_layout);
		list_layout_bg = findViewById(R.id.list_layout_bg);

		ViewGroup.LayoutParams params = list_layout.getLayoutParams();
		// The bucket list takes 70% of the screen height; 1920 px gives 1344 px.
		params.height = (int) (mScreenHeight * 0.7);
		list_layout.setLayoutParams(params);
		
		// Hidden from start, although its click listener is still set in bindEvent.
		btn_priview.setVisibility(View.GONE);
	}


	@Override
	protected void bindEvent() {
		// Starts disabled when nothing is preselected; opearteSelect and onActivityResult
		// re-enable them.
		if (selectList==null || selectList.size()==0) {
			btn_right.setEnabled(false);
			btn_priview.setEnabled(false);
		}
		btn_right.setText("完成("+selectList.size()+")");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		btn_priview.setOnClickListener(this);
		list_layout_bg.setOnClickListener(this);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this, dataList, selectList, single);
		gridView.setAdapter(adapter);
		adapterBucket=new ImageBucketAdapter(this, bucketList);
		listview.setAdapter(adapterBucket);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Only the first bucket has the camera placeholder, so other buckets start with a
				// real image at position 0.
				dataList = bucketList.get(position).imageList;
				String bucketName = bucketList.get(position).bucketName;
				tv_title.setText(bucketName);
				adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, selectList,single);
				gridView.setAdapter(adapter);
				hintListLayout();
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				ImageItem item = dataList.get(position);
				// The id check is needed because position 0 is a real image in every bucket but
				// the first.
				if (position==0&&"-1".equals(item.getImageId())) {
					takePicture();
				}else{
					if (single) {
						File file = new File(item.getImagePath());
						// File.length() returns 0 for a missing file, so missing and empty files
						// both trigger the damaged-image toast.
						if (file == null || file.length() == 0) {
							ToastUtils.showShort(ImageGridActivity.this, "该图片已损坏");
							return;
						}
					}
				}
			}
		});

	}
}
