/*
 * Binds work records to list rows that show the main picture, a picture count, a tag line,
 * support, share and collection counts, and icons for the user's support and collection state.
 * getView reuses rows through a holder tag and sets every field on each call, falling back to
 * blank text, "0" or the unselected icon. Because of this, a recycled row never keeps the previous
 * record's values. Picture lists and tags arrive as comma-separated strings and are rendered
 * through Html.fromHtml with the number or the tags in pink. The main picture goes through the
 * shared ImageLoader with a small placeholder.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DetailWorkAdapter extends BaseAdapter {
    private List<DetailWorkVo> pageItems;
    private LayoutInflater from;
    private DisplayImageOptions options;
    private final ImageLoader imageLoader;
    
    public DetailWorkAdapter(Activity context,List<DetailWorkVo> pageItems){
        this.pageItems=pageItems;
        from=LayoutInflater.from(context);
        // No bitmapConfig is set here, so decoded pictures use the library's default
        // configuration, unlike the avatar and banner adapters, which ask for RGB_565.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.img_moren_picture_small)          
        .showImageForEmptyUri(R.drawable.img_moren_picture_small)  
        .showImageOnFail(R.drawable.img_moren_picture_small)       
        .cacheInMemory(true)                        
        .cacheOnDisk(true)                          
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
        holder holder=null;
        if (convertView!=null) {
            holder=(holder) convertView.getTag();
        }else {
            holder=new holder();
            convertView=from.inflate(R.layout.item_detail_work_list,null,false);
            holder.item_shop_left_image=(ImageView) convertView.findViewById(R.id.item_shop_left_image);
            holder.desinger_support_image=(ImageView) convertView.findViewById(R.id.desinger_support_image);
            holder.desinger_collection_image=(ImageView) convertView.findViewById(R.id.desinger_collection_image);
           
            holder.work_num=(TextView) convertView.findViewById(R.id.work_num);
            holder.work_tag=(TextView) convertView.findViewById(R.id.work_tag);
            holder.work_support=(TextView) convertView.findViewById(R.id.work_support);
            holder.work_share=(TextView) convertView.findViewById(R.id.work_share);
            holder.work_collection=(TextView) convertView.findViewById(R.id.work_collection);
            
            convertView.setTag(holder);
        }
        
        if (pageItems!=null) {
            DetailWorkVo detailWorkVo = pageItems.get(position);
            if (detailWorkVo!=null) {
            	//作品张数
				String workImages = detailWorkVo.getWorkImages();
				if (!TextUtils.isEmpty(workImages)) {
					// Counts the entries in the comma list: "a.jpg,b.jpg,c.jpg" gives 3, shown
					// with the 3 in pink. split drops trailing empty strings, so a trailing comma
					// adds nothing to the count.
					String[] split = workImages.split(",");
					holder.work_num.setText(Html.fromHtml("共<font color=#ff679a size=20sp>"+split.length+"</font>张"));
				}else{
					holder.work_num.setText("");
				}
				//显示标签
				String tags = detailWorkVo.getTags();
				if (!TextUtils.isEmpty(tags)) {
					String[] split = tags.split(",");
					StringBuilder sb=new StringBuilder();
					// Appends a space after each tag, so "a,b" becomes "a b " with a trailing
					// space.
					for (int i = 0; i < split.length; i++) {
						sb.append(split[i]+" ");
					}
					
					holder.work_tag.setText(Html.fromHtml("标签："+"<font color=#ff679a size=20sp>"+sb.toString()+"</font>"));
				}else{
					holder.work_tag.setText("");
				}
				//喜欢数量
				String supportNum = detailWorkVo.getSupportNum();
				if (!TextUtils.isEmpty(supportNum)) {
					holder.work_support.setText(supportNum);
				}else{
					holder.work_support.setText("0");
				}
				//点赞状态
				String supporStatus = detailWorkVo.getSupporStatus();
				if (!TextUtils.isEmpty(supporStatus)) {
				     // "0" means not supported and shows the plain icon. Any other non-empty value
				     // counts as supported, and an empty value is treated like "0".
				     if ("0".equals(supporStatus)) {
                  holder.desinger_support_image.setImageResource(R.drawable.icon__dianz);
              }else{
                  holder.desinger_support_image.setImageResource(R.drawable.icon__dz_selected);

              }
                }else{
                    holder.desinger_support_image.setImageResource(R.drawable.icon__dianz);
                }
				//收藏状态
				String collectStatus = detailWorkVo.getCollectStatus();
				if (!TextUtils.isEmpty(collectStatus)) {
				    // Follows the same rule as the support state, with "0" or empty meaning not
				    // collected.
				    if ("0".equals(collectStatus)) {
                        holder.desinger_collection_image.setImageResource(R.drawable.icon__shouc);
                    }else{
                        holder.desinger_collection_image.setImageResource(R.drawable.icon__sc_selected);

                    }
                }else{
                    holder.desinger_collection_image.setImageResource(R.drawable.icon__shouc);
                }
               
				//分享数量
				String shareNum = detailWorkVo.getShareNum();
				if (!TextUtils.isEmpty(shareNum)) {
					holder.work_share.setText(shareNum);
				}else{
					holder.work_share.setText("0");
				}
				//收藏数量
				String collectNum = detailWorkVo.getCollectNum();
				if (!TextUtils.isEmpty(collectNum)) {
					holder.work_collection.setText(collectNum);
				}else{
					holder.work_collection.setText("0");
				}
				//作品主图
                String mainImages = detailWorkVo.getMainImages();
                // A null or empty mainImages shows the placeholder set by showImageForEmptyUri,
                // replacing the picture of the row's previous record.
                imageLoader.displayImage(mainImages, holder.item_shop_left_image, options);
               
            }
        }
        return convertView;
    }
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
    /**
     * Caches the row's child views, which are looked up once when the row is inflated.
     */
    static class holder{
        public ImageView item_shop_left_image;
        public ImageView desinger_support_image;
        public ImageView desinger_collection_image;
      
        public TextView work_num;
        public TextView work_tag;
        public TextView work_support;
        public TextView work_share;
        public TextView work_collection;
        
    }
    
}
