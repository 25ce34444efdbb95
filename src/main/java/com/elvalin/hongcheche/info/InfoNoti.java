/*
 * Read-only notification with a title, description and create_time, plus a nested Data naming an
 * order_id, status and shop_type, all as Strings. Both classes are Serializable, so the record can
 * be written whole. data stays null when it is absent.
 */
package com.elvalin.hongcheche.info;

import java.io.Serializable;

public class InfoNoti implements Serializable {
	private String noti_title;
	private String noti_description;
	private String create_time;
	private Data data;

	public String getNoti_title() {
		return noti_title;
	}

	public String getNoti_description() {
		return noti_description;
	}

	public String getCreate_time() {
		return create_time;
	}

	public Data getData() {
		return data;
	}

	/** 通知所指的订单 */
	public static class Data implements Serializable {
		private String order_id;
		/**
		 * This status is a String, while InfoAllDingDan keeps its status as an int, so comparing
		 * the two needs a conversion.
		 */
		private String status;
		private String shop_type;

		public String getOrder_id() {
			return order_id;
		}

		public String getStatus() {
			return status;
		}

		public String getShop_type() {
			return shop_type;
		}
	}
}
