/*
 * Wrapper whose data field is a list of InfoJuan records, getter only.
 */
package com.elvalin.hongcheche.info;

import java.util.List;

public class InfoQuanDataList {
	private List<InfoJuan> data;

	public List<InfoJuan> getData() {
		return data;
	}
}
