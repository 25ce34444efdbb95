/*
 * Wrapper whose single data field holds InfoFanKuiList entries; it is null until assigned.
 */
package com.elvalin.hongcheche.info;

import java.util.List;

public class InfoDataFankui {
	private List<InfoFanKuiList> data;

	public List<InfoFanKuiList> getData() {
		return data;
	}
}
