/*
 * Holds one collected or followed designer record: the collection record id and time, the
 * designer's user id, name, photo, level, delete status, like count and average rating, all as
 * strings. It is Serializable and filled by setters or by the eight-argument constructor. That
 * constructor and toString cover every field but the average rating, which only its own getter and
 * setter reach, so a record built through the constructor has a null rating until
 * setAvgDesignerRemark is called.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 我收藏或者关注的设计师实体类
 *
 */
public class CollectionDesingerVo implements Serializable{

	/**
	 * Fixed at 1L so serialized instances stay readable across compatible field additions.
	 */
	private static final long serialVersionUID = 1L;
	
	private String collectId;//设计师收藏记录 Id

	private String collectTime; //收藏时间

	private String designerUserId;//设计师userid

	private String name; //设计师名字
	
    private String photo; //设计师照片

	private String level; //设计师等级
    /**
     * The delete status is kept as text and nothing in this class interprets its values.
     */
    private String designerDeleteStatus;//设计师删除状态
    
    //点赞数 
    private String supportNum;
    
    //设计师平均评价
    private String avgDesignerRemark;
    
	public String getAvgDesignerRemark() {
		return avgDesignerRemark;
	}

	public void setAvgDesignerRemark(String avgDesignerRemark) {
		this.avgDesignerRemark = avgDesignerRemark;
	}

	public CollectionDesingerVo() {
		super();
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}
    
	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesignerDeleteStatus() {
		return designerDeleteStatus;
	}

	public void setDesignerDeleteStatus(String designerDeleteStatus) {
		this.designerDeleteStatus = designerDeleteStatus;
	}

	/**
	 * Parameters follow field order except that avgDesignerRemark is absent, and supportNum comes
	 * last.
	 */
	public CollectionDesingerVo(String collectId, String collectTime, String designerUserId, String name, String photo,
			String level, String designerDeleteStatus, String supportNum) {
		super();
		this.collectId = collectId;
		this.collectTime = collectTime;
		this.designerUserId = designerUserId;
		this.name = name;
		this.photo = photo;
		this.level = level;
		this.designerDeleteStatus = designerDeleteStatus;
		this.supportNum = supportNum;
	}

	/**
	 * The printed form leaves out avgDesignerRemark, so logged records do not show the rating.
	 */
	@Override
	public String toString() {
		return "CollectionDesingerVo [collectId=" + collectId + ", collectTime=" + collectTime + ", designerUserId="
				+ designerUserId + ", name=" + name + ", photo=" + photo + ", level=" + level + ", designerDeleteStatus="
				+ designerDeleteStatus + ", supportNum=" + supportNum + "]";
	}

}
