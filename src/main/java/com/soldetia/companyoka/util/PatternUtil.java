/*
 * Tests a string against MOBILE; null gives false instead of an exception. For example,
 * "12570000009" fails.
 */
package com.soldetia.companyoka.util;

import java.util.regex.Pattern;

public class PatternUtil {

	// 手机号: 11位, 1开头, 第二位3-9
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
