/*
 * Tops up the balance in three network steps, driven by mHandler messages. A POST to user_payment
 * creates a payment order, the Alipay PayTask pays it on a worker thread, and on status 9000 a PUT
 * to user_payment confirms it. The isput flag chooses POST or PUT inside MyTokenLoginThread, and
 * it decides whether message 2 starts the payment or closes the screen. One loading dialog stays
 * open from the first tap until an error, a failed payment or the confirmed top-up.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InfoFuKuan;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.PayResult;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 余额充值：服务器先建支付单，支付宝成功后再确认
 */
public class ChongzhiActivity extends Activity {
	TextView tv_title;
	EditText edt;
	Button btn_reture, btn_gohere, btn_send;
	/**
	 * Set by the POST thread before it sends message 2, so payRunnable and message 3 read it only
	 * after it has been filled.
	 */
	InfoFuKuan infoFuKuan;
	boolean isput = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("充值");
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_gohere = (Button) findViewById(R.id.btn_quzheli_title);
		btn_gohere.setVisibility(View.INVISIBLE);
		edt = (EditText) findViewById(R.id.edt_act_chongzhi);
		btn_send = (Button) findViewById(R.id.btn_send_act_chongzhi);
		btn_send.setOnClickListener(click);
		btn_reture.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reture_title:
				finish();
				break;
			case R.id.btn_send_act_chongzhi:
				// Only emptiness is checked here; the text goes to the server unchanged as the
				// amount.
				if (edt.getText().toString().length() == 0) {
					Toast.makeText(ChongzhiActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				} else if (!ToolMethod.isFastDoubleClick()) {
					// Reached only when ToolMethod.isFastDoubleClick returns false; otherwise the
					// tap does nothing.
					ToolMethod.showLoadingDialog(ChongzhiActivity.this);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("amount", edt.getText().toString()));
					list.add(new BasicNameValuePair("pay_type", "2"));
					new Thread(new MyTokenLoginThread(list)).start();
				}
				break;
			}
		}
	};

	/**
	 * isput 为 false 时 POST 建支付单，为 true 时 PUT 确认支付
	 */
	class MyTokenLoginThread implements Runnable {
		List<NameValuePair> list;

		public MyTokenLoginThread(List<NameValuePair> list) {
			this.list = list;
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(ChongzhiActivity.this)) {
				Message msg = mHandler.obtainMessage(1, getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
				return;
			}
			try {
				String strResult;
				if (isput) {
					strResult = Httpget.doPut("user_payment", list);
				} else {
					strResult = Httpget.doPost("user_payment", list);
					infoFuKuan = new Gson().fromJson(strResult, InfoFuKuan.class);
				}
				// Text before the first '{' is cut off so that JSONObject sees only the object.
				// error_code 103 becomes message 1 with the server's description; any other value,
				// including none, counts as success.
				JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
				if (json.optString("error_code").equals("103")) {
					Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(2);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// An exception ends the thread with only a stack trace, and no message is sent.
				e.printStackTrace();
			}
		}
	}

	Runnable payRunnable = new Runnable() {

		@Override
		public void run() {
			// PayTask.pay returns only after the payment flow ends, which is why this runs on its
			// own thread. The result string goes back to the handler as message 3.
			String result = new PayTask(ChongzhiActivity.this).pay(infoFuKuan.getAlipay_param(), true);
			Message msg = mHandler.obtainMessage(3, result);
			mHandler.sendMessage(msg);
		}
	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(ChongzhiActivity.this);
				if (!isFinishing()) {
					Toast.makeText(ChongzhiActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// With isput false, this message answers the POST, so payment starts next. With
				// isput true, it answers the PUT confirmation, so the screen closes.
				if (isput) {
					ToolMethod.closeLoadingDialog(ChongzhiActivity.this);
					Toast.makeText(ChongzhiActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					new Thread(payRunnable).start();
				}
				break;
			case 3:
				PayResult payResult = new PayResult((String) msg.obj);
				// resultStatus 为 9000 代表支付成功
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					// Set before the thread starts so that MyTokenLoginThread sends a PUT; the
					// loading dialog stays open through the confirmation.
					isput = true;
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("alipay_result", payResult.getResult()));
					list.add(new BasicNameValuePair("payment_id", infoFuKuan.getPayment_id()));
					new Thread(new MyTokenLoginThread(list)).start();
				} else {
					// Status 8000 and every other non-9000 status close the dialog here; only 8000
					// gets the pending-result message.
					ToolMethod.closeLoadingDialog(ChongzhiActivity.this);
					if (TextUtils.equals(payResult.getResultStatus(), "8000")) {
						Toast.makeText(ChongzhiActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ChongzhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
}
