/*
 * Parses one page of designers for the booking screen into PageVo of OrderDesignerVo. A "200"
 * status reads paging fields and "pageItems" from "data", with fastjson mapping the items.
 * Otherwise the "error" text is posted as a toast through the handler, and the result stays null.
 * A null or blank body returns null immediately.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏设计师列表(预约界面)，解析json数据
 * @ClassName: OrderDesigerParser
 */
public class OrderDesigerParser extends BaseParser<PageVo<OrderDesignerVo>> {
	private Context context = null;
	private Handler handler;

	public OrderDesigerParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<OrderDesignerVo> parseJSON(String content)
			throws JSONException {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		PageVo<OrderDesignerVo> mData = null;

		JSONObject jsonObj = new JSONObject(content);
		String status = jsonObj.getString("status");

		if ("200".equals(status)) {
			mData = new PageVo<OrderDesignerVo>();
			// The body is parsed again here only to pull "data"; jsonObj already holds the same
			// value.
			content = new JSONObject(content).getString("data");

			// 开始解析json;存放
			JSONObject pageObject = new JSONObject(content);
			String pageNo = pageObject.getString("pageNo");
			String pageSize = pageObject.getString("pageSize");
			String totalPage = pageObject.getString("totalPage");
			String totalResult = pageObject.getString("totalResult");
			String orderBy = pageObject.getString("orderBy");
			String order = pageObject.getString("order");
			// If any of these keys is missing, org.json throws JSONException, and the caller gets
			// no page at all.
			String  info= pageObject.getString("pageItems");

			// 开始解析
			List<OrderDesignerVo> items=JSON.parseArray(info, OrderDesignerVo.class);
			mData.setOrder(order);
			mData.setOrderBy(orderBy);
			mData.setPageItems(items);
			// Example: "pageNo":"4" and "totalResult":"58" become 4 and 58. An empty or
			// non-numeric value throws NumberFormatException, which the throws clause does not
			// name.
			mData.setPageNo(Integer.parseInt(pageNo));
			mData.setPageSize(Integer.parseInt(pageSize));
			mData.setTotalPage(Integer.parseInt(totalPage));
			mData.setTotalResult(Integer.parseInt(totalResult));

		} else {
			// 出现错误的时候获得错误信息的json字符串
			String result = jsonObj.getString("error");
			// The raw "error" text is the whole message; the toast appears on the handler's
			// thread.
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
