package com.evnenor.phone.designer.domain;

import java.util.List;

/**
 * One page of the user's orders. Order status: 0 waiting, 1 being picked, 2 picked, 3 shipped,
 * 4 done, 5 cancelled, 6 refused by the buyer.
 */
public class BillListBean {

	public int status;
	public BillListData data;

	public static class BillListData {
		public int totalPage;
		public List<BillListItem> pageItems;
	}

	public static class BillListItem {
		public String orderId;
		public String orderDate;
		public int status;
		public float productPriceSum;
		public int productAmountSum;
		public List<BillProduct> products;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	public static class BillProduct {
		public String productName;
		public String listPicture;
	}
}
