package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.Zhengyueadapter;
import com.elvalin.hongcheche.info.Infoyueinfo;
import com.elvalin.hongcheche.info.Infoyuelist;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class YuEActivity extends Activity {
	TextView tv_title,tv_qian,tv_danwei;
	Button btn_quzheli,btn_reture,btn_send;
	List<Infoyuelist> list_info;
	Zhengyueadapter adapter;
	ListView lv;
	/**
	 * This is static, so it is shared by every instance. It holds the create_time of the last
	 * loaded row, which is sent as the next-page cursor.
	 */
	static int lasttime=0;//下一页。时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_e);
		// The header is inflated separately, so the balance text and the recharge button are
		// looked up on it, not on the activity.
		View view=LayoutInflater.from(this).inflate(R.layout.list_hearedview_yu_e, null);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的余额");
		String qian=this.getIntent().getStringExtra("balance");
		btn_quzheli=(Button) findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		btn_reture=(Button) findViewById(R.id.btn_reture_title);
		tv_qian=(TextView)view.findViewById(R.id.tv_qian_act_yu_e);
		// When the "balance" extra is missing, the header shows 0.
		if(qian==null){
			tv_qian.setText("0");
		}else{
			tv_qian.setText(qian);
		}
		tv_danwei=(TextView)view.findViewById(R.id.tv_danwei_act_yu_e);
		btn_send=(Button)view.findViewById(R.id.btn_send_act_yu_e);
		btn_reture.setOnClickListener(click);
		btn_send.setOnClickListener(click);
		lv=(ListView)findViewById(R.id.lv_act_yu_e);
		lv.addHeaderView(view);
		lv.setOnItemClickListener(itemclick);
		lv.setOnScrollListener(scroll);
	}
	/**
	 * Rows whose order_type is "0" open nothing.
	 */
	AdapterView.OnItemClickListener itemclick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header, so row n of list_info sits at position n + 1.
			if(position>0&&!list_info.get(position-1).getOrder_type().equals("0")){//订单类型
			    Intent intent=new Intent(YuEActivity.this, QueRenFuKuanActivity.class);
			    intent.putExtra("yueactivity", list_info.get(position-1));
			    startActivity(intent);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// The list reloads every time the screen becomes visible, for example after coming back
		// from recharge.
		getYueList();
	}
	/**
	 * 获取余额的交易列表
	 */
	private void getYueList() {
		// A fresh list and a first-page request for each full load keep earlier rows from being
		// appended twice.
		list_info=new ArrayList<Infoyuelist>();
		isonscroll=false;
		if (!ToolMethod.isFastDoubleClick()) {
			ToolMethod.showLoadingDialog(this);
			new Thread(new MyTokenLoginThread()).start();
		}
	}
	View.OnClickListener click=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.btn_send_act_yu_e:
				intent.setClass(YuEActivity.this, ChongzhiActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_reture_title:
				finish();
				break;
			default:
				break;
			}			
		}
	};
	boolean isonscroll=false;
	AbsListView.OnScrollListener scroll=new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// This holds once the last item is on screen. For example, with 20 items and 8
			// visible, it holds when the first visible item is 12.
			// No next page before the first one is shown: setOnScrollListener calls this at once,
			// before onStart loads the first page.
			if(list_info!=null&&!list_info.isEmpty()&&firstVisibleItem==(totalItemCount-visibleItemCount)){//判断是否到了最后一个
				 if(!ToolMethod.isFastDoubleClick()){
					 ToolMethod.showLoadingDialog(YuEActivity.this);
					   isonscroll=true;
					   new Thread(new MyTokenLoginThread()).start();
				   }
			}
		}
	};
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
					ToolMethod.closeLoadingDialog(YuEActivity.this);
					// The page is added on the main thread, to the list the adapter is built over.
					list_info.addAll((List<Infoyuelist>) msg.obj);
					adapter=new Zhengyueadapter(YuEActivity.this,list_info);
					lv.setAdapter(adapter);
				break;
			case 1:
				ToolMethod.closeLoadingDialog(YuEActivity.this);
				if(!isFinishing())Toast.makeText(YuEActivity.this, String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	class MyTokenLoginThread implements Runnable {

		public MyTokenLoginThread() {
		}

		@Override
		public void run() {
			if(!Httpget.isConnet(YuEActivity.this)){
				Message msg = mHandler.obtainMessage(1,
						YuEActivity.this.getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			}else{
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				int type=0;//0新请求，1下一页
				try {
					// Type 1 asks for the page after lasttime; 0 asks for a new list.
					if(isonscroll)type=1;
					String strResult = Httpget.doGet("user_payment",list, type,lasttime);
					// The error check runs first, since an error 103 reply carries no rows.
					JSONObject json = new JSONObject(
							strResult.substring(strResult.indexOf("{")));
					if (json.optString("error_code") != null
							&& json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1,
								json.optString("error_description"));
						mHandler.sendMessage(msg);
						return;
					}
					Gson gson=new Gson();
					Infoyueinfo info_json=gson.fromJson(strResult, new TypeToken<Infoyueinfo>(){}.getType());
					// The rows go to the handler, which appends them to list_info on the main
					// thread.
					List<Infoyuelist> page=info_json.getList();
					// A non-numeric create_time throws here and ends in the catch, which posts
					// message 1.
					if(!page.isEmpty())lasttime=Integer.parseInt(page.get(page.size()-1).getCreate_time());
					Message msg = mHandler.obtainMessage(2, page);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1,
							getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
