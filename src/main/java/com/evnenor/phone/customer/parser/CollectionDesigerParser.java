/*
 * Reads one page of collected designers. When "status" is "200", the "data" object's paging fields
 * fill a new PageVo and its "pageItems" array becomes CollectionDesingerVo items through fastjson.
 * Any other status posts the raw "error" text as a toast on the handler's thread and returns null.
 * A null or blank body returns null with no toast.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.CollectionDesingerVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏设计师列表，解析json格式字符串
 * @ClassName: CollectionDesigerParser
 * 
 */
public class CollectionDesigerParser extends
		BaseParser<PageVo<CollectionDesingerVo>> {
	private Context context = null;
	private Handler handler;

	public CollectionDesigerParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 对json格式的字符串进行解析
	 */
	@Override
	public PageVo<CollectionDesingerVo> parseJSON(String content)
			throws JSONException {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		// 存放分页数据
		PageVo<CollectionDesingerVo> mData = null;

		JSONObject jsonObj = new JSONObject(content);
		String status = jsonObj.getString("status");

		if ("200".equals(status)) {
			mData = new PageVo<CollectionDesingerVo>();
			// For an object value, org.json getString gives that object's JSON text, which is
			// parsed again below into pageObject.
			content = new JSONObject(content).getString("data");

			// 开始解析json;存放分页信息
			JSONObject pageObject = new JSONObject(content);
			String pageNo = pageObject.getString("pageNo");
			String pageSize = pageObject.getString("pageSize");
			String totalPage = pageObject.getString("totalPage");
			String totalResult = pageObject.getString("totalResult");
			String orderBy = pageObject.getString("orderBy");
			String order = pageObject.getString("order");
			// "pageItems" arrives as JSON array text, which fastjson maps element by element onto
			// the item class.
			String  info= pageObject.getString("pageItems");

			// 开始解析设计师
			List<CollectionDesingerVo> items=JSON.parseArray(info, CollectionDesingerVo.class);
			mData.setOrder(order);
			mData.setOrderBy(orderBy);
			mData.setPageItems(items);
			// Paging numbers are read as strings and converted here: pageNo 2 becomes "2" and then
			// 2. A non-numeric value throws NumberFormatException, not JSONException.
			mData.setPageNo(Integer.parseInt(pageNo));
			mData.setPageSize(Integer.parseInt(pageSize));
			mData.setTotalPage(Integer.parseInt(totalPage));
			mData.setTotalResult(Integer.parseInt(totalResult));

		} else {
			// 出现错误的时候获得错误信息的json字符串
			String result = jsonObj.getString("error");
			if (result != null) {
				// 错误，弹出相应错误信息提示
				handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showShort(context, result);
					}
				});

			}
		}

		return mData;
	}

}
