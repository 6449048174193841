/*
 * Holds one customer system message as plain mutable fields. It is built either through one of
 * four constructors that fill different subsets of fields, or through the no-argument constructor
 * and setters. Any field a constructor does not take keeps its Java default: 0 for the ints and
 * null for the Strings. The class is Serializable, so an instance can be passed whole between
 * components, and toString reports only part of its state.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;

public class CustomerSystemItem implements Serializable {
	/**
	 * Fixed stream version. Changing it makes instances serialized earlier fail to deserialize.
	 * Adding fields while keeping this value leaves the new fields at 0 or null when old data is
	 * read.
	 */
	private static final long serialVersionUID = 1L;
	private int browseCount;
	private String messageInfos;
	private String messageId;
	/**
	 * Kept as the text received; nothing in this class parses or orders it, so time comparisons
	 * must happen elsewhere.
	 */
	private String addTime;
	/**
	 * Stored as a raw int code with no range check; any value a caller passes is kept as is.
	 */
	private int type;
	private int browseStatus;
	private String appointmentId;
	private int actionStatus;
	private String text;
	private String branchId;
	private String designerUserId;
	private String branchName;
	private String city;	
	


	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Full constructor that sets all thirteen fields, adding branchName and city to the
	 * eleven-field form below.
	 */
	public CustomerSystemItem(int browseCount, String messageInfos,
			String messageId, String addTime, int type, int browseStatus,
			String appointmentId, int actionStatus, String text,
			String branchId, String designerUserId, String branchName,
			String city) {
		super();
		this.browseCount = browseCount;
		this.messageInfos = messageInfos;
		this.messageId = messageId;
		this.addTime = addTime;
		this.type = type;
		this.browseStatus = browseStatus;
		this.appointmentId = appointmentId;
		this.actionStatus = actionStatus;
		this.text = text;
		this.branchId = branchId;
		this.designerUserId = designerUserId;
		this.branchName = branchName;
		this.city = city;
	}

	/**
	 * Leaves every field at its default, for callers that fill the object through setters
	 * afterwards.
	 */
	public CustomerSystemItem() {
		super();
	}

	/**
	 * Sets eleven fields; branchName and city stay null.
	 */
	public CustomerSystemItem(int browseCount, String messageInfos,
			String messageId, String addTime, int type, int browseStatus,
			String appointmentId, int actionStatus, String text,
			String branchId, String designerUserId) {
		super();
		this.browseCount = browseCount;
		this.messageInfos = messageInfos;
		this.messageId = messageId;
		this.addTime = addTime;
		this.type = type;
		this.browseStatus = browseStatus;
		this.appointmentId = appointmentId;
		this.actionStatus = actionStatus;
		this.text = text;
		this.branchId = branchId;
		this.designerUserId = designerUserId;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	/**
	 * The argument order differs from the other constructors: text comes before actionStatus.
	 * browseCount and messageInfos are not taken, so they stay 0 and null. messageId, addTime,
	 * appointmentId and text are all Strings, so swapping two of them still compiles; match the
	 * order carefully at call sites.
	 */
	public CustomerSystemItem(String messageId, String addTime, int type,
			int browseStatus, String appointmentId,String text,int actionStatus) {
		super();
		this.messageId = messageId;
		this.addTime = addTime;
		this.type = type;
		this.browseStatus = browseStatus;
		this.appointmentId = appointmentId;
		this.text = text;
		this.actionStatus = actionStatus;
	}

	/**
	 * Eight-field form; text, branchId, designerUserId, branchName and city remain null.
	 */
	public CustomerSystemItem(int browseCount, String messageInfos,
			String messageId, String addTime, int type, int browseStatus,
			String appointmentId,int actionStatus) {
		super();
		this.browseCount = browseCount;
		this.messageInfos = messageInfos;
		this.messageId = messageId;
		this.addTime = addTime;
		this.type = type;
		this.browseStatus = browseStatus;
		this.appointmentId = appointmentId;
		this.actionStatus = actionStatus;
	}

	

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}

	public String getMessageInfos() {
		return messageInfos;
	}

	public void setMessageInfos(String messageInfos) {
		this.messageInfos = messageInfos;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBrowseStatus() {
		return browseStatus;
	}

	public void setBrowseStatus(int browseStatus) {
		this.browseStatus = browseStatus;
	}

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	/**
	 * Prints the label Modle and only the first eight fields. text, branchId, designerUserId,
	 * branchName and city never appear in the output, so log lines will not show them.
	 */
	@Override
	public String toString() {
		return "Modle [browseCount=" + browseCount + ", messageInfos="
				+ messageInfos + ", messageId=" + messageId + ", addTime="
				+ addTime + ", type=" + type + ", browseStatus=" + browseStatus
				+ ", appointmentId=" + appointmentId + ", actionStatus="
				+ actionStatus + "]";
	}

}
