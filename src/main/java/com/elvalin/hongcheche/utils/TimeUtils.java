/*
 * Disables a button and, once a second for 60 s, shows text followed by the remaining seconds.
 * When the count ends it re-enables the button and restores the label it had when RunTimer was
 * called.
 */
package com.elvalin.hongcheche.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：60 秒内不可再点
 */
public class TimeUtils {
	private Button btn;
	private String text;

	public TimeUtils(Button btn, String text) {
		this.btn = btn;
		this.text = text;
	}

	/**
	 * Calling this again mid-count starts a second timer, which captures the countdown text as the
	 * label it will restore.
	 */
	public void RunTimer() {
		final CharSequence old = btn.getText();
		btn.setEnabled(false);
		new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn.setText(text + millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				btn.setEnabled(true);
				btn.setText(old);
			}
		}.start();
	}
}
