/*
 * Parses the banner reply: a "200" status yields a list of BannelVo built by fastjson from "data",
 * and any other status yields null after posting the error message as a toast.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.BannelVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 广告条解析器
 * 
 */
public class BannelParser extends BaseParser<List<BannelVo>> {

	private Context context = null;
	
	private Handler handler;
	
	public BannelParser(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public List<BannelVo> parseJSON(String json) throws JSONException {
		// Empty input shows a toast at once on the calling thread, unlike the error case below,
		// which posts through the handler.
		if (null == json || "".equals(json.trim())) {
			ToastUtils.showShort(context,"服务器异常");
			return null;
		} 
		
		JSONObject obj = new JSONObject(json);  
		
		// "data" is read before the status, so a reply without it throws JSONException even when
		// it reports an error.
		String data = obj.getString("data");
		String status = obj.getString("status");
		List<BannelVo> bannelList = null;
		if (!"200".equals(status)) {
			String error = obj.getString("error");
			// Here "error" is itself a JSON object, and its "errorMsg" text becomes the toast.
			JSONObject errorobj = new JSONObject(error);   
			final String  errorStr= errorobj.getString("errorMsg");

			if(error != null){
				handler.post(new Runnable() {
		   			 public void run() {
		   				 ToastUtils.showShort(context, errorStr);
		   			 }   
				});							
			}			
		}else{
			bannelList  = JSON.parseArray(data, BannelVo.class);
		}
		return bannelList;
	}

}
