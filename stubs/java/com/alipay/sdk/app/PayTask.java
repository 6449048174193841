// Stand-in for the Alipay SDK (Alipay is not rebuilt here): no payment can be made on this device, so
// every payment answers unpaid, as when the user cancels: status 6001 in Alipay's key={value}; format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the order orderInfo describes; called off the main thread. Answers unpaid.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
