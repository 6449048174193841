package com.evnenor.phone.work;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evnenor.phone.customer.aewagi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One page of an image pager: the picture at one URL in a zoomable PhotoView, loaded with
 * Universal Image Loader, with a spinner while it loads. A tap on the page is passed to the
 * pager's ImageTouchCallBack.
 */
public class ImageDetailFragment extends Fragment {

	/**
	 * Told of every tap on the page.
	 */
	public interface ImageTouchCallBack {
		public void touch();
	}

	private String mImageUrl;
	private boolean isCenterCrop;
	private ImageTouchCallBack callBack;
	private PhotoView mImageView;
	private ProgressBar progressBar;

	/**
	 * @param imageUrl     the picture to show
	 * @param callBack     told of taps on the page
	 * @param isCenterCrop true to fill the page with the picture (cropping its edges), false to
	 *                     fit the whole picture in the page
	 */
	public static ImageDetailFragment newInstance(String imageUrl, ImageTouchCallBack callBack,
			boolean isCenterCrop) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putBoolean("isCenterCrop", isCenterCrop);
		f.setArguments(args);
		f.callBack = callBack;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments().getString("url");
		isCenterCrop = getArguments().getBoolean("isCenterCrop");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.work_fragment_image_detail, container, false);
		mImageView = (PhotoView) v.findViewById(R.id.work_image_detail_photo);
		progressBar = (ProgressBar) v.findViewById(R.id.work_image_detail_loading);
		if (isCenterCrop) {
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// A fragment restored by the FragmentManager has no callback.
				if (callBack != null) {
					callBack.touch();
				}
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}
}
