/*
 * Logs a user in with mobile number and password, then stores the returned token and user fields
 * in the private "UserInfo" preferences and closes. The send button checks both fields, shows a
 * loading dialog and starts MyTokenLoginThread, which posts to the "access_token" endpoint and
 * reports through mHandler. Message 1 brings error text for a toast, and message 2 brings a map of
 * reply values to save. onCreate must run first, since it opens the preferences and hands them to
 * Httpget when Httpget has none. The title buttons open the registration or password screens or
 * close this one.
 */
package com.elvalin.hongcheche.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class LoginActivity extends Activity {
	TextView tv_title;
	Button btn_quzheli,btn_reture,btn_forget_pwd,btn_send;
	EditText edt_name,edt_pwd;
	private SharedPreferences sharedPreferences;
	View ly_title;
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_forgetpwd_act_login:
				intent=new Intent();
				intent.setClass(LoginActivity.this, WangjiMiMaActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_reture_title:
				finish();
				break;
			case R.id.btn_quzheli_title:
				intent=new Intent();
				intent.setClass(LoginActivity.this, RegsitstActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_send_act_login:
				  // Throttles repeated taps so a quick double press starts one login thread, not
				  // two.
				  if (!ToolMethod.isFastDoubleClick()){
					   // An empty field takes focus and the break leaves the switch, so no request
					   // is sent.
					   if (edt_name.getText().toString().length()==0) {
						  edt_name.requestFocus();
					      Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT).show();
						  break;
					   }else if (edt_pwd.getText().toString().length()==0) {
						  edt_pwd.requestFocus();
					      Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT).show();
						  break;
					   }
					   ToolMethod.showLoadingDialog(LoginActivity.this);

						Log.i("tag", "----onCreate--23--1->" + !TextUtils.isEmpty(ToolMethod.sharedPreferencesGetString(sharedPreferences, "access_token","")));
					   
					   // The field text is read here on the main thread and passed in, so the
					   // worker never reads the views.
					   new Thread(new MyTokenLoginThread(edt_name.getText().toString(),edt_pwd.getText().toString())).start();
					   
					  }
				break;
			default:
				break;
			}
		}
	};
	Handler mHandler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(LoginActivity.this);
				if (!isFinishing()){
					Toast.makeText(LoginActivity.this, String
							.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// Keys are the reply's top-level keys plus those of user_info, merged in the
				// worker thread.
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				
				// 保存我们的 access_token关键参数
				@SuppressWarnings("rawtypes")
				Iterator iter = map.entrySet().iterator();
				// Each value is saved as its toString text under its reply key. The dialog closes
				// only after all entries are written.
				while (iter.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry pairs = (Map.Entry) iter.next();
					String key = (String) pairs.getKey();
					String value = pairs.getValue().toString();
					ToolMethod.sharedPreferencesPutString(sharedPreferences, key,
					value);
				}
				
				ToolMethod.closeLoadingDialog(LoginActivity.this);
				Log.i("tag", "------23--1->" + !TextUtils.isEmpty(ToolMethod.sharedPreferencesGetString(sharedPreferences, "access_token","")));
				
				// Only success reaches this finish, while failures take case 1 and leave the form
				// open.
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
		// Registers this screen in the list kept in MyConfig.
		MyConfig.list_activity.add(this);
		sharedPreferences = ToolMethod.getSharedPreferences(
				this, "UserInfo", Context.MODE_PRIVATE);

		Log.i("tag", "----onCreate--23--1->" + !TextUtils.isEmpty(ToolMethod.sharedPreferencesGetString(sharedPreferences, "access_token","")));
		
		// Only the first screen to run this sets Httpget's preferences, and later ones leave the
		// existing object in place.
		if( Httpget.sharedPreferences==null){
			Httpget.sharedPreferences = sharedPreferences;
		}
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("登录账号");
		
		btn_quzheli=(Button)findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setText("注册");
		btn_quzheli.setTextColor(Color.rgb(0, 162, 233));
		btn_quzheli.setTextSize(13);
		btn_quzheli.setCompoundDrawables(null, null, null, null);
		
		
		btn_reture=(Button)findViewById(R.id.btn_reture_title);
		btn_reture.setBackgroundColor(getResources().getColor(android.R.color.white));
		Drawable drawable = getResources().getDrawable(R.drawable.lanfanhui);
		btn_reture.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
		
		btn_quzheli.setBackgroundColor(getResources().getColor(android.R.color.white));
		tv_title.setTextColor(Color.rgb(0, 162, 233));
		ly_title=findViewById(R.id.title);
		ly_title.setBackgroundColor(Color.rgb(255, 255, 255));
		
		edt_name=(EditText)findViewById(R.id.edt_name_act_login);
		edt_pwd=(EditText)findViewById(R.id.edt_pwd_act_login);
		
		
		btn_send=(Button)findViewById(R.id.btn_send_act_login);
		btn_forget_pwd=(Button)findViewById(R.id.btn_forgetpwd_act_login);
		
		
		btn_forget_pwd.setOnClickListener(click);
		btn_quzheli.setOnClickListener(click);
		btn_reture.setOnClickListener(click);
		btn_send.setOnClickListener(click);
	
	}
	
	class MyTokenLoginThread implements Runnable {
		private String mobile,password;
		public MyTokenLoginThread(String mobile,String password){
			this.mobile = mobile;
			this.password=password;
		}
		
		public void run() {
			if (!Httpget.isConnet(LoginActivity.this)){
				Message msg = mHandler.obtainMessage(1,getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
				return;
			}
			
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("mobile", mobile));
			list.add(new BasicNameValuePair("password", password));
		
			try {
				String strResult = Httpget.doPost("access_token", list);
				// 转换我们的json对象
				JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
				// Only error code 103 counts as a failure here, and any other reply, including
				// other codes, is read as a success.
				if (json.optString("error_code") != null
						&& json.optString("error_code").equals("103")) {
					Message msg = mHandler.obtainMessage(1,json.optString("error_description"));
					mHandler.sendMessage(msg);
				}else {
				   Map<String, Object> map_value =  ToolMethod.getMap(json);
				   if (null!=map_value) {
					   // String.valueOf turns a missing user_info into the text "null", which
					   // JSONObject rejects, so that case reaches the catch as Json_Error. putAll
					   // then lifts user_info's keys to the top level and replaces any top-level
					   // entry with the same name.
					   JSONObject j =new JSONObject(String.valueOf(map_value.get("user_info")));
					   map_value.putAll(ToolMethod.getMap(j));
				   }
				
					Message msg = mHandler.obtainMessage(2, map_value);
					mHandler.sendMessage(msg);
				} 
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception thrown inside the try ends in this same Json_Error message.
				Message msg = mHandler.obtainMessage(1, getString(R.string.Json_Error));
				mHandler.sendMessage(msg);
			}
		}
	}
}
