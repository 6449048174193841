/*
 * Reads one page of collected works. A "200" status sends the "data" object's paging fields into a
 * new PageVo and its "pageItems" array into CollectionWorkVo items. Any other status posts the
 * "error" text to the handler's thread as a toast, and null is returned. Empty input returns null
 * at once.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏作品列表，解析json字符
 * @ClassName: CollectionWorkParser
 */
public class CollectionWorkParser extends BaseParser<PageVo<CollectionWorkVo>> {
	private Context context = null;
	private Handler handler;

	public CollectionWorkParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<CollectionWorkVo> parseJSON(String content)
			throws JSONException {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		PageVo<CollectionWorkVo> mData = null;

		JSONObject jsonObj = new JSONObject(content);
		String status = jsonObj.getString("status");

		if ("200".equals(status)) {
			mData = new PageVo<CollectionWorkVo>();
			// "data" comes back as the nested object's JSON text, so it is parsed a second time to
			// reach the paging keys.
			content = new JSONObject(content).getString("data");

			// 开始解析json;存放分页信息
			JSONObject pageObject = new JSONObject(content);
			String pageNo = pageObject.getString("pageNo");
			String pageSize = pageObject.getString("pageSize");
			String totalPage = pageObject.getString("totalPage");
			String totalResult = pageObject.getString("totalResult");
			String orderBy = pageObject.getString("orderBy");
			String order = pageObject.getString("order");
			// Every paging key must be present, since org.json getString throws JSONException for
			// a missing key, and the partly filled PageVo is then never returned.
			String  info= pageObject.getString("pageItems");

			// 开始解析作品
			List<CollectionWorkVo> items=JSON.parseArray(info, CollectionWorkVo.class);
			mData.setOrder(order);
			mData.setOrderBy(orderBy);
			mData.setPageItems(items);
			// Example: "pageNo":1 and "totalPage":5 are read as "1" and "5" and stored as 1 and 5.
			// Text such as "" throws NumberFormatException.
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
