/*
 * Groups InfoJuan records into available, expired and used lists, each paired with a count held as
 * a String. The counts are separate fields, so nothing ties them to the list sizes. Only getters
 * exist.
 */
package com.elvalin.hongcheche.info;

import java.util.List;

public class InfoDataQuan {
	private List<InfoJuan> available_list;
	private List<InfoJuan> expired_list;
	private List<InfoJuan> used_list;
	private String available_count;
	private String expired_count;
	private String used_count;

	public List<InfoJuan> getAvailable_list() {
		return available_list;
	}

	public List<InfoJuan> getExpired_list() {
		return expired_list;
	}

	public List<InfoJuan> getUsed_list() {
		return used_list;
	}

	public String getAvailable_count() {
		return available_count;
	}

	public String getExpired_count() {
		return expired_count;
	}

	public String getUsed_count() {
		return used_count;
	}
}
