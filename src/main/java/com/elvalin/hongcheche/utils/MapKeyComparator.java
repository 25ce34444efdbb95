/*
 * Orders keys with String.compareTo, which compares UTF-16 code units, so "Z" sorts before "a"; a
 * null key throws.
 */
package com.elvalin.hongcheche.utils;

import java.util.Comparator;

/**
 * 签名参数按键名排序
 */
public class MapKeyComparator implements Comparator<String> {
	@Override
	public int compare(String str1, String str2) {
		return str1.compareTo(str2);
	}
}
