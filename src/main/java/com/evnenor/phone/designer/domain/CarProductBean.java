package com.evnenor.phone.designer.domain;

import java.util.List;

/**
 * Answer of ShopCartInfo/list: the entries of the user's shopping cart. flag is not sent by the
 * server; the cart screen keeps its selection there (0 not selected, 1 selected).
 */
public class CarProductBean {

	public int status;
	public CarProductData data;

	public static class CarProductData {
		public List<CarProductItem> pageItems;
	}

	public static class CarProductItem {
		public int id;
		public String productInfoId;
		public String productName;
		public String listPicture;
		public float productPrice;
		public int productStorage;
		public int orderAmount;
		public CarColor productColor;
		public CarAttr productLength;
		public int flag;

		public String getProductInfoId() {
			return productInfoId;
		}

		public String getProductName() {
			return productName;
		}

		public String getListPicture() {
			return listPicture;
		}

		public float getProductPrice() {
			return productPrice;
		}

		public int getProductStorage() {
			return productStorage;
		}

		public int getOrderAmount() {
			return orderAmount;
		}

		public void setOrderAmount(int orderAmount) {
			this.orderAmount = orderAmount;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}
	}

	/**
	 * A product attribute (length, ...): its id and its name.
	 */
	public static class CarAttr {
		public int attrId;
		public String attrName;
	}

	/**
	 * The chosen color, with the stock left in that color.
	 */
	public static class CarColor extends CarAttr {
		public long colorProductStorage;

		public long getColorProductStorage() {
			return colorProductStorage;
		}
	}
}
