/*
 * Builds a new service order for one shop, or shows an existing order's details and status and
 * lets the user cancel it. onCreate picks the mode from the intent extras. In new-order mode it
 * builds two drop-down popups, one for the service type and one for the arrival day, and the send
 * button posts the order. MyTokenLoginThread runs every network call off the main thread and
 * reports back through mHandler, with message 1 carrying an error text and message 2 meaning
 * success. When loading an order, the thread fills info_json, reslout_riqi, reslout_am_pm and
 * noti_dingdantype before it sends message 2, so the handler can read them safely. Cancelling
 * reuses the same thread with isquxiao set.
 */
package com.elvalin.hongcheche.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.XialaAdapter;
import com.elvalin.hongcheche.info.InfoAllDingDan;
import com.elvalin.hongcheche.info.InfoNoti;
import com.elvalin.hongcheche.info.StoreInfo;
import com.elvalin.hongcheche.info.XialaInfo;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 确认下单   
 *
 */
public class QueRenXiaDanActivity extends Activity {
	View ly_shop_add,ly_shop_name,ly_shop_tel,ly_juan,ly_beizhu;
	TextView tv_shop_add,tv_shop_name,tv_shop_tel,tv_yonghu,tv_flag;
	SharedPreferences sharedPreferences;
	TextView tv_beizhu,tv_time,tv_dingdanhao,tv_beizhu_show,tv_title;
	Button btn_send,btn_reture,btn_quzheli;
	RadioGroup group;
	/**
	 * Calendar.AM_PM of a loaded order's arrival time. The handler checks rb1 when it is 0 (AM)
	 * and rb2 otherwise.
	 */
	int reslout_am_pm=0;
	/**
	 * Day label: starts as the full "today" text in new-order mode and becomes month-day text once
	 * an order is loaded.
	 */
	String reslout_riqi="";
	RadioButton rb1,rb2;
	/**
	 * Midnight, in milliseconds, of the chosen arrival day. initPopupwindow and the day popup set
	 * it.
	 */
	long arrive_time;
	double longitude_start,latitude_start,longitude_end,latitude_end;
	String name,type;
	/**
	 * Stays AM until the radio group reports a change, so an untouched choice sends the 9 h
	 * offset.
	 */
	String am_pm="AM";
	StoreInfo info;
	InfoNoti noti;
	String tel,order_id,noti_dingdantype;
	/**
	 * info_json is parsed on the worker thread from the GET reply. info_dingdan comes from the
	 * intent and marks detail mode.
	 */
	InfoAllDingDan info_json,info_dingdan;
	/**
	 * isquxiao switches the worker to a PUT and the handler to its cancel path. isnoti makes the
	 * handler fill in the type and the status buttons.
	 */
	boolean isquxiao=false,isnoti=false;
	int dingdan_flag;
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querenxiadan);
		// Registered so that showDialog can finish every listed activity after a successful order.
		MyConfig.list_activity.add(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_send = (Button) findViewById(R.id.btn_send_act_querenxiadan);
		group = (RadioGroup) findViewById(R.id.group_act_querenxiandan);
		tv_time=(TextView) findViewById(R.id.tv_time_act_querenxiadan);
		tv_dingdanhao=(TextView) findViewById(R.id.tv_dingdanhao_act_querenxiadan);
		tv_beizhu=(TextView) findViewById(R.id.tv_beizhu_act_querenxiadan);
		tv_beizhu_show=(TextView) findViewById(R.id.tv_show_beizhu_act_querenxiadan);
		tv_shop_add=(TextView) findViewById(R.id.tv_shopadd_act_shangjiaxiangqing);
		tv_shop_name=(TextView) findViewById(R.id.tv_shopname_act_shangjiaxiangqing);
		tv_shop_tel=(TextView) findViewById(R.id.tv_shoptel_act_shangjiaxiangqing);
		rb1=(RadioButton) findViewById(R.id.rb_act_querenxiadan_1);
		rb2=(RadioButton) findViewById(R.id.rb_act_querenxiadan_2);
		btn_quzheli=(Button) findViewById(R.id.btn_quzheli_title);
		// Hidden until the handler sees status 1 on a loaded order.
		btn_quzheli.setVisibility(View.INVISIBLE);
		btn_reture=(Button) findViewById(R.id.btn_reture_title);
		tv_yonghu=(TextView) findViewById(R.id.tv_yonghu_act_querenxiadan);
		tv_flag=(TextView) findViewById(R.id.tv_flagxiala_act_querenxiadan);
		ly_shop_add=findViewById(R.id.ly_shopadd_act_shangjiaxiangqing);
		ly_shop_name=findViewById(R.id.ly_shopname_act_shangjiaxiangqing);
		ly_shop_tel=findViewById(R.id.ly_shoptel_act_shangjiaxiangqing);
		ly_beizhu=findViewById(R.id.ly_beizhu_act_querenxiadan);
		reslout_riqi="到店时间(今天)";
		sharedPreferences = ToolMethod.getSharedPreferences(this, "UserInfo", Context.MODE_PRIVATE);
		// The first screen to get here shares its preferences with Httpget. Later screens leave
		// them as they are.
		if (Httpget.sharedPreferences == null) {
			Httpget.sharedPreferences = sharedPreferences;
		}
		name = ToolMethod.sharedPreferencesGetString(sharedPreferences, "name","");
		tel = ToolMethod.sharedPreferencesGetString(sharedPreferences,"mobile", "");
		// Used only at the end of onCreate to decide whether to show the stored name.
		String token = ToolMethod.sharedPreferencesGetString(sharedPreferences,"access_token","");
		// Three modes: only the shop's "info" extra means a new order. A "noti" or "order_id"
		// extra loads an existing order's details. Either of those sets isnoti so the handler
		// fills in the type and status.
		Intent intent = getIntent();
		info_dingdan = (InfoAllDingDan) intent.getSerializableExtra("order_id");//实体订单详情
        info=(StoreInfo) intent.getSerializableExtra("info");//商家信息
        // Local variable that shadows the field. It is only used for the label and to start the
        // detail load.
        String order_id=null;
        noti=(InfoNoti) intent.getSerializableExtra("noti");
        if(noti!=null){
        	isnoti=true;
        	order_id=noti.getData().getOrder_id();
        	// When isFastDoubleClick reports true, no load starts and no loading dialog appears.
        	if (!ToolMethod.isFastDoubleClick()) {
				ToolMethod.showLoadingDialog(this);
				new Thread( new MyTokenLoginThread()).start();
			}
        	tv_dingdanhao.setText(order_id);
        }
        if(info_dingdan!=null){
        	isnoti=true;
        	order_id=info_dingdan.getOrder_id();
        	tv_dingdanhao.setText(order_id);
        }
		if (info_dingdan == null) {
			if(noti==null){
				ly_shop_add.setVisibility(View.GONE);
				ly_shop_name.setVisibility(View.GONE);
				ly_shop_tel.setVisibility(View.GONE);
				// A zero value leaves type null and tv_flag unchanged until the user picks from
				// the type popup.
				if(MyConfig.DANGQIANFLAG!=0){
					type=MyConfig.DANGQIANFLAG+"";
					switch(MyConfig.DANGQIANFLAG){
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
				}
				tv_time.setText(reslout_riqi);
				ly_beizhu.setOnClickListener(click);
				// Reads the shop's service types from info, so it runs only in the branch where
				// the shop extra is the mode.
				init_typexiala();
				tv_flag.setOnClickListener(click);
				// Also sets arrive_time to today's midnight, so sending without picking a day uses
				// today.
				initPopupwindow();
				tv_time.setOnClickListener(click);
				group.setOnCheckedChangeListener(listener);
				rb1.setClickable(true);
				rb2.setClickable(true);
				tv_title.setText("确认订单");
			}else{
				tv_title.setText("订单详情");
				btn_send.setBackgroundColor(R.color.color_btn_huidi);
			}
			
		}else{
			tv_beizhu.setVisibility(View.INVISIBLE);
			tv_title.setText("订单详情");
			btn_send.setBackgroundColor(R.color.color_btn_huidi);
			if (!ToolMethod.isFastDoubleClick()) {
				ToolMethod.showLoadingDialog(this);
				// The one-argument constructor loads the order by id, so shop_id stays null and
				// the thread uses GET.
				new Thread( new MyTokenLoginThread(order_id)).start();
			}
			ly_shop_add.setOnClickListener(click);
			ly_shop_tel.setOnClickListener(click);
			// A type that is not a number throws NumberFormatException here and stops onCreate.
			switch(Integer.parseInt(info_dingdan.getType())){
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
		}
		if(token!=null&&!token.equals("")){
			tv_yonghu.setText(name);
		}
		
		btn_reture.setOnClickListener(click);
		btn_send.setOnClickListener(click);
		tv_yonghu.setOnClickListener(click);
	}
	
	/**
	 * A single listener is shared by every clickable view and dispatches on the view id.
	 */
	View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			switch(v.getId()){
			case R.id.tv_yonghu_act_querenxiadan:
				intent.setClass(QueRenXiaDanActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			// Only attached by the handler for status 1, so info_json is already loaded when this
			// reads its order id.
			case R.id.btn_quzheli_title:
				isquxiao=true;
				if (!ToolMethod.isFastDoubleClick()) {
					ToolMethod.showLoadingDialog(QueRenXiaDanActivity.this);
					new Thread( new MyTokenLoginThread(info_json.getOrder_id())).start();
				}
				break;
			case R.id.ly_shoptel_act_shangjiaxiangqing:
				intent.setAction(Intent.ACTION_CALL);
				String shop_tel=tv_shop_tel.getText().toString();
				// Numbers of 7 characters or fewer do nothing. ACTION_CALL dials directly instead
				// of opening the dialer.
				if (shop_tel.length()>7) {
					intent.setData(Uri.parse("tel:" + shop_tel));
					startActivity(intent);
				}
				break;
			case R.id.ly_shopadd_act_shangjiaxiangqing:
				// Routes from the city coordinates in MyConfig to the loaded order's shop. A
				// non-numeric longitude or latitude throws here.
				startRoutePlanDriving(MyConfig.chengshi_lon,MyConfig.chengshi_lat,Double.parseDouble(info_json.getLongitude()),Double.parseDouble(info_json.getLatitude()));
				break;
			case R.id.tv_flagxiala_act_querenxiadan:
				// The popups only exist in new-order mode, where this listener is attached.
				if (info_dingdan == null) {
					mPopup_type.showAsDropDown(v);
				}
				break;
			case R.id.ly_beizhu_act_querenxiadan:
				intent.setClass(QueRenXiaDanActivity.this, EdtbeizhuAndFaopiao.class);
				intent.putExtra("flag", "订单备注");
				// Request code 48 is matched in onActivityResult to show the returned memo.
				QueRenXiaDanActivity.this.startActivityForResult(intent, 48);
				break;
			case R.id.tv_time_act_querenxiadan:
				if (info_dingdan == null) {
					mPopupWindow.showAsDropDown(v);
				}
				break;
			case R.id.btn_send_act_querenxiadan:
				if(info_dingdan==null){
					// Relies on the visible text to tell whether a type has been chosen.
					if(tv_flag.getText().toString().equals("选择类型")){
						Toast.makeText(QueRenXiaDanActivity.this, "您还没有选择服务类型", Toast.LENGTH_SHORT).show();
					}else{
						if (!ToolMethod.isFastDoubleClick()) {
							ToolMethod.showLoadingDialog(QueRenXiaDanActivity.this);
							String invoke_free=null;
							// arrive_time is midnight in milliseconds. AM adds 9 h (32,400,000 ms)
							// and PM adds 15 h (54,000,000 ms) to a copy, so the field keeps
							// midnight for a later send, and the server gets seconds: time/1000.
							long time=arrive_time;
							if(am_pm.equals("AM")){
								time+=9*60*60*1000;
							}else{
								time+=15*60*60*1000;
							}
							if(tv_beizhu_show.getText().length()>0){
								invoke_free=tv_beizhu_show.getText().toString();
							}
							// A non-null shop_id makes the thread POST a new order. invoke and
							// coupon are null, so neither is sent.
							new Thread(new MyTokenLoginThread(info.getShop_id(), type, tel, time/1000+"", invoke_free, null, null)).start();
						}
					}
				}
				break;
			case R.id.btn_reture_title:
				finish();
				break;
			}
		}
	};
	/**
	 * 调用百度地图打开驾车路线
	 */
	public void startRoutePlanDriving(double longitude_start,double latitude_start,double longitude_end,double latitude_end) {
		// LatLng takes latitude first, so the parameters are swapped here on purpose.
		LatLng pt_start = new LatLng(latitude_start, longitude_start);
		LatLng pt_end = new LatLng(latitude_end, longitude_end);
		RouteParaOption para = new RouteParaOption().startPoint(pt_start)
				.endPoint(pt_end);
		// Any failure to open the route falls back to a dialog offering to install the map app.
		try {
			BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
		} catch (Exception e) {
			e.printStackTrace();
			showdaohangdialog();
		}
	}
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
				OpenClientUtil.getLatestBaiduMapApp(QueRenXiaDanActivity.this);
			}
		});
		builder.show();
	}
	
protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result updates the view. The "Result" string for request 48 becomes the memo
		// that a later send includes.
		if(resultCode==RESULT_OK){
			String str=data.getStringExtra("Result");
			switch(requestCode){
			case 48:
				tv_beizhu_show.setText(str);
				break;
			}
		}
	}
	RadioGroup.OnCheckedChangeListener listener=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			switch(checkedId){
			case R.id.rb_act_querenxiadan_1:
				am_pm="AM";
				break;
			case R.id.rb_act_querenxiadan_2:
				am_pm="PM";
				break;
			}
		}
	};
	
/**
 * Runs on the main thread. Message 1 always closes the loading dialog and shows the text unless
 * the screen is finishing. Message 2 confirms a new order, or shows the cancel result or the
 * loaded details.
 */
Handler mHandler=new Handler(){
	public void handleMessage(android.os.Message msg) {
		switch(msg.what){
		case 1:
			ToolMethod.closeLoadingDialog(QueRenXiaDanActivity.this);
			if (!isFinishing()) {
				Toast.makeText(QueRenXiaDanActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			ToolMethod.closeLoadingDialog(QueRenXiaDanActivity.this);
			// Only a new order has neither extra, so only a new order gets the success dialog.
			if (info_dingdan == null && noti==null) {
				showDialog();
			}else{
				if(isquxiao){
					Toast.makeText(QueRenXiaDanActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					// Calendar.AM_PM is 0 for AM.
					if(reslout_am_pm==0){
						rb1.setChecked(true);
					}else{
						rb2.setChecked(true);
					}
					tv_time.setText("到店时间("+reslout_riqi+")");
					tv_beizhu_show.setText(info_json.getMemo());
					tv_shop_add.setText(info_json.getAddress());
					tv_shop_name.setText(info_json.getName());
					tv_shop_tel.setText(info_json.getTel());
				}
				if (isnoti) {
					// noti_dingdantype comes from the server reply. A non-numeric value throws
					// here, on the main thread.
					switch(Integer.parseInt(noti_dingdantype)){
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
					dingdan_flag=info_json.getStatus();
						// Status 1 shows the cancel button and the waiting text. Statuses 2 to 4
						// share one text, and 5 and 6 each have their own. Other values leave the
						// buttons unchanged.
						switch (dingdan_flag) {
						case 1:
							btn_quzheli.setVisibility(View.VISIBLE);
							btn_quzheli.setCompoundDrawables(null,null, null, null);
							btn_quzheli.setText("取消订单");
							btn_quzheli.setOnClickListener(click);
							btn_send.setText("等待商家接单");
							break;
						case 2:
							btn_quzheli.setVisibility(View.INVISIBLE);
							btn_send.setText("服务进行中");
							break;
						case 3:
							btn_quzheli.setVisibility(View.INVISIBLE);
							btn_send.setText("服务进行中");
							break;
						case 4:
							btn_quzheli.setVisibility(View.INVISIBLE);
							btn_send.setText("服务进行中");
							break;
						case 5:
							btn_quzheli.setVisibility(View.INVISIBLE);
							btn_send.setText("订单已完成");
							break;
						case 6:
							btn_quzheli.setVisibility(View.INVISIBLE);
							btn_send.setText("订单已取消");
							break;
						}
				}
			}
			break;
		}
	}
};
	/**
	 * Each constructor picks a mode. The no-argument one takes the order id from noti and needs
	 * noti set. The one-argument one takes an order id. The seven-argument one builds a new order.
	 * run sends only the non-null fields as parameters.
	 */
	@SuppressWarnings("unchecked")
	class MyTokenLoginThread implements Runnable{
		String shop_id, type, mobile, arrive_time, memo, invoke,coupon,order_id,status;
		public MyTokenLoginThread(){
		     order_id=noti.getData().getOrder_id();
		}
		public MyTokenLoginThread(String order_id){
			this.order_id=order_id;
		}
		public MyTokenLoginThread(String shop_id, String type, String mobile,
				String arrive_time, String memo, String invoke,String coupon) {
			this.shop_id = shop_id;
			this.type = type;
			this.mobile = mobile;
			this.arrive_time = arrive_time;
			this.memo = memo;
			this.invoke = invoke;
			this.coupon=coupon;
		}
		public void run() {
			// Without a connection it posts the connection tip as message 1 and sends no request.
			if (!Httpget.isConnet(QueRenXiaDanActivity.this)) {
				android.os.Message msg = mHandler.obtainMessage(1,
						getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
				return;
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			if(shop_id!=null){
				list.add(new BasicNameValuePair("shop_id", shop_id));
			}
			if(type!=null){
				list.add(new BasicNameValuePair("type", type));
			}
			if(mobile!=null){
				list.add(new BasicNameValuePair("mobile", mobile));
			}
			if(arrive_time!=null){
				list.add(new BasicNameValuePair("arrive_time", arrive_time));
			}
			// Empty memo and invoke values are dropped as well as null ones.
			if(memo!=null&&!memo.equals("")){
				list.add(new BasicNameValuePair("memo", memo));
			}
			if(invoke!=null&&!invoke.equals("")){
				list.add(new BasicNameValuePair("invoke", invoke));
			}
			if(coupon!=null){
				list.add(new BasicNameValuePair("coupon", coupon));
			}
			if(status!=null){
				list.add(new BasicNameValuePair("status", status));
			}
			try {
				String strResult;
				// Without a shop id, the request targets "order/<id>": a PUT when cancelling, a
				// GET when loading.
				if(shop_id==null){
					String url="order/"+order_id;
					if(isquxiao){
						// Cancelling sends status 6. After a success, the handler shows the cancel
						// toast and finishes the screen.
						list.add(new BasicNameValuePair("status", "6"));
						strResult = Httpget.doPut(url, list);
					}else{
						strResult = Httpget.doGet(url, list,0,0);
						Gson gson=new Gson();
						// These fields are written here, before message 2 is sent, so the handler
						// sees them filled in.
						info_json=gson.fromJson(strResult,new TypeToken<InfoAllDingDan>(){}.getType());
						order_id=info_json.getOrder_id();
						dingdan_flag=info_json.getStatus();
						noti_dingdantype=info_json.getType();
						Log.i("tag", noti_dingdantype+"-------dan_----->"+dingdan_flag);
						Calendar c =new GregorianCalendar();
						// The server's arrive_time is in seconds, so it is multiplied by 1000. A
						// non-numeric value throws and ends in message 1.
						c.setTimeInMillis(Long.parseLong(info_json.getArrive_time())*1000);
						int mdayofmonth = c.get(Calendar.DAY_OF_MONTH);
						// Calendar.MONTH counts from 0, so MONTH 0 becomes 1月.
						int month=c.get(Calendar.MONTH)+1;
						reslout_riqi=month+"月"+mdayofmonth+"日";
						reslout_am_pm=c.get(Calendar.AM_PM);
						}
					}else{
						strResult = Httpget.doPost("order", list);
						}  
				// Parsing starts at the first "{" so any text before the JSON is skipped. If there
				// is no "{", or any other step throws, the catch posts message 1.
				JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
				// optString returns "" rather than null, so only error code "103" counts as
				// failure. Any other JSON reply is treated as success.
				if (json.optString("error_code") != null&& json.optString("error_code").equals("103")) {
					android.os.Message msg = mHandler.obtainMessage(1,json.optString("error_description"));
					mHandler.sendMessage(msg);
				} else {
					android.os.Message msg = mHandler.obtainMessage(2);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				android.os.Message msg = mHandler.obtainMessage(1,
						getString(R.string.Json_Error));
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Confirming opens the main page as single-top and finishes every activity in
	 * MyConfig.list_activity, including this one.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您的订单已成功提交");
		builder.setPositiveButton("好的",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface face, int arg1) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(QueRenXiaDanActivity.this, MainPageActivity.class);
				startActivity(intent);
				for (Activity act : MyConfig.list_activity) {
					act.finish();
				}
			}
		});
		builder.show();
	}
	private PopupWindow mPopup_type;
	List<XialaInfo> list_type_xiala;
	/**
	 * Fills the type popup from the shop's type codes. The three arrays are parallel, in the order
	 * 洗车, 保养, 救援, 维修, with codes 3, 4, 1, 2. For example, code "1" picks index 2: the jiuyuan1
	 * image, the label 救援 and the code 1, stored through setTime and read back as type at 584. An
	 * unknown code adds an empty entry, and a non-numeric code throws.
	 */
	private void init_typexiala() {
		list_type_xiala = new ArrayList<XialaInfo>();
		int[] arry = new int[] {R.drawable.xiche1, R.drawable.baoyang1,R.drawable.jiuyuan1,R.drawable.weixiu1 };
		String[] str = new String[] {"洗车","保养","救援","维修"};
		int[] str_code = new int[] {3,4,1,2};
		String [] str_result;
		str_result=info.getType();
		for (String s : str_result) {
			XialaInfo info_flag = new XialaInfo();
			 switch(Integer.parseInt(s)){
			 case 1:
				 info_flag.setImg(arry[2]);
					info_flag.setName(str[2]);
					info_flag.setTime(str_code[2]);
				 break;
			 case 2:
				 info_flag.setImg(arry[3]);
					info_flag.setName(str[3]);
					info_flag.setTime(str_code[3]);
				 break;
			 case 3:
				 info_flag.setImg(arry[0]);
					info_flag.setName(str[0]);
					info_flag.setTime(str_code[0]);
				 break;
			 case 4:
				 info_flag.setImg(arry[1]);
					info_flag.setName(str[1]);
					info_flag.setTime(str_code[1]);
				 break;
			 }
	
			list_type_xiala.add(info_flag);
		}
		final XialaAdapter adapter_xiala = new XialaAdapter(this, list_type_xiala);
		View popupView = getLayoutInflater().inflate(R.layout.pop_lv, null);
		ListView lv_xiala = (ListView) popupView.findViewById(R.id.lv_pop_xiala);
		lv_xiala.setAdapter(adapter_xiala);
		// Being focusable and accepting outside touches lets a tap outside the popup dismiss it.
		mPopup_type = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopup_type.setTouchable(true);
		mPopup_type.setOutsideTouchable(true);
		lv_xiala.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				String str =  list_type_xiala.get(position).getName();
				tv_flag.setText(str);
				type  = list_type_xiala.get(position).getTime()+"";
				mPopup_type.dismiss();
			}
		});
	}
	
	List<XialaInfo> list_xiala;
	private PopupWindow mPopupWindow;

	/**
	 * Builds the day popup with six entries. Formatting the current time with a day-only pattern
	 * and parsing it back gives local midnight today, so 14:30 becomes 00:00 of the same day.
	 */
	private void initPopupwindow() {
		long timeMillis = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
		String time1 = sdf.format(timeMillis);
		Calendar c = new GregorianCalendar();
		Date date=null;
		try {
			date = sdf.parse(time1);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		long l = date.getTime();

		list_xiala = new ArrayList<XialaInfo>();
		// Only the first two labels are shown as written. The labels at index 2 to 5 are replaced
		// by month-day text.
		String[] str = new String[] { "今天", "明天", "保养", "救援", "维修", "保险" };
		for (int i = 0; i < str.length; i++) {
			XialaInfo info_time = new XialaInfo();
			// The first entry, 今天, keeps today's midnight (arrive_time), then l moves on one day
			// for the second, 明天.
			if(i==0){
				arrive_time=l;
				l=l+24*60*60*1000;
			}
			// From index 2 on, each step adds one day, so index 2 is midnight two days ahead and
			// index 5 is five days ahead.
			if(i>1){
				l=l+24*60*60*1000;
				c.setTimeInMillis(l);
				int mdayofmonth = c.get(Calendar.DAY_OF_MONTH);//日
				int month=c.get(Calendar.MONTH)+1;
				str[i]=month+"月"+mdayofmonth+"日";
			}
			// Index 0 stores today's midnight, and every later index stores the current l. For
			// example, index 1 gets midnight plus 86,400,000 ms.
			info_time.setTime(i==0 ? arrive_time : l);
			info_time.setName(str[i]);
			list_xiala.add(info_time);
		}
		final XialaAdapter adapter_xiala = new XialaAdapter(this, list_xiala);
		View popupView = getLayoutInflater().inflate(R.layout.pop_lv, null);
		ListView lv_xiala = (ListView) popupView.findViewById(R.id.lv_pop_xiala);
		lv_xiala.setAdapter(adapter_xiala);
		mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		lv_xiala.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The chosen day's midnight replaces arrive_time. The AM or PM offset is added
				// only when sending.
				String str = "到店时间(" + list_xiala.get(position).getName()+ ")";
				tv_time.setText(str);
				arrive_time  = list_xiala.get(position).getTime();
				mPopupWindow.dismiss();
			}
		});

	}
	
}
