/*
 * Read-only Serializable entry linking an order_id and order_type to a title, amount, balance and
 * create_time, every value a String. An entry can therefore be passed whole through Java
 * serialization.
 */
package com.elvalin.hongcheche.info;

import java.io.Serializable;

public class Infoyuelist implements Serializable {
	private String order_id;
	private String order_type;
	private String title;
	private String amount;
	private String balance;
	private String create_time;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public String getCreate_time() {
		return create_time;
	}
}
