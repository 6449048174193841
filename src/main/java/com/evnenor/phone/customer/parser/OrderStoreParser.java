/*
 * Parses one page of bookable stores. With status "200" it copies the paging fields of "data" into
 * a new PageVo and maps "pageItems" into OrderStoreVo objects using fastjson. Any other status
 * posts the raw "error" text as a toast through the handler, and the method returns null. Null or
 * blank input returns null before parsing.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有可预约的店铺，转换java对象
 * @ClassName: OrderStoreParser
 */
public class OrderStoreParser extends BaseParser<PageVo<OrderStoreVo>> {
	private Context context = null;
	private Handler handler;

	public OrderStoreParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<OrderStoreVo> parseJSON(String content) throws JSONException {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		// 存放分页数据
		PageVo<OrderStoreVo> mData = null;

		JSONObject jsonObj = new JSONObject(content);
		String status = jsonObj.getString("status");

		if ("200".equals(status)) {
			mData = new PageVo<OrderStoreVo>();
			// The nested "data" object comes back as JSON text, so a second parse is needed to
			// read its fields.
			content = new JSONObject(content).getString("data");

			// 开始解析json;存放分页信息
			JSONObject pageObject = new JSONObject(content);
			String pageNo = pageObject.getString("pageNo");
			String pageSize = pageObject.getString("pageSize");
			String totalPage = pageObject.getString("totalPage");
			String totalResult = pageObject.getString("totalResult");
			String orderBy = pageObject.getString("orderBy");
			String order = pageObject.getString("order");
			// A missing key here throws JSONException, so a partly built PageVo never reaches the
			// caller.
			String info = pageObject.getString("pageItems");

			// 开始解析店铺
			List<OrderStoreVo> items = JSON.parseArray(info,
					OrderStoreVo.class);
			mData.setOrder(order);
			mData.setOrderBy(orderBy);
			mData.setPageItems(items);
			// Example: "pageNo":"2", "totalPage":"2" gives 2 and 2. Non-integer text throws
			// NumberFormatException, which is unchecked.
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
