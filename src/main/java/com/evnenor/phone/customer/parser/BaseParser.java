/*
 * Base for the reply parsers: each subclass implements parseJSON for its own result type, and
 * checkResponse reads the shared "response" field.
 */
package com.evnenor.phone.customer.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> { 
		
	public abstract T parseJSON(String json) throws JSONException ;
	
	public String checkResponse(String json) throws JSONException {
		String strERRCode = null;
		if (null == json || "".equals(json.trim())) {
			return strERRCode;
		}
		
		JSONObject jsonObj = new JSONObject(json);
		// Returns null for empty input or when "response" is "error"; a missing key throws
		// JSONException.
		strERRCode = jsonObj.getString("response");
		if(strERRCode == null || strERRCode.equals("error"))
			return null;
		
		return strERRCode;	
	}


}
