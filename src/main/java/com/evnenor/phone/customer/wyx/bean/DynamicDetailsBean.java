/*
 * Holds the parsed reply for one styling post's details: a status code and a data object. The data
 * object carries the poster's text, photo, name, time, gender and authentication fields, plus a
 * list of designer entries. The top-level and DynamicDetailsData fields are public and read
 * directly, while each DynamicDesigners entry keeps its fields private behind getter and setter
 * pairs. Both nested classes are non-static, so creating one directly in code needs an enclosing
 * DynamicDetailsBean instance.
 */
package com.evnenor.phone.customer.wyx.bean;

import java.util.List;

/**
 * @Description: 造型详情
 */
public class DynamicDetailsBean {
	/**
	 * Status code of the reply. Callers should check it, and check data for null, before reading
	 * data, as the list fragment does with its own reply bean.
	 */
	public int status;
	/**
	 * When the parsed JSON has no data object, Gson leaves this field null.
	 */
	public DynamicDetailsData data;

	/**
	 * Poster-side details of the post; all fields are public and have no accessors, so the JSON
	 * keys must match these field names.
	 */
	public class DynamicDetailsData {
		public String message, photo, name, addTime, userPhoto;
		public int gender, status, authenticationLevel, authenticationStatus;
		/**
		 * Designers attached to the post. It is null when the JSON omits the array and empty when
		 * the array is empty, so both cases need handling.
		 */
		public List<DynamicDesigners> designList;

	}

	/**
	 * One designer's entry under the post. Its strings cover the designer's identity, branch,
	 * city, time, message and up to three styling photos. The ints hold refusal, authentication
	 * and gender codes, and latitude and longitude stay 0.0 when unset.
	 */
	public class DynamicDesigners {
		private String operationStatus,  branchId, branchName, city,designerAddTime, designerMassage,
				designerModelingPhoto1, designerModelingPhoto2,designerModelingPhoto3, designerName,
				designerPhoto,designerUserId;
		private int designerRefusal, designerAuthenticationStatus, designerAuthenticationLevel, designerGender;
		private double latitude,longitude;

		public String getOperationStatus() {
			return operationStatus;
		}

		public void setOperationStatus(String operationStatus) {
			this.operationStatus = operationStatus;
		}

		public String getBranchId() {
			return branchId;
		}

		public void setBranchId(String branchId) {
			this.branchId = branchId;
		}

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

		public String getDesignerAddTime() {
			return designerAddTime;
		}

		public void setDesignerAddTime(String designerAddTime) {
			this.designerAddTime = designerAddTime;
		}

		public int getDesignerAuthenticationLevel() {
			return designerAuthenticationLevel;
		}

		public void setDesignerAuthenticationLevel(int designerAuthenticationLevel) {
			this.designerAuthenticationLevel = designerAuthenticationLevel;
		}

		public int getDesignerAuthenticationStatus() {
			return designerAuthenticationStatus;
		}

		public void setDesignerAuthenticationStatus(int designerAuthenticationStatus) {
			this.designerAuthenticationStatus = designerAuthenticationStatus;
		}

		public int getDesignerGender() {
			return designerGender;
		}

		public void setDesignerGender(int designerGender) {
			this.designerGender = designerGender;
		}

		public String getDesignerMassage() {
			return designerMassage;
		}

		public void setDesignerMassage(String designerMassage) {
			this.designerMassage = designerMassage;
		}

		public String getDesignerModelingPhoto1() {
			return designerModelingPhoto1;
		}

		public void setDesignerModelingPhoto1(String designerModelingPhoto1) {
			this.designerModelingPhoto1 = designerModelingPhoto1;
		}

		public String getDesignerModelingPhoto2() {
			return designerModelingPhoto2;
		}

		public void setDesignerModelingPhoto2(String designerModelingPhoto2) {
			this.designerModelingPhoto2 = designerModelingPhoto2;
		}

		public String getDesignerModelingPhoto3() {
			return designerModelingPhoto3;
		}

		public void setDesignerModelingPhoto3(String designerModelingPhoto3) {
			this.designerModelingPhoto3 = designerModelingPhoto3;
		}

		public String getDesignerName() {
			return designerName;
		}

		public void setDesignerName(String designerName) {
			this.designerName = designerName;
		}

		public String getDesignerPhoto() {
			return designerPhoto;
		}

		public void setDesignerPhoto(String designerPhoto) {
			this.designerPhoto = designerPhoto;
		}

		public int getDesignerRefusal() {
			return designerRefusal;
		}

		public void setDesignerRefusal(int designerRefusal) {
			this.designerRefusal = designerRefusal;
		}

		public String getDesignerUserId() {
			return designerUserId;
		}

		public void setDesignerUserId(String designerUserId) {
			this.designerUserId = designerUserId;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		/**
		 * Leaves every field at its default: null strings, and zero for the ints and doubles.
		 */
		public DynamicDesigners() {
			super();
		}

		/**
		 * Fills every field except operationStatus, which stays null until setOperationStatus is
		 * called. Many neighbouring parameters share a type, so swapping two Strings or two ints
		 * still compiles; match arguments to names carefully.
		 */
		public DynamicDesigners(String branchId, String branchName, String city, String designerAddTime,
				int designerAuthenticationLevel, int designerAuthenticationStatus, int designerGender,
				String designerMassage, String designerModelingPhoto1, String designerModelingPhoto2,
				String designerModelingPhoto3, String designerName, String designerPhoto, int designerRefusal,
				String designerUserId, double latitude, double longitude) {
			super();

			this.branchId = branchId;
			this.branchName = branchName;
			this.city = city;
			this.designerAddTime = designerAddTime;
			this.designerAuthenticationLevel = designerAuthenticationLevel;
			this.designerAuthenticationStatus = designerAuthenticationStatus;
			this.designerGender = designerGender;
			this.designerMassage = designerMassage;
			this.designerModelingPhoto1 = designerModelingPhoto1;
			this.designerModelingPhoto2 = designerModelingPhoto2;
			this.designerModelingPhoto3 = designerModelingPhoto3;
			this.designerName = designerName;
			this.designerPhoto = designerPhoto;
			this.designerRefusal = designerRefusal;
			this.designerUserId = designerUserId;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		
	}

}
