package com.telrivio.library.mclass.bean;

/**
 * One recharge record of member/getUserRefillInfoList. Field names are the JSON keys of the
 * server's pageItems; "amout" is spelled as the server spells it.
 */
public class MingXiBean {

	/**
	 * "1" cash, "2" Alipay, "3" online bank, "4" WeChat; anything else is another way of paying.
	 */
	private String rechargeType;
	private String amout;// 充值金额
	private String fee;// 充值后余额
	private String addTime;

	public String getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getAmout() {
		return amout;
	}

	public void setAmout(String amout) {
		this.amout = amout;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
