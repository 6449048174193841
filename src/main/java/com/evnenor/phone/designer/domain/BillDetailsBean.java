/*
 * Holds the order-detail answer as public fields filled by name from the JSON: a status, then data
 * with the order's header fields and a products list holding one ProductsItem per product line.
 */
package com.evnenor.phone.designer.domain;

import java.util.List;

/**
 * Answer of OrderInfo/orderDetail: the receiver, the order's data and its products.
 */
public class BillDetailsBean {

	public int status;
	public BillDetailData data;

	public static class BillDetailData {
		public String orderId;
		public String orderDate;
		public int status;
		public float totalPrice;
		public String userName;
		public String userTel;
		public String address;
		public String message;
		public List<ProductsItem> products;

		public static class ProductsItem {
			public String productInfoId;
			public String productName;
			public String productPic;
			public String productColor;
			public float productPrice;
			public int productAmount;
		}
	}
}
