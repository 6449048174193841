/*
 * Serializable bean for one shop purchase: order and branch ids, branch name, product type, amount
 * and time. Every value is a string, stored and returned without parsing or checks.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * Shop purchase record of the account, kept as strings as received.
 */
public class AccountGoShopVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId; // 订单Id
	private String branchId; // 分店Id
	private String branchName; // 分店名称
	private String productTypeName; // 商品类型名称
	/**
	 * The amount stays text, so a null or non-numeric value passes through unchanged and callers
	 * must convert it before doing arithmetic.
	 */
	private String monetary; // 金额
	private String addTime; // 购买时间

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getMonetary() {
		return monetary;
	}

	public void setMonetary(String monetary) {
		this.monetary = monetary;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
