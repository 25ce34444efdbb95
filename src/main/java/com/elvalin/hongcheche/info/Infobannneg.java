/*
 * Wrapper whose data field lists InfoList_pic entries, each a pic and a url.
 */
package com.elvalin.hongcheche.info;

import java.util.List;

public class Infobannneg {
	private List<InfoList_pic> data;

	public List<InfoList_pic> getData() {
		return data;
	}
}
