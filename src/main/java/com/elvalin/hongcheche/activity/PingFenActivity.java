/*
 * Submits a text review and three star ratings for one order. onCreate takes the shop id, order id
 * and shown name from the InfoAllDingDan passed as the "info_dingdan" extra, and registers this
 * screen in MyConfig.list_activity. The button rejects empty text, then starts a worker that POSTs
 * the fields to "comment". mHandler reports the outcome; on success it finishes every registered
 * activity, this one included.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InfoAllDingDan;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PingFenActivity extends Activity{
	
	TextView tv_name;
	EditText edt;
	RatingBar star_main,star_fuwu,star_shangping;
	Button btn;
	String order_id,shop_id;
	InfoAllDingDan info;
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Empty text only shows a toast; the dialog and request start for non-empty text that
			// passes the double-click check.
			if (edt.getText()!=null) {
				String str=edt.getText().toString();
				if (str.equals("")) {
					Toast.makeText(PingFenActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					if (!ToolMethod.isFastDoubleClick()) {
						ToolMethod.showLoadingDialog(PingFenActivity.this);
						// Ratings are sent as float strings, so 3.5 stars becomes "3.5" and 4
						// stars becomes "4.0".
						new Thread(new MyTokenLoginThread(str, shop_id,order_id, star_main.getRating()+"", star_fuwu.getRating()+"", star_shangping.getRating()+"")).start();
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingfen);
		// Registering here lets the success branch of mHandler close this screen together with the
		// others in the list.
		MyConfig.list_activity.add(this);
		tv_name=(TextView) findViewById(R.id.tv_name_act_pingfen);
		edt=(EditText) findViewById(R.id.edt_act_pingfen);
		
		star_fuwu=(RatingBar) findViewById(R.id.rab_fuwu_act_pingfen);
		star_main=(RatingBar) findViewById(R.id.rab_act_pingfen);
		star_shangping=(RatingBar) findViewById(R.id.rab_shangpin_act_pingfen);
		btn=(Button) findViewById(R.id.btn_send_act_pingfen);
		
		// The "info_dingdan" extra must be present, since its getters are called directly.
		info=(InfoAllDingDan) getIntent().getSerializableExtra("info_dingdan");
		shop_id=info.getShop_id();
		order_id=info.getOrder_id();
		tv_name.setText(info.getName());
		
		btn.setOnClickListener(click);
	}
	
	class MyTokenLoginThread implements Runnable {
		String content;//评价内容
		String shop_id;
		String order_id;
		String star;//综合评分
		String service;//服务评分
		String product;//产品评分
		
		public MyTokenLoginThread(String content, String shop_id,String order_id,
				String star, String service, String product) {
			this.content = content;
			this.order_id = order_id;
			this.shop_id = shop_id;
			this.star = star;
			this.service = service;
			this.product = product;
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(PingFenActivity.this) ) {
				Message msg = mHandler.obtainMessage(1,getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			}else {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
	
				// Only non-null fields become pairs; shop_id and order_id come from the order
				// object and are the ones that can be null.
				if (content!=null) {
					list.add(new BasicNameValuePair("content",content));
				}
				if (shop_id!=null) {
					list.add(new BasicNameValuePair("shop_id",shop_id));
				}
				if (star!=null) {
					  list.add(new BasicNameValuePair("star",star));
				}
				if (order_id!=null) {
					  list.add(new BasicNameValuePair("order_id",order_id));
				}
				if (service!=null) {
					  list.add(new BasicNameValuePair("service",service));
				}
				if (product!=null) {
					  list.add(new BasicNameValuePair("product",product));
				}
				try {
					String strResult;
					strResult = Httpget.doPost("comment", list);
	  				// Parsing starts at the first "{". With no "{", substring(-1) throws, and the
	  				// catch posts message 1.
	  				JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					// Any error_code other than "103", including a missing one (optString gives
					// ""), is reported as success.
					if (json.optString("error_code")!=null&&json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1,json.optString("error_description"));
						mHandler.sendMessage(msg);
					}else {
						Message msg = mHandler.obtainMessage(2);
						mHandler.sendMessage(msg);
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1,getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}

			}
		}
	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(PingFenActivity.this);
				if (!isFinishing()) {
					Toast.makeText(PingFenActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				ToolMethod.closeLoadingDialog(PingFenActivity.this);
				Toast.makeText(PingFenActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
				// The success branch finishes every activity in MyConfig.list_activity, not just
				// this one.
				for (Activity act : MyConfig.list_activity) {
					act.finish();
				}
				break;
			}
		}
	};
}
