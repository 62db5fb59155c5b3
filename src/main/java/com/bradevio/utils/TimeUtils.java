/*
 * Formats millisecond timestamps with fixed patterns in the China locale and the device's default
 * time zone. Each call builds a new SimpleDateFormat, so callers on different threads never share
 * one, since the class is not thread-safe. calculateTimeWithLong sorts the distance from now into
 * buckets before falling back to a date.
 */
package com.bradevio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for list rows. Every time argument is in milliseconds.
 */
public class TimeUtils {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * Post/comment time relative to now: under a minute "刚刚", then minutes and hours ago;
	 * from one day on, the date.
	 */
	public static String calculateTimeWithLong(long time) {
		// A time in the future gives a negative diff, which is below MINUTE and takes the first
		// branch.
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division rounds down: 119 s gives 1 minute, and 23 h 59 m in the next branch
			// gives 23 hours.
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		return format(time, "yyyy-MM-dd");
	}

	public static String calculateTimeWithLong(long time, String pattern) {
		return format(time, pattern);
	}

	/** Label of the last refresh of a list. */
	public static String getCurentTime() {
		return format(System.currentTimeMillis(), "MM-dd HH:mm");
	}

	/** Today as a yyyyMMdd number, the day format of SignInfo.dt. */
	public static String getCurentTimeDT() {
		return format(System.currentTimeMillis(), "yyyyMMdd");
	}

	public static String getDate2MDD(long time) {
		return format(time, "M-dd");
	}

	public static String getDateDetailForFigure(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** Dots instead of dashes, since callers join two of these with "-". */
	public static String getDateDetailForFigure2(long time) {
		return format(time, "yyyy.MM.dd");
	}

	public static String switch2ChineseDateWithLong(long time) {
		return format(time, "yyyy年MM月dd日");
	}
}
