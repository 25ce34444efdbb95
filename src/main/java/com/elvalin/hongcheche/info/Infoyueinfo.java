/*
 * Wrapper whose list field holds Infoyuelist entries; read-only and null until filled.
 */
package com.elvalin.hongcheche.info;

import java.util.List;

public class Infoyueinfo {
	private List<Infoyuelist> list;

	public List<Infoyuelist> getList() {
		return list;
	}
}
