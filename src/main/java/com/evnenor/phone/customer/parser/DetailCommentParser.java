/*
 * Parses one page of comments on a work. Status "200" yields a PageVo whose paging numbers come
 * from "data" and whose items are DetailCommentVo objects built by fastjson from "pageItems".
 * Another status posts the "error" string as a toast through the handler and returns null. A null
 * or whitespace-only body returns null with no toast.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取作品评论列表，解析json
 * @ClassName: DetailCommentParser
 */
public class DetailCommentParser extends BaseParser<PageVo<DetailCommentVo>> {
	private Context context = null;
	private Handler handler;

	public DetailCommentParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<DetailCommentVo> parseJSON(String content)
			throws JSONException {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		PageVo<DetailCommentVo> mData = null;

		JSONObject jsonObj = new JSONObject(content);
		// With org.json, "status" may be a number or a string; either way getString yields text,
		// so 200 and "200" both match.
		String status = jsonObj.getString("status");

		if ("200".equals(status)) {
			mData = new PageVo<DetailCommentVo>();
			// The nested "data" object is turned back into JSON text and re-parsed to read its
			// fields.
			content = new JSONObject(content).getString("data");

			// 开始解析json;存放分页信息
			JSONObject pageObject = new JSONObject(content);
			String pageNo = pageObject.getString("pageNo");
			String pageSize = pageObject.getString("pageSize");
			String totalPage = pageObject.getString("totalPage");
			String totalResult = pageObject.getString("totalResult");
			String orderBy = pageObject.getString("orderBy");
			String order = pageObject.getString("order");
			String  info= pageObject.getString("pageItems");

			// 开始解析评论
			List<DetailCommentVo> items=JSON.parseArray(info, DetailCommentVo.class);
			mData.setOrder(order);
			mData.setOrderBy(orderBy);
			mData.setPageItems(items);
			// The four counts arrive as strings and go through Integer.parseInt, e.g.
			// "totalResult":"37" gives 37. Bad digits throw NumberFormatException, which is not
			// declared.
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
