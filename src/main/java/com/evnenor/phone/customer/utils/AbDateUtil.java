package com.evnenor.phone.customer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理
 */
public class AbDateUtil {
	/** 时间格式 yyyy-MM-dd HH:mm:ss */
	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间, in dateFormatYMDHMS */
	public static String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat(dateFormatYMDHMS);
		return format.format(new Date());
	}

	/** Whole minutes from date2 to date1, both in milliseconds. */
	public static int getOffectMinutes(long date1, long date2) {
		return (int) ((date1 - date2) / (60 * 1000));
	}

	/** Whole hours from date2 to date1, both in milliseconds. */
	public static int getOffectHour(long date1, long date2) {
		return (int) ((date1 - date2) / (60 * 60 * 1000));
	}
}
