package com.telrivio.library.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson wrappers turning JSON text into beans.
 */
public class FastJsonTools {

	/** One bean from a JSON object text. */
	public static <T> T getBean(String jsonString, Class<T> cls) {
		return JSON.parseObject(jsonString, cls);
	}

	/** A list of beans from a JSON array text. */
	public static <T> List<T> getBeans(String jsonString, Class<T> cls) {
		return JSON.parseArray(jsonString, cls);
	}
}
