/*
 * Holds a single status string, read-only; it is null until the field is assigned.
 */
package com.elvalin.hongcheche.info;

public class InfoShoucang {
	private String status;

	public String getStatus() {
		return status;
	}
}
