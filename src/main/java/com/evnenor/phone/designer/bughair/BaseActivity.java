package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the address screens: holds the province / city / district data that feeds their three
 * area wheels, read from assets/province_data.json.
 */
public class BaseActivity extends Activity {

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 区 values - 邮编
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";
	/**
	 * 当前区的邮政编码
	 */
	protected String mCurrentZipCode = "";

	/**
	 * Reads the area file, an array of provinces
	 * [{"name":..,"city":[{"name":..,"area":[{"name":..,"zipcode":..}]}]}], fills the arrays and
	 * maps, and makes the first province, its first city and that city's first district current.
	 */
	protected void initProvinceDatas() {
		AssetManager asset = getAssets();
		try {
			InputStream input = asset.open("province_data.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			input.close();
			JSONArray provinces = new JSONArray(out.toString("UTF-8"));
			mProvinceDatas = new String[provinces.length()];
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				mProvinceDatas[i] = province.getString("name");
				JSONArray cities = province.getJSONArray("city");
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					cityNames[j] = city.getString("name");
					JSONArray areas = city.getJSONArray("area");
					String[] districtNames = new String[areas.length()];
					for (int k = 0; k < areas.length(); k++) {
						JSONObject area = areas.getJSONObject(k);
						districtNames[k] = area.getString("name");
						mZipcodeDatasMap.put(districtNames[k], area.getString("zipcode"));
					}
					mDistrictDatasMap.put(cityNames[j], districtNames);
				}
				mCitisDatasMap.put(mProvinceDatas[i], cityNames);
			}
			// 默认选中第一个省、第一个市、第一个区
			if (mProvinceDatas.length > 0) {
				mCurrentProviceName = mProvinceDatas[0];
				String[] cityNames = mCitisDatasMap.get(mCurrentProviceName);
				if (cityNames.length > 0) {
					mCurrentCityName = cityNames[0];
					String[] districtNames = mDistrictDatasMap.get(mCurrentCityName);
					if (districtNames.length > 0) {
						mCurrentDistrictName = districtNames[0];
						mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
