/*
 * Read-only record of id, name, deduction and expire strings. Being Serializable lets the
 * coupon_info list of a serialized InfoAllDingDan be written too.
 */
package com.elvalin.hongcheche.info;

import java.io.Serializable;

public class InfoJuan implements Serializable {
	private String id;
	private String name;
	private String deduction;
	private String expire;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDeduction() {
		return deduction;
	}

	public String getExpire() {
		return expire;
	}
}
