/*
 * Resets a forgotten password in two steps on the login layout: the user asks for a verification
 * code for a mobile number, then sends that code with a new password. Each button press starts a
 * MyTokenLoginThread on its own thread, which posts the filled-in fields and reports back through
 * mHandler as message 2 (success) or message 1 (failure, with text). The click listener, the
 * worker and the handler share the isgetyanzhengma flag. It must be set before the worker starts,
 * because the worker reads it to pick its endpoint, and the handler clears it when the reply
 * arrives.
 */
package com.elvalin.hongcheche.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.TimeUtils;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WangjiMiMaActivity extends Activity {
	TextView tv_title, tv_name, tv_pwd;
	Button btn_quzheli, btn_send, btn_reture, btn_forget_pwd, btn_get;
	EditText edt_num, edt_pwd, edt_name;
	View ly_num, ly_title;
	/**
	 * True while a verification-code request is in flight, until its reply. It picks the endpoint
	 * the worker posts to, and how a message 2 reply is handled.
	 */
	boolean isgetyanzhengma;
	private SharedPreferences sharedPreferences;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login layout is reused: the texts, hints and visibility changes below turn its name
		// and password fields into code and new-password fields, show the mobile row and the code
		// button, and hide the buttons not needed here.
		setContentView(R.layout.activity_login);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("设置新密码");
		btn_quzheli = (Button) this.findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		btn_reture = (Button) this.findViewById(R.id.btn_reture_title);
		btn_reture.setBackgroundColor(getResources().getColor(android.R.color.white));
		Drawable drawable = getResources().getDrawable(R.drawable.lanfanhui);
		btn_reture.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,
				null, null, null);
		tv_title.setTextColor(Color.rgb(0x00, 0xa2, 0xe9));
		ly_title = this.findViewById(R.id.title);
		ly_title.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
		ly_num = this.findViewById(R.id.ly_forgotpwd_act);
		ly_num.setVisibility(View.VISIBLE);
		tv_name = (TextView) this.findViewById(R.id.tv_name_act_login);
		tv_name.setText("验证码");
		tv_pwd = (TextView) this.findViewById(R.id.tv_pwd_act_login);
		tv_pwd.setText("新密码");
		edt_num = (EditText) this.findViewById(R.id.edt_num_act_forgotpwd);
		edt_name = (EditText) findViewById(R.id.edt_name_act_login);
		edt_pwd = (EditText) this.findViewById(R.id.edt_pwd_act_login);
		edt_name.setHint("手机接收到的验证码");
		edt_pwd.setHint("请输入新密码");
		btn_get = (Button) this
				.findViewById(R.id.btn_getyingzhengma1_act_regsit);
		btn_get.setVisibility(View.VISIBLE);
		btn_send = (Button) this.findViewById(R.id.btn_send_act_login);
		btn_send.setText("确定");
		btn_forget_pwd = (Button) this.findViewById(R.id.btn_forgetpwd_act_login);
		btn_forget_pwd.setVisibility(View.INVISIBLE);
		sharedPreferences = ToolMethod.getSharedPreferences(this,
				"UserInfo", Context.MODE_PRIVATE);
		// Hands this activity's UserInfo preferences to the static field in Httpget only when that
		// field is still null, so a value set earlier stays in place.
		if(Httpget.sharedPreferences==null){
			Httpget.sharedPreferences=sharedPreferences;
		}
		btn_get.setOnClickListener(click);
		btn_reture.setOnClickListener(click);
		btn_send.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_send_act_login:
				if(!ToolMethod.isFastDoubleClick()){
					ToolMethod.showLoadingDialog(WangjiMiMaActivity.this);
					// edt_name holds the received code, so it is passed as vcode; fields go as
					// typed, and empty strings are still sent because they are not null.
					new Thread(new MyTokenLoginThread(edt_num.getText()
							.toString(), edt_pwd.getText().toString(), edt_name
							.getText().toString())).start();
				}
				break;
			case R.id.btn_reture_title:
				finish();
				break;
			case R.id.btn_getyingzhengma1_act_regsit:
				if (edt_num != null) {
					// Set before the worker starts, so its run sees true and posts to the mobile
					// endpoint rather than forgotpass.
					isgetyanzhengma = true;
					if(!ToolMethod.isFastDoubleClick()){
						ToolMethod.showLoadingDialog(WangjiMiMaActivity.this);
						new TimeUtils(btn_get,"").RunTimer();
						// This constructor leaves password and vcode null, so only mobile and type
						// are sent.
						new Thread(new MyTokenLoginThread(edt_num.getText()
								.toString(), "4")).start();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
				Log.i("tag","--------2--------->");
				ToolMethod.closeLoadingDialog(WangjiMiMaActivity.this);
				Log.i("tag","---------3-------->");
				// Only a code request keeps the page open; a reset reply shows success and closes
				// the page.
				if (isgetyanzhengma) {
					Log.i("tag","-------1---------->");
					isgetyanzhengma = false;
				} else {
					Toast.makeText(WangjiMiMaActivity.this, "设置成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				break;
			case 1:
				Log.i("tag","--------4--------->");
				// A failed code request ends too, so the next 确定 resets the password.
				isgetyanzhengma = false;
				ToolMethod.closeLoadingDialog(WangjiMiMaActivity.this);
				if(!isFinishing())Toast.makeText(WangjiMiMaActivity.this, String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	class MyTokenLoginThread implements Runnable {

		String password, vcode, mobile, type;

		public MyTokenLoginThread(String mobile, String password, String vcode) {
			this.password = password;
			this.vcode = vcode;
			this.mobile = mobile;
		}

		public MyTokenLoginThread(String mobile, String type) {
			this.mobile = mobile;
			this.type = type;
		}

		@Override
		public void run() {
			// With no connection no request is made; message 1 carries the connection tip.
			if(!Httpget.isConnet(WangjiMiMaActivity.this)){
				Message msg = mHandler.obtainMessage(1,
						WangjiMiMaActivity.this.getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			}else{
				// Only non-null fields are added, so a code request sends mobile and type, and a
				// reset sends vcode, mobile and password.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				if (vcode != null) {
					list.add(new BasicNameValuePair("vcode", vcode));
				}
				if (mobile != null) {
					list.add(new BasicNameValuePair("mobile", mobile));
				}
				if (type != null) {
					list.add(new BasicNameValuePair("type", type));
				}
				if (password != null) {
					list.add(new BasicNameValuePair("password", password));
				}
				try {
					String strResult;
					if (isgetyanzhengma) {// 执行获取验证码
						strResult = Httpget.doPost("mobile", list);
					} else {// 执行重置密码
						strResult = Httpget.doPost("forgotpass", list);
					}
					// An exact 修改成功 reply counts as success without any JSON parsing.
					if (strResult.equals("修改成功")) {
						Message msg = mHandler.obtainMessage(2);
						mHandler.sendMessage(msg);
					} else {
						// JSON is read from the first '{', skipping any text before it; a reply
						// with no '{' makes indexOf return -1, substring throw, and the catch post
						// message 1 with Json_Error.
						JSONObject json = new JSONObject(
								strResult.substring(strResult.indexOf("{")));
						// Only error code 103 counts as failure; any other parsed reply, with or
						// without an error_code, is reported as success.
						if (json.optString("error_code") != null
								&& json.optString("error_code").equals("103")) {
							Message msg = mHandler.obtainMessage(1,
									json.optString("error_description"));
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage(2);
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1, getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}
			}
	}}
}
