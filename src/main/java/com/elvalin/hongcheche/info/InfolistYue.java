/*
 * Wrapper whose list field holds InfoYue entries; read-only and null until assigned.
 */
package com.elvalin.hongcheche.info;

import java.util.List;

public class InfolistYue {
	private List<InfoYue> list;

	public List<InfoYue> getList() {
		return list;
	}
}
