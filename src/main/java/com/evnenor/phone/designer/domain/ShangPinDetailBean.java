/*
 * Carries one product line of an order. The constructor sets every value, and only the quantity
 * can change afterwards, through setSpNumber. Color and length travel as attribute ids, with the
 * color's name alongside, and the price as text.
 */
package com.evnenor.phone.designer.domain;

import java.io.Serializable;

/**
 * One product line of an order being placed (from "buy now" or from the cart's selection):
 * handed to the order screen inside the intent, so it is Serializable.
 */
public class ShangPinDetailBean implements Serializable {

	/**
	 * A fixed value keeps serialized forms readable across builds, as long as the fields stay
	 * compatible. Changing it makes earlier serialized beans fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String spID;
	private String spPic;
	private String spName;
	private String spColor;
	private int spColorID;
	private int spLengthID;
	private String spPrice;
	private int spNumber;
	private String spMessage;
	private int spStoryage;

	/**
	 * Values are stored as given, without checks. spPrice stays a String, so any sum must parse it
	 * first.
	 */
	public ShangPinDetailBean(String spID, String spPic, String spName, String spColor, int spColorID,
			int spLengthID, String spPrice, int spNumber, String spMessage, int spStoryage) {
		this.spID = spID;
		this.spPic = spPic;
		this.spName = spName;
		this.spColor = spColor;
		this.spColorID = spColorID;
		this.spLengthID = spLengthID;
		this.spPrice = spPrice;
		this.spNumber = spNumber;
		this.spMessage = spMessage;
		this.spStoryage = spStoryage;
	}

	public String getSpID() {
		return spID;
	}

	public String getSpPic() {
		return spPic;
	}

	public String getSpName() {
		return spName;
	}

	public String getSpColor() {
		return spColor;
	}

	public int getSpColorID() {
		return spColorID;
	}

	public int getSpLengthID() {
		return spLengthID;
	}

	public String getSpPrice() {
		return spPrice;
	}

	public int getSpNumber() {
		return spNumber;
	}

	public void setSpNumber(int spNumber) {
		this.spNumber = spNumber;
	}

	public int getSpStoryage() {
		return spStoryage;
	}
}
