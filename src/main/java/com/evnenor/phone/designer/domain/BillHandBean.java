package com.evnenor.phone.designer.domain;

/**
 * Answer of OrderInfo/addOrder: the status and the id of the order just placed.
 */
public class BillHandBean {

	public int status;
	public BillHandData data;

	public static class BillHandData {
		public String orderId;
	}
}
