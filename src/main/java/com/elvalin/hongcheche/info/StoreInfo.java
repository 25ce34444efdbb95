/*
 * Read-only Serializable record of a shop. It holds shop_id, name, an array of type strings,
 * coordinates as strings, an int distance, address, tel, description, service, a small_photo
 * string and a photo_list of strings.
 */
package com.elvalin.hongcheche.info;

import java.io.Serializable;
import java.util.List;

public class StoreInfo implements Serializable {
	private String shop_id;
	private String name;
	/**
	 * type is an array, so one shop can carry several type values; it is null when nothing was
	 * assigned.
	 */
	private String[] type;
	private String longitude;
	private String latitude;
	/**
	 * distance is the only numeric field; longitude and latitude stay Strings and need parsing
	 * before any calculation.
	 */
	private int distance;
	private String address;
	private String tel;
	private String description;
	private String service;
	private String small_photo;
	/**
	 * The record serializes only if the List implementation held here is serializable.
	 */
	private List<String> photo_list;

	public String getShop_id() {
		return shop_id;
	}

	public String getName() {
		return name;
	}

	public String[] getType() {
		return type;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public int getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getDescription() {
		return description;
	}

	public String getService() {
		return service;
	}

	public String getSmall_photo() {
		return small_photo;
	}

	public List<String> getPhoto_list() {
		return photo_list;
	}
}
