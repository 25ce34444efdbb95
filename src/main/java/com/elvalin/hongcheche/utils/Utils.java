/*
 * Turns epoch seconds given as text into a date string using the pattern, the default locale and
 * the default time zone.
 */
package com.elvalin.hongcheche.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
	/**
	 * 秒数转为日期文字，如 toRiqi("0", "yyyy-MM-dd")
	 */
	public static String toRiqi(String seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000));
	}
}
