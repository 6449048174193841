/*
 * Plain data holder for one item's details: text fields, counters, a view total and a list of
 * NewEvaluteItem entries, each reached only through its own getter and setter pair. No method
 * reads or changes another field, so nothing here keeps the counters consistent with each other or
 * with the list.
 */
package com.telrivio.library.mclass.bean;

import java.util.List;

public class NewMoviceData {

	 private String appPhotoFile ;
	 private String clearFile ;  
	 private int commentCount ;
	 private String introduce ;
	 private String leadingrole ;  
	 private String name ;
	 private String picFile ;
	 private String playTime;
	 private String price  ;
	 private int purchaseFrequency ;
	 private int purchaseStatus ;
	 private String smoothFile ;
	 private String startTime ;
	 /**
	  * This is the only long field; the other counters are int. Fields left unset keep Java
	  * defaults: 0 for numbers, null for the strings and the list.
	  */
	 private long views  ;
     /**
      * This count is stored on its own and never computed from reviewList, so it can differ from
      * that list's size.
      */
     private int reviewCount;
     private List<NewEvaluteItem> reviewList;

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getAppPhotoFile() {
		return appPhotoFile;
	}

	public void setAppPhotoFile(String appPhotoFile) {
		this.appPhotoFile = appPhotoFile;
	}

	public String getClearFile() {
		return clearFile;
	}

	public void setClearFile(String clearFile) {
		this.clearFile = clearFile;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getLeadingrole() {
		return leadingrole;
	}

	public void setLeadingrole(String leadingrole) {
		this.leadingrole = leadingrole;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getPurchaseFrequency() {
		return purchaseFrequency;
	}

	public void setPurchaseFrequency(int purchaseFrequency) {
		this.purchaseFrequency = purchaseFrequency;
	}

	public int getPurchaseStatus() {
		return purchaseStatus;
	}

	public void setPurchaseStatus(int purchaseStatus) {
		this.purchaseStatus = purchaseStatus;
	}

	public String getSmoothFile() {
		return smoothFile;
	}

	public void setSmoothFile(String smoothFile) {
		this.smoothFile = smoothFile;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public long getViews() {
		return views;
	}

	public void setViews(long views) {
		this.views = views;
	}

	public List<NewEvaluteItem> getReviewList() {
		return reviewList;
	}

	/**
	 * The caller's list reference is kept as given, and getReviewList returns that same object, so
	 * later changes to the list through either side show up in this bean.
	 */
	public void setReviewList(List<NewEvaluteItem> reviewList) {
		this.reviewList = reviewList;
	}

}
