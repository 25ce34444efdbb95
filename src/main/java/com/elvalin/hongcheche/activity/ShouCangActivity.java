/*
 * Shows the logged-in user's favorites from the "favorite" request, optionally narrowed by a
 * service category picked from a dropdown at the top. Each load runs MyTokenLoginThread on a new
 * thread. It sends the current city longitude and latitude plus the selected type, then posts the
 * result to mHandler. Message 2 replaces list_adapter and binds a fresh Listadapter; message 1
 * closes the loading dialog and shows a toast. The type field and the static MyConfig.DANGQIANFLAG
 * hold the chosen category, and onDestroy puts the flag back to 0. Tapping a row opens
 * ShangJiaActivity with that StoreInfo.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.Listadapter;
import com.elvalin.hongcheche.adapter.XialaAdapter;
import com.elvalin.hongcheche.info.InfoDataStore;
import com.elvalin.hongcheche.info.StoreInfo;
import com.elvalin.hongcheche.info.XialaInfo;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;
import com.elvalin.hongcheche.view.PullToRefreshBase;
import com.elvalin.hongcheche.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShouCangActivity extends Activity {
	private PullToRefreshListView lv;
	private Listadapter adapter;
	/**
	 * Rows currently shown; replaced as a whole on each successful load, so item taps index into
	 * the latest result.
	 */
	private List<StoreInfo> list_adapter;
	private TextView tv_title, tv_xiala;
	List<XialaInfo> list_xiala;
	private PopupWindow mPopupWindow;
	private Button btn_reture, btn_go;
	private SharedPreferences sharedPreferences;
	
	/**
	 * Category code sent as the "type" parameter; null means all categories and no parameter is
	 * sent.
	 */
	private String type = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_go= (Button) findViewById(R.id.btn_quzheli_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_reture.setFocusable(true);
		sharedPreferences = ToolMethod.getSharedPreferences(ShouCangActivity.this,"UserInfo", Context.MODE_PRIVATE);
		// The shared Httpget preferences are set only when still null, so a value set earlier by
		// another screen is kept.
		if(Httpget.sharedPreferences==null)
		{
			Httpget.sharedPreferences=sharedPreferences;
		}
		initPopupwindow();//初始化顶部下拉框
		btn_go.setVisibility(View.INVISIBLE);
		tv_title.setText("收藏");
		lv = (PullToRefreshListView) findViewById(R.id.lv_act_shoucang);
		tv_xiala = (TextView) findViewById(R.id.tv_xiala_act_shoucang);
		tv_xiala.setOnClickListener(click);
		btn_reture.setOnClickListener(click);
		list_adapter = new ArrayList<StoreInfo>();
		// When isFastDoubleClick reports true, no first load starts, and the list stays empty
		// until a pull or a category pick.
		if(!ToolMethod.isFastDoubleClick())
		{
			if(ToolMethod.islogin())
			{
				ToolMethod.showLoadingDialog(ShouCangActivity.this);
				// The coordinates become strings by concatenation with an empty string, since the
				// request parameters are strings.
				new Thread(new MyTokenLoginThread(MyConfig.chengshi_lon+"",MyConfig.chengshi_lat+"")).start();
			}
			else
			{
				Toast.makeText(ShouCangActivity.this, "您还没有登录", Toast.LENGTH_SHORT).show();
			}
		}
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(ToolMethod.islogin())
				{
					// A pull reload shows no loading dialog, and the refresh indicator is ended
					// right after the thread starts, before the data arrives.
					new Thread(new MyTokenLoginThread(MyConfig.chengshi_lon+"",MyConfig.chengshi_lat+"")).start();
					lv.onRefreshComplete();
				}else{
					Toast.makeText(ShouCangActivity.this, "您还没有登录", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
			}

		});
		lv.setOnItemClickListener(itemclick);
	}
	//item监听
		AdapterView.OnItemClickListener itemclick =new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The listener's position runs one ahead of list_adapter, so position 1 maps to
				// index 0.
				StoreInfo info=list_adapter.get(position-1);
				Intent intent=new Intent(ShouCangActivity.this,ShangJiaActivity.class);
				intent.putExtra("info", info);
				startActivity(intent);
				
			}
		};
	private void initPopupwindow() {
		list_xiala=new ArrayList<XialaInfo>();
		// The first entry, the all-categories option, gets no image; entry i > 0 takes ints[i-1],
		// e.g. i = 2 ("保养") takes baoyang1.
		String [] str ={"全部分类","洗车","保养","救援","维修"};
		int [] ints={R.drawable.xiche1,R.drawable.baoyang1,R.drawable.jiuyuan1,R.drawable.weixiu1};
		for (int i = 0; i < str.length; i++) {
			XialaInfo info_xiala=new XialaInfo();
			if(i>0)
			{
				info_xiala.setImg(ints[i-1]);
			}
			info_xiala.setName(str[i]);
			list_xiala.add(info_xiala);
		}
		XialaAdapter adapter_xiala=new XialaAdapter(ShouCangActivity.this, list_xiala);
		View popupView = getLayoutInflater().inflate(R.layout.pop_lv, null);
		ListView lv_xiala=(ListView) popupView.findViewById(R.id.lv_pop_xiala);
		lv_xiala.setAdapter(adapter_xiala);
		// Focusable popup as wide as the screen and as tall as its rows.
		mPopupWindow = new PopupWindow(popupView,
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);	
		lv_xiala.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				String str=list_xiala.get(position).getName();
				tv_xiala.setText(str);
				mPopupWindow.dismiss();
				// Each label maps to a request code and the matching shared flag: 洗车 → 3, 保养 → 4,
				// 救援 → 1, 维修 → 2; the all-categories choice clears both.
				if(str.equals("全部分类"))
				{
					type=null;
					MyConfig.DANGQIANFLAG=0;
				}else if(str.equals("洗车")){
					type="3";
					MyConfig.DANGQIANFLAG=3;
				}else if(str.equals("保养")){
					type="4";
					MyConfig.DANGQIANFLAG=4;
				}else if(str.equals("救援")){
					type="1";
					MyConfig.DANGQIANFLAG=1;
				}else if(str.equals("维修")){
					type="2";
					MyConfig.DANGQIANFLAG=2;
				}
				// The reload after a category pick is gated like the first load and shows no
				// loading dialog.
				if(!ToolMethod.isFastDoubleClick())
				{
					if(ToolMethod.islogin())
					{
						new Thread(new MyTokenLoginThread(MyConfig.chengshi_lon+"",MyConfig.chengshi_lat+"")).start();
					}
					else
					{
						Toast.makeText(ShouCangActivity.this, "您还没有登录", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	/**
	 * Loads one page of favorites off the main thread and reports back only through mHandler. The
	 * run reads posx, posy and the activity's current type, so the one-argument constructor leaves
	 * the position parameters null.
	 */
	class MyTokenLoginThread implements Runnable {
		private String shop_id,t,posx,posy;
		public MyTokenLoginThread(String shop_id) {
			this.shop_id=shop_id;
			
		}
		public MyTokenLoginThread(String posx,String posy) {
			this.posx=posx;
			this.posy=posy;
		}
		public void run() {
			// 判断网络连接状态
			if (!Httpget.isConnet(ShouCangActivity.this)) {
				Message msg = mHandler.obtainMessage(1, getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			}else {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("posx",posx));
				list.add(new BasicNameValuePair("posy",posy));
				// type is read when the thread runs, so a pick made just before counts.
				if(type!=null)
				{
					list.add(new BasicNameValuePair("type",type));
				}
				try {
					String strResult = Httpget.doGet("favorite",list,0,0L);
					Gson gson = new Gson();
					// A null or non-JSON reply throws here or below, and the catch posts message
					// 1.
					InfoDataStore info = gson.fromJson(strResult, new TypeToken<InfoDataStore>() {
					}.getType());
					// Parsing starts at the first "{", skipping anything before it. With no "{",
					// indexOf gives -1 and substring throws. The catch below handles it and posts
					// message 1.
					JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					// optString returns an empty string for an absent key, so only an error code
					// of exactly "103" takes this branch, with the server's description as the
					// toast.
					if(json.optString("error_code")!=null&&json.optString("error_code").equals("103"))
					{
						 Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
						 mHandler.sendMessage(msg);
					}else{
						// 封装消息实体: the data goes to list_adapter on the main thread, with
						// the new adapter, so taps read the rows shown.
						Message msg = mHandler.obtainMessage(2, info.getData());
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
				// The dialog is closed on both paths, so a failed load does not leave it showing.
				ToolMethod.closeLoadingDialog(ShouCangActivity.this);
				// No toast is shown once the activity is finishing, e.g. after the back button was
				// pressed during a load.
				if (!ShouCangActivity.this.isFinishing()) {
					Toast.makeText(ShouCangActivity.this, String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:
				ToolMethod.closeLoadingDialog(ShouCangActivity.this);
				// The posted object is the list from the parsed reply, cast unchecked; a new
				// adapter replaces the old one rather than refreshing it.
				list_adapter=(List<StoreInfo>) msg.obj;
				adapter=new Listadapter(ShouCangActivity.this,list_adapter);
				lv.setAdapter(adapter);
				break;
			default:
				break;
			}
			
		}
	}; // 结束内部Handler类
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_xiala_act_shoucang:
				// The category list drops down directly under the tapped label.
				mPopupWindow.showAsDropDown(v);
				break;
			case R.id.btn_reture_title:
				finish();
				break;
			default:
				break;
		}
	}};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Puts the shared category flag back to 0, the all-categories value, for screens read
		// after this one.
		MyConfig.DANGQIANFLAG = 0;
	}
	
}
