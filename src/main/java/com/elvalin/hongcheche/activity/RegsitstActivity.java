/*
 * Registration screen built on the login layout: it relabels the fields for a phone number and an
 * SMS code and runs two network flows on background threads. The "get code" button posts the
 * number with type "1", and the "next" button sends number, code and type by GET. Each worker
 * reports through mHandler: message 1 carries text to toast, and message 2 means success. The
 * shared isgetyanzhengma flag, set by whichever button was clicked last, picks both the HTTP
 * method in the worker and what the handler does on success.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.TimeUtils;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegsitstActivity extends Activity {

    View ly_title;
    TextView tv_title, tv_name, tv_pwd;
    Button btn_quzheli, btn_reture, btn_get, btn_send, btn_forget_pwd;
    EditText edt_name, edt_pwd;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyConfig.list_activity.add(this);
        sharedPreferences = ToolMethod.getSharedPreferences(this, "UserInfo", Context.MODE_PRIVATE);
        // Only filled when still null, so the first activity to reach here supplies Httpget's
        // preferences and later ones leave them as they are.
        if (Httpget.sharedPreferences == null) {
            Httpget.sharedPreferences = sharedPreferences;
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("注册账号");
        btn_quzheli = (Button) findViewById(R.id.btn_quzheli_title);
        // The login layout is reused, so the title's right-hand button and the forget-password
        // button are hidden rather than removed.
        btn_quzheli.setVisibility(View.INVISIBLE);
        btn_reture = (Button) findViewById(R.id.btn_reture_title);
        btn_reture.setBackgroundColor(getResources().getColor(android.R.color.white));
        Drawable drawable = getResources().getDrawable(R.drawable.lanfanhui);
        btn_reture.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        tv_title.setTextColor(Color.rgb(0, 162, 233));
        ly_title = findViewById(R.id.title);
        ly_title.setBackgroundColor(Color.rgb(255, 255, 255));

        tv_name = (TextView) findViewById(R.id.tv_name_act_login);
        tv_name.setText("手机号");
        tv_pwd = (TextView) findViewById(R.id.tv_pwd_act_login);
        tv_pwd.setText("验证码");
        edt_name = (EditText) findViewById(R.id.edt_name_act_login);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd_act_login);
        edt_name.setHint("可接收短信的手机号");
        edt_pwd.setHint("手机接收到的验证码");

        btn_get = (Button) findViewById(R.id.btn_getyingzhengma_act_regsit);
        btn_get.setVisibility(View.VISIBLE);
        btn_send = (Button) findViewById(R.id.btn_send_act_login);
        btn_send.setText("下一步");
        btn_forget_pwd = (Button) findViewById(R.id.btn_forgetpwd_act_login);
        btn_forget_pwd.setVisibility(View.INVISIBLE);

        btn_get.setOnClickListener(click);
        btn_quzheli.setOnClickListener(click);
        btn_reture.setOnClickListener(click);
        btn_send.setOnClickListener(click);
    }

    /**
     * The click handler writes this flag, and the worker and handler read it later, so they act on
     * the most recent click rather than on the one that started the request.
     */
    boolean isgetyanzhengma;
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_getyingzhengma_act_regsit:
                    // Set before the double-click check, so even a click that is ignored as too
                    // fast switches the mode to "get code".
                    isgetyanzhengma = true;
                    if (!ToolMethod.isFastDoubleClick()) {
                        // Only exactly 11 characters pass; for example, a 10-digit entry just
                        // shows the toast, and no dialog or thread is started.
                        if (edt_name.getText() != null && edt_name.getText().length() == 11) {
                            ToolMethod.showLoadingDialog(RegsitstActivity.this);
                            // The TimeUtils timer is started on the get button at the same moment
                            // as the request, before any reply arrives.
                            new TimeUtils(btn_get, "").RunTimer();
                            // The two-argument constructor leaves vcode null, so this request
                            // carries only mobile and type.
                            new Thread(new MyTokenLoginThread(edt_name.getText().toString(), "1")).start();
                        } else
                            Toast.makeText(RegsitstActivity.this, "电话号码为11位", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_reture_title:
                    RegsitstActivity.this.finish();
                    break;
                case R.id.btn_send_act_login:
                    isgetyanzhengma = false;
                    if (!ToolMethod.isFastDoubleClick()) {
                        // Unlike the get-code check, this one only rejects numbers shorter than
                        // 11, and the code check below only rejects codes under 6 characters, so a
                        // 7-character code is accepted.
                        if (edt_name.getText().toString().length() < 11) {
                            edt_name.requestFocus();
                            Toast.makeText(RegsitstActivity.this, "手机号不能少于11位", Toast.LENGTH_SHORT).show();
                        } else if (edt_pwd.getText().toString().length() < 6) {
                            edt_pwd.requestFocus();
                            Toast.makeText(RegsitstActivity.this, "验证码为6位", Toast.LENGTH_SHORT).show();
                        } else {
                            ToolMethod.showLoadingDialog(RegsitstActivity.this);
                            new Thread(new MyTokenLoginThread(edt_name.getText().toString(), edt_pwd.getText().toString(), "1")).start();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Created with the no-argument constructor while the activity is being built, so handleMessage
     * runs on the main thread and can touch views and dialogs that the worker thread cannot.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ToolMethod.closeLoadingDialog(RegsitstActivity.this);
                    // Only the toast checks isFinishing; the loading dialog is closed in every
                    // case.
                    if (!RegsitstActivity.this.isFinishing())
                        Toast.makeText(RegsitstActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT)
                                .show();
                    break;
                case 2:
                    ToolMethod.closeLoadingDialog(RegsitstActivity.this);
                    // On success in "next" mode, the typed number is passed to RegsiterOKActivity
                    // under the "num" extra.
                    if (isgetyanzhengma) {
                        Toast.makeText(RegsitstActivity.this, "短信已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("num", edt_name.getText().toString());
                        intent.setClass(RegsitstActivity.this, RegsiterOKActivity.class);
                        startActivity(intent);
                    }
            }
        }
    };

    /**
     * Background job for both flows, which reports back only through mHandler messages 1 and 2.
     */
    class MyTokenLoginThread implements Runnable {

        String type, mobile, vcode, password;

        public MyTokenLoginThread(String mobile, String vcode, String type) {
            this.mobile = mobile;
            this.vcode = vcode;
            this.type = type;
        }

        public MyTokenLoginThread(String mobile, String type) {
            this.mobile = mobile;
            this.type = type;
        }

        @Override
        public void run() {
            // Without a connection it posts the connection tip as message 1 and sends nothing.
            if (!Httpget.isConnet(RegsitstActivity.this)) {
                Message msg = mHandler.obtainMessage(1, getString(R.string.connection_tip1));
                mHandler.sendMessage(msg);
                return;
            }
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            // A parameter is added only when its field is non-null, so the get-code request has
            // two pairs and the next-step request has three.
            if (vcode != null) {
                list.add(new BasicNameValuePair("vcode", vcode));
            }
            if (mobile != null) {
                list.add(new BasicNameValuePair("mobile", mobile));
            }
            if (type != null) {
                list.add(new BasicNameValuePair("type", type));
            }
            try {
                String strResult = null;
                // Get-code requests use doPost; next-step requests use doGet with two zero
                // arguments.
                if (isgetyanzhengma) {
                    strResult = Httpget.doPost("mobile", list);
                } else
                    strResult = Httpget.doGet("mobile", list, 0, 0);
                // Parsing starts at the first "{", skipping any text before the JSON. With no "{"
                // or a null result, this throws, and the catch below posts message 1.
                JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
                // Only error_code "103" counts as failure, and the server's error_description is
                // shown. Any other value, including a missing key (for which optString returns an
                // empty string), falls through to success.
                if (json.optString("error_code") != null && json.optString("error_code").equals("103")) {
                    Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
                    mHandler.sendMessage(msg);
                    return;
                }
                Message msg = mHandler.obtainMessage(2);
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = mHandler.obtainMessage(1, getString(R.string.Json_Error));
                mHandler.sendMessage(msg);
            }
        }
    }
}
