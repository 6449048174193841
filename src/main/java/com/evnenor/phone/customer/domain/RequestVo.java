/*
 * Carries one network request's inputs as public fields, filled by callers before passing it to
 * NetUtil.post or NetTask.
 */
package com.evnenor.phone.customer.domain;

import android.content.Context;

import com.evnenor.phone.customer.parser.BaseParser;

import java.util.HashMap;

public class RequestVo {
	public Context context;  //网络请求的上下文
	public HashMap<String,String> requestDataMap;  //请求的参数  内容
	public String requestUrl;  //请求的URL
	public BaseParser<?> jsonParser;  //请求的解析器
}
