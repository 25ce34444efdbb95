// Stand-in for the Alipay SDK's PayTask (billing): not the real SDK and it reaches no payment
// service. Every payment is answered unpaid (resultStatus 6001, user cancelled), never 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID =
			"resultStatus={6001};result={};memo={用户取消（支付宝替身，不会付款）}";

	public PayTask(Activity activity) {
	}

	/** Always unpaid: the stand-in has no way to take money. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return UNPAID;
	}

	public String getVersion() {
		return "stand-in";
	}
}
