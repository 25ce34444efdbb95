/*
 * Wrapper whose data field holds a list of StoreInfo records, read-only.
 */
package com.elvalin.hongcheche.info;

import java.util.List;

public class InfoDataStore {
	private List<StoreInfo> data;

	public List<StoreInfo> getData() {
		return data;
	}
}
