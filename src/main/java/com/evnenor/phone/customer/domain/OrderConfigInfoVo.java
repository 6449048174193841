/*
 * Pairs an attribute value's id with its name, and defines equality and hashing by the name alone.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;
import java.util.Objects;

public class OrderConfigInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attrId; // 属性值id

	private String attrName; // 属性值名称

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public OrderConfigInfoVo(String attrId, String attrName) {
		super();
		this.attrId = attrId;
		this.attrName = attrName;
	}

	public OrderConfigInfoVo() {
		super();
	}

	@Override
	public String toString() {
		return "OrderConfigInfoVo [attrId=" + attrId + ", attrName=" + attrName + "]";
	}

	// 仅按属性值名称判断相等
	@Override
	public boolean equals(Object obj) {
		// A null argument fails instanceof and returns false; a subclass instance can still
		// compare equal.
		if (!(obj instanceof OrderConfigInfoVo)) {
			return false;
		}
		OrderConfigInfoVo vo = (OrderConfigInfoVo) obj;
		// attrId is ignored: ids "1" and "2" both named "x" are equal, so a HashSet keeps only the
		// first one added. Two null names are also equal.
		if (Objects.equals(this.attrName, vo.getAttrName())) {
			return true;
		} else {
			return false;
		}
	}

	// By the name only, as equals compares, so equal objects hash alike.
	@Override
	public int hashCode() {
		return Objects.hashCode(attrName);
	}

}
