/*
 * Each call reads one field from a fresh Calendar in the default time zone, or formats the current
 * instant with a caller-supplied pattern.
 */
package com.talmevo.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 当前日期、时间的各个部分（本机时区）
 */
public class DateUtil {
	/** 当前年份，如2016 */
	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 当前月份，从0开始（一月为0），与DatePickerDialog一致 */
	public static int getCurrentMonth() {
		// Calendar.MONTH is zero-based, so March returns 2.
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/** 当前是本月的第几天，从1开始 */
	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** 当前小时，24小时制 */
	public static int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/** 当前分钟 */
	public static int getCurrentMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/**
	 * 按格式返回当前时间
	 * @param pattern SimpleDateFormat格式，如yyyyMMddHHmmss
	 */
	public static String getCurrentDate(String pattern) {
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
