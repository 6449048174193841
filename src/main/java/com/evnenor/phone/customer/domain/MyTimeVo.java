/*
 * Holds one selectable time entry: a short time form, a weekday text, a month-and-day text and the
 * time the user currently has booked. All four values are Strings stored as given, with no parsing
 * or formatting here, so the producer sets their formats.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class MyTimeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time; // 时间简写

	private String weekdayText; // 星期几

	private String mouthText; // 几月几日

	private String userSelectTime; // 用户当前预约时间

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeekdayText() {
		return weekdayText;
	}

	public void setWeekdayText(String weekdayText) {
		this.weekdayText = weekdayText;
	}

	public String getMouthText() {
		return mouthText;
	}

	public void setMouthText(String mouthText) {
		this.mouthText = mouthText;
	}

	public String getUserSelectTime() {
		return userSelectTime;
	}

	public void setUserSelectTime(String userSelectTime) {
		this.userSelectTime = userSelectTime;
	}

	@Override
	public String toString() {
		return "MyTimeVo [time=" + time + ", weekdayText=" + weekdayText + ", mouthText=" + mouthText
				+ ", userSelectTime=" + userSelectTime + "]";
	}

	/**
	 * Four positional Strings in field order; swapping weekdayText and mouthText would compile
	 * silently.
	 */
	public MyTimeVo(String time, String weekdayText, String mouthText, String userSelectTime) {
		super();
		this.time = time;
		this.weekdayText = weekdayText;
		this.mouthText = mouthText;
		this.userSelectTime = userSelectTime;
	}

	public MyTimeVo() {
		super();

	}

}
