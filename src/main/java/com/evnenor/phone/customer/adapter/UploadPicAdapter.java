/*
 * Backs an adapter view over the caller's list of UploadPicture items, where state 0 is drawn as
 * an add tile and any other state as a thumbnail of a local file with a remove button. The list is
 * kept by reference, so every removal or added tile made here changes the caller's list and is
 * then redrawn through notifyDataSetChanged. For each picture not yet marked loading, an
 * ImageLoadTask runs once; its result either stores a temp path on the picture or drops a picture
 * whose file gave no result.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.UploadPicture;
import com.evnenor.phone.customer.manager.ImageLoadTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class UploadPicAdapter extends BaseAdapter {

	private List<UploadPicture> pageItems; // 数据集合
	private LayoutInflater from;
	
	private Context context ;

	private DisplayImageOptions options;


	public UploadPicAdapter(Context context ,List<UploadPicture> pageItems) {
		this.context = context;
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		
		// Loading, empty-URI and failed loads all show the same placeholder, and decoded images
		// are cached in memory and on disk so rebinding a row need not reread the file.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_tx).
				showImageForEmptyUri(R.drawable.pic_tx)
				.showImageOnFail(R.drawable.pic_tx)
				.cacheInMemory(true).cacheOnDisk(true).build();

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view and holder are built on every call, and the holder is stored as the view's
		// tag.
		holder viewholder = new holder();
		View view = from.inflate(R.layout.item_upload_pic, null, false);
		viewholder.item_pic_image = ((ImageView)view.findViewById(R.id.item_pic_image));
		viewholder.item_pic_image_operate = ((ImageView)view.findViewById(R.id.item_pic_image_operate));
		
		view.setTag(viewholder);
		if(pageItems!=null){
			final UploadPicture picture = pageItems.get(position);
			if(picture!=null){
				if(picture.getState() == 0){
					viewholder.item_pic_image.setImageResource(R.drawable.btn_tianjia_icon);
					viewholder.item_pic_image_operate.setVisibility(View.GONE);
				}else{
					ImageLoader.getInstance().displayImage("file://"+picture.getPath(), viewholder.item_pic_image, options);
					
					viewholder.item_pic_image_operate.setVisibility(View.VISIBLE);
					// The loading flag lives on the item, so later getView calls for the same
					// picture do not start a second task.
					if (!picture.isLoading() ) {
						picture.setLoading(true);
						File file = new File(picture.getPath());
						new ImageLoadTask(file, true){
							@Override
							protected void onPostExecute(File result) {
								super.onPostExecute(result);
								// A null result means the task produced no file, so the picture is
								// removed from the list.
								if (result != null) {
									String tempPath = result.getAbsolutePath();
									// The temp path is only stored and nothing is redrawn, since
									// the thumbnail already shows the original file.
									picture.setTempPath(tempPath);
								}else{
									ToastUtils.showShort(context, "("+picture.getPath()+") 该文件已失效");
									// A full list gets its add tile back, as on delete.
									boolean full = pageItems.size() == 9 && pageItems.get(8).getState() == 1;
									pageItems.remove(picture);
									if (full) {
										UploadPicture add = new UploadPicture();
										add.setState(0);
										pageItems.add(add);
									}
									notifyDataSetChanged();
								}
							}
						}.execute();
					}
				}
				
				// The listener is also set on add tiles, but their button is GONE and cannot be
				// clicked; position is captured at bind time, and the notify call rebinds every
				// row so later clicks see current positions.
				viewholder.item_pic_image_operate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Example: nine items with state 1 at index 8 means there is no add tile;
						// removing one leaves eight, and the appended state-0 item brings the list
						// back to nine rows, while a list already ending in an add tile only needs
						// the plain removal.
						if(pageItems.size() == 9 && pageItems.get(8).getState()== 1){
							// 列表已满时删除后补回添加按钮
							pageItems.remove(position);
							
							UploadPicture add = new UploadPicture();
							add.setState(0);
							pageItems.add(add);
						}else{
							pageItems.remove(position);
						}
						
						notifyDataSetChanged();
						
					}
				});
			
			}
		}

		return view;
	}

	static class holder{
		public ImageView item_pic_image;
		public ImageView item_pic_image_operate;
	}

}
