/*
 * Converts a server response into one store detail object. When "status" is "200", the "data"
 * field goes to fastjson as a single object. Otherwise "errorMsg" from the nested "error" object
 * is posted as a toast through the handler. Every path but success ends in null.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.StoreDetailVo;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailParser extends BaseParser<StoreDetailVo> {

	private Context context = null;
	private Handler handler;

	public StoreDetailParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public StoreDetailVo parseJSON(String jsonStrs) throws JSONException {
		// Null or blank input skips all parsing and falls through to the final null, with no
		// toast.
		if (null != jsonStrs && !"".equals(jsonStrs.trim())) {
			JSONObject json = new JSONObject(jsonStrs);
			String data = json.getString("data");// 拿到正常
			String status = json.getString("status");// 拿到状态

			if ("200".equals(status)) {
				return JSON.parseObject(data,
						StoreDetailVo.class);
			} else {
				String error = json.getString("error");
				JSONObject errorObj = new JSONObject(error);
				final String errorStr = errorObj.getString("errorMsg");// 拿到错误信息
				if (null != error)
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showShort(context, errorStr);
						}
					});
			}
		}
		return null;
	}

}
