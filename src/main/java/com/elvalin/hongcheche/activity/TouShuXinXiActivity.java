/*
 * Sends the user's typed text as a complaint about the shop named by the shop_id extra. A tap
 * checks the text, shows a loading dialog and posts shop_id and content to complaint on a worker
 * thread. The worker reports back through mHandler: message 1 shows an offline or server error and
 * keeps the screen open, and message 2 confirms and closes it.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 投诉商家，商家由 "shop_id" 给出
 */
public class TouShuXinXiActivity extends Activity {
	TextView tv_title;
	EditText edt;
	Button btn_reture, btn_gohere, btn_send;
	/**
	 * Read once in onCreate; it is null when the extra is absent.
	 */
	String shop_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edtkkkk);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("投诉");
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_gohere = (Button) findViewById(R.id.btn_quzheli_title);
		btn_gohere.setVisibility(View.INVISIBLE);
		btn_send = (Button) findViewById(R.id.btn_send_act_edt);
		edt = (EditText) findViewById(R.id.edt_act_edt);
		shop_id = getIntent().getStringExtra("shop_id");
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
			case R.id.btn_send_act_edt:
				// Any non-empty text passes, including text made only of spaces.
				if (edt.getText().toString().length() > 0) {
					if (!ToolMethod.isFastDoubleClick()) {
						ToolMethod.showLoadingDialog(TouShuXinXiActivity.this);
						// The text is copied into the runnable at tap time, so edits made while
						// the request runs are not sent.
						new Thread(new MyTokenLoginThread(edt.getText().toString())).start();
					}
				} else {
					Toast.makeText(TouShuXinXiActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Runs on the main thread, so the worker's results can safely drive the dialog and the toasts
	 * here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(TouShuXinXiActivity.this);
				if (!isFinishing()) {
					Toast.makeText(TouShuXinXiActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				ToolMethod.closeLoadingDialog(TouShuXinXiActivity.this);
				Toast.makeText(TouShuXinXiActivity.this, "投诉成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

	class MyTokenLoginThread implements Runnable {
		String content;

		public MyTokenLoginThread(String content) {
			this.content = content;
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(TouShuXinXiActivity.this)) {
				Message msg = mHandler.obtainMessage(1, getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
				return;
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("shop_id", shop_id));
			list.add(new BasicNameValuePair("content", content));
			try {
				String strResult = Httpget.doPost("complaint", list);
				// Drops anything before the first '{'. error_code 103 shows its description; any
				// other reply counts as success.
				JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
				if (json.optString("error_code").equals("103")) {
					Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(2);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// An exception prints a stack trace and sends no message.
				e.printStackTrace();
			}
		}
	}
}
