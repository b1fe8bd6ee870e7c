/*
 * Formats and parses dates as "yyyy-MM-dd" strings and compares them with the device clock in the
 * default time zone. The pattern is zero-padded, so plain string comparison orders dates by time;
 * isFuture and the day-range builder rely on this. Date arithmetic goes through stringToDate and
 * Calendar and back to a string in countDate. The chat helpers turn date and time strings into
 * epoch milliseconds to decide whether two messages are far enough apart to show a time.
 */
package com.garrivex.app.banlv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: 日期为 "yyyy-MM-dd", 时间为 "HH:mm:ss", 月份从1开始
 */
public class TimeUtil {
	private static final String DATE = "yyyy-MM-dd";
	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	// 两条聊天消息相隔超过5分钟才显示时间
	private static final long SHOW_TIME_GAP = 5 * 60 * 1000L;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1 through
	 * Saturday as 7.
	 */
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * Each call builds a new SimpleDateFormat, so its mutable state is never shared between
	 * threads.
	 */
	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String getDate() {
		return format(DATE, new Date());
	}

	public static String getTime() {
		return format("HH:mm:ss", new Date());
	}

	public static String getHour() {
		return format("HH:mm", new Date());
	}

	public static int getToyear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getTomonth() {
		// Calendar.MONTH starts at 0 for January, so one is added to make months start at 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getToday() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Zero-pads to the same shape as getDate so the results compare as strings, e.g. (123, 4, 5)
	 * gives "0123-04-05".
	 */
	public static String getData(int year, int month, int day) {
		return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * 格式不对时返回null
	 */
	public static Date stringToDate(String date) {
		try {
			// Parsing is lenient by default, so an out-of-range field such as month 13 rolls over
			// into the next year instead of failing.
			return new SimpleDateFormat(DATE, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * date 加 days 天, days 可为负
	 */
	public static String countDate(String date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(stringToDate(date));
		// Adding to DAY_OF_MONTH carries across month and year ends, e.g. the 31st of January plus
		// 1 gives the 1st of February.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format(DATE, calendar.getTime());
	}

	/**
	 * 从start到end(两端都含)的每一天
	 */
	public static ArrayList<String> getTime(String start, String end) {
		ArrayList<String> days = new ArrayList<String>();
		// Steps one day at a time while the string sorts at or before end, so an end earlier than
		// start gives an empty list.
		for (String date = start; date.compareTo(end) <= 0; date = countDate(date, 1)) {
			days.add(date);
		}
		return days;
	}

	/**
	 * 日期是星期几
	 */
	public static String getDate(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(stringToDate(date));
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static boolean isFuture(int year, int month, int day) {
		// Compares the formatted strings, so only a date after today's date counts as future;
		// today itself does not.
		return getData(year, month, day).compareTo(getDate()) > 0;
	}

	public static boolean isToday(String date) {
		return getDate().equals(date);
	}

	public static boolean isToday(String date, String date2) {
		// Compares two date strings; a null first argument gives false instead of throwing.
		return date != null && date.equals(date2);
	}

	public static boolean isYesterday(String date) {
		// Yesterday is today's string moved back one day with countDate, so month and year
		// boundaries are handled.
		return countDate(getDate(), -1).equals(date);
	}

	/**
	 * "HH:mm:ss" 显示为 "HH:mm"
	 */
	public static String convertTimeFormat(String time) {
		// Strings of five or fewer characters, and null, pass through unchanged.
		return time != null && time.length() > 5 ? time.substring(0, 5) : time;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 的毫秒数, 格式不对时为0
	 */
	public static long getTimeStamp(String dateTime) {
		try {
			return new SimpleDateFormat(DATE + " HH:mm:ss", Locale.CHINA).parse(dateTime).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 两条消息相隔超过5分钟时为true
	 */
	public static boolean compareTime(String date, String time, String date2, String time2) {
		// abs makes the argument order irrelevant; 10:00:00 and 10:05:00 differ by exactly 300,000
		// ms, which is not greater than the gap, so the result is false.
		return Math.abs(getTimeStamp(date + " " + time) - getTimeStamp(date2 + " " + time2)) > SHOW_TIME_GAP;
	}

	/**
	 * 当前时刻 "HH:mm" 早于截止时刻 limit 时为true
	 */
	public static boolean compareTime(String hour, String limit) {
		return minutes(hour) < minutes(limit);
	}

	private static int minutes(String time) {
		// "08:30" becomes 8*60+30 = 510, and an hour with no minutes such as "8" counts as 480;
		// parts that are not numbers throw NumberFormatException.
		String[] parts = time.trim().split(":");
		return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
	}

	/**
	 * 从last到now已满一天时为true
	 */
	public static boolean getDaySub(long last, long now) {
		// Two times exactly 86,400,000 ms apart already count as a full day.
		return now - last >= DAY;
	}

	/**
	 * 两个日期相差的天数
	 */
	public static long getDaySub(String start, String end) {
		// Rounding to the nearest whole day absorbs 23- or 25-hour days caused by daylight-saving
		// shifts; the result is negative when end comes before start.
		return Math.round((stringToDate(end).getTime() - stringToDate(start).getTime()) / (double) DAY);
	}

	/**
	 * date 在 today 七天之后(含第七天)时为true
	 */
	public static boolean inDuceDate(String today, String date) {
		return getDaySub(today, date) >= 7;
	}
}
