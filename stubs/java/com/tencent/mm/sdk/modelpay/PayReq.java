// Stand-in for the WeChat open SDK (WeChat pay is not rebuilt here): a payment request for WeChat.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
