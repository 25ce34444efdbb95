/*
 * Sends a new user name with an HTTP PUT to "user" and copies the reply into the "UserInfo"
 * preferences. The send button starts MyTokenLoginThread behind a loading dialog. The worker posts
 * to mHandler either what 1, with a message to toast, or what 2, with a key/value map built from
 * the reply. The handler writes that map on the main thread and then closes the screen.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 功能：修改用户信息
 */
public class Gaimingzi extends Activity {

	EditText edt;
	Button  btn_return,btn_send;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaixinming);
		btn_return=(Button) findViewById(R.id.btn_return_act_xiugainame);
		edt=(EditText) findViewById(R.id.edt_act_gaimingzi);
		btn_send=(Button) findViewById(R.id.btn_send_act_xiugainame);
		
		// Httpget.sharedPreferences is a static that other screens share, so it is filled here
		// only when nothing has set it yet.
		sharedPreferences = ToolMethod.getSharedPreferences(this,
				"UserInfo", Context.MODE_PRIVATE);
		if (Httpget.sharedPreferences == null) {
			Httpget.sharedPreferences = sharedPreferences;
		}

		btn_return.setOnClickListener(click);
		btn_send.setOnClickListener(click);


	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(Gaimingzi.this);
				if (!isFinishing()) {
					Toast.makeText(Gaimingzi.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// Each reply entry is stored under its own key as value.toString(), so every
				// value, whatever its type, is saved as text.
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				Iterator<Map.Entry<String, Object>> iter = map.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Object> pairs = iter.next();
					String key = pairs.getKey();
					String value = pairs.getValue().toString();
					ToolMethod.sharedPreferencesPutString(sharedPreferences, key,value);
				}
				ToolMethod.closeLoadingDialog(Gaimingzi.this);
				Toast.makeText(Gaimingzi.this, "修改成功", Toast.LENGTH_SHORT).show();
				// The screen closes only on success; after what 1 it stays open so the name can be
				// edited and sent again.
				finish();
				break;
			default:
				break;
			}

		};
	};
	
	class MyTokenLoginThread implements Runnable {
		String  name;
		public MyTokenLoginThread(String name) {
			super();
			this.name = name;
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(Gaimingzi.this)) {
				Message msg = mHandler.obtainMessage(1,
						getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			} else {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// The edit text is sent as given, so an empty field is sent too.
				list.add(new BasicNameValuePair("name", name));
				try {

					String strResult = Httpget.doPut("user",list);
					Log.i("tag", "--------------------a.>"+strResult);
					// Text before the first '{' is dropped; a reply with no '{' throws here and
					// ends in the Json_Error toast.
					JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					if (json.optString("error_code") != null
							&& json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1,
								json.optString("error_description"));
						mHandler.sendMessage(msg);
					} else {
						// Any reply without error code 103 counts as success; ToolMethod.getMap
						// turns it into the map that what 2 stores.
						Map<String, Object> map_value = ToolMethod
								.getMap(json);
						Message msg = mHandler.obtainMessage(2,
								map_value);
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
	
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return_act_xiugainame:// 返回按钮
				finish();
				break;
			case R.id.btn_send_act_xiugainame:// 提交新名字
				// A tap rejected by isFastDoubleClick starts no request and shows no dialog.
				if (!ToolMethod.isFastDoubleClick()) {
					ToolMethod.showLoadingDialog(Gaimingzi.this);
					new Thread(new MyTokenLoginThread(edt.getText().toString())).start();
				}
				break;

			default:
				break;
			}
		}
	};
}
