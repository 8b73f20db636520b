/*
 * Parses and formats the app's date and time strings, which may be Unix stamps, date text or daily
 * clock times. Also checks the current time against the download window kept in preferences. The
 * formatters return their input unchanged instead of throwing when it can't be parsed. fromStamp
 * is the shared first step that decides whether the text is a numeric stamp. Results use the
 * device's default time zone and locale.
 */
package com.dalralio.ads.utils;

import com.dalralio.ads.SqAdApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Unix seconds (or milliseconds from 13 digits) as a Date; null when not a number.
	 */
	private static Date fromStamp(String str) {
		if (StringUtil.stringIsNull(str) || !str.trim().matches("\\d+")) {
			return null;
		}
		long stamp = Long.parseLong(str.trim());
		// The digit count picks the unit: "1234567890" (10 digits) is seconds and is multiplied by
		// 1000, while 13 or more digits are taken as milliseconds.
		return new Date(str.trim().length() >= 13 ? stamp : stamp * 1000);
	}

	/**
	 * A lock ad's start/end date as "yyyy-MM-dd", from a Unix time, "yyyy-MM-dd[ HH:mm:ss]" or
	 * "yyyy/MM/dd". Other text comes back as it is; never throws.
	 */
	public static String formatDate(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = fromStamp(str);
			// Slashes become dashes before parsing. parse reads only the leading date, so a
			// trailing time of day is ignored.
			return sdf.format(date != null ? date : sdf.parse(str.trim().replace('/', '-')));
		} catch (Exception e) {
			return str == null ? "" : str;
		}
	}

	/**
	 * A daily schedule time as "HH:mm", from a Unix time, "H:mm[:ss]" or "yyyy-MM-dd H:mm[:ss]".
	 * Other text comes back as it is; never throws.
	 */
	public static String formatTime(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			Date date = fromStamp(str);
			String time = str.trim();
			// Only the text after the first space is parsed, which drops a date prefix; with no
			// space, indexOf gives -1 and the whole string is used. Example: "8:05:30" gives
			// "08:05".
			return sdf.format(date != null ? date : sdf.parse(time.substring(time.indexOf(' ') + 1)));
		} catch (Exception e) {
			return str == null ? "" : str;
		}
	}

	/**
	 * "星期一" .. "星期日".
	 */
	public static String getWeekOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Now as "yyyyMMddHHmmss", safe in a file name.
	 */
	public static String getNowTimeStr() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * Whether now lies in the download window adDownStartTime..adDownEndTime (from user info;
	 * hours such as "8" or times such as "08:30"). A window that is not set allows any time; one
	 * whose end is before its start runs over midnight.
	 */
	public static boolean inTimetoDown() {
		int start = toMinutes(SqAdApplication.getInstance().gSPUtil.get("adDownStartTime"));
		int end = toMinutes(SqAdApplication.getInstance().gSPUtil.get("adDownEndTime"));
		if (start < 0 || end < 0) {
			return true;
		}
		Calendar cal = Calendar.getInstance();
		int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		// Example: start "22" (1320) and end "06:30" (390) give end < start, so 23:00 (1380) and
		// 05:00 (300) pass but 12:00 (720) fails. Both ends are inclusive.
		return start <= end ? now >= start && now <= end : now >= start || now <= end;
	}

	private static int toMinutes(String str) {
		if (StringUtil.stringIsNull(str) || !str.trim().matches("\\d{1,2}(:\\d{1,2})?(:\\d{1,2})?")) {
			// -1 marks a value that is unset or can't be parsed, which inTimetoDown reads as no
			// limit.
			return -1;
		}
		String[] parts = str.trim().split(":");
		// Seconds are dropped, so "8:30:59" gives 510; values are not range-checked, so "99" gives
		// 5940.
		return StringUtil.getInt(parts[0]) * 60 + (parts.length > 1 ? StringUtil.getInt(parts[1]) : 0);
	}

	/**
	 * Unix seconds (or milliseconds) in the given pattern; other text comes back as it is.
	 */
	public static String TimeStamp2Date(String timestamp, String pattern) {
		Date date = fromStamp(timestamp);
		if (date == null) {
			return timestamp == null ? "" : timestamp;
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
