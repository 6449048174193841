/*
 * Turns a login-check response into a UserVo when "status" is "200"; otherwise it posts the
 * server's "errorMsg" as a toast through the handler. Every other outcome returns null.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.UserVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证登录，成功，获取数据解析json格式字符
 * @ClassName: CheckCodeParser
 */
public class CheckCodeParser extends BaseParser<UserVo> {
	private Context context = null;
	private Handler handler;

	public CheckCodeParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public UserVo parseJSON(String content) throws JSONException {
		UserVo user = null;
		// Null or blank input shows the toast directly on the calling thread, not through the
		// handler, and returns null before any JSON is read.
		if (content == null || "".equals(content.trim())) {
			ToastUtils.showShort(context, "服务器异常");
			return null;
		}
			JSONObject check = new JSONObject(content);
			// "data" is read before "status" is checked, so a body with no "data" key makes
			// org.json throw JSONException even on failure.
			String info = check.getString("data");
			String status = check.getString("status");
			if ("200".equals(status)) {
				user = JSON.parseObject(info, UserVo.class);
			} else {
				String result = check.getString("error");
				// On failure the "error" value must itself be JSON text; only its "errorMsg" field
				// reaches the user.
				JSONObject errorObj = new JSONObject(result);
				final String error = errorObj.getString("errorMsg");
				if (result != null) {
					// 错误，弹出相应错误信息提示
					handler.post(new Runnable() {

						@Override
						public void run() {
							ToastUtils.showShort(context, error);
						}
					});
				}
			}
		
		return user;
	}
}
