/*
 * Changes a password in two steps on the shared login layout. The code button posts the stored
 * mobile number with type "2" to the "mobile" endpoint, and the send button PUTs the typed code
 * and new password to "user". Each click shows a loading dialog and starts a MyTokenLoginThread,
 * which checks connectivity, builds form pairs from its non-null fields and reports back through
 * mHandler. The flag isgetyanzhengma is set in onClick before the thread starts. It chooses both
 * the HTTP method in run() and whether a success reply closes the screen.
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

public class PWDActivity extends Activity{
	
	private SharedPreferences sharedPreferences;
	TextView tv_title,tv_name,tv_pwd;
	EditText edt_name,edt_pwd;
	/**
	 * Read from the "UserInfo" preferences in onCreate, or "" when absent; only the code request
	 * sends it.
	 */
	String mobile;
	/**
	 * True after a tap on the code button, false after a tap on the send button. The worker and
	 * mHandler read it only when they run, so they see the value left by the most recent click.
	 */
	boolean isgetyanzhengma;
	Button btn_quzheli,btn_reture,btn_get,btn_forget_pwd,btn_send;
	View ly_title;

	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_getyingzhengma1_act_regsit:
				isgetyanzhengma=true;
				// The flag above is set on every tap; the dialog and the request start only when
				// isFastDoubleClick() returns false.
				if (!ToolMethod.isFastDoubleClick()) {
					ToolMethod.showLoadingDialog(PWDActivity.this);
					new TimeUtils(btn_get,"").RunTimer();//更改验证按钮
					// The two-argument constructor leaves password and vcode null, so the form
					// carries only mobile and type.
					new Thread(new MyTokenLoginThread(mobile, "2")).start();
				}
				break;
			case R.id.btn_send_act_login:
				isgetyanzhengma=false;
				if (!ToolMethod.isFastDoubleClick()) {
					ToolMethod.showLoadingDialog(PWDActivity.this);
					// The new password goes first and the code from edt_name second. The third
					// argument is not stored, so mobile and type stay null and the form carries
					// only vcode and password.
					new Thread(new MyTokenLoginThread(edt_pwd.getText().toString(), edt_name.getText().toString(),"123")).start();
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
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		btn_quzheli=(Button) findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		
		btn_reture=(Button) findViewById(R.id.btn_reture_title);
		btn_reture.setBackgroundColor(getResources().getColor(android.R.color.white));
		Drawable drawable= getResources().getDrawable(R.drawable.lanfanhui);//给按钮设置左侧图标
		btn_reture.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
		tv_title.setTextColor(Color.rgb(0, 162, 233));
		ly_title=findViewById(R.id.title);
		ly_title.setBackgroundColor(Color.rgb(255, 255, 255));
		
		tv_name=(TextView) findViewById(R.id.tv_name_act_login);
		tv_name.setText("验证码");
		tv_pwd=(TextView) findViewById(R.id.tv_pwd_act_login);
		tv_pwd.setText("新密码");
		
		edt_name=(EditText) findViewById(R.id.edt_name_act_login);
		edt_pwd=(EditText) findViewById(R.id.edt_pwd_act_login);
		edt_name.setHint("手机接收到的验证码");
		edt_pwd.setHint("请输入新密码");
		
		btn_get=(Button) findViewById(R.id.btn_getyingzhengma1_act_regsit);
		btn_get.setVisibility(View.VISIBLE);
		btn_send=(Button) findViewById(R.id.btn_send_act_login);
		btn_send.setText("修改完成");
		btn_forget_pwd=(Button) findViewById(R.id.btn_forgetpwd_act_login);
		btn_forget_pwd.setVisibility(View.INVISIBLE);
		
		// Httpget.sharedPreferences is a shared static; it is assigned only when still null, so an
		// earlier screen's instance is kept.
		sharedPreferences = ToolMethod.getSharedPreferences(this, "UserInfo", Context.MODE_PRIVATE);
		if (Httpget.sharedPreferences==null) {
			Httpget.sharedPreferences=sharedPreferences;
		}
		mobile=ToolMethod.sharedPreferencesGetString(sharedPreferences, "mobile", "");
		
		btn_get.setOnClickListener(click);
		btn_reture.setOnClickListener(click);
		btn_send.setOnClickListener(click);
	}
	class MyTokenLoginThread implements Runnable {
		String mobile;
		String type;
		
		String password;		//密码
		String vcode;		//验证码
		
		public MyTokenLoginThread(String password, String vcode,String mobile) {
			this.password = password;
			this.vcode = vcode;
		}
		
		public MyTokenLoginThread(String mobile,String type) {
			this.mobile = mobile;
			this.type = type;
			
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(PWDActivity.this) ) {
				Message msg = mHandler.obtainMessage(1,getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			}else {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
	
				// Each pair is added only for a non-null field, so one class serves both requests.
				if (vcode!=null) {
					list.add(new BasicNameValuePair("vcode",vcode));
				}
				if (mobile!=null) {
					list.add(new BasicNameValuePair("mobile",mobile));
				}
				if (type!=null) {
					  list.add(new BasicNameValuePair("type",type));
				}
				if (password!=null) {
					  list.add(new BasicNameValuePair("password",password));
				}
				try {
					String strResult;
					// The flag is read here, at send time: a code request POSTs to "mobile", a
					// password change PUTs to "user".
					if (isgetyanzhengma) {
						strResult = Httpget.doPost("mobile", list);
					}else{
						strResult = Httpget.doPut("user", list);
					}
	
					// The JSON is parsed from the first "{". With no "{", substring(-1) throws, and
					// the catch posts message 1, which closes the loading dialog.
					JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					// Only error_code "103" counts as a failure. optString gives "" for a missing
					// key, so a reply without error_code is treated as success (message 2).
					if (json.optString("error_code")!=null&&json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1,json.optString("error_description"));
						mHandler.sendMessage(msg);
					}else {
						Message msg = mHandler.obtainMessage(2);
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
	/**
	 * Built on the UI thread, so the workers post here to show toasts. what 1 carries error text
	 * in obj; what 2 means success, and only a password change closes the screen.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(PWDActivity.this);
				if (!isFinishing()) {
					Toast.makeText(PWDActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				ToolMethod.closeLoadingDialog(PWDActivity.this);
				// The code reply keeps the screen open for the code and the new password.
				if (isgetyanzhengma) {
					break;
				}
				Toast.makeText(PWDActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};
}
