package com.telrivio.library.mclass.bean;

/**
 * One comment on a video: an entry of NewMoviceData's reviewList or of
 * perfectSchool/findReviewInfoList. Field names are the JSON keys; commentSection is the key the
 * comment is uploaded under.
 */
public class NewEvaluteItem {

	private String addTime;// 评论时间
	private String commentSection;// 评论内容
	private String userName;
	private String userPhoto;

	public NewEvaluteItem() {
	}

	public NewEvaluteItem(String addTime, String commentSection, String userName, String userPhoto) {
		this.addTime = addTime;
		this.commentSection = commentSection;
		this.userName = userName;
		this.userPhoto = userPhoto;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCommentSection() {
		return commentSection;
	}

	public void setCommentSection(String commentSection) {
		this.commentSection = commentSection;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
}
