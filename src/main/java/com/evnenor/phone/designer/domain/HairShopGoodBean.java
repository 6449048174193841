package com.evnenor.phone.designer.domain;

import java.util.List;

/**
 * One page of the product list (shop, brand shop and search): the products and the page count.
 */
public class HairShopGoodBean {

	public int status;
	public HairShopData data;

	public static class HairShopData {
		public int totalPage;
		public List<ShopItems> pageItems;
	}

	public static class ShopItems {
		public String productId;
		public String productName;
		public String productTypeName;
		public String listPicture;
		public float productPrice;
		public int productStorage;
	}
}
