/*
 * Parses one page of services into PageVo of OrderConfigInfoVo. A "200" status takes paging
 * numbers and ordering from "data" and maps its "pageItems" array through fastjson. Any other
 * status shows the "error" text as a toast posted through the handler and returns null. A null or
 * blank body returns null with no toast.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有服务，转换json格式的字符串，转换为java对象使用
 * @ClassName: OrderServiceParser
 */
public class OrderServiceParser extends BaseParser<PageVo<OrderConfigInfoVo>> {
	private Context context = null;
	private Handler handler;

	public OrderServiceParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<OrderConfigInfoVo> parseJSON(String content)
			throws JSONException {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		PageVo<OrderConfigInfoVo> mData = null;

		JSONObject jsonObj = new JSONObject(content);
		String status = jsonObj.getString("status");

		if ("200".equals(status)) {
			mData = new PageVo<OrderConfigInfoVo>();
			// Re-reads "data" as JSON text from a fresh parse of the body, then parses that text
			// into pageObject.
			content = new JSONObject(content).getString("data");

			// 开始解析json;存放数据
			JSONObject pageObject = new JSONObject(content);
			String pageNo = pageObject.getString("pageNo");
			String pageSize = pageObject.getString("pageSize");
			String totalPage = pageObject.getString("totalPage");
			String totalResult = pageObject.getString("totalResult");
			String orderBy = pageObject.getString("orderBy");
			String order = pageObject.getString("order");
			// Each of the seven keys must exist, or getString throws JSONException and the caller
			// receives no page.
			String  info= pageObject.getString("pageItems");

			// 开始解析
			List<OrderConfigInfoVo> items=JSON.parseArray(info, OrderConfigInfoVo.class);
			mData.setOrder(order);
			mData.setOrderBy(orderBy);
			mData.setPageItems(items);
			// Example: "pageSize":"20" is read as "20" and stored as 20. A decimal such as "20.0"
			// throws NumberFormatException.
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
