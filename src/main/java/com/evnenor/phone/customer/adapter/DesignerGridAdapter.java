/*
 * Binds a list of OrderDesignerVo records to grid cells, showing each record's name, level,
 * support count and collection count as text, and its photo through the shared ImageLoader
 * singleton. The list is held by reference, so getCount and getView read its current contents
 * rather than a snapshot. getView reuses recycled cells through a Holder kept as the view's tag,
 * so the child views are looked up only once per inflated cell. The two static toRoundCorner
 * helpers make rounded-corner copies of a bitmap and use none of the adapter's state.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class DesignerGridAdapter extends BaseAdapter{
    private List<OrderDesignerVo> pageItems;   
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * getInstance returns the library's process-wide loader, which must be initialised before
     * displayImage is called.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    
    public DesignerGridAdapter(Activity context,List<OrderDesignerVo> pageItems){
        this.pageItems=pageItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same avatar drawable covers all three fallback cases: while loading, for a null or
        // empty URL, and on error. RGB_565 stores two bytes per pixel instead of four and has no
        // alpha channel, which halves the memory used by cached photos.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_tx)          
                .showImageForEmptyUri(R.drawable.pic_tx)  
                .showImageOnFail(R.drawable.pic_tx)       
                .cacheInMemory(true)                        
                .cacheOnDisk(true)                          
                .bitmapConfig(Bitmap.Config.RGB_565)      
                .build();       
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
        // A non-null convertView was inflated by this method earlier, so its tag is a Holder.
        Holder holder=null;  
        if (convertView != null) {       
            holder = (Holder) convertView.getTag();  
        }else{  
        convertView = inflater.inflate(R.layout.item_desinger,  null,  false);
        holder=new Holder();
        holder.item_desinger_image=(ImageView) convertView.findViewById(R.id.item_desinger_image);
        holder.item_desinger_name=(TextView) convertView.findViewById(R.id.item_desinger_name);
        holder.item_desinger_level=(TextView) convertView.findViewById(R.id.item_desinger_level);
        
        holder.desinger_support=(TextView) convertView.findViewById(R.id.desinger_support);
        holder.desinger_collection=(TextView) convertView.findViewById(R.id.desinger_collection);

        convertView.setTag(holder);  
        }
        
        // getView is only asked for positions below getCount, which is the list size, so the
        // modulo leaves the position unchanged: with three records, position 2 maps to index 2.
        OrderDesignerVo orderDesingerVo =  pageItems.get(position%pageItems.size()); 
        if (orderDesingerVo!=null) {
            //显示美睫师姓名
            String name = orderDesingerVo.getName();
            if (!TextUtils.isEmpty(name)) {
                holder.item_desinger_name.setText(name);
            }else{
                // Every branch sets the text, with fixed fallbacks for names and levels and "0"
                // for the counts below, so a recycled cell never keeps the previous record's
                // values.
                holder.item_desinger_name.setText("姓名为null");
            }
            //显示等级
            String level= orderDesingerVo.getLevel();
            if (!TextUtils.isEmpty(level)) {
                holder.item_desinger_level.setText(level);
            }else{
                holder.item_desinger_level.setText("级别为null");
            }
            //美睫师喜欢数量
            String supportNum = orderDesingerVo.getSupportNum();
            if (!TextUtils.isEmpty(supportNum)) {
                holder.desinger_support.setText(supportNum);
            }else{
                holder.desinger_support.setText("0");
            }
            //美睫师收藏数量
            String collectNum = orderDesingerVo.getCollectNum();
            if (!TextUtils.isEmpty(collectNum)) {
                holder.desinger_collection.setText(collectNum);
            }else{
                holder.desinger_collection.setText("0");
            }
            
            // The same ImageView is reused across recycled cells, so each call replaces what it
            // shows with this record's photo or the placeholder.
            String imageUrl = pageItems.get(position%pageItems.size()).getPhoto();
            imageLoader.displayImage(imageUrl, holder.item_desinger_image, options, new SimpleImageLoadingListener() {
              public void onLoadingComplete(Bitmap loadedImage) {  
              }
          });
            
        }
        
        return convertView;
    }
    /**
     * Wraps the rounded copy of the drawable's bitmap in a new BitmapDrawable and leaves the
     * source drawable unchanged.
     */
    public static BitmapDrawable toRoundCorner(BitmapDrawable bitmapDrawable, int pixels) {
        Bitmap bitmap = bitmapDrawable.getBitmap();
        return new BitmapDrawable(toRoundCorner(bitmap, pixels));
    }

    /**
     * Draws an opaque rounded rectangle the size of the source onto a transparent ARGB_8888
     * bitmap, then paints the source with SRC_IN so only pixels inside that shape survive and the
     * corners stay transparent. pixels is used as both corner radii: for a 100×100 image and
     * pixels 10, each corner is cut along a quarter circle of radius 10. The source bitmap is only
     * read.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);  // 创建一个相同大小的画布
        Canvas canvas = new Canvas(output);// 初始化画布绘图环境
        Paint paint = new Paint();   // 创建画笔
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());   // 创建一个和原始图片一样大小的矩形
        RectF rectF = new RectF(rect);
        final float roundPx = pixels;   //圆角
        paint.setAntiAlias(true);   // 设置边缘光滑，去掉锯齿
        canvas.drawARGB(0, 0, 0, 0);   // 设置背景颜色
        // Only the alpha of this colour matters, because SRC_IN keeps the source wherever the
        // destination is opaque, so the grey never shows.
        paint.setColor(0xff424242);   // 以下得到的是一个居中的圆角
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);   
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));   // 相交模式 取top图
        canvas.drawBitmap(bitmap, rect, rect, paint);// 把原图画上去
        return output;   
    }
    
    
    /**
     * Caches one cell's child views so rebinding a recycled cell needs no findViewById calls.
     */
    static class Holder{
        public ImageView item_desinger_image;
        public TextView item_desinger_name;
        public TextView item_desinger_level;
        
        public TextView desinger_support;
        public TextView desinger_collection;
       
    }

}
