/*
 * Maps a version-update response body straight onto ClientVersion with fastjson, with no status
 * check. A null or blank body yields null.
 */
package com.evnenor.phone.customer.parser;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.ClientVersion;

import org.json.JSONException;

/**
 * 版本更新，解析json
 * @ClassName: ClientVersionParser
 */
public class ClientVersionParser extends BaseParser<ClientVersion>{

	@Override
	public ClientVersion parseJSON(String jsonStr) throws JSONException {
		if (jsonStr == null || "".equals(jsonStr.trim())) {
			return null;
		}
		
		return JSON.parseObject(jsonStr, ClientVersion.class);
	}

}
