/*
 * Parses a paged response of DetailWorkVo items. A "200" status fills a new PageVo from the "data"
 * object's paging fields and from its "pageItems" array, mapped by fastjson. Other statuses post
 * the raw "error" value as a toast on the handler's thread and leave the result null. Null or
 * blank input returns null before parsing.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示作品详情，解析json
 * @ClassName: DetailWorkParser
 */
public class DetailWorkParser extends BaseParser<PageVo<DetailWorkVo>> {
	private Context context = null;
	private Handler handler;

	public DetailWorkParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<DetailWorkVo> parseJSON(String content) throws JSONException {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		// 存放分页数据
		PageVo<DetailWorkVo> mData = null;

		JSONObject jsonObj = new JSONObject(content);
		String status = jsonObj.getString("status");

		if ("200".equals(status)) {
			mData = new PageVo<DetailWorkVo>();
			// org.json returns a nested object as its JSON string, so "data" must be parsed again
			// into pageObject.
			content = new JSONObject(content).getString("data");

			// 开始解析json;存放分页信息
			JSONObject pageObject = new JSONObject(content);
			String pageNo = pageObject.getString("pageNo");
			String pageSize = pageObject.getString("pageSize");
			String totalPage = pageObject.getString("totalPage");
			String totalResult = pageObject.getString("totalResult");
			String orderBy = pageObject.getString("orderBy");
			String order = pageObject.getString("order");
			// A missing paging key throws JSONException out of parseJSON rather than returning a
			// partial page.
			String  info= pageObject.getString("pageItems");

			// 开始解析作品
			List<DetailWorkVo> items=JSON.parseArray(info, DetailWorkVo.class);
			mData.setOrder(order);
			mData.setOrderBy(orderBy);
			mData.setPageItems(items);
			// Example: "pageSize":"10" gives 10. A value that is not an integer throws
			// NumberFormatException from here.
			mData.setPageNo(Integer.parseInt(pageNo));
			mData.setPageSize(Integer.parseInt(pageSize));
			mData.setTotalPage(Integer.parseInt(totalPage));
			mData.setTotalResult(Integer.parseInt(totalResult));

		} else {
			// 出现错误的时候获得错误信息的json字符串
			String result = jsonObj.getString("error");
			// Posting through the handler keeps the toast on that handler's thread.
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
