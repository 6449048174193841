/*
 * Parses one page of history and unread feedback. With status "200" it reads "data", copies its
 * paging fields into a PageVo and maps "pageItems" to FeedbackVo items with fastjson. Any other
 * status hands the "error" text to the handler as a toast and returns null. A null or blank body
 * returns null without a toast.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.FeedbackVo;
import com.evnenor.phone.customer.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取历史和未读反馈列表，解析json字符
 * @ClassName: FeedbackAllParser
 */
public class FeedbackAllParser extends BaseParser<PageVo<FeedbackVo>> {
	private Context context = null;
	private Handler handler;

	public FeedbackAllParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 根据json字符，拿到json对象
	 */
	@Override
	public PageVo<FeedbackVo> parseJSON(String content) throws JSONException {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		PageVo<FeedbackVo> mList = null;
		JSONObject object = new JSONObject(content);
		String status = object.getString("status");
		if ("200".equals(status)) {
			// 获得反馈内容，
			String info = object.getString("data");
			mList = new PageVo<FeedbackVo>();
			JSONObject jsonObject = new JSONObject(info);
			String pageNo = jsonObject.getString("pageNo");
			String pageSize = jsonObject.getString("pageSize");
			String totalPage = jsonObject.getString("totalPage");
			String totalResult = jsonObject.getString("totalResult");
			String orderBy = jsonObject.getString("orderBy");
			String order = jsonObject.getString("order");
			// Every paging key must exist, or org.json getString throws JSONException and no page
			// is returned.
			String pageitems = jsonObject.getString("pageItems");
			// 开始解析反馈
			List<FeedbackVo> items = JSON.parseArray(pageitems, FeedbackVo.class);

			mList.setOrder(order);
			mList.setOrderBy(orderBy);
			mList.setPageItems(items);
			// String counts become ints here, e.g. "totalPage":"3" gives 3. Non-digits throw
			// NumberFormatException, which is unchecked and escapes the declared JSONException.
			mList.setPageNo(Integer.parseInt(pageNo));
			mList.setPageSize(Integer.parseInt(pageSize));
			mList.setTotalPage(Integer.parseInt(totalPage));
			mList.setTotalResult(Integer.parseInt(totalResult));

		} else {
			// 错误的时候
			String error = object.getString("error");
			if (error != null) {
				// 弹出相应错误信息提示
				handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showShort(context, error);
					}
				});

			}
		}

		return mList;
	}

}
