/*
 * Read-only entry of content, type and create_time, all Strings. With no setters, values come only
 * from assigning the fields directly.
 */
package com.elvalin.hongcheche.info;

public class InfoFanKuiList {
	private String content;
	private String type;
	private String create_time;

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getCreate_time() {
		return create_time;
	}
}
