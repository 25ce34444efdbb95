/*
 * Static helpers shared across screens: a 500 ms tap guard, one shared loading dialog, thin
 * SharedPreferences wrappers, a first-level JSONObject-to-map copy, lowercase hex MD5 and a login
 * check on the stored access_token. The last-tap time and the dialog are static, so every caller
 * shares them.
 */
package com.elvalin.hongcheche.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ToolMethod {
	private static long lastClickTime;
	private static ProgressDialog dialog;

	/**
	 * 防止重复点击：距上次调用不到 500 毫秒时返回 true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A true result does not move lastClickTime. For example, with calls at 1000, 1300 and
		// 1600 ms, the second returns true, and the third is measured from 1000 (600 ms later), so
		// it returns false. The first call ever sees lastClickTime 0 and returns false.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void showLoadingDialog(Context context) {
		// Closing first keeps only one dialog in the static field, so an earlier dialog never
		// loses the reference needed to dismiss it.
		closeLoadingDialog(context);
		// A finishing activity, or a context that is not an Activity, gets no dialog, and the
		// field stays null.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			// Because the dialog is cancelable, back dismisses it without clearing the field;
			// closeLoadingDialog still works then, since isShowing is false.
			dialog = ProgressDialog.show(context, null, "加载中…", true, true);
		}
	}

	public static void closeLoadingDialog(Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}

	public static String sharedPreferencesGetString(SharedPreferences sp, String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void sharedPreferencesPutString(SharedPreferences sp, String key, String value) {
		// commit writes synchronously, and its boolean result is dropped.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * JSON 对象的第一层键值
	 */
	public static Map<String, Object> getMap(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt stores nested JSONObject or JSONArray values as they are and JSONObject.NULL for
			// JSON null; nothing is flattened.
			map.put(key, json.opt(key));
		}
		return map;
	}

	/**
	 * MD5，小写十六进制
	 */
	public static String getMD5(byte[] source) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source)) {
				// Masking with 0xff makes negative bytes print as two hex digits, so -1 becomes
				// ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null source, yields null.
			return null;
		}
	}

	/**
	 * 是否已登录：保存了非空的 access_token
	 */
	public static boolean islogin() {
		// This returns false until Httpget.sharedPreferences is set, even if a token was saved
		// earlier.
		return Httpget.sharedPreferences != null
				&& sharedPreferencesGetString(Httpget.sharedPreferences, "access_token", "").length() > 0;
	}
}
