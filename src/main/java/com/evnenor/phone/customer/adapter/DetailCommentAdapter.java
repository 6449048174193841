/*
 * Binds comment records to list rows that show the commenter's name, a star rating, a date, the
 * text, a grid of attached pictures and a circular avatar. getView reuses rows through a holder
 * tag and rebinds every field on each call, so recycled rows carry nothing over from their
 * previous comment. Attached picture URLs arrive as one comma-separated string that feeds a
 * CommentPicAdapter. Tapping a picture opens StorePricePagerActivity with the whole array and the
 * tapped index. The avatar is fetched with loadImage rather than displayImage, cut to a circle by
 * createCircleImage and set as the ImageView's background, with the holder's photo field deciding
 * whether a late result may still touch the row.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.evnenor.phone.work.StorePricePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class DetailCommentAdapter extends BaseAdapter {

	private List<DetailCommentVo> pageItems;
	private LayoutInflater from;
	private DisplayImageOptions options;
	private final ImageLoader imageLoader;
	/**
	 * Kept so the picture adapter can be built with it and the picture viewer can be started from
	 * click listeners.
	 */
	private Activity context;

	public DetailCommentAdapter(Activity context, List<DetailCommentVo> pageItems) {
		this.context = context;
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		// Memory and disk caching are both on, so scrolling back to a row or reopening the list
		// reuses avatars already downloaded.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_tx)
				.showImageForEmptyUri(R.drawable.pic_tx).showImageOnFail(R.drawable.pic_tx).cacheInMemory().cacheOnDisc()
				.build();
        imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder holder;
		if (convertView != null) {
			holder = (holder) convertView.getTag();
		} else {
			holder = new holder();
			convertView = from.inflate(R.layout.item_detail_comment_list, null, false);
			holder.item_desinger_left_image = (ImageView) convertView.findViewById(R.id.item_desinger_left_image);
			holder.detail_desinger_comment_name = (TextView) convertView
					.findViewById(R.id.detail_desinger_comment_name);
			holder.detail_desinger_comment_time = (TextView) convertView
					.findViewById(R.id.detail_desinger_comment_time);
			holder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			holder.detail_desinger_comment_content = (TextView) convertView
					.findViewById(R.id.detail_desinger_comment_content);
			holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			
			convertView.setTag(holder);

		}
		if (pageItems != null) {
			DetailCommentVo detailCommentVo = pageItems.get(position);
			if (detailCommentVo != null) {

				// 用户名称
				String name = detailCommentVo.getName();
				if (!TextUtils.isEmpty(name)) {
					holder.detail_desinger_comment_name.setText(name);
				} else {
					holder.detail_desinger_comment_name.setText("");
				}
				String designerRemark = detailCommentVo.getDesignerRemark();
				if (!TextUtils.isEmpty(designerRemark)) {
					// designerRemark must parse as a float, because Float.valueOf throws
					// NumberFormatException otherwise; "4.5" gives four and a half stars, and an
					// empty value gives zero.
					holder.ratingBar1.setRating(Float.valueOf(designerRemark));
				} else {
					holder.ratingBar1.setRating(Float.valueOf(0.0f));
				}
				String content = detailCommentVo.getContent();
				if (!TextUtils.isEmpty(content)) {
					holder.detail_desinger_comment_content.setText(content);
				} else {
					holder.detail_desinger_comment_content.setText("");
				}
				String remarkTime = detailCommentVo.getRemarkTime();
				if (!TextUtils.isEmpty(remarkTime)) {
					// Shows only the first ten characters, so remarkTime must be at least ten
					// characters long or substring throws.
					holder.detail_desinger_comment_time.setText(remarkTime.substring(0, 10));
				} else {
					holder.detail_desinger_comment_time.setText("");
				}
				String images = detailCommentVo.getImages();
				if (!TextUtils.isEmpty(images)) {
					// Java's split drops trailing empty strings, so "a.jpg,b.jpg," yields two
					// entries. The array is final so the click listener below can capture it.
					final String[] split = images.split(",");
					CommentPicAdapter commentPicAdapter = new CommentPicAdapter(context, split);
					holder.gridview.setAdapter(commentPicAdapter);
					holder.gridview.setVisibility(View.VISIBLE);
					holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(context, StorePricePagerActivity.class);
							intent.putExtra("image_position", position);
							intent.putExtra("title", "点评图片");
							intent.putExtra("imagePathArrs", split);
							context.startActivity(intent);
						}
					});
				} else {
					// Hiding the grid on rows without pictures also removes a grid left visible by
					// the row's previous comment.
					holder.gridview.setVisibility(View.GONE);
				}

				// A final copy lets the anonymous listener reach this row's holder after getView
				// has returned.
				final holder holder2=holder;
				final String photo = detailCommentVo.getPhoto();
				// The row remembers whose avatar it shows: a load that ends after the row has been
				// recycled for another comment leaves it alone.
				holder.photo = photo;
				imageLoader.loadImage(photo, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Shows the placeholder while the new avatar loads, so a recycled row does
						// not keep the previous commenter's picture in the meantime.
						holder2.item_desinger_left_image.setBackgroundResource(R.drawable.pic_tx);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (TextUtils.equals(photo, holder2.photo)) {
							holder2.item_desinger_left_image.setBackgroundResource(R.drawable.pic_tx);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null && TextUtils.equals(photo, holder2.photo)) {
							// The shorter side is passed as the square's side, so only the top
							// left square of the image is used.
							Bitmap createCircleImage = createCircleImage(loadedImage, Math.min(loadedImage.getWidth(), loadedImage.getHeight()));
							holder2.item_desinger_left_image.setBackgroundDrawable(new BitmapDrawable(createCircleImage));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (TextUtils.equals(photo, holder2.photo)) {
							holder2.item_desinger_left_image.setBackgroundResource(R.drawable.pic_tx);
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Draws an opaque circle of diameter min, centred on a transparent min×min bitmap, then paints
	 * the source at the origin with SRC_IN so only pixels inside the circle are kept. For a
	 * 300×200 image min is 200, so the result is 200×200 with transparent corners outside the
	 * circle.
	 */
	private Bitmap createCircleImage(Bitmap bitmap, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制圆形
		 */
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		/**
		 * 使用SRC_IN
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		/**
		 * 绘制图片
		 */
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return target;
	}

	static class holder {
		public ImageView item_desinger_left_image;
		public TextView detail_desinger_comment_name;
		public RatingBar ratingBar1;
		public TextView detail_desinger_comment_time;
		public TextView detail_desinger_comment_content;
		public NoScrollGridView gridview;
		/**
		 * Set before each avatar load and compared with the URL each listener captured.
		 * TextUtils.equals treats two nulls as equal, so a row with no photo still accepts the
		 * callbacks of its own null request.
		 */
		public String photo;
	}
}
