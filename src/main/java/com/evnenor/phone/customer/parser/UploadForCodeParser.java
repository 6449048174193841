/*
 * Builds a paged list of upload-for-code records from a server response. On status "200" it reads
 * the paging fields from the "data" object, parses "pageItems" with fastjson and fills a new
 * PageVo. Any other status posts the raw "error" string as a toast via the handler and returns
 * null.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.UploadForCodeVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadForCodeParser extends BaseParser<PageVo<UploadForCodeVo>> {

	private Context context = null;
	private Handler handler;

	public UploadForCodeParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<UploadForCodeVo> parseJSON(String jsonStrs)
			throws JSONException {
		// Blank or null input returns null silently, with no toast.
		if (null == jsonStrs || "".equals(jsonStrs.trim())) {
			return null;
		}
		JSONObject json = new JSONObject(jsonStrs);
		String status = json.getString("status");// 拿到状态
		if ("200".equals(status)) {
			PageVo<UploadForCodeVo> vo = new PageVo<UploadForCodeVo>();
			String data = new JSONObject(jsonStrs).getString("data");// 拿到正常

			JSONObject jsonObject2 = new JSONObject(data);

			String pageNo = jsonObject2.getString("pageNo");
			String pageSize = jsonObject2.getString("pageSize");
			String totalPage = jsonObject2.getString("totalPage");
			String totalResult = jsonObject2.getString("totalResult");
			String orderBy = jsonObject2.getString("orderBy");
			String order = jsonObject2.getString("order");
			String pageItems = jsonObject2.getString("pageItems");

			List<UploadForCodeVo> items = JSON.parseArray(pageItems, UploadForCodeVo.class);
			vo.setOrder(order);
			vo.setOrderBy(orderBy);
			vo.setPageItems(items);
			// The paging values are read as strings and converted here, so a value that is not an
			// integer, such as "10.5", throws NumberFormatException rather than JSONException.
			vo.setPageNo(Integer.parseInt(pageNo));
			vo.setPageSize(Integer.parseInt(pageSize));
			vo.setTotalPage(Integer.parseInt(totalPage));
			vo.setTotalResult(Integer.parseInt(totalResult));
			return vo;

		} else {
			// The whole "error" value is shown as is, with no "errorMsg" lookup. It is final so
			// the Runnable can capture it.
			final String error = json.getString("error");
			if (null != error)
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showShort(context, error);
					}
				});
		}
		return null;
	}
}
