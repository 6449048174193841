/*
 * Parses a paged reply into a PageVo of AccountGoVo entries. Blank input yields null. A status
 * other than "200" also yields null, and the "error" text is posted through the Handler as a short
 * toast on the handler's thread. On success the paging values are read from "data" and converted
 * with Integer.parseInt, and fastjson maps "pageItems" to AccountGoVo.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.AccountGoVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountGoParser extends BaseParser<PageVo<AccountGoVo>> {

	private Handler handler;
	
	private Context context = null;
	
	public AccountGoParser(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public PageVo<AccountGoVo> parseJSON(String json) throws JSONException {
		PageVo<AccountGoVo> paseVo = null;
		if (null == json || "".equals(json.trim())) {
			return paseVo;
		}   
		
		JSONObject jsonObj = new JSONObject(json);
		// A reply without "status" throws JSONException to the caller instead of returning null.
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
			paseVo = new PageVo<AccountGoVo>();
			
			JSONObject dataObj = new JSONObject(json);
			// "data" must be an object; its JSON text is re-parsed to read pageNo, pageSize,
			// totalPage, totalResult, orderBy, order and pageItems. A missing key throws
			// JSONException.
			String data  = dataObj.getString("data");
			JSONObject pageObject = new JSONObject(data);
			String  pageNo= pageObject.getString("pageNo");
			String  pageSize= pageObject.getString("pageSize");
			String  totalPage= pageObject.getString("totalPage");
			String  totalResult= pageObject.getString("totalResult");
			String  orderBy= pageObject.getString("orderBy");
			String  order= pageObject.getString("order");
			
			String  pageItems= pageObject.getString("pageItems");
			
			// fastjson builds one AccountGoVo per array element.
			List<AccountGoVo> listArr = JSON.parseArray(pageItems, AccountGoVo.class);
			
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
