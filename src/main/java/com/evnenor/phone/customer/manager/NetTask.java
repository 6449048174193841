package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.utils.NetUtil;

/**
 * Runs one RequestVo in the background through NetUtil.post. onPost gets the parsed object when
 * the RequestVo has a jsonParser, otherwise the raw response string, and null on any failure.
 * With showDialog true a progress dialog is shown while the request runs.
 */
public abstract class NetTask<T> extends AsyncTask<RequestVo, Void, T> {
	private boolean showDialog;
	private Context context;
	private ProgressDialog dialog;

	public NetTask(boolean showDialog, Context context) {
		this.showDialog = showDialog;
		this.context = context;
	}

	/** 请求之前, on the main thread */
	protected abstract void onPre();

	/** 请求结束, on the main thread */
	protected abstract void onPost(T result);

	@Override
	protected void onPreExecute() {
		if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		onPre();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T doInBackground(RequestVo... params) {
		try {
			return (T) NetUtil.post(params[0], Config.TIME_OUT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(T result) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
		onPost(result);
	}
}
