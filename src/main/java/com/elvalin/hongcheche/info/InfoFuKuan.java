/*
 * Read-only pair of payment_id and alipay_param strings, each null until assigned.
 */
package com.elvalin.hongcheche.info;

public class InfoFuKuan {
	private String payment_id;
	private String alipay_param;

	public String getPayment_id() {
		return payment_id;
	}

	public String getAlipay_param() {
		return alipay_param;
	}
}
