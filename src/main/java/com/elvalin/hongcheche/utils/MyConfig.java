/*
 * Process-wide mutable statics shared by screens. They hold the server base address, a file
 * address built once from it at class load, open activities, the city position and selection, the
 * service type, coupon lists, the chosen coupon, the payment type and a login flag. Reassigning
 * urlString later does not update url_file_String, so the two must be set together.
 */
package com.elvalin.hongcheche.utils;

import android.app.Activity;

import com.elvalin.hongcheche.info.InfoJuan;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置与界面间共享的状态
 */
public class MyConfig {
	/** 接口地址（本机的替身服务器） */
	public static String urlString = "http://localhost:8080/";
	/** 图片地址 */
	public static String url_file_String = urlString + "file/";
	/** 下单、支付等流程中打开的界面，流程结束时一起关闭 */
	public static List<Activity> list_activity = new ArrayList<Activity>();
	/** 城市中心（重庆） */
	public static double chengshi_lon = 106.55;
	public static double chengshi_lat = 29.56;
	/** 选中的区县编码，null 为全部 */
	public static String chengshi_id = null;
	public static String chengshi_name = "重庆";
	public static String dingwei = "重庆";
	/** 当前服务类型：1救援 2维修 3洗车 4保养，0为未选 */
	public static int DANGQIANFLAG = 0;
	/**
	 * These four lists start null, so readers must check for null or wait until something assigns
	 * them.
	 */
	public static List<InfoJuan> list_quan_weishiyong;
	public static List<InfoJuan> list_quan_yiguoqi;
	public static List<InfoJuan> list_quan_yishiyong;
	public static List<InfoJuan> list_quan_keyong;
	/** 选中的抵用券 */
	public static InfoJuan xuanzhedequan;
	/** 支付方式 */
	public static String zhifuleixing;
	public static boolean islonginok = false;
}
