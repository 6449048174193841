/*
 * Converts a paged reply into a PageVo holding AccountInVo items. Empty input, or a status other
 * than "200", makes parseJSON return null; the error case also posts the "error" text as a toast
 * through the Handler, which is safe to do from a background thread. With "200", the paging
 * numbers and sort fields come from the "data" object, and fastjson turns "pageItems" into
 * AccountInVo objects.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.AccountInVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInParser extends BaseParser<PageVo<AccountInVo>>{

	private Handler handler;
	
	private Context context = null;
	
	public AccountInParser(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public PageVo<AccountInVo> parseJSON(String json) throws JSONException {
		PageVo<AccountInVo> paseVo = null;
		if (null == json || "".equals(json.trim())) {
			return paseVo;
		}   
		
		JSONObject jsonObj = new JSONObject(json);
		// Any missing key read with getString here or below throws JSONException rather than
		// yielding a default.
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
			paseVo = new PageVo<AccountInVo>();
			
			JSONObject dataObj = new JSONObject(json);
			String data  = dataObj.getString("data");
			// "data" is read as JSON text and parsed again, so it must hold an object such as
			// {"pageNo":1,"pageItems":[...]}.
			JSONObject pageObject = new JSONObject(data);
			String  pageNo= pageObject.getString("pageNo");
			String  pageSize= pageObject.getString("pageSize");
			String  totalPage= pageObject.getString("totalPage");
			String  totalResult= pageObject.getString("totalResult");
			String  orderBy= pageObject.getString("orderBy");
			String  order= pageObject.getString("order");
			
			String  pageItems= pageObject.getString("pageItems");
			
			List<AccountInVo> listArr = JSON.parseArray(pageItems, AccountInVo.class);
			
			paseVo.setOrder(order);
			paseVo.setOrderBy(orderBy);
			paseVo.setPageItems(listArr);
			// The four counts are parsed as integers; a non-integer value throws
			// NumberFormatException.
			paseVo.setPageNo(Integer.parseInt(pageNo));
			paseVo.setPageSize(Integer.parseInt(pageSize));
			paseVo.setTotalPage(Integer.parseInt(totalPage));
			paseVo.setTotalResult(Integer.parseInt(totalResult));
		}
		return paseVo;
	}

}
