/*
 * Lists notifications twenty at a time, appending a page each time the user scrolls to the bottom.
 * MyTokenLoginThread runs on a new thread and calls the "notification" request with a time type
 * and a time flag. It posts the page to mHandler, which clears isloading, closes the loading
 * dialog, and then either adds the page to list_noti (message 2) or shows a toast (message 1). The
 * first page uses time type 0 and flag 0; later pages use type 1 and lasttime, the create_time of
 * the last notification received. Tapping a row opens one of two confirmation screens chosen by
 * the notification's status.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.TongZhiAdapter;
import com.elvalin.hongcheche.info.InfoDataNotification;
import com.elvalin.hongcheche.info.InfoNoti;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;
import com.elvalin.hongcheche.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 通知中心
 */
public class TongZhiZhongXinActivity extends Activity {
	PullToRefreshListView lv;
	/**
	 * All pages loaded so far, in arrival order; the adapter reads this same list.
	 */
	List<InfoNoti> list_noti;
	TextView tv_title;
	Button btn_gohere;
	Button btn_reture;
	private SharedPreferences sharedPreferences;
	/**
	 * create_time of the last notification received, sent as the time flag for the next page;
	 * starts at "0".
	 */
	String lasttime="0";
	boolean isnew =true;
	TongZhiAdapter adapter;
	/** True while a page is being loaded, so scrolling starts no second request for it. */
	boolean isloading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongzhizhongxin);
		sharedPreferences = ToolMethod.getSharedPreferences(TongZhiZhongXinActivity.this, "UserInfo", Context.MODE_PRIVATE);
		if(Httpget.sharedPreferences==null)
		{
			Httpget.sharedPreferences=sharedPreferences;
		}
		// Registers this screen in the shared MyConfig.list_activity list.
		MyConfig.list_activity.add(TongZhiZhongXinActivity.this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("通知中心");
		btn_reture=(Button) findViewById(R.id.btn_reture_title);
		btn_gohere=(Button) findViewById(R.id.btn_quzheli_title);
		btn_gohere.setVisibility(View.INVISIBLE);
		btn_reture.setOnClickListener(click);
		lv=(PullToRefreshListView) findViewById(R.id.lv_act_tongzhizhongxin);
		list_noti=new ArrayList<InfoNoti>();
		if(!ToolMethod.isFastDoubleClick())
		{
			ToolMethod.showLoadingDialog(TongZhiZhongXinActivity.this);
			// If isFastDoubleClick reports true, no first page starts and isloading stays false,
			// so the first onScroll with the last row visible requests type 1 with lasttime "0".
			isloading=true;
			// Time type 0 with flag 0 asks for the first page of 20.
			new Thread(new MyTokenLoginThread("0","0","20")).start();
		}
		lv.setOnItemClickListener(itemclick);
		lv.setOnScrollListener(scroll);
	}
		AbsListView.OnScrollListener scroll=new AbsListView.OnScrollListener() {
		
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last item is visible, e.g. total 20, visible 8, first 12. It is also
			// true when everything fits on screen, including an empty list (0 == 0 - 0). onScroll
			// fires repeatedly, so isFastDoubleClick limits how often a new page is started, and
			// none starts while a page is still loading.
			if(firstVisibleItem==totalItemCount-visibleItemCount)
			{
				if(!isloading&&!ToolMethod.isFastDoubleClick())
				{
					// Set on the main thread before the thread starts and cleared only in
					// mHandler, so at most one page request is in flight.
					isloading=true;
					// lasttime is read here on the main thread; the background thread writes it
					// after each page.
					new Thread(new MyTokenLoginThread("1",lasttime,"20")).start();
				}
			}
			
		}
	};
		
		
		
	class MyTokenLoginThread implements Runnable {
		/**
		 * time_type and time_flag are kept as strings and parsed to int when the request is made;
		 * count is sent as a query parameter.
		 */
		private String time_type,count,time_flag;

		public MyTokenLoginThread(String time_type,String time_flag,String count) {
			super();
			this.time_type=time_type;
			this.time_flag=time_flag;
			this.count=count;
		}

		public void run() {
			// 判断网络连接状态
			if (!Httpget.isConnet(TongZhiZhongXinActivity.this)) {
				Message msg = mHandler.obtainMessage(1, getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			}else {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// Only count goes in the query list; the time values go to doGet as separate
				// arguments.
				list.add(new BasicNameValuePair("count",count));
				try {
					// Both values must parse as int. A non-numeric or out-of-range create_time
					// throws, and the catch below posts message 1.
					String strResult = Httpget.doGet("notification",list,Integer.parseInt(time_type),Integer.parseInt(time_flag));
					Gson gson = new Gson();
					InfoDataNotification data = gson.fromJson(strResult, new TypeToken<InfoDataNotification>() {
					}.getType());
					// If getData returns null, isEmpty throws and the catch posts message 1.
					List<InfoNoti> list_zhong=data.getData();
					// 没有新通知时保留上次的时间
					if(!list_zhong.isEmpty())
					{
						// lasttime moves on before the error check below, so a "103" reply that
						// still carries items advances it too.
						lasttime=list_zhong.get(list_zhong.size()-1).getCreate_time();
					}
					// Pages accumulate in list_noti: message 2 adds this one on the main thread.
					JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					// optString gives an empty string for an absent key, so only an error code of
					// "103" shows the server's description.
					if(json.optString("error_code")!=null&&json.optString("error_code").equals("103"))
					{
						Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
						mHandler.sendMessage(msg);
					}else{
						// 封装消息实体
						Message msg = mHandler.obtainMessage(2, list_zhong);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// 打印异常信息
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1, getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}
				
			}
		}

	}
	// 内部Handler类
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cleared on failure as well, so scrolling to the bottom can retry the same page.
				isloading=false;
				ToolMethod.closeLoadingDialog(TongZhiZhongXinActivity.this);
				if (!TongZhiZhongXinActivity.this.isFinishing()) {
					Toast.makeText(TongZhiZhongXinActivity.this, String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:
				isloading=false;
				ToolMethod.closeLoadingDialog(TongZhiZhongXinActivity.this);
				// Appends rather than replaces, e.g. two pages of 20 leave 40 rows.
				list_noti.addAll((List<InfoNoti>) msg.obj);
				// The first page binds the adapter; later pages only refresh it, keeping the
				// scroll position.
				if(adapter==null){
					adapter=new TongZhiAdapter(TongZhiZhongXinActivity.this,list_noti);
					lv.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			
		}
	}; // 结束内部Handler类
	AdapterView.OnItemClickListener itemclick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent=new Intent();
			// The listener's position is one ahead of list_noti, so position 1 is index 0.
			InfoNoti inf=list_noti.get(position-1);
			// A non-numeric status throws NumberFormatException here on the main thread, outside
			// any catch.
			int flag=Integer.parseInt(inf.getData().getStatus());
			intent.putExtra("noti", inf);
			// Status 2 to 5 or above 6 opens the payment confirmation, e.g. "3"; status 1 or
			// below, or exactly 6, opens the order confirmation.
			if(flag>1&&flag!=6)
			{
				intent.setClass(TongZhiZhongXinActivity.this, QueRenFuKuanActivity.class);
			}else{
			 intent.setClass(TongZhiZhongXinActivity.this, QueRenXiaDanActivity.class);
			}
			startActivity(intent);
			
		}
	};
	/**
	 * Only the back button is wired to this listener, and it closes the screen.
	 */
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reture_title:
				finish();
				break;

			default:
				break;
			}
		}
	};
}
