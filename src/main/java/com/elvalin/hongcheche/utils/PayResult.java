/*
 * Splits a string of key={value} fields joined by semicolons, keeping the resultStatus and result
 * values and ignoring other keys. A null input leaves both fields null.
 */
package com.elvalin.hongcheche.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回的结果：resultStatus={…};result={…};memo={…}
 */
public class PayResult {
	/**
	 * The lazy value ends only at a brace followed by ";key={" or the end of input, so braces
	 * inside a value survive. For "resultStatus={1};result={x}y};memo={}", result is x}y.
	 */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = FIELD.matcher(rawResult);
		while (m.find()) {
			// If a key repeats, the last match wins.
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
