package com.evnenor.phone.customer.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.telrivio.library.application.BaseApplication;
import com.evnenor.phone.customer.domain.DeviceInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.xutils.x;

/**
 * Application of the customer app. Holds the screen metrics, the run state, the device info and
 * the city list cache, and sets up the image loader and xUtils.
 */
public class MyApplication extends BaseApplication {

	private static MyApplication instance;

	/** Same preferences file that BaseActivity and BaseFragment open */
	private SharedPreferences sp;

	private float density;
	private int widthPixels;
	private int heightPixels;
	/** Empty until WelcomeActivity sets it; BaseActivity restarts the app while it is empty */
	private String myState;
	private DeviceInfo deviceInfo;
	private String[] cityArrays;

	/** 定位不可用时使用的固定位置 */
	private static final double LONGITUDE = 116.397128;
	private static final double LATITUDE = 39.916527;

	public static MyApplication getInstance_2() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sp = getSharedPreferences("sp_store", Context.MODE_PRIVATE);
		initImageLoader(getApplicationContext());
		x.Ext.init(this);
	}

	private void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// Files are named by the MD5 of their URI directly in the external cache directory,
				// where ModeAdapter copies them from; the app's cache directory when there is none.
				.diskCache(new UnlimitedDiskCache(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
						: StorageUtils.getCacheDirectory(context), null, new Md5FileNameGenerator()))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	public SharedPreferences getSp() {
		return sp;
	}

	/** 版本名称, from the package info; "" when it cannot be read */
	public String getVersion() {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Read back through BaseApplication.getDensity, which gives the same display density. */
	public void setDensity(float density) {
		this.density = density;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public void setWidthPixels(int widthPixels) {
		this.widthPixels = widthPixels;
	}

	public int getHeightPixels() {
		return heightPixels;
	}

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	public String getMyState() {
		return myState;
	}

	public void setMyState(String myState) {
		this.myState = myState;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String[] getCityArrays() {
		return cityArrays;
	}

	public void setCityArrays(String[] cityArrays) {
		this.cityArrays = cityArrays;
	}

	public double getLongitude() {
		return LONGITUDE;
	}

	public double getLatitude() {
		return LATITUDE;
	}
}
