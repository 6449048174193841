/*
 * Turns a server response string into a list of order time objects. A "status" of "200" hands the
 * "data" field to fastjson as an array. Any other status reads "errorMsg" from the nested "error"
 * object and posts it as a short toast through the handler given at construction.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.OrderTimeVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间列表 解析
 */
public class OrderTimeParser extends BaseParser<List<OrderTimeVo>> {

	private Context context = null;
	private Handler handler;

	public OrderTimeParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}


	@Override
	public List<OrderTimeVo> parseJSON(String jsonStrs) throws JSONException {
		// Null or blank input toasts at once on the calling thread and returns null, without going
		// through the handler.
		if (null == jsonStrs || "".equals(jsonStrs.trim())) {
			ToastUtils.showShort(context, "服务器异常");
			return null;
		}
		JSONObject json = new JSONObject(jsonStrs);
		String data = json.getString("data");// 拿到正常
		String status = json.getString("status");// 拿到状态

		if ("200".equals(status)) {
			return JSON.parseArray(data, OrderTimeVo.class);
		} else {
			String error = json.getString("error");
			JSONObject errorObj = new JSONObject(error);
			// Kept in a final local so the anonymous Runnable can capture it.
			final String errorStr = errorObj.getString("errorMsg");// 拿到错误信息
			if (null != error)
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showShort(context, errorStr);
					}
				});
		}
		return null;
	}
}
