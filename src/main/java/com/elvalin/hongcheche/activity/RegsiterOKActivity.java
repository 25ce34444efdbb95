/*
 * Finishes registration. The mobile number arrives as the "num" extra and is shown in a field that
 * cannot be focused. The user enters a name and a password of at least six characters, and a
 * worker POSTs mobile, password and name to "user". On success the worker merges the reply's
 * "user_info" object into the top-level map. mHandler then writes each entry as a string into the
 * "UserInfo" preferences and finishes every activity in MyConfig.list_activity. The screen
 * registers itself in that list and in MyApplication.sAllActivitys, and sets
 * Httpget.sharedPreferences if it is still null.
 */
package com.elvalin.hongcheche.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalin.hongcheche.MyApplication;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegsiterOKActivity extends Activity{
	/**
	 * Application object; here it is only used to add this screen to sAllActivitys.
	 */
	private MyApplication mc;
	private SharedPreferences sharedPreferences;
	private SharedPreferences sharedPreferences1;
	TextView tv_title,tv_name;
	EditText edt_num,edt_name,edt_pwd;
	Button btn_quzheli,btn_reture,btn_get,btn_forget_pwd,btn_send;
	View ly_title,ly_name;
	Intent intent;
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_send_act_login:
				// The checks run in order inside the double-click guard. For example, a name "a"
				// with password "12345" fails the length test: focus moves to the password field
				// and a toast is shown.
				if (!ToolMethod.isFastDoubleClick()) {
					if (edt_name.getText().toString().length()==0) {
						edt_name.requestFocus();
						Toast.makeText(RegsiterOKActivity.this, "没有写名字", Toast.LENGTH_SHORT).show();
					}else if (edt_pwd.getText().toString().length()<6) {
						edt_pwd.requestFocus();
						Toast.makeText(RegsiterOKActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
					}else {
						ToolMethod.showLoadingDialog(RegsiterOKActivity.this);
						new Thread(new MyTokenLoginThread(edt_num.getText().toString(), edt_pwd.getText().toString(),edt_name.getText().toString())).start();
					}
				}
				break;
			case R.id.btn_reture_title:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		MyConfig.list_activity.add(this);
		sharedPreferences = ToolMethod.getSharedPreferences(this, "UserInfo", Context.MODE_PRIVATE);
		if (Httpget.sharedPreferences==null) {
			Httpget.sharedPreferences=sharedPreferences;
		}
		mc = (MyApplication) getApplication();
		mc.sAllActivitys.add(this);
		intent=getIntent();
		String str=intent.getStringExtra("num");
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册账号");
		btn_quzheli=(Button) findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		
		btn_reture=(Button) findViewById(R.id.btn_reture_title);
		btn_reture.setBackgroundColor(getResources().getColor(android.R.color.white));
		Drawable drawable= getResources().getDrawable(R.drawable.lanfanhui);//给按钮设置左侧图标
		btn_reture.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
		tv_title.setTextColor(Color.rgb(0, 162, 233));
		ly_title=findViewById(R.id.title);
		ly_title.setBackgroundColor(Color.rgb(255, 255, 255));
		
		ly_name=findViewById(R.id.ly_name_act_registok);
		ly_name.setVisibility(View.VISIBLE);
		tv_name=(TextView) findViewById(R.id.tv_name_act_login);
		tv_name.setText("手机号");
		edt_num=(EditText) findViewById(R.id.edt_name_act_login);
		edt_name=(EditText) findViewById(R.id.edt_mingzi_act_login);
		edt_pwd=(EditText) findViewById(R.id.edt_pwd_act_login);
		edt_num.setText(str);
		// The number comes only from the intent; making the field unfocusable keeps it from being
		// edited here.
		edt_num.setFocusable(false);
		
		edt_pwd.setHint("设置密码");
		
		btn_get=(Button) findViewById(R.id.btn_getyingzhengma_act_regsit);
		btn_get.setVisibility(View.VISIBLE);
		btn_send=(Button) findViewById(R.id.btn_send_act_login);
		btn_send.setText("完成注册");
		btn_forget_pwd=(Button) findViewById(R.id.btn_forgetpwd_act_login);
		btn_forget_pwd.setVisibility(View.INVISIBLE);
		
		// This final setting leaves the code button hidden, replacing the VISIBLE set above.
		btn_get.setVisibility(View.GONE);
		
		btn_reture.setOnClickListener(click);
		btn_send.setOnClickListener(click);
		
	}
	class MyTokenLoginThread implements Runnable {
		private String mobile;
		private String password;
		private String name;
		
		public MyTokenLoginThread(String mobile, String password, String name) {
			this.mobile = mobile;
			this.password = password;
			this.name = name;
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(RegsiterOKActivity.this) ) {
				Message msg = mHandler.obtainMessage(1,getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			}else {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// All three pairs are always added; getText().toString() gives "" rather than null
				// for an empty field.
				list.add(new BasicNameValuePair("mobile", mobile));
				list.add(new BasicNameValuePair("password", password));
				list.add(new BasicNameValuePair("name", name));
				try {
					String strResult = Httpget.doPost("user", list);
					// Parsing starts at the first "{". With no "{", substring(-1) throws, and the
					// catch posts message 1.
					JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					if (json.optString("error_code")!=null&&json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1,json.optString("error_description"));
						mHandler.sendMessage(msg);
					}else {
						
						Map<String, Object> map_value=ToolMethod.getMap(json);
						if (map_value!=null) {
							// The user_info value is turned into a string and parsed again. If the
							// key is absent, the text is "null", JSONObject throws, and the catch
							// posts message 1.
							JSONObject json2=new JSONObject(String.valueOf(map_value.get("user_info")));
							Map<String, Object> map_user_info=ToolMethod.getMap(json2);
							// putAll overwrites, so a key present both at the top level and in
							// user_info keeps the user_info value. The user_info entry itself
							// stays in the map.
							map_value.putAll(map_user_info);
						}
						
						Message msg = mHandler.obtainMessage(2,map_value);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1, getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}

			}
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(RegsiterOKActivity.this);
				if (!isFinishing()) {
					
					Toast.makeText(RegsiterOKActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// The worker sends this map as obj with message 2.
				Map<String, Object> map=(Map<String, Object>) msg.obj;
				Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Object> pairs = iter.next();
					String key=pairs.getKey();
					// Each value is stored through toString(), so a number 5 is saved as "5" and
					// the nested user_info entry as its text form.
					String value=pairs.getValue().toString();
					ToolMethod.sharedPreferencesPutString(sharedPreferences, key, value);
				}
				// The dialog is closed only after every entry is saved, and then all registered
				// screens are finished.
				ToolMethod.closeLoadingDialog(RegsiterOKActivity.this);
				for (Activity act : MyConfig.list_activity) {
					act.finish();
				}
				break;
			}
		}
	};
}
