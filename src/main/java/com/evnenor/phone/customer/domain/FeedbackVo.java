/*
 * Records one piece of user feedback and how it was handled: sender and time, type, description
 * and contact details, then the resolution state, operator, time and description, plus a content
 * id and a category. Most fields are Strings, id and feedbackType are nullable Integers, and
 * ResolutionState is a primitive int. An instance built with the no-argument constructor therefore
 * reports null for the two Integers but 0 for the resolution state. The thirteen-argument
 * constructor sets every field in declaration order; the accessors do nothing beyond getting and
 * setting.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class FeedbackVo  implements Serializable{
	private static final long serialVersionUID = 1L;
	/**Id*/
	private Integer id;
	/**用户系统Id*/
	private String userSystemId;
	/**反馈时间*/
	private String feedbackTime;
	/**反馈类型*/
	private Integer feedbackType;
	/**反馈描述*/
	private String feedbackDescription;
	/**用户电话*/
	private String userPhone;
	/**用户邮箱*/
	private String userEmail;
	/**解决状态*/
	private int ResolutionState;
	/**解决操作者*/
	private String ResolutionOperator;
	/**解决时间*/
	private String ResolutionTime;
	/**解决描述*/
	private String resolutionDescription;
	/**反馈内容Id*/
	private String contentId;
	/**反馈分类*/
	private String oneSortType;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getUserSystemId() {
		return userSystemId;
	}
	public void setUserSystemId(String userSystemId) {
		this.userSystemId = userSystemId;
	}
	public String getFeedbackTime() {
		return feedbackTime;
	}
	public void setFeedbackTime(String feedbackTime) {
		this.feedbackTime = feedbackTime;
	}
	/**
	 * May return null, since the field is an Integer; unboxing it into an int without a check
	 * throws NullPointerException.
	 */
	public Integer getFeedbackType() {
		return feedbackType;
	}
	public void setFeedbackType(Integer feedbackType) {
		this.feedbackType = feedbackType;
	}
	public String getFeedbackDescription() {
		return feedbackDescription;
	}
	public void setFeedbackDescription(String feedbackDescription) {
		this.feedbackDescription = feedbackDescription;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	/**
	 * Returns int, so a state that was never set cannot be told apart from an explicit 0.
	 */
	public int getResolutionState() {
		return ResolutionState;
	}
	public void setResolutionState(int resolutionState) {
		// No this. is needed because the field starts with a capital R and the parameter with a
		// lower-case r; renaming the field to match the parameter would turn this into a
		// self-assignment that leaves the field unchanged.
		ResolutionState = resolutionState;
	}
	public String getResolutionOperator() {
		return ResolutionOperator;
	}
	public void setResolutionOperator(String resolutionOperator) {
		// The same capitalised-field pattern as ResolutionState; the getter still exposes a bean
		// property named resolutionOperator.
		ResolutionOperator = resolutionOperator;
	}
	public String getResolutionTime() {
		return ResolutionTime;
	}
	public void setResolutionTime(String resolutionTime) {
		// The time is stored as text, so nothing checks its format or compares it with
		// feedbackTime.
		ResolutionTime = resolutionTime;
	}
	public String getResolutionDescription() {
		return resolutionDescription;
	}
	public void setResolutionDescription(String resolutionDescription) {
		this.resolutionDescription = resolutionDescription;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	/**
	 * A static accessor for the serialization id constant; calling it has no effect on how
	 * instances serialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}	
	@Override
	public String toString() {
		// The labels use the capitalised field names ResolutionState, ResolutionOperator and
		// ResolutionTime, not the lower-case property names that the getters expose.
		return "FeedbackVo [id=" + id + ", userSystemId=" + userSystemId
				+ ", feedbackTime=" + feedbackTime + ", feedbackType="
				+ feedbackType + ", feedbackDescription="
				+ feedbackDescription + ", userPhone=" + userPhone
				+ ", userEmail=" + userEmail + ", ResolutionState="
				+ ResolutionState + ", ResolutionOperator="
				+ ResolutionOperator + ", ResolutionTime=" + ResolutionTime
				+ ", resolutionDescription=" + resolutionDescription
				+ ", contentId=" + contentId + ", oneSortType=" + oneSortType
				+ "]";
	}
	/**
	 * 构造函数
	 * @param id
	 * @param userSystemId
	 * @param feedbackTime
	 * @param feedbackType
	 * @param feedbackDescription
	 * @param userPhone
	 * @param userEmail
	 * @param resolutionState
	 * @param resolutionOperator
	 * @param resolutionTime
	 * @param resolutionDescription
	 * @param contentId
	 * @param oneSortType
	 */
	public FeedbackVo(Integer id, String userSystemId, String feedbackTime,Integer feedbackType, String feedbackDescription,
			String userPhone, String userEmail, int resolutionState,
			String resolutionOperator, String resolutionTime,String resolutionDescription, String contentId,
			String oneSortType) {
		super();
		this.id = id;
		this.userSystemId = userSystemId;
		this.feedbackTime = feedbackTime;
		this.feedbackType = feedbackType;
		this.feedbackDescription = feedbackDescription;
		this.userPhone = userPhone;
		this.userEmail = userEmail;
		// resolutionState cannot be null because the parameter is int; a caller passing a null
		// Integer gets a NullPointerException from unboxing at the call site.
		ResolutionState = resolutionState;
		ResolutionOperator = resolutionOperator;
		ResolutionTime = resolutionTime;
		this.resolutionDescription = resolutionDescription;
		this.contentId = contentId;
		this.oneSortType = oneSortType;
	}
	public String getOneSortType() {
		return oneSortType;
	}
	public void setOneSortType(String oneSortType) {
		this.oneSortType = oneSortType;
	}
	/**
	 * 构造函数
	 */
	public FeedbackVo() {
		// The Integers and Strings start null and ResolutionState starts at 0.
		super();
	}
}
