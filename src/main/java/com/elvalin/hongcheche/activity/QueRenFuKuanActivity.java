/*
 * Shows one order's details as the header of a fee list and lets the user pay, confirm, rate or
 * navigate to the shop. onCreate takes the order id from whichever of three intent extras is
 * present and starts MyTokenLoginThread. That thread downloads the order on a worker thread,
 * builds the fee rows and posts message 2. mHandler then fills the header and, for orders with a
 * price, may start a second MyTokenLoginThread to fetch coupons; its own message 2 is told apart
 * by isgetquan. A coupon chosen elsewhere reaches onStart through MyConfig.xuanzhedequan, and the
 * pay button runs MyTokenLoginThread1 or opens the payment screen depending on the remaining
 * amount qian.
 */
package com.elvalin.hongcheche.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.FeiYongAdapter;
import com.elvalin.hongcheche.info.InFoFeiYong;
import com.elvalin.hongcheche.info.InfoAllDingDan;
import com.elvalin.hongcheche.info.InfoFuKuan;
import com.elvalin.hongcheche.info.InfoJuan;
import com.elvalin.hongcheche.info.InfoNoti;
import com.elvalin.hongcheche.info.InfoQuanDataList;
import com.elvalin.hongcheche.info.Infoyuelist;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") public class QueRenFuKuanActivity extends Activity {

	SharedPreferences sharedPreferences;
	Button btn_quzheli, btn_reture,btn_send;
	ListView lv;
	TextView tv_title, tv_beizhu, tv_time, tv_yonghu, tv_beizhu_show,
			tv_shop_add, tv_flag, tv_shop_name,
			tv_shop_tel, tv_xiangmu, tv_juan, tv_dingdanhao;
	RadioButton rb1, rb2;
	Button btn_g;
	InfoAllDingDan info, info_dingdan;
	/**
	 * 0 for morning and 1 for afternoon, copied from Calendar.AM_PM of the arrival time; it
	 * decides whether rb1 or rb2 is checked.
	 */
	int reslout_am_pm = 0;
	/**
	 * Arrival day as month + "月" + day + "日", built in the order thread and shown in tv_time.
	 */
	String reslout_riqi = "";
	FeiYongAdapter adapter;
	boolean flag = false;
	boolean isnoti = false;
	boolean isyue = false;
	String order_id = null;
	/**
	 * Amount still to pay: the order total after loading, minus the coupon deduction once a coupon
	 * is applied; zero or below means no payment step is needed.
	 */
	int qian = 0;
	/**
	 * Id of the applied coupon, sent as the coupon parameter when the order is settled without
	 * payment.
	 */
	String id = null;
	String noti_dingdantype;
	double longitude_end, longitude_start, latitude_end, latitude_start;
	String name, tel;
	InfoFuKuan infoFuKuan;
	View ly_juan,view;
	LayoutInflater inflater;

	/**
	 * 监听按钮点击
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The pay button, the shop rows and the coupon row share this listener; the shop and
			// coupon rows get it only when an order id was found.
			switch (v.getId()) {
			case R.id.btn_send_act_querenfukuan:
				// sta is the status saved from the last loaded order; 3 means payable and 4 means
				// ready for rating, and any other status makes the button do nothing.
				switch (sta) {
				case 3:
					// With nothing left to pay, the order is settled directly on the server with
					// amount 0 and pay_type 1; otherwise the payment screen receives the order
					// with its applied coupon.
					if(qian<=0){
						ToolMethod.showLoadingDialog(QueRenFuKuanActivity.this);
						new Thread( new MyTokenLoginThread1( 0 ,1, info.getOrder_id() , id)).start();
					}else{
					Intent intent=new Intent();
					intent.putExtra("info_dingdan", info);
					intent.setClass(QueRenFuKuanActivity.this, DingDanZhiFuActivity.class);
					startActivity(intent);
					}
					break;
				case 4:
					Intent intent1=new Intent();
					intent1.putExtra("info_dingdan", info);
					intent1.setClass(QueRenFuKuanActivity.this, PingFenActivity.class);
					startActivity(intent1);
					break;
				default:
					break;
				}
				break;
			case R.id.ly_shopadd_act_shangjiaxiangqing:
				// Drives from the configured city coordinates to the shop; the order's longitude
				// and latitude strings must parse as doubles.
				startRoutePlanDriving(MyConfig.chengshi_lon, MyConfig.chengshi_lat,
						Double.parseDouble(info.getLongitude()),
						Double.parseDouble(info.getLatitude()));
				break;
			case R.id.ly_shoptel_act_shangjiaxiangqing:
				Intent intent_tel = new Intent();
				intent_tel.setAction(Intent.ACTION_CALL);
				String tel = tv_shop_tel.getText().toString();
				// Only dials when the shown number is longer than six characters, so an empty
				// field starts no call.
				if (tel.length() > 6) {
					intent_tel.setData(Uri.parse("tel:" + tel));
					startActivity(intent_tel);
				}
				break;
			case R.id.ly_tiyongjuan_act_querenxiadan:
				// The coupon list opens only after the coupon query has returned at least one
				// coupon.
				if(list_keyongjuan!=null && ! list_keyongjuan.isEmpty()){
				Intent intent_quan = new Intent();
				intent_quan.setClass(QueRenFuKuanActivity.this, KeYongQuanActivity.class);
				startActivity(intent_quan);
				}
				break;
			case R.id.btn_reture_title:
				QueRenFuKuanActivity.this.finish();
				break;
			}
		}
	};
	List<InFoFeiYong> list_adapter;
	View ly_beizhu, ly_shop_name, ly_shop_tel, ly_shop_add;
	
	/**
	 * Coupons usable for this order, replaced by the coupon query; the handler preselects the
	 * first one.
	 */
	List<InfoJuan> list_keyongjuan = new ArrayList<InfoJuan>();
	/**
	 * Set before the coupon query starts, so that run fetches coupons and the handler treats the
	 * next message 2 as the coupon result rather than the order.
	 */
	boolean isgetquan = false;
	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querenfukuan);
		inflater=LayoutInflater.from(this);
		MyConfig.list_activity.add(this);
		// Cleared so that onStart does not apply a coupon left over from an earlier screen.
		MyConfig.xuanzhedequan = null;
		// Most widgets live in this inflated layout, which becomes the ListView header at the end
		// of onCreate; only btn_send and lv come from the activity's own layout.
		view=inflater.inflate(R.layout.activity_querenxiadan, null);
		sharedPreferences = ToolMethod.getSharedPreferences(this,
				"UserInfo", Activity.MODE_PRIVATE);
		name = ToolMethod
				.sharedPreferencesGetString(sharedPreferences, "name", "");
		MyConfig.list_activity.add(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_beizhu = (TextView) view.findViewById(R.id.tv_beizhu_act_querenxiadan);
		tv_yonghu = (TextView) view.findViewById(R.id.tv_yonghu_act_querenxiadan);
		tv_beizhu_show = (TextView) view.findViewById(R.id.tv_show_beizhu_act_querenxiadan);
		tv_shop_add = (TextView) view.findViewById(R.id.tv_shopadd_act_shangjiaxiangqing);
		tv_shop_name = (TextView) view.findViewById(R.id.tv_shopname_act_shangjiaxiangqing);
		tv_shop_tel = (TextView) view.findViewById(R.id.tv_shoptel_act_shangjiaxiangqing);
		tv_xiangmu = (TextView) view.findViewById(R.id.tv_xiangmu_actquerenxiadan);
		tv_xiangmu.setVisibility(View.VISIBLE);
		btn_quzheli = (Button) view.findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		btn_reture = (Button) view.findViewById(R.id.btn_reture_title);
		btn_send=(Button) findViewById(R.id.btn_send_act_querenfukuan);
		tv_time = (TextView) view.findViewById(R.id.tv_time_act_querenxiadan);
		btn_g = (Button) view.findViewById(R.id.btn_send_act_querenxiadan);
		tv_juan = (TextView) view.findViewById(R.id.tv_juan_act_querenfukuan);
		tv_dingdanhao = (TextView) view.findViewById(R.id.tv_dingdanhao_act_querenxiadan);
		rb1 = (RadioButton) view.findViewById(R.id.rb_act_querenxiadan_1);
		rb2 = (RadioButton) view.findViewById(R.id.rb_act_querenxiadan_2);
		ly_shop_add = view.findViewById(R.id.ly_shopadd_act_shangjiaxiangqing);
		ly_shop_name = view.findViewById(R.id.ly_shopname_act_shangjiaxiangqing);
		ly_shop_tel = view.findViewById(R.id.ly_shoptel_act_shangjiaxiangqing);
		tv_flag = (TextView) view.findViewById(R.id.tv_flagxiala_act_querenxiadan);
		btn_g.setVisibility(View.GONE);
		btn_send.setText("确认支付");
		ly_juan = view.findViewById(R.id.ly_tiyongjuan_act_querenxiadan);
		ly_juan.setVisibility(View.VISIBLE);
		btn_reture.setOnClickListener(click);
		btn_send.setOnClickListener(click);
		lv = (ListView) findViewById(R.id.lv_feiyong_act_querentingdan);
		// A transparent hint means no solid colour shows behind rows while scrolling.
		lv.setCacheColorHint(Color.TRANSPARENT);
		tv_yonghu.setText(name);
		Intent intent = getIntent();
		info_dingdan =(InfoAllDingDan) intent.getSerializableExtra("order_id");
		list_adapter = new ArrayList<InFoFeiYong>();
		InfoNoti noti = (InfoNoti) intent.getSerializableExtra("noti");
		Infoyuelist yue = (Infoyuelist) intent.getSerializableExtra("yueactivity");
		// The extras are checked in this order, so an order_id extra overrides a notification, and
		// a notification overrides a yueactivity entry.
		if (yue != null) {
			isyue = true;
			order_id = yue.getOrder_id();
			tv_dingdanhao.setText(order_id);
		}
		if (noti != null) {
			isnoti = true;
			order_id = noti.getData().getOrder_id();
			tv_dingdanhao.setText(order_id);
		}
		if (info_dingdan != null) {
			order_id = info_dingdan.getOrder_id();
			tv_dingdanhao.setText(order_id);
		}
		
		// Without an order id nothing is loaded, and the shop and coupon rows get no click
		// handlers.
		if(order_id==null){
			tv_title.setText("确认订单");
		}else{
			tv_title.setText("订单详情");
			tv_beizhu.setVisibility(View.INVISIBLE);
			ToolMethod.showLoadingDialog(this);
			new Thread(new MyTokenLoginThread(order_id)).start();
			ly_juan.setOnClickListener(click);
			ly_shop_add.setOnClickListener(click);
			ly_shop_tel.setOnClickListener(click);
		}
		lv.addHeaderView(view);
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("tag", "------1---->");
		// Set when the user picks a coupon in KeYongQuanActivity or when the handler preselects
		// the first one; the order's coupon list is replaced by that single coupon.
		if(MyConfig.xuanzhedequan!=null){
			Log.i("tag", "----2------>");
			tv_juan.setText(MyConfig.xuanzhedequan.getName());
			List<InfoJuan> list=new ArrayList<InfoJuan>();
			list.add(MyConfig.xuanzhedequan);
			info.setCoupon_info(list);
			// Remaining amount after the picked coupon, e.g. price 100 and deduction 30 gives 70
			// ("去付款"), while deduction 120 gives -20 ("完成订单"). info is the order loaded from the
			// server, the one handed on to payment.
			qian=info.getPrice()-Integer.parseInt(MyConfig.xuanzhedequan.getDeduction());
			id=MyConfig.xuanzhedequan.getId();
			// A new adapter is set so the fee list reflects the picked deduction.
			adapter = new FeiYongAdapter(this, list_adapter, MyConfig.xuanzhedequan.getDeduction());
			lv.setAdapter(adapter);
		}
		// Runs on every start, including the first one before the order has loaded, when qian is
		// still 0.
		if(qian<=0){
			btn_send.setText("完成订单");	
		}else {
			btn_send.setText("去付款");
		}
	}

	@SuppressLint("ResourceAsColor")
	Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			// Message 1 carries an error text, 2 means order or coupon data arrived, and 4 means
			// MyTokenLoginThread1 settled the order.
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(QueRenFuKuanActivity.this);
				// The toast is skipped while the activity is finishing.
				if(!isFinishing())
				Toast.makeText(QueRenFuKuanActivity.this, String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
				break;
			case 4:
				ToolMethod.closeLoadingDialog(QueRenFuKuanActivity.this);
				Intent intent=new Intent();
				intent.putExtra("info_dingdan", info);
				intent.setClass(QueRenFuKuanActivity.this, ZhiFuJieGuoActivity.class);
				startActivity(intent);
				break;
			case 2:
				ToolMethod.closeLoadingDialog(QueRenFuKuanActivity.this);
				// The coupon thread's message: the flag is reset, and the break skips the order
				// rendering below.
				if(isgetquan){
					isgetquan=false;
					if(list_keyongjuan == null || list_keyongjuan.isEmpty()){
						tv_juan.setText("暂无可用的抵用券");
					}else {
						tv_juan.setText(list_keyongjuan.get(0).getName().toString());
						tv_juan.setTextColor(Color.RED);
						MyConfig.list_quan_keyong=list_keyongjuan;
						// The first available coupon is preselected and applied to the order to
						// pay; onStart applies a coupon picked later.
						MyConfig.xuanzhedequan=list_keyongjuan.get(0);
						info.setCoupon_info(new ArrayList<InfoJuan>(list_keyongjuan.subList(0, 1)));
						qian=info.getPrice()-Integer.parseInt(MyConfig.xuanzhedequan.getDeduction());
						id=MyConfig.xuanzhedequan.getId();
						adapter = new FeiYongAdapter(QueRenFuKuanActivity.this, list_adapter, list_keyongjuan.get(0).getDeduction());
						try{
							// Compares the last fee row, the 总计 total, with the deduction; for
							// example, a total of 50 and a deduction of 50 give 完成订单. Rows that
							// fail to parse leave the text as it was.
							if(Integer.parseInt(list_adapter.get(list_adapter.size()-1).getQian()) <= Integer.parseInt(list_keyongjuan.get(0).getDeduction())){
								btn_send.setText("完成订单");
							}
						}catch(Exception e){
						}
						lv.setAdapter(adapter);
					}
				
					break;
				}
				
				// Order rendering, reached only for the message from the order query.
				tv_beizhu_show.setText(info.getMemo());
				tv_shop_add.setText(info.getAddress());
				tv_shop_name.setText(info.getName());
				tv_shop_tel.setText(info.getTel());
				// Stored in the static sta so the click listener can act on the status.
				sta=info.getStatus();
				if (info.getCoupon() != 0) {
					tv_juan.setText(info.getCoupon_info().get(0).getName().toString());
				}
				// Statuses 1 and 2 grey out the button, and 3 offers payment; these three fetch
				// coupons only when the price is above zero. Statuses 4 to 6 just label the button
				// and hide the coupon row for free orders.
				switch (sta) {
				case 1:
					btn_send.setText("订单进行中");
					btn_send.setBackgroundColor(getResources().getColor(R.color.color_btn_huidi));
					if(info.getPrice()>0){
						isgetquan=true;
					new Thread(new MyTokenLoginThread(noti_dingdantype, info.getPrice()
							+ "", info.getShop_id())).start();
					}else{
						ly_juan.setVisibility(View.GONE);
					}
					break;
				case 2:
					btn_send.setText("订单进行中");
					btn_send.setBackgroundColor(getResources().getColor(R.color.color_btn_huidi));
					if(info.getPrice()>0){
						isgetquan=true;
					new Thread(new MyTokenLoginThread(noti_dingdantype, info.getPrice()
							+ "", info.getShop_id())).start();
					}else{
						ly_juan.setVisibility(View.GONE);
					}
					break;
				case 3:
					btn_send.setText("去付款");
					if(qian<=0){
						btn_send.setText("完成订单");
					}
					if(info.getPrice()>0){
						// A coupon already attached to the order is kept, and no query runs.
						if (info.getCoupon() == 0) {
						isgetquan=true;
						new Thread(new MyTokenLoginThread(noti_dingdantype,
								info.getPrice()+"", info.getShop_id())).start();
						}
					}else{
						ly_juan.setVisibility(View.GONE);
					}
					break;
				case 4:
					btn_send.setText("去评价");
					if(info.getPrice()==0){
						ly_juan.setVisibility(View.GONE);
					}
					break;
				case 5:
					btn_send.setText("已完成");
					btn_send.setBackgroundColor(getResources().getColor(R.color.color_btn_huidi));
					if(info.getPrice()==0){
						ly_juan.setVisibility(View.GONE);
					}
					break;
				case 6:
					btn_send.setText("订单已取消");
					btn_send.setBackgroundColor(getResources().getColor(R.color.color_btn_huidi));
					if(info.getPrice()==0){
						ly_juan.setVisibility(View.GONE);
					}
					break;
				}

				// Calendar.AM_PM is 0 before noon, which checks rb1.
				if (reslout_am_pm == 0) {
					rb1.setChecked(true);
				} else {
					rb2.setChecked(true);
				}
				// Type codes 1 to 4 map to rescue, repair, washing and maintenance labels; other
				// codes leave tv_flag as it was.
				switch (Integer.parseInt(info.getType())) {
				case 1:
					tv_flag.setText("救援");
					break;
				case 2:
					tv_flag.setText("修车");
					break;
				case 3:
					tv_flag.setText("洗车");
					break;
				case 4:
					tv_flag.setText("保养");
					break;
				}

				tv_time.setText("到店时间(" + reslout_riqi + ")");
				// Fee rows exist only when the order had items; the adapter receives the attached
				// coupon's deduction, or "0" when there is none.
				if(list_adapter!=null && !list_adapter.isEmpty()){
					if(info.getCoupon()!=0){
					adapter = new FeiYongAdapter(QueRenFuKuanActivity.this, list_adapter, info.getCoupon_info().get(0).getDeduction());
					lv.setAdapter(adapter);
					}else{
						adapter = new FeiYongAdapter(QueRenFuKuanActivity.this, list_adapter, "0");
						lv.setAdapter(adapter);
					}
				}

				if(flag){
					QueRenFuKuanActivity.this.finish();
				}
				break;
			}
		}
	};
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	static int sta=0;
	/**
	 * Posts the user_payment request that settles the order; the result returns to mHandler as
	 * message 1 or 4.
	 */
	class MyTokenLoginThread1 implements Runnable {
		private double amount;
		String order_id;
		String alipay_result;
		String payment_id;
		int status;
		private String id;
		private int pay_type;
		
		public MyTokenLoginThread1(int amount, int pay_type,String order_id,String id) {
			this.amount = amount;
			this.order_id = order_id;
			this.id = id;
			this.pay_type=pay_type;
		}
		public void run() {
			// Without a network connection, only a message 1 with the connection hint is posted.
			if (Httpget.isConnet(QueRenFuKuanActivity.this)) {
				try {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// Each parameter is sent only when set, so the amount 0 passed by the click
					// listener is left out of the request.
					if (id != null) {
						list.add(new BasicNameValuePair("coupon", id));
					}
					if (order_id != null) {
						list.add(new BasicNameValuePair("order_id", order_id));
					}
					if (amount!= 0) {
						list.add(new BasicNameValuePair("amount", amount + ""));
					}
					if (pay_type != 0) {
						list.add(new BasicNameValuePair("pay_type", pay_type + ""));
					}
					if (alipay_result != null) {
						list.add(new BasicNameValuePair("alipay_result", alipay_result));
					}
					if (payment_id != null) {
						list.add(new BasicNameValuePair("payment_id", payment_id));
					}
					String strResult = Httpget.doPost("user_payment", list);
					Log.i("tag", "-----5------>"+strResult);
					Gson gson = new Gson();
					infoFuKuan = gson.fromJson(strResult, new TypeToken<InfoFuKuan>() {}.getType());
					Log.i("tag", "-----5-1----->");
					// Anything before the first brace is skipped. A reply with no brace throws
					// here and is caught, and the catch posts message 1.
					JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					// Only error_code 103 counts as failure; any other reply, with or without an
					// error code, is treated as success.
					if (json.optString("error_code") != null && json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage(4);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1, getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = mHandler.obtainMessage(1, getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			}
		}
	}
	
	
	/**
	 * Runs one of two GET requests. The one-argument constructor sets queryType 1 and loads
	 * order/<id>; the three-argument one asks the coupon endpoint for coupons matching type, price
	 * and shop.
	 */
	class MyTokenLoginThread implements Runnable {
		String order_id;
		String type;
		String price;
		String shop_id;
		int status;
		int queryType;
		

		public MyTokenLoginThread(String type, String price, String shop_id) {
			this.type = type;
			this.price = price;
			this.shop_id = shop_id;
		}

		public MyTokenLoginThread(String order_id) {
			this.order_id = order_id;
			queryType = 1;
		}

		public void run() {
			if (Httpget.isConnet(QueRenFuKuanActivity.this)) {
				try {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// For the order query these three are null, so that request goes out without
					// parameters.
					if (type != null) {
						list.add(new BasicNameValuePair("type", type));
					}
					if (shop_id != null) {
						list.add(new BasicNameValuePair("shop_id", shop_id));
					}
					if (price != null) {
						list.add(new BasicNameValuePair("price", price));
					}
					String strResult = "";
					if (queryType == 1) {
						String url = "order/"+order_id;
						strResult = Httpget.doGet(url, list, 0, 0);
						Gson gson = new Gson();
						// These fields are written on the worker thread and read by mHandler after
						// it receives message 2.
						info = gson.fromJson(strResult, new TypeToken<InfoAllDingDan>() {}.getType());
						noti_dingdantype = info.getType();
						Calendar c = new GregorianCalendar();
						// arrive_time is in seconds, so it is scaled to milliseconds; Calendar
						// months start at 0, hence the +1 below.
						c.setTimeInMillis(Long.parseLong(info.getArrive_time()) * 1000);
						int mdayofmonth = c.get(Calendar.DAY_OF_MONTH);
						int month = c.get(Calendar.MONTH) + 1;
						reslout_riqi = month + "月" + mdayofmonth + "日";
						reslout_am_pm = c.get(Calendar.AM_PM);
						// Each item becomes a fee row, then a 总计 row with the order total is
						// appended and qian starts at that total; with no items there are no rows,
						// and qian keeps its value.
						for (int i = 0; i < info.getItems().length; i++) {
							InFoFeiYong info_feiyong = new InFoFeiYong();
							info_feiyong.setCailiao(info.getItems()[i].getName());
							info_feiyong.setQian(info.getItems()[i].getPrice());
							list_adapter.add(info_feiyong);
						}
						if (info.getItems().length > 0) {
							InFoFeiYong info_feiyong = new InFoFeiYong();
							info_feiyong.setCailiao("总计");
							info_feiyong.setQian(info.getPrice() + "");
							qian=info.getPrice();
							list_adapter.add(info_feiyong);
						}
					}else {
						// When isgetquan is false, no request is made and strResult stays empty,
						// so the substring below throws and the catch posts message 1.
						if(isgetquan){
							strResult = Httpget.doGet("coupon", list, 0, 0);
							Gson gson = new Gson();
							InfoQuanDataList  info_json = gson.fromJson(strResult, new TypeToken<InfoQuanDataList >() {}.getType());
							list_keyongjuan=info_json.getData();
						}
					}
					JSONObject json = new JSONObject(strResult.substring(strResult
							.indexOf("{")));
					if (json.optString("error_code") != null
							&& json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1,
								json.optString("error_description"));
						mHandler.sendMessage(msg);
					} else {
						
						// The same message 2 serves both queries; the handler reads isgetquan to
						// tell them apart.
						Message msg = mHandler.obtainMessage(2);
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1, getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = mHandler.obtainMessage(1,
						getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			}
		}
	}

	// 调用百度地图进入路径规划
	public void startRoutePlanDriving(double longitude_start,
			double latitude_start, double longitude_end, double latitude_end) {
		// The parameters arrive longitude first, but LatLng takes latitude first, so they are
		// swapped here.
		LatLng pt_start = new LatLng(latitude_start, longitude_start);
		LatLng pt_end = new LatLng(latitude_end, longitude_end);

		RouteParaOption para = new RouteParaOption().startPoint(pt_start)
				.endPoint(pt_end);
		// Opening the route throws when the Baidu Map app is missing or too old; the dialog then
		// offers to install it.
		try {
			BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
		} catch (Exception e) {
			e.printStackTrace();
			showdaohangdialog();
		}
	}
	/**
	 * 提示去安装百度地图
	 */
	private void showdaohangdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您尚未安装百度地图app或app版本过低,点击确认安装？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface face, int arg1) {
				// Opens the download of the latest Baidu Map app; the negative button only
				// dismisses the dialog.
				OpenClientUtil.getLatestBaiduMapApp(QueRenFuKuanActivity.this);
			}
		});

		builder.show();
	}
}
