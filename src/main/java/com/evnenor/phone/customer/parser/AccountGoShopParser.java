/*
 * Reads a paged server reply into a PageVo whose items are AccountGoShopVo. parseJSON gives null
 * for blank input and for any status but "200"; in the error case the "error" string is shown as a
 * toast, posted through the Handler so the parse itself need not run on the UI thread. A "200"
 * reply has its "data" object read for paging and ordering, and fastjson builds the item list from
 * "pageItems".
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.AccountGoShopVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountGoShopParser extends BaseParser<PageVo<AccountGoShopVo>> {

	private Handler handler;
	
	private Context context = null;
	
	public AccountGoShopParser(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public PageVo<AccountGoShopVo> parseJSON(String json) throws JSONException {
		PageVo<AccountGoShopVo> paseVo = null;
		if (null == json || "".equals(json.trim())) {
			return paseVo;
		}   
		
		JSONObject jsonObj = new JSONObject(json);
		// A missing "status" key throws JSONException; a numeric 200 is returned as the text
		// "200".
		String status = jsonObj.getString("status");
		
		if (!"200".equals(status)) {
			String error = jsonObj.getString("error");			
			//返回错误信息
			if(error != null){			
				final String errorStr = error;
				// The toast is posted rather than shown here because the parser may be running on
				// a worker thread.
				handler.post(new Runnable() {
		   			 public void run() {
		   				 ToastUtils.showShort(context, errorStr);
		   			 }   
				});					
			}	
		
		}else{
			paseVo = new PageVo<AccountGoShopVo>();
			
			JSONObject dataObj = new JSONObject(json);
			String data  = dataObj.getString("data");
			JSONObject pageObject = new JSONObject(data);
			String  pageNo= pageObject.getString("pageNo");
			String  pageSize= pageObject.getString("pageSize");
			String  totalPage= pageObject.getString("totalPage");
			String  totalResult= pageObject.getString("totalResult");
			String  orderBy= pageObject.getString("orderBy");
			String  order= pageObject.getString("order");
			
			String  pageItems= pageObject.getString("pageItems");
			
			List<AccountGoShopVo> listArr = JSON.parseArray(pageItems, AccountGoShopVo.class);
			
			paseVo.setOrder(order);
			paseVo.setOrderBy(orderBy);
			paseVo.setPageItems(listArr);
			// parseInt needs whole numbers: "3" gives 3, but "3.0" or an empty string throws
			// NumberFormatException.
			paseVo.setPageNo(Integer.parseInt(pageNo));
			paseVo.setPageSize(Integer.parseInt(pageSize));
			paseVo.setTotalPage(Integer.parseInt(totalPage));
			paseVo.setTotalResult(Integer.parseInt(totalResult));
		}
		return paseVo;
	
	}

}
