/*
 * Turns dates and durations into display strings: the current time by a caller pattern, a given
 * Date as date and time, or a count of seconds as clock-style text.
 */
package com.gardavik.image;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 * 
 */
public final class DateFormatter {
	
	/**
	 * Shared by every caller; formatWithPattern replaces it on each call before using it.
	 */
	private static SimpleDateFormat formatter;
	

	/**
	 * 按指定格式格式化当前时间
	 * 
	 * @param pattern
	 *            格式
	 * @return 字串
	 */
	public static String formatWithPattern(String pattern) {
		DateFormatter.formatter = new SimpleDateFormat(pattern);
		return formatter.format(new Date());
	}

	public static String formatDateTime(Date date) {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	/**
	 * 转为时间显示格式
	 * 
	 * @param sec
	 *            秒数
	 * @return 格式
	 */
	public static String formatDuration(long sec) {
		// Example: 90061 seconds gives 1 day, 1 hour, 1 minute, 1 second, shown as "1d 01:01:01";
		// 59 gives "00:59", with the hour part left out while it is zero.
		String timestr = "";
		long second = sec;
		long minute = 0;
		long hour = 0;
		long day = 0;

		minute = second / 60;
		hour = minute / 60;
		day = hour / 24;

		second = second % 60;
		minute = minute % 60;
		hour = hour % 24;

		String secondStr = String.valueOf(second);
		String minuteStr = String.valueOf(minute);
		String hourStr = String.valueOf(hour);

		if (second < 10) {
			secondStr = "0" + second;
		}

		if (minute < 10) {
			minuteStr = "0" + minute;
		}

		if (hour < 10) {
			hourStr = "0" + hour;
		}
		if (day > 0) {
			timestr += day + "d ";
		}
		if (hour > 0) {
			timestr += hourStr + ":";
		}
		timestr += minuteStr + ":" + secondStr;

		return timestr;
	}
}
