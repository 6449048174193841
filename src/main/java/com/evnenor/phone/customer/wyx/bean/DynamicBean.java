package com.evnenor.phone.customer.wyx.bean;

import java.util.List;

/**
 * @Description: 造型列表, one page of /MyModel/getMyModelingList. Gson fills it by field name.
 */
public class DynamicBean {
	public int status;
	public DynamicData data;

	/**
	 * Paging fields and the items of the page.
	 */
	public static class DynamicData {
		public int pageNo, pageSize, totalPage, totalResult;
		public List<DynamicPageItems> pageItems;
	}

	/**
	 * One style of the list.
	 */
	public static class DynamicPageItems {
		private String modelId; // 造型Id
		private String userId; // 发布用户Id
		private String name; // 用户名字
		private String photo; // 用户头像
		private int gender; // 性别
		private int status; // 1 设计中, 2 已完成, 其他 系统已关闭
		private String addTime; // 发布时间 yyyy-MM-dd HH:mm:ss
		private String userPhoto; // 造型照片
		private String message; // 留言
		private boolean flag; // 是否显示删除按钮

		public String getModelId() {
			return modelId;
		}

		public void setModelId(String modelId) {
			this.modelId = modelId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public String getUserPhoto() {
			return userPhoto;
		}

		public void setUserPhoto(String userPhoto) {
			this.userPhoto = userPhoto;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

	}
}
