/*
 * Wrapper holding a data list of InfoNoti entries, with only a getter; it is null until filled.
 */
package com.elvalin.hongcheche.info;

import java.util.List;

public class InfoDataNotification {
	private List<InfoNoti> data;

	public List<InfoNoti> getData() {
		return data;
	}
}
