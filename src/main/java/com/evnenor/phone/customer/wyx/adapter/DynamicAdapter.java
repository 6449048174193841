/*
 * A list adapter that renders each DynamicPageItems entry as one row: a photo, a name, a status
 * label with its colour, the time since addTime, a second image and an optional message. Rows are
 * recycled through DynamicHolder, which is stored in the view tag. The list is set in the
 * constructor and replaced through updateDate, which refreshes the list. getItem and getItemId
 * return fixed values, so callers read row data from their own list by position.
 */
package com.evnenor.phone.customer.wyx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.utils.AbDateUtil;
import com.evnenor.phone.customer.wyx.bean.DynamicBean;
import com.evnenor.phone.customer.wyx.view.SquareCenterImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor. If the constructor is given null, getCount throws
     * NullPointerException.
     */
    private List<DynamicBean.DynamicPageItems> mList = new ArrayList<>();
    /**
     * Shared by both images. It shows a placeholder while loading and a failure image for an empty
     * URI or an error, and it caches in memory and on disk. RGB_565 uses 2 bytes per pixel against
     * 4 for ARGB_8888, and IN_SAMPLE_INT downsamples by whole-number factors.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_small_shibai)
            .showImageOnLoading(R.drawable.img_moren_picture_small)
            .showImageOnFail(R.drawable.img_moren_picture_small_shibai)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    private DynamicAdapterCallBack mCallBack;

    /**
     * 适配器构造方法
     * 
     * @param context
     * @param mDatas
     * @param callBack
     */
    public DynamicAdapter(Context context, List<DynamicBean.DynamicPageItems> mDatas,
            DynamicAdapterCallBack callBack) {
        mContext = context;
        // Keeps the caller's list itself, so the caller's later changes show after
        // notifyDataSetChanged.
        this.mList = mDatas;
        mCallBack = callBack;
    }

    public void updateDate(List<DynamicBean.DynamicPageItems> mlist) {
        // A null list is ignored and the current rows stay in place.
        if (mlist != null) {
            this.mList = mlist;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null and id 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DynamicHolder dynamicHolder;
        // Inflates and looks up the views only for a new row. A recycled row brings the previous
        // item's state, so every view below is set on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.dt_item_dynamic,
                    null);
            dynamicHolder = new DynamicHolder();
            dynamicHolder.iv_dynamic_photo = (RoundedImageView) convertView
                    .findViewById(R.id.iv_dynamic_photo);
            dynamicHolder.tv_dynamic_name = (TextView) convertView
                    .findViewById(R.id.tv_dynamic_name);
            dynamicHolder.tv_dynamic_time = (TextView) convertView
                    .findViewById(R.id.tv_dynamic_time);
            dynamicHolder.tv_dynamic_isdesi = (TextView) convertView
                    .findViewById(R.id.tv_dynamic_isdesi);
            dynamicHolder.tv_dynamic_chat = (TextView) convertView
                    .findViewById(R.id.tv_dynamic_chat);
            dynamicHolder.sciv_dynamic = (SquareCenterImageView) convertView
                    .findViewById(R.id.sciv_dynamic);
            dynamicHolder.ll_dynamic_chat = (LinearLayout) convertView
                    .findViewById(R.id.ll_dynamic_chat);
            convertView.setTag(dynamicHolder);
        } else {
            dynamicHolder = (DynamicHolder) convertView.getTag();
        }

        // A null or empty photo URL shows the local icon without going through the loader.
        if (!TextUtils.isEmpty(mList.get(position).getPhoto())) {
            ImageLoader.getInstance().displayImage(
                    mList.get(position).getPhoto(),
                    dynamicHolder.iv_dynamic_photo, mOptions);
        } else {
            dynamicHolder.iv_dynamic_photo
                    .setImageResource(R.drawable.icon_pic);
        }
        dynamicHolder.tv_dynamic_name.setText(mList.get(position).getName());
        // Status 1 shows the elapsed-time view. Status 2 and every other value hide it. Any value
        // other than 1 or 2 shows the closed label in grey.
        if (mList.get(position).getStatus() == 1) {
            dynamicHolder.tv_dynamic_isdesi.setText("设计中");
            dynamicHolder.tv_dynamic_time.setVisibility(View.VISIBLE);
            // Each state sets its colour (as the detail screen's), since the row may be recycled.
            dynamicHolder.tv_dynamic_isdesi.setTextColor(Color.parseColor("#00ded4"));
        } else if (mList.get(position).getStatus() == 2) {
            dynamicHolder.tv_dynamic_isdesi.setText("已完成");
            dynamicHolder.tv_dynamic_time.setVisibility(View.GONE);
            dynamicHolder.tv_dynamic_isdesi.setTextColor(Color.parseColor("#00ded4"));
        } else {
            dynamicHolder.tv_dynamic_isdesi.setText("系统已关闭");
            dynamicHolder.tv_dynamic_time.setVisibility(View.GONE);
            dynamicHolder.tv_dynamic_isdesi.setTextColor(Color
                    .parseColor("#696969"));
        }
        // The current time string is parsed with the same pattern, so it must follow yyyy-MM-dd
        // HH:mm:ss or parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String start = mList.get(position).getAddTime();
        String end = AbDateUtil.getCurrentTime();
        long lsStartTime = 0;
        long lsEndTime = 0;
        try {
            // A null start becomes an empty string, which fails to parse. The exception is caught
            // before the end time is parsed, so both times stay 0.
            if (TextUtils.isEmpty(start)) {
                start = "";
            }
            lsStartTime = sdf.parse(start).getTime();
            lsEndTime = sdf.parse(end).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Under 60 minutes shows the just-now label. Otherwise the label follows the hour count: 1
        // to 24 gives N hours, 25 to 47 gives one day, and any other value (0, negative or 48 and
        // up) gives two days. Example: 30 hours gives one day.
        int countmin = AbDateUtil.getOffectMinutes(lsEndTime, lsStartTime);// 发布时间距今多少分钟
        int countHour = 0;
        if (countmin < 60) {
            dynamicHolder.tv_dynamic_time.setText("刚刚");
        } else if (countmin >= 60) {
            countHour = AbDateUtil.getOffectHour(lsEndTime, lsStartTime);
            if (countHour > 0 && countHour <= 24) {
                dynamicHolder.tv_dynamic_time.setText(countHour + "小时");
            } else if (countHour > 24 && countHour < 48) {
                dynamicHolder.tv_dynamic_time.setText("1天");
            } else {
                dynamicHolder.tv_dynamic_time.setText("2天");
            }
        }

        // The second image comes from getUserPhoto, with the same empty-URL fallback as the first.
        if (!TextUtils.isEmpty(mList.get(position).getUserPhoto())) {
            ImageLoader.getInstance().displayImage(
                    mList.get(position).getUserPhoto(),
                    dynamicHolder.sciv_dynamic, mOptions);
        } else {
            dynamicHolder.sciv_dynamic.setImageResource(R.drawable.icon_pic);
        }
        // The message area is hidden when there is no message and shown again when there is one,
        // since rows are recycled.
        if (TextUtils.isEmpty(mList.get(position).getMessage())) {
            dynamicHolder.ll_dynamic_chat.setVisibility(View.GONE);
        } else {
            dynamicHolder.ll_dynamic_chat.setVisibility(View.VISIBLE);
            dynamicHolder.tv_dynamic_chat.setText(mList.get(position)
                    .getMessage());
        }
        return convertView;
    }

    /**
     * Holds one row's looked-up views so a recycled row skips findViewById.
     */
    public class DynamicHolder {
        RoundedImageView iv_dynamic_photo;
        TextView tv_dynamic_name;

        TextView tv_dynamic_time;
        TextView tv_dynamic_isdesi;
        TextView tv_dynamic_chat;
        SquareCenterImageView sciv_dynamic;
        LinearLayout ll_dynamic_chat;

    }

    public interface DynamicAdapterCallBack {
        /**
         * Takes the row position.
         */
        public void acceptClick(int position);

    }

}
