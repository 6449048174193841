/*
 * Feeds banner images to a gallery that scrolls as if endless. It reports a fixed count of 5000
 * and maps each position onto the banner list with a modulo. size is read once in the constructor,
 * and getView leaves a cell empty when it is zero. Each cell is a single ImageView from the
 * layout, filled through the shared ImageLoader with a banner placeholder.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.BannelVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GalleryAdapter extends BaseAdapter{

    private List<BannelVo> pageItems;   
    /**
     * The banner count as it was when the adapter was built.
     */
    private int size;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
   
    
    public GalleryAdapter(Activity context,List<BannelVo> pageItems){
        this.pageItems=pageItems;
        size = pageItems.size();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.img_moren_picture_banner)          
        .showImageForEmptyUri(R.drawable.img_moren_picture_banner)  
        .showImageOnFail(R.drawable.img_moren_picture_banner)       
        .cacheInMemory(true)                        
        .cacheOnDisk(true)                          
        .bitmapConfig(Bitmap.Config.RGB_565)      
        .build();       
    }
    @Override
     public int getCount() {
         // Kept fixed so the gallery can keep scrolling well past the last banner: with three
         // banners, position 4 shows banner 1.
         return 5000;
     }

     @Override
     public Object getItem(int position) {
         // With no banners this returns the Integer 0 instead of a banner.
         return size==0?0:pageItems.get(position%pageItems.size());
     }

     @Override
     public long getItemId(int position) {
         return size==0?0:position%size;
     }


     @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         Holder holder = null;  
         if (convertView == null) { 
           holder = new Holder();  
           convertView = inflater.inflate(R.layout.item_home_gallery_pic_update, parent, false);
           // The layout's root is itself the ImageView, so the cell and its image are the same
           // view.
           holder.item_home_gallery_image=(ImageView) convertView;
           holder.item_home_gallery_image.setTag(null); 
           convertView.setTag(holder);  
           
         }else{  
           holder = (Holder) convertView.getTag();            
         }
         if (size!=0) {
             BannelVo bannelVo = pageItems.get(position%size);   
             if (bannelVo!=null) {
                 ImageView imageview = holder.item_home_gallery_image;
                 // The tag holds the raw gallery position, not the list index.
                 imageview.setTag(position);
                 String imageUrl =bannelVo.getPicFile();
                 imageLoader.displayImage(imageUrl, imageview, options);
                 
             }
         }
         return convertView;
     }
    
     
     class Holder{  
          public ImageView item_home_gallery_image;
      } 
    
  
}
