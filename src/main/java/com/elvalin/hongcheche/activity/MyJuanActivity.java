/*
 * Shows the user's coupons on three pages, unused, expired and used, in a ViewPager linked to a
 * RadioGroup. onCreate wires the views, shows a loading dialog and starts MyTokenLoginThread. That
 * thread fetches "coupon", keeps the three lists in static MyConfig fields and the counts in
 * fields here, then posts message 2. mHandler then writes the counts into the tab labels, builds
 * the fragments and attaches the pager adapter. Checking a radio button selects its page, and
 * swiping selects the radio button at the same child index.
 */
package com.elvalin.hongcheche.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.MainPagerAdapter;
import com.elvalin.hongcheche.fragment.JuanFragment;
import com.elvalin.hongcheche.fragment.JuanGuoQiFragment;
import com.elvalin.hongcheche.fragment.JuanYiYongFragment;
import com.elvalin.hongcheche.info.InfoDataQuan;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 我的抵用券
 *
 */
public class MyJuanActivity extends FragmentActivity{
	Button btn_reture;
	Button btn_quzheli;
	TextView tv_title;
	
	ViewPager pager_juan;
	RadioGroup group;
	RadioButton rb;
	RadioButton rb_guoqi;
	RadioButton rb_wei;
	RadioButton rb_yiyong;
	
	List<Fragment> list;
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
	
	static int juan;
	
	ViewPager.OnPageChangeListener change=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// The child index is taken as the page index, so the RadioGroup's children must be
			// ordered unused, expired, used, matching buildData.
			RadioButton btn = (RadioButton) group.getChildAt(position);
			btn.setChecked(true);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};

	RadioGroup.OnCheckedChangeListener checked=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The ids map to pages 0, 1 and 2 in the order buildData adds the fragments.
			switch (checkedId) {
				case R.id.rb_weishiyong:	// 未使用
					pager_juan.setCurrentItem(0);
					break;
				case R.id.rb_yiguoqi:
					pager_juan.setCurrentItem(1);
					break;
					
				case R.id.rb_yishiyong:
					pager_juan.setCurrentItem(2);
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_juan);
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的抵用券");
		btn_quzheli=(Button)findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		btn_reture=(Button)findViewById(R.id.btn_reture_title);
		
		rb_wei=(RadioButton) findViewById(R.id.rb_weishiyong);
		rb_guoqi=(RadioButton) findViewById(R.id.rb_yiguoqi);
		rb_yiyong=(RadioButton) findViewById(R.id.rb_yishiyong);
		
		btn_reture.setOnClickListener(click);
		
		pager_juan=(ViewPager)findViewById(R.id.fragment_v4_juan);
		group=(RadioGroup)findViewById(R.id.rg_main_juan);
		group.setOnCheckedChangeListener(checked);
		pager_juan.setOnPageChangeListener(change);
		// The loading dialog is closed by both handler messages; a failure posts message 1.
		if (!ToolMethod.isFastDoubleClick() ) {
			ToolMethod.showLoadingDialog(this);
			new Thread(new MyTokenLoginThread()).start();
		}
	}
	
	/**
	 * The order of the list sets the page indices: 0 unused, 1 expired, 2 used.
	 */
	private void buildData(){
		list=new ArrayList<Fragment>();
		list.add(new JuanFragment());
		list.add(new JuanGuoQiFragment());
		list.add(new JuanYiYongFragment());
	}


	/**
	 * Written by the worker thread and read by mHandler only after message 2.
	 */
	int count_wei;
	int count_guoqi;
	int count_yiyong;
	
	class MyTokenLoginThread implements Runnable {
		private String status;


		public MyTokenLoginThread(String status) {
			this.status=status;
		}
		
		public MyTokenLoginThread() {
			
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(MyJuanActivity.this)) {
				Message msg = mHandler.obtainMessage(1,
						getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			} else {
				// The coupon request is sent with no parameters.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				
				try {
					String strResult = Httpget.doGet("coupon", list, 0 , 0L);
					
					// Parsing starts at the first "{" so any text before the JSON is skipped. If
					// there is no "{", indexOf returns -1, substring throws, and the catch posts
					// message 1.
					JSONObject json=new JSONObject(strResult.substring(strResult.indexOf("{")));
					// Error code "103" shows the server's error_description as a toast instead of
					// building the pages. It is checked first, since an error reply has no counts.
					if(json.optString("error_code")!=null&&json.optString("error_code").equals("103")){
						Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
						mHandler.sendMessage(msg);
						return;
					}
					Gson gson_quan=new Gson();
					InfoDataQuan info_json=gson_quan.fromJson(strResult, new TypeToken<InfoDataQuan>() {
					}.getType());
					
					// The lists are stored in static MyConfig fields before message 2 is posted,
					// so they are in place when the pages are built.
					MyConfig.list_quan_weishiyong=info_json.getAvailable_list();
					MyConfig.list_quan_yiguoqi=info_json.getExpired_list();
					MyConfig.list_quan_yishiyong=info_json.getUsed_list();
					
					// A count that is not an integer throws into the catch below, which posts
					// message 1.
					count_guoqi=Integer.parseInt(info_json.getExpired_count());
					count_wei=Integer.parseInt(info_json.getAvailable_count());
					count_yiyong=Integer.parseInt(info_json.getUsed_count());
					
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
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(MyJuanActivity.this);
				if (!isFinishing()) {
					Toast.makeText(MyJuanActivity.this, String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 2:
				ToolMethod.closeLoadingDialog(MyJuanActivity.this);
				
				rb_guoqi.setText("已过期("+count_guoqi+")");
				rb_wei.setText("未使用("+count_wei+")");
				rb_yiyong.setText("已使用("+count_yiyong+")");
				buildData();				
				// The pager gets an adapter only here, once the data has arrived; until then it
				// shows no pages.
				pager_juan.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), list));
				pager_juan.setOnPageChangeListener(change);
				
				group.setOnCheckedChangeListener(checked);
				// Checking the first button fires the checked listener, so the pager opens on the
				// unused page.
				rb=(RadioButton) group.getChildAt(0);
				rb.setChecked(true);
				break;

			}

		}
	};
}
