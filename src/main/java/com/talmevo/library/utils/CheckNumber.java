/*
 * Two stateless string helpers: a mainland mobile-number pattern check and a digit extractor.
 */
package com.talmevo.library.utils;

import java.util.regex.Pattern;

public class CheckNumber {
	/** 大陆手机号：11位，1开头，第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 验证手机号码
	 * @param mobiles 手机号
	 * @return 是11位大陆手机号时返回true，null或其它返回false
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 取出字符串中的数字，如"30元"得到"30"
	 * @return 只含数字的字符串；null得到""
	 */
	public static String getNumbers(String content) {
		if (content == null) {
			return "";
		}
		// Keeps the digits in their order and drops everything else, so "1.5元" yields "15", not
		// 1.5.
		return content.replaceAll("[^0-9]", "");
	}
}
