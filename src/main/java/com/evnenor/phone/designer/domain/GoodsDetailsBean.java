package com.evnenor.phone.designer.domain;

import java.util.List;

/**
 * Answer of ProductInfo/findDetail: one product with its pictures, its attributes (length,
 * number, density, texture and the colors with their stock) and its picture-text outline.
 */
public class GoodsDetailsBean {

	public int status;
	public GoodsDetailsData data;

	public static class GoodsDetailsData {
		public String productName;
		public String productAbbreviation;
		public float productPrice;
		public int productDealAmount;
		public int productStorage;
		public String origin;
		public String brand;
		public String groupCode;
		public String productPic;
		public String detailPicture1;
		public String detailPicture2;
		public String detailPicture3;
		public String detailPicture4;
		public ProductAttr productLength;
		public ProductAttr productNumber;
		public ProductAttr productDensity;
		public ProductAttr productTexture;
		public List<productColor> productColor;
		public List<TuwenDetail> productOutline;

		public String getProductAbbreviation() {
			return productAbbreviation;
		}

		/**
		 * One row of the picture-text outline: a picture, a text, or both. height is not sent by
		 * the server; the detail screen stores there the picture's height scaled to the screen
		 * width once it has loaded (0 until then).
		 */
		public static class TuwenDetail {
			public String image;
			public String text;
			public int height;

			public String getImage() {
				return image;
			}

			public String getText() {
				return text;
			}

			public int getHeight() {
				return height;
			}

			public void setHeight(int height) {
				this.height = height;
			}
		}
	}

	/**
	 * A product attribute (length, number, density, texture): its id and its name.
	 */
	public static class ProductAttr {
		public int attrId;
		public String attrName;
	}

	/**
	 * A color of the product with the stock left in that color. flag is not sent by the server;
	 * the color chips keep their selection there (0 not selected, 1 selected).
	 */
	public static class productColor {
		public int attrId;
		public String attrName;
		public String colorProductStorage;
		public int flag;

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}
	}
}
