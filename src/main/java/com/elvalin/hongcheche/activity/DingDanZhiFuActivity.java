/*
 * Shows the payment screen for the order passed in the "info_dingdan" extra and lets the user pay
 * it from the stored balance or through Alipay. onCreate works out the amount due after the first
 * coupon's deduction and builds the two-row option list. The send button starts
 * MyTokenLoginThread, which POSTs to "user_payment". Messages to mHandler then drive the rest: 1
 * reports an error, 2 opens the result screen or launches Alipay, and 3 handles Alipay's answer.
 * After Alipay success, isput is set and the same thread class sends a PUT confirmation before the
 * result screen opens.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.DiSanFangAdapter;
import com.elvalin.hongcheche.info.InfoAllDingDan;
import com.elvalin.hongcheche.info.InfoFuKuan;
import com.elvalin.hongcheche.info.Infodisanfang;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.PayResult;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DingDanZhiFuActivity extends Activity {
	ListView lv;
	Intent intent;
	TextView tv_title, tv_zhifu;
	Button btn_reture, btn_gohere, btn_send;
	DiSanFangAdapter adapter;
	List<Infodisanfang> list_disanfang;
	InfoAllDingDan info;
	/**
	 * fuqian is the order price minus the first coupon's deduction, floored at 0; it is displayed
	 * and sent as amount. position is the index of the chosen row, which mHandler reads to tell
	 * balance (0) from Alipay (1).
	 */
	int fuqian = 0, position;
	InfoFuKuan infoFuKuan;
	String payInfo;
	int balance;
	String p_id, order_id;
	/**
	 * Set in onCreate when the stored balance is below fuqian; it blocks selecting row 0 and
	 * changes that row's caption.
	 */
	boolean yuebuzu = false;
	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
			// Row 0 is balance payment, so it cannot be chosen while the balance is insufficient.
			if (yuebuzu && pos == 0) {
				Toast.makeText(DingDanZhiFuActivity.this, "您的余额不足，请充值", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Keeps a single selection: every flag is cleared and only the tapped row is set,
				// and its name is copied into MyConfig.zhifuleixing.
				for (int i = 0; i < list_disanfang.size(); i++) {
					list_disanfang.get(i).setIsdisanfang(false);
					if (pos == i) {
						position = pos;
						MyConfig.zhifuleixing = list_disanfang.get(i).getName();
						list_disanfang.get(i).setIsdisanfang(true);
					}
				}

				// A fresh adapter is set so the list redraws with the new selection.
				adapter = new DiSanFangAdapter(DingDanZhiFuActivity.this,
						list_disanfang);
				lv.setAdapter(adapter);
			}
		}
	};
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reture_title:
				finish();
				break;
			case R.id.btn_send_act_dingdanzhifu:
				// Only rows 0 and 1 exist, so reaching i == 2 means no selected row started a
				// request and the user is asked to choose. pay_type is i + 1, giving 1 for balance
				// and 2 for Alipay.
				for (int i = 0; i < 3; i++) {
					if (i == 2) {
						Toast.makeText(DingDanZhiFuActivity.this, "选一个", Toast.LENGTH_SHORT)
								.show();
						break;
					} else {
						if (list_disanfang.get(i).isIsdisanfang()) {
							Log.i("tag", "-------isIsdisanfang------->" + i);
							// A quick repeat tap skips the selected row, so the loop runs on to
							// the prompt instead of sending a second request.
							if (ToolMethod.isFastDoubleClick()) {
								continue;
							}
							if (fuqian < 0) {
								continue;
							}

							ToolMethod.showLoadingDialog(
									DingDanZhiFuActivity.this);

							// A coupon id is sent only when the order carries coupons; the first
							// one is used, matching the price calculation in onCreate.
							if (info.getCoupon_info() == null
									|| info.getCoupon_info().isEmpty()) {
								new Thread(new MyTokenLoginThread(fuqian, i + 1,
										info.getOrder_id(), null)).start();
							} else {
								new Thread(new MyTokenLoginThread(fuqian, i + 1,
										info.getOrder_id(),
										info.getCoupon_info().get(0).getId()))
										.start();
							}

							// Leaves the loop after starting a request so the prompt at i == 2 is
							// not shown.
							break;
						}
					}
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * False for the first request, which is POSTed and parsed into infoFuKuan. It is set after
	 * Alipay reports success so the next request is sent as a PUT confirmation.
	 */
	boolean isput = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdanzhifu);
		MyConfig.list_activity.add(this);
		intent = getIntent();
		info = (InfoAllDingDan) intent.getSerializableExtra("info_dingdan");

		lv = (ListView) findViewById(R.id.lv_disanfang_act_dingdanzhifu);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单支付");
		tv_zhifu = (TextView) findViewById(R.id.tv_qian_act_dingdanzhifu);

		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_gohere = (Button) findViewById(R.id.btn_quzheli_title);
		btn_gohere.setVisibility(View.INVISIBLE);
		btn_send = (Button) findViewById(R.id.btn_send_act_dingdanzhifu);

		// Example: price 30 with deduction "50" gives -20, which is clamped to 0; price 80 with
		// deduction "20" gives 60.
		if (info.getCoupon_info() != null && !info.getCoupon_info().isEmpty()) {
			fuqian = info.getPrice()
					- Integer.parseInt(info.getCoupon_info().get(0)
							.getDeduction());
			if (fuqian < 0) {
				fuqian = 0;
			}
			Log.i("tag", "----fuqian--------->" + fuqian);
		} else {
			fuqian = info.getPrice();
		}
		tv_zhifu.setText("¥" + fuqian + "元");

		btn_send.setOnClickListener(click);
		// 获取余额
		balance = Integer
				.parseInt(ToolMethod.sharedPreferencesGetString(
						MainPageActivity.sharedPreferences, "balance", ""));
		// Must run before getlistdisanfang, because the list caption for row 0 depends on yuebuzu.
		if (balance < fuqian) {
			yuebuzu = true;
		}

		getlistdisanfang();
		adapter = new DiSanFangAdapter(this, list_disanfang);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(itemclick);
		btn_reture.setOnClickListener(click);
	}

	/**
	 * Builds two rows in fixed order, balance at index 0 and Alipay at index 1. Those indexes are
	 * relied on by the item click, the send loop's pay_type and mHandler's position check.
	 */
	private void getlistdisanfang() {
		list_disanfang = new ArrayList<Infodisanfang>();
		String[] name = { "余额支付", "支付宝" };
		String[] content = { "赢得兑换券和积分优惠", "抽优惠券" };
		if (yuebuzu) {
			content[0] = "余额不足";
		}
		int[] img = { R.drawable.zhifu1, R.drawable.zhifu2 };

		for (int i = 0; i < img.length; i++) {
			Infodisanfang info = new Infodisanfang();
			info.setImgid(img[i]);
			info.setContent(content[i]);
			info.setName(name[i]);
			info.setIsdisanfang(false);
			list_disanfang.add(info);
		}
	}

	/**
	 * Opens H5PayDemoActivity with a fixed url in the "url" extra.
	 */
	public void h5Pay(View v) {
		Intent intent = new Intent(this, H5PayDemoActivity.class);
		Bundle extras = new Bundle();
		String url = "http://m.taobao.com";
		extras.putString("url", url);
		intent.putExtras(extras);
		this.startActivity(intent);
	}

	/**
	 * Shows the Alipay SDK version in a toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runnable used for both server calls; it reports back through mHandler with 1 (error text) or
	 * 2 (success). The first constructor builds the initial payment request and the second builds
	 * the confirmation after Alipay.
	 */
	class MyTokenLoginThread implements Runnable {

		/**
		 * 提交参数：coupon、order_id、amount、pay_type，或 alipay_result、payment_id
		 */
		String order_id, payment_id, alipay_result;
		int status;
		private int amount, pay_type;
		private String id;

		public MyTokenLoginThread(int amount, int pay_type, String order_id,
				String id) {
			this.order_id = order_id;
			this.amount = amount;
			this.id = id;
			this.pay_type = pay_type;
			Log.i("tag", "-------isIsdisanfang---1---->" + pay_type);
		}

		/**
		 * amount and pay_type stay 0 and order_id and id stay null, so run omits those parameters.
		 */
		public MyTokenLoginThread(String alipay_result, String payment_id) {
			this.payment_id = payment_id;
			this.alipay_result = alipay_result;
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(DingDanZhiFuActivity.this)) {
				Message msg = mHandler.obtainMessage(1,
						getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			} else {

				try {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// Each parameter is added only when set. For example, a balance payment fully
					// covered by a coupon (fuqian 0) sends order_id, coupon and pay_type 1 but no
					// amount.
					if (id != null) {
						list.add(new BasicNameValuePair("coupon", id));
					}
					if (order_id != null) {
						list.add(new BasicNameValuePair("order_id", order_id));
					}

					if (amount != 0) {
						list.add(new BasicNameValuePair("amount", amount + ""));
					}
					if (pay_type != 0) {
						list.add(new BasicNameValuePair("pay_type", pay_type
								+ ""));
						Log.i("tag", "-------isIsdisanfang---1-2--->"
								+ pay_type);
					}
					if (alipay_result != null) {
						list.add(new BasicNameValuePair("alipay_result",
								alipay_result));
					}
					if (payment_id != null) {
						list.add(new BasicNameValuePair("payment_id",
								payment_id));
					}
					String strResult;
					// The PUT response is not parsed into infoFuKuan, so the Alipay parameters
					// from the POST stay in place.
					if (isput) {
						strResult = Httpget.doPut("user_payment", list);
					} else {

						strResult = Httpget.doPost("user_payment", list);
						Gson gson = new Gson();
						infoFuKuan = gson.fromJson(strResult,
								new TypeToken<InfoFuKuan>() {
								}.getType());

					}
					// 返回错误代码
					JSONObject json = new JSONObject(strResult.substring(strResult
							.indexOf("{")));
					// Only error code 103 counts as failure; any other response, including one
					// without error_code, is treated as success.
					if (json.optString("error_code") != null
							&& json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1,
								json.optString("error_description"));
						mHandler.sendMessage(msg);
						return;
					} else {

						Message msg = mHandler.obtainMessage(2);
						mHandler.sendMessage(msg);

					}
				} catch (Exception e) {
					// Any failure in the request or parsing is shown to the user as the generic
					// Json_Error text.
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1,
							getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Passes the Alipay parameters from the POST response to PayTask.pay off the main thread and
	 * posts the raw result string as message 3.
	 */
	Runnable payRunnable = new Runnable() {

		@Override
		public void run() {
			PayTask alipay = new PayTask(DingDanZhiFuActivity.this);
			String result = alipay.pay(infoFuKuan.getAlipay_param(), true);

			Message msg = new Message();
			msg.what = 3;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	};
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(DingDanZhiFuActivity.this);
				// Skips the toast when the activity is already closing.
				if (!DingDanZhiFuActivity.this.isFinishing()) {
					Toast.makeText(DingDanZhiFuActivity.this,
							String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// The PUT confirmation succeeded, so the result screen opens.
				if (isput) {
					ToolMethod.closeLoadingDialog(DingDanZhiFuActivity.this);
					Intent intent = new Intent();
					intent.putExtra("info_dingdan", info);
					intent.setClass(DingDanZhiFuActivity.this,
							ZhiFuJieGuoActivity.class);
					startActivity(intent);
				} else {
					// For balance payment the server response is the whole payment, so the result
					// screen opens directly.
					if (position == 0) {
						ToolMethod.closeLoadingDialog(DingDanZhiFuActivity.this);
						// 余额支付
						Intent intent = new Intent();
						intent.putExtra("info_dingdan", info);
						intent.setClass(DingDanZhiFuActivity.this,
								ZhiFuJieGuoActivity.class);
						startActivity(intent);
					} else if (infoFuKuan.getAlipay_param() != null
							&& infoFuKuan.getAlipay_param().length() > 0) {
						// The payment id is kept for the confirmation PUT sent once Alipay
						// returns.
						p_id = infoFuKuan.getPayment_id();
						Thread payThread = new Thread(payRunnable);
						payThread.start();

					} else {
						// No Alipay parameters to pay with.
						ToolMethod.closeLoadingDialog(DingDanZhiFuActivity.this);
						Toast.makeText(DingDanZhiFuActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case 3: {
				// On success the loading dialog stays open until the confirmation thread's message
				// 1 or 2 closes it.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// resultStatus={9000}则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 判断resultStatus 为9000则代表支付成功

					Toast.makeText(DingDanZhiFuActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Must be set before the thread starts, because run reads isput to choose PUT.
					isput = true;
					new Thread(new MyTokenLoginThread(resultInfo, p_id))
							.start();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					ToolMethod.closeLoadingDialog(DingDanZhiFuActivity.this);
					if (TextUtils.equals(resultStatus, "8000")) {

						Toast.makeText(DingDanZhiFuActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(DingDanZhiFuActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}

				break;
			}
			}
		}
	};
}
