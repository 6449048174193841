/*
 * Displays one picture, given by its address, as a page you can zoom. newInstance stores the
 * address in the fragment's arguments, and onCreate reads it back. onCreateView finds the
 * PhotoView and the spinner, and onActivityCreated starts the load once those views exist. The
 * load listener shows the spinner when loading starts and hides it on each way a load can end.
 */
package com.telrivio.library.gallery.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telrivio.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of the album pager: the picture at one address in a zoomable PhotoView, with a spinner
 * while it loads.
 */
public class ImageDetailFragment extends Fragment {

	private String mImageUrl;
	private PhotoView mImageView;
	private ProgressBar progressBar;

	/**
	 * The address is kept in the arguments bundle rather than only in a field, so the framework
	 * can rebuild the page with its address after recreation.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.ega_fragment_image_detail, container, false);
		mImageView = (PhotoView) v.findViewById(R.id.ega_image_detail_photo);
		progressBar = (ProgressBar) v.findViewById(R.id.ega_image_detail_loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// No loading placeholder is set because the spinner covers that time. RGB_565 uses 2 bytes
		// per pixel instead of 4, so a 1080 by 1920 picture takes about 4.1 MB rather than 8.3 MB.
		// EXACTLY scales the decoded picture to the view's size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_ega_big)
				.showImageOnFail(R.drawable.img_moren_ega_big)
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
