/*
 * Serializable bean for one consumption line: item name, amount and quantity. All three are
 * strings, set and read without any checks.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * One consumption line of an order.
 */
public class ConsumptonDetailsVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productTypeName; // 消费项目
	/**
	 * Amount and quantity are text; callers must parse them before doing arithmetic.
	 */
	private String monetary; // 金额
	private String number; // 数量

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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
