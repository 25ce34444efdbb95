/*
 * Read-only entry of type, increase, remain and create_time, all kept as Strings, so any
 * arithmetic on them needs parsing first.
 */
package com.elvalin.hongcheche.info;

public class InfoYue {
	private String type;
	private String increase;
	private String remain;
	private String create_time;

	public String getType() {
		return type;
	}

	public String getIncrease() {
		return increase;
	}

	public String getRemain() {
		return remain;
	}

	public String getCreate_time() {
		return create_time;
	}
}
