package stub.server;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Stand-in back-end server: one answer (HTTP code, content type, body).
 *
 * The app's envelope is {"status":"200","data":...}; on failure it is
 * {"status":"<code>","data":"","error":{"errorCode":"<code>","errorMsg":"<text the app shows>"}}
 * ("data" is always there because several callers read it before they look at "status").
 */
public class Reply {

	public final int httpCode;
	public final String contentType;
	public final byte[] body;

	public Reply(int httpCode, String contentType, byte[] body) {
		this.httpCode = httpCode;
		this.contentType = contentType;
		this.body = body;
	}

	/** {"status":"200","data":data} */
	public static Reply ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", "200");
		o.put("data", data);
		return json(o);
	}

	/** {"status":status,"data":"","error":{"errorCode":status,"errorMsg":message}} */
	public static Reply error(String status, String message) {
		JSONObject err = new JSONObject(true);
		err.put("errorCode", status);
		err.put("errorMsg", message);
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("data", "");
		o.put("error", err);
		return json(o);
	}

	/** Any value as the whole JSON body, with no envelope. */
	public static Reply json(Object value) {
		return new Reply(200, "application/json;charset=UTF-8", toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String contentType, byte[] body) {
		return new Reply(200, contentType, body);
	}

	public static Reply notFound(String what) {
		Reply r = error("404", "no such path: " + what);
		return new Reply(404, r.contentType, r.body);
	}

	/** Nulls are written (so keys keep their place) and no "$ref" is made for a value seen twice. */
	static String toJson(Object value) {
		return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue,
				SerializerFeature.DisableCircularReferenceDetect);
	}
}
