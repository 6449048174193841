/*
 * Pairs a time point string with an int busy value; the no-argument constructor leaves timePoint
 * null and busy at 0, and nothing here restricts busy to particular values.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class OrderTimeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String timePoint; // 时间点

	private int busy; // 是否繁忙

	@Override
	public String toString() {
		return "OrderTimeVo [timePoint=" + timePoint + ", busy=" + busy + "]";
	}

	public String getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(String timePoint) {
		this.timePoint = timePoint;
	}

	public int getBusy() {
		return busy;
	}

	public void setBusy(int busy) {
		this.busy = busy;
	}

	public OrderTimeVo(String timePoint, int busy) {
		super();
		this.timePoint = timePoint;
		this.busy = busy;
	}

	public OrderTimeVo() {
		super();
	}

}
