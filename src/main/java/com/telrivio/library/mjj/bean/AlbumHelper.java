package com.telrivio.library.mjj.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures from the MediaStore and groups them into albums. The first album is
 * always "所有图片", every picture, newest first, even when there are none; the folders follow,
 * in the order of their newest picture. The same ImageItem stands for a picture in both.
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context context;
	private ContentResolver cr;
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/** Reads through the given context's resolver from now on. */
	public void init(Context context) {
		this.context = context;
		cr = context.getContentResolver();
	}

	/**
	 * The albums, read again from the MediaStore when refresh is true or on the first call.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return bucketList;
	}

	/**
	 * Reads the pictures again, so that one just taken is in the first album, and returns that
	 * album.
	 */
	public ImageBucket getFirdtImagesBucketList() {
		buildImagesBucketList();
		return bucketList.get(0);
	}

	private void getThumbnail() {
		thumbnailList.clear();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				thumbnailList.put(String.valueOf(cursor.getInt(0)), cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
	}

	private void buildImagesBucketList() {
		getThumbnail();
		ImageBucket all = new ImageBucket();
		all.bucketName = "所有图片";
		all.imageList = new ArrayList<ImageItem>();
		LinkedHashMap<String, ImageBucket> folders = new LinkedHashMap<String, ImageBucket>();

		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					String bucketId = cursor.getString(1);
					String path = cursor.getString(2);
					String bucketName = cursor.getString(3);
					if (path == null) {
						continue;
					}
					ImageItem imageItem = new ImageItem();
					imageItem.setImageId(id);
					imageItem.setImagePath(path);
					imageItem.setThumbnailPath(thumbnailList.get(id));
					all.imageList.add(imageItem);

					ImageBucket bucket = folders.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = bucketName;
						bucket.imageList = new ArrayList<ImageItem>();
						folders.put(bucketId, bucket);
					}
					bucket.imageList.add(imageItem);
				}
			} finally {
				cursor.close();
			}
		}
		all.count = all.imageList.size();
		bucketList = new ArrayList<ImageBucket>();
		bucketList.add(all);
		for (ImageBucket bucket : folders.values()) {
			bucket.count = bucket.imageList.size();
			bucketList.add(bucket);
		}
		hasBuildImagesBucketList = true;
	}
}
