/*
 * Turns a paged server reply into a PageVo of AboutVo items. parseJSON returns null for empty
 * input and for any status other than "200". In that case the reply's "error" string is shown as a
 * toast posted through the Handler, so parsing may run off the main thread. On "200", the "data"
 * object supplies the paging numbers and order fields, and fastjson maps its "pageItems" array to
 * AboutVo.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.AboutVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutParser extends BaseParser<PageVo<AboutVo>>{

	private Handler handler;
	
	private Context context = null;
	
	public AboutParser(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public PageVo<AboutVo> parseJSON(String json) throws JSONException {
		PageVo<AboutVo> paseVo = null;
		if (null == json || "".equals(json.trim())) {
			return paseVo;
		}   
		
		JSONObject jsonObj = new JSONObject(json);
		// getString throws JSONException when "status" is absent, and returns the text of a number
		// too, so both "200" and 200 count as success.
		String status = jsonObj.getString("status");
		
		if (!"200".equals(status)) {
			String error = jsonObj.getString("error");			
			//返回错误信息
			if(error != null){			
				final String errorStr = error;
				handler.post(new Runnable() {
		   			 public void run() {
		   				 ToastUtils.showShort(context, errorStr);
		   			 }   
				});					
			}	
		
		}else{
			paseVo = new PageVo<AboutVo>();
			
			JSONObject dataObj = new JSONObject(json);
			// getString on a nested object returns its JSON text, which is parsed again. Numbers
			// come back as text: pageNo 1 becomes "1", which parseInt turns into 1, while "1.0"
			// would make parseInt throw NumberFormatException.
			String data  = dataObj.getString("data");
			JSONObject pageObject = new JSONObject(data);
			String  pageNo= pageObject.getString("pageNo");
			String  pageSize= pageObject.getString("pageSize");
			String  totalPage= pageObject.getString("totalPage");
			String  totalResult= pageObject.getString("totalResult");
			String  orderBy= pageObject.getString("orderBy");
			String  order= pageObject.getString("order");
			
			String  pageItems= pageObject.getString("pageItems");
			
			List<AboutVo> listArr = JSON.parseArray(pageItems, AboutVo.class);
			
			paseVo.setOrder(order);
			paseVo.setOrderBy(orderBy);
			paseVo.setPageItems(listArr);
			paseVo.setPageNo(Integer.parseInt(pageNo));
			paseVo.setPageSize(Integer.parseInt(pageSize));
			paseVo.setTotalPage(Integer.parseInt(totalPage));
			paseVo.setTotalResult(Integer.parseInt(totalResult));
		}
		return paseVo;
	}

}
