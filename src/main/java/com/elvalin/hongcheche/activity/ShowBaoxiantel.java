/*
 * As soon as the screen opens, loads shops of type 5 near the saved city coordinates on a worker
 * thread, then shows each shop's name and phone in a two-line list. The worker stores the parsed
 * shops in list and sends message 2; the handler builds the rows, and taps index the same list.
 * Message 1 carries either the offline text or the server's error description. The title button
 * opens HuoQuBaoJiaActivity.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InfoDataStore;
import com.elvalin.hongcheche.info.StoreInfo;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 保险：附近保险网点的电话，点击拨打；右上角进入获取报价
 */
public class ShowBaoxiantel extends Activity {
	TextView tv_title;
	Button btn_reture, btn_quzheli;
	ListView lv;
	/**
	 * Written by the worker thread and read on the main thread by the handler and the item
	 * listener; it stays null until the first successful load.
	 */
	List<StoreInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_baoxian);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("保险");
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_quzheli = (Button) findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setText("获取报价");
		btn_reture.setOnClickListener(click);
		btn_quzheli.setOnClickListener(click);
		lv = (ListView) findViewById(R.id.lv_act_baoxian);
		lv.setOnItemClickListener(itemclick);
		// Closed by either handler case; the load starts at once, with no user action needed.
		ToolMethod.showLoadingDialog(this);
		new Thread(new MyTokenLoginThread()).start();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reture_title:
				finish();
				break;
			case R.id.btn_quzheli_title:
				startActivity(new Intent(ShowBaoxiantel.this, HuoQuBaoJiaActivity.class));
				break;
			}
		}
	};

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Rows were built from list in order, so position selects the tapped shop.
			String tel = list.get(position).getTel();
			// 与商家页一致：超过7位才拨打
			if (tel.length() > 7) {
				// ACTION_CALL places the call directly rather than opening the dialer. For a tel
				// of 12345678, the URI is tel:12345678.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
				startActivity(intent);
			}
		}
	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(ShowBaoxiantel.this);
				if (!isFinishing()) {
					Toast.makeText(ShowBaoxiantel.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				ToolMethod.closeLoadingDialog(ShowBaoxiantel.this);
				// One map per shop, with keys name and tel bound in that order to text1 and text2
				// of simple_list_item_2.
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (StoreInfo info : list) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", info.getName());
					row.put("tel", info.getTel());
					rows.add(row);
				}
				lv.setAdapter(new SimpleAdapter(ShowBaoxiantel.this, rows, android.R.layout.simple_list_item_2,
						new String[] { "name", "tel" }, new int[] { android.R.id.text1, android.R.id.text2 }));
				break;
			}
		}
	};

	/** 读取保险网点（类型 5） */
	class MyTokenLoginThread implements Runnable {
		@Override
		public void run() {
			if (!Httpget.isConnet(ShowBaoxiantel.this)) {
				Message msg = mHandler.obtainMessage(1, getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
				return;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "5"));
			// Longitude goes in posx and latitude in posy; appending "" turns each number into its
			// text.
			params.add(new BasicNameValuePair("posx", MyConfig.chengshi_lon + ""));
			params.add(new BasicNameValuePair("posy", MyConfig.chengshi_lat + ""));
			try {
				String strResult = Httpget.doGet("shop", params, 0, 0);
				// Only error_code 103 is reported as an error. Otherwise the whole reply is parsed
				// as InfoDataStore, and its data becomes list.
				JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
				if (json.optString("error_code").equals("103")) {
					Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
					mHandler.sendMessage(msg);
				} else {
					list = new Gson().fromJson(strResult, InfoDataStore.class).getData();
					Message msg = mHandler.obtainMessage(2);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// A failure leaves list as it was and sends no message.
				e.printStackTrace();
			}
		}
	}
}
