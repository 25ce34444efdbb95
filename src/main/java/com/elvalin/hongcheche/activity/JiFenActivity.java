/*
 * Shows the user's score balance, passed in the "score" extra, above a paged list of score entries
 * fetched from the "user_score" endpoint. A worker thread makes the request, parses the reply and
 * posts back to mHandler. Message 1 carries error text for a toast, and message 2 carries a page
 * of InfoYue that is appended to list_info and rebound. onCreate requests the first page. Later
 * pages are requested when the list reaches its end, with isonscroll switching the request type to
 * 1 and lasttime, the create time of the last entry received, passed along.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.YuEAdapter;
import com.elvalin.hongcheche.info.InfoYue;
import com.elvalin.hongcheche.info.InfolistYue;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JiFenActivity extends Activity {
	TextView tv_title,tv_now,tv_qian,tv_danwei,tv_shouzhi;
	Button btn_quzheli,btn_reture,btn_send;
	ListView lv;
	YuEAdapter adapter;
	List<InfoYue> list_info;
	/**
	 * Static, so the value is shared by every instance of this screen and kept after it closes,
	 * and a later visit passes on whatever the last one left.
	 */
	static int lasttime = 0;
	/**
	 * Set by the first end-of-list fetch and never cleared afterwards, so every later request in
	 * this instance uses type 1.
	 */
	boolean isonscroll = false;
	AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
		
		@Override
		public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// True when the last row is on screen: with 20 rows and 8 visible, firstVisibleItem 12
			// gives 12 == 20 - 8. The header row counts in these totals.
			if (firstVisibleItem == totalItemCount-visibleItemCount) {
				// onScroll fires repeatedly while the end stays visible, so isFastDoubleClick
				// throttles how often a fetch starts.
				if (!ToolMethod.isFastDoubleClick()){
				ToolMethod.showLoadingDialog(JiFenActivity.this);
				isonscroll = true;
			    new Thread(new MyTokenLoginThread()).start();
				}
			}
		}
	};
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_e);
		View view=LayoutInflater.from(this).inflate(R.layout.list_hearedview_yu_e, null);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的积分");
		
		tv_now=(TextView)view.findViewById(R.id.tv_now_act_yue);
		tv_now.setText("当前积分");
		
		tv_qian=(TextView)view.findViewById(R.id.tv_qian_act_yu_e);
		tv_qian.setTextColor(Color.RED);
		Intent intent=getIntent();
		tv_qian.setText(intent.getStringExtra("score"));
		
		tv_danwei=(TextView)view.findViewById(R.id.tv_danwei_act_yu_e);
		tv_danwei.setTextColor(Color.RED);
		tv_danwei.setText("积分");
		
		tv_shouzhi=(TextView)view.findViewById(R.id.tv_shouzhi_act_yue);
		tv_shouzhi.setText("最近30天的积分收支明细");
		
		btn_quzheli=(Button)findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		
		
		btn_reture=(Button)findViewById(R.id.btn_reture_title);
		
		btn_send=(Button)view.findViewById(R.id.btn_send_act_yu_e);
		btn_send.setBackgroundResource(R.drawable.duihuan);
		
		btn_reture.setOnClickListener(click);
		
		
		lv=(ListView)findViewById(R.id.lv_act_yu_e);
		// The fetch starts before the header is added, but its reply is handled only after
		// onCreate returns, since mHandler runs on this main thread, so addHeaderView always
		// precedes setAdapter.
		getYueList();
		lv.addHeaderView(view);
		lv.setOnScrollListener(scroll);
	}
	
	private void getYueList(){
		// Created once here, and the handler appends every page to this same list.
		list_info=new ArrayList<InfoYue>();
		if (!ToolMethod.isFastDoubleClick()){
			ToolMethod.showLoadingDialog(this);
			new Thread(new MyTokenLoginThread()).start();
		}
	}
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(JiFenActivity.this);
				if (!isFinishing()){
					Toast.makeText(JiFenActivity.this, String
							.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				ToolMethod.closeLoadingDialog(JiFenActivity.this);
				// The page is added here on the main thread, then a new adapter is built over the
				// whole accumulated list.
				list_info.addAll((List<InfoYue>) msg.obj);
				adapter=new YuEAdapter(JiFenActivity.this,list_info);
				lv.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Runs one request off the main thread and reports only through mHandler, because views may be
	 * touched only on the main thread.
	 */
	class MyTokenLoginThread implements Runnable {
		public MyTokenLoginThread(){
		}
		public void run() {
			if (!Httpget.isConnet(JiFenActivity.this)){
				Message msg = mHandler.obtainMessage(1,getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
				return;
			}
			
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			InfolistYue infolistyue;
			int type = 0;
			try {
				if (isonscroll) {
					type = 1;
				}
				String strResult = Httpget.doGet("user_score", list,type,lasttime);
				// 转换我们的json对象
				JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
				// optString gives "" for a missing key, so only an explicit "103" is treated as an
				// error. It is checked first, since an error reply carries no list.
				if (json.optString("error_code") != null
						&& json.optString("error_code").equals("103")) {
					Message msg = mHandler.obtainMessage(1,json.optString("error_description"));
					mHandler.sendMessage(msg);
					return;
				}
				// 解析json
				Gson gson=new Gson();
				// Gson is given the whole reply, not the trimmed text used for the error check.
				infolistyue = gson.fromJson(strResult, new TypeToken<InfolistYue>(){}.getType());
				
				// An empty page keeps lasttime.
				List<InfoYue> page = infolistyue.getList();
				// create_time must parse as an int, or NumberFormatException reaches the catch and
				// no page is posted.
				if (!page.isEmpty()) lasttime = Integer.parseInt(page.get(page.size()-1).getCreate_time());
				Message msg = mHandler.obtainMessage(2, page);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage(1, getString(R.string.Json_Error));
				mHandler.sendMessage(msg);
			}
		}
	}
}
