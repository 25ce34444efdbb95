/*
 * Read-only order record. It holds ids, a name, address and tel, coordinates kept as strings, an
 * int status, price and coupon, a coupon_info list and an array of nested Item entries. Both this
 * class and Item implement Serializable, so a whole order can be written with Java serialization.
 * That includes its InfoJuan entries, which are Serializable too.
 */
package com.elvalin.hongcheche.info;

import java.io.Serializable;
import java.util.List;

public class InfoAllDingDan implements Serializable {
	private String order_id;
	private String shop_id;
	private String name;
	private String address;
	private String tel;
	private String longitude;
	private String latitude;
	private String type;
	private int status;
	private String arrive_time;
	private String memo;
	private int price;
	private int coupon;
	/**
	 * coupon_info is the only field with a setter. Serializing the order also requires the List
	 * implementation stored here to be serializable.
	 */
	private List<InfoJuan> coupon_info;
	/**
	 * The array is null until it is filled, so callers that iterate it must check for null first.
	 */
	private Item[] items;
	private String payment;
	private String create_time;
	private String update_time;

	public String getOrder_id() {
		return order_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public String getMemo() {
		return memo;
	}

	public int getPrice() {
		return price;
	}

	public int getCoupon() {
		return coupon;
	}

	public List<InfoJuan> getCoupon_info() {
		return coupon_info;
	}

	public void setCoupon_info(List<InfoJuan> coupon_info) {
		this.coupon_info = coupon_info;
	}

	public Item[] getItems() {
		return items;
	}

	public String getPayment() {
		return payment;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	/** 费用项目 */
	public static class Item implements Serializable {
		/**
		 * An item's price is a String, unlike the order's int price, so adding up item prices
		 * needs parsing first.
		 */
		private String name;
		private String price;

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}
	}
}
