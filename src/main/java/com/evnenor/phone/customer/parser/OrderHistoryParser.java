/*
 * Parses one page of past orders. On status "200" the "data" object supplies paging counts and
 * ordering for a new PageVo, and fastjson maps its "pageItems" to OrderVo items. Any other status
 * posts the "error" string to the handler for a toast, and null is returned. Null or blank input
 * returns null first.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取历史订单列表，转换json字符为java对象
 * @ClassName: OrderHistoryParser
 */
public class OrderHistoryParser extends BaseParser<PageVo<OrderVo>> {
	private Context context = null;
	private Handler handler;

	public OrderHistoryParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<OrderVo> parseJSON(String content) throws JSONException {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		PageVo<OrderVo> mData = null;

		JSONObject jsonObj = new JSONObject(content);
		String status = jsonObj.getString("status");

		if ("200".equals(status)) {
			mData = new PageVo<OrderVo>();
			// getString on the nested object yields its JSON text, which is parsed again into
			// pageObject.
			content = new JSONObject(content).getString("data");

			// 开始解析json;存放订单信息
			JSONObject pageObject = new JSONObject(content);
			String pageNo = pageObject.getString("pageNo");
			String pageSize = pageObject.getString("pageSize");
			String totalPage = pageObject.getString("totalPage");
			String totalResult = pageObject.getString("totalResult");
			String orderBy = pageObject.getString("orderBy");
			String order = pageObject.getString("order");
			// org.json getString throws JSONException if any key is absent, so a response missing
			// "order" or "orderBy" fails the whole parse.
			String  info= pageObject.getString("pageItems");

			// 开始解析订单
			List<OrderVo> items=JSON.parseArray(info, OrderVo.class);
			mData.setOrder(order);
			mData.setOrderBy(orderBy);
			mData.setPageItems(items);
			// Counts are converted from text, e.g. "pageNo":"1" gives 1. Text that is not an
			// integer throws NumberFormatException.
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

					// The Runnable runs on the handler's thread, so the toast shows after this
					// method has returned.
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
