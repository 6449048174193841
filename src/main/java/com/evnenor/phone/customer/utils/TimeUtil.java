/*
 * Builds per-day labels for the next futureDayNum days and formats or parses times with the
 * pattern yyyy-MM-dd HH:mm:ss. getMySevenDay and getMyTime move the Calendar they are given
 * forward by futureDayNum days. Passing the same Calendar to both in turn gives two consecutive
 * ranges, not the same one, unless the caller passes copies.
 */
package com.evnenor.phone.customer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 * 
 */
public class TimeUtil {
	/**
	 * 设置未来七天的星期几
	 * @param c 当前日历
	 * @return
	 */
	public static String[] getMySevenWeekday(Calendar c, int futureDayNum) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the modulo below gives 0 to 6.
		// Case 7 is never reached, so the default case supplies Saturday. Example: Friday is 6, so
		// i=1 gives 0, which is Saturday, and i=2 gives 1, which is Sunday.
		int weekDay = c.get(Calendar.DAY_OF_WEEK);
		String[] week = new String[futureDayNum];

		for (int i = 0; i < week.length; i++) {

			switch ((weekDay + i) % 7) {
			case 1:
				week[i] = "周日";
				break;
			case 2:
				week[i] = "周一";
				break;
			case 3:
				week[i] = "周二";
				break;
			case 4:
				week[i] = "周三";
				break;
			case 5:
				week[i] = "周四";
				break;
			case 6:
				week[i] = "周五";
				break;
			case 7:
				week[i] = "周六";
				break;
			default:
				week[i] = "周六";
			}
		}

		// The first two entries are overwritten with today and tomorrow. A futureDayNum below 2
		// throws ArrayIndexOutOfBoundsException.
		week[0] = "今天";
		week[1] = "明天";

		return week;

	}

	/**
	 * 设置未来七天的日期
	 * @param c当前日历
	 * @return
	 */
	public static String[] getMySevenDay(Calendar c, int futureDayNum) {

		String[] day = new String[futureDayNum];
		for (int i = 0; i < day.length; i++) {
			int month = c.get(Calendar.MONTH) + 1;
			int date = c.get(Calendar.DATE);
			day[i] = month + "月" + date + "日";
			// Advances the caller's Calendar itself, not a copy.
			c.add(Calendar.DATE, 1);// 分别比上一个增长一天
		}
		return day;
	}

	/**
	 * 获取未来七天的毫秒数 
	 * @param calendar
	 * 		当前日历
	 * @return
	 */
	public static String[] getMyTime(Calendar calendar, int futureDayNum) {
		String[] time = new String[futureDayNum];

		for (int i = 0; i < time.length; i++) {

			Date date = calendar.getTime();
			// Stores epoch milliseconds as a string. The first entry keeps the calendar's current
			// time of day, not midnight.
			time[i] = date.getTime() + "";
			calendar.add(Calendar.DATE, 1);// 分别比上一个增长一天
		}

		return time;

	}

	/**
	 * 
	 * @param time
	 * 		时间戳
	 * @return
	 */
	public static String getDateStrForRequestTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// substring(0, 11) keeps the date and its trailing space, so the result is that day at
		// 00:00:00.
		return sdf.format(new Date(time))
				.substring(0, 11).concat("00:00:00");
	}

	public static String getDateStrForOrderTime(long time, String orderTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// orderTime must be HH:mm. For example, "09:30" yields the day followed by 09:30:00.
		return sdf.format(new Date(time))
				.substring(0, 11).concat(orderTime + ":00");
	}

	/**
	 * date转化成str
	 * 
	 * @return
	 */
	public static String DateToStr(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static String DateToStrNoTime(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// format(Object) accepts the boxed long as milliseconds.
		return sdf.format(date);
	}

	/**
	 * 格式化给定的时间 精确到秒
	 * @return
	 */
	public static String getCurrentTime(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(date));
	}

	/**
	 * str转化成date
	 * 
	 * @return
	 */
	public static Date StrToDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// On a parse failure the stack trace is printed and null is returned.
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
