/*
 * Shows one store passed in the launching Intent: its details, its place on a map next to the
 * device location, and actions to call it, file a complaint, order, get driving directions or save
 * it as a favorite. onCreate fills the views and starts the location client. MyLocationListenner
 * keeps the start and end coordinates that the "go here" button hands to startRoutePlanDriving.
 * The favorite state goes through MyTokenLoginThread on a worker thread. While isFirst is true the
 * thread only reads the saved state; after the user's first toggle it POSTs. Its results reach
 * mHandler on the UI thread, which reads isFirst and isshouchang as written by the worker.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InfoShoucang;
import com.elvalin.hongcheche.info.StoreInfo;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;
import com.elvalin.hongcheche.view.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShangJiaActivity extends Activity {
	Button btn_reture;
	Button btn_gohere;
	Button btn_send;
	View ly_toushu;
	AsyncImageView img;
	TextView tv_title;
	// 地址
	TextView tv_dizhi;
	// 距离
	TextView tv_juli;
	// 描述
	TextView tv_description;
	// 电话号码
	TextView tv_phonenumber;
	// 服务项目
	TextView tv_fuwuxiangmu;
	// 收藏
	CheckBox cb;
	Intent intent;
	/**
	 * Taken from the "flag" extra; 1 to 4 pick the send button's label, and any other value,
	 * including the default 0, leaves the layout's text.
	 */
	int val;
	
	private SharedPreferences sharedPreferences;

	private BaiduMap mBaiduMap;
	MapView mMapview;
	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;
	// 起点经度
	double longitude_start;
	// 起点纬度
	double latitude_start;
	// 终点经度
	double longitude_end;
	// 终点纬度
	double latitude_end;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True until the first location callback, so the map is centred and the store marker added
	 * only once.
	 */
	boolean isFirstLoc = true;
	/**
	 * True until the checkbox is first toggled. While true, the worker does the read-only GET and
	 * the handler copies its result into the checkbox; afterwards every worker run POSTs instead.
	 */
	boolean isFirst = true;
	/**
	 * Set by the worker from the GET reply's status and read by mHandler; it stays false when the
	 * status is neither "0" nor "1".
	 */
	boolean isshouchang = false;
	/**
	 * Required extra: onCreate uses it without a null check, and its latitude and longitude
	 * strings must parse as doubles in the location callback.
	 */
	StoreInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaojiajieshao);
		MyConfig.list_activity.add(this);
		sharedPreferences = ToolMethod.getSharedPreferences(this, "UserInfo", Context.MODE_PRIVATE);
		// Httpget's static preferences are filled only while still null, so an earlier value is
		// kept.
		if (Httpget.sharedPreferences == null) {
			Httpget.sharedPreferences = sharedPreferences;
		}
		intent = getIntent();
		val = intent.getIntExtra("flag", 0);
		info = (StoreInfo) intent.getSerializableExtra("info");
		ly_toushu = findViewById(R.id.ly_tousu_act_shaojiajieshao);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_dizhi = (TextView) findViewById(R.id.tv_dingwei_act_shaojiajieshao);
		tv_description = (TextView) findViewById(R.id.tv_shangjiajianjie_act_shangjiajieshao);
		tv_juli = (TextView) findViewById(R.id.tv_juli_act_shaojiajieshao);
		tv_phonenumber = (TextView) findViewById(R.id.tv_phonenum_act_shaojiajieshao);
		tv_fuwuxiangmu = (TextView) findViewById(R.id.tv_fuwuxiangmu_act_shangjiajieshao);
		img = (AsyncImageView) findViewById(R.id.img_title_act_shaojiajieshao);
		tv_fuwuxiangmu.setText(info.getService());
		tv_title.setText(info.getName());
		tv_juli.setText("距您" + info.getDistance() + "米");
		// Only distances above 1000 are rewritten in kilometres, for example 2345 becomes 2.345千米;
		// exactly 1000 stays 1000米.
		if (info.getDistance() > 1000) {
			tv_juli.setText("距您" + info.getDistance() / 1000.0 + "千米");
		}
		tv_description.setText(info.getDescription());

		// Only the first photo is loaded, prefixed with MyConfig.url_file_String; a null or empty
		// list leaves the image as laid out.
		if (info.getPhoto_list() != null && !info.getPhoto_list().isEmpty()) {
			img.setUrl(MyConfig.url_file_String + info.getPhoto_list().get(0));
		}
		tv_phonenumber.setText(info.getTel());
		tv_phonenumber.setOnClickListener(click);
		tv_dizhi.setText(info.getAddress());
		mMapview = (MapView) findViewById(R.id.mapview_act_shaojiajieshao);
		// set地图是否可以操作
		mMapview.setClickable(false);
		mBaiduMap = mMapview.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 1000 ms scan span the client reports about once a second, so the start point
		// keeps following the device.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		cb = (CheckBox) findViewById(R.id.cbx_sc_shaojiajieshao);
		cb.setOnCheckedChangeListener(checkedChange);
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_gohere = (Button) findViewById(R.id.btn_quzheli_title);
		btn_send = (Button) findViewById(R.id.btn_send_act_shaojiajieshao);
		// On entry a logged-in user triggers a status query; the no-arg Runnable leaves shop_id
		// null and isFirst is still true, so the GET branch runs.
		if (!ToolMethod.isFastDoubleClick()) {
			//是否登陆
			 if (ToolMethod.islogin()) {
				 ToolMethod.showLoadingDialog(this);
				 new Thread(new MyTokenLoginThread()).start();
			} else {
				Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
			}
		}
		setButtonSendText();
		btn_gohere.setOnClickListener(click);
		btn_reture.setOnClickListener(click);
		btn_send.setOnClickListener(click);
		ly_toushu.setOnClickListener(click);
	}

	// 设置发送按钮的文字
	private void setButtonSendText() {
		switch (val) {
		case 1:
			btn_send.setText("呼叫救援");
			break;
		case 2:
			btn_send.setText("去修车");
			break;
		case 3:
			btn_send.setText("去洗车");
			break;
		case 4:
			btn_send.setText("去保养");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		mMapview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapview.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Updates are stopped before the map is destroyed, and nulling mMapview makes any callback
		// still delivered return early in onReceiveLocation.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapview.onDestroy();
		mMapview = null;
		super.onDestroy();
	}

	CheckBox.OnCheckedChangeListener checkedChange = new CheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The label follows the box at once, before any server reply.
			if (isChecked) {
				cb.setText("已收藏");
			} else {
				cb.setText("收藏");
			}
			// Clearing isFirst sends later worker runs down the POST branch and keeps mHandler
			// from overwriting the box with a late GET reply.
			isFirst = false;
			if (ToolMethod.isFastDoubleClick()) {
				return;
			}
			//是否登陆
			if (ToolMethod.islogin()) {
				ToolMethod.showLoadingDialog(ShangJiaActivity.this);
				// The POST carries only shop_id, not isChecked, so the request itself does not say
				// which state the box now shows.
				new Thread(new MyTokenLoginThread(info.getShop_id())).start();
			} else {
				Toast.makeText(ShangJiaActivity.this, "您还没有登录",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 返回键，点击布局，发送按钮
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_phonenum_act_shaojiajieshao:// 电话号码

				intent.setAction(Intent.ACTION_CALL);
				String tel_shop = tv_phonenumber.getText().toString();
				// Text of 7 characters or fewer is ignored without any message.
				if (tel_shop.length() > 7) {
					intent.setData(Uri.parse("tel:" + tel_shop));
					startActivity(intent);
				}
				break;
			case R.id.ly_tousu_act_shaojiajieshao:// 投诉
				if (ToolMethod.islogin()) {
					intent.putExtra("shop_id", info.getShop_id());
					intent.setClass(ShangJiaActivity.this,
							TouShuXinXiActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(ShangJiaActivity.this, "您还没有登录",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_send_act_shaojiajieshao:// 发送按钮

				if (ToolMethod.islogin()) {
					intent.setClass(ShangJiaActivity.this,
							QueRenXiaDanActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
				} else {
					Toast.makeText(ShangJiaActivity.this, "您还没有登录",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_reture_title:// 返回键
				finish();
				break;
			case R.id.btn_quzheli_title:// 到这去
				// These fields hold the latest fix; before any location callback they are still
				// 0.0 from their defaults.
				startRoutePlanDriving(longitude_start, latitude_start,
						longitude_end, latitude_end);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示地图的代理
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapview == null) {
				return;
			}
			// Every fix overwrites the start point and parses the store's coordinates again into
			// the end point.
			longitude_start = location.getLongitude();
			latitude_start = location.getLatitude();
			longitude_end = Double.parseDouble(info.getLongitude());
			latitude_end = Double.parseDouble(info.getLatitude());
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// The first fix centres the map on the store, not on the device, at zoom 17 and drops
			// the store marker there.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(Double.parseDouble(info.getLatitude()),
						Double.parseDouble(info.getLongitude()));
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(17.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.hong);
				OverlayOptions option = new MarkerOptions()
						.position(ll).icon(bitmap);
				mBaiduMap.addOverlay(option);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 显示提示信息
	 */
	private void showDialog() {
		// Reached only from startRoutePlanDriving's catch, when the map app could not be opened.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您尚未安装百度地图app或app版本过低,点击确认安装？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cancel button above does nothing beyond the dialog's own dismissal; this one
				// hands off to the map SDK to fetch its app.
				OpenClientUtil.getLatestBaiduMapApp(ShangJiaActivity.this);
			}
		});

		builder.show();
	}
	

	/**
	 * 百度导航，在地图上显示路线
	 */
	public void startRoutePlanDriving(double longitude_start,
			double latitude_start, double longitude_end, double latitude_end) {
		// LatLng takes latitude first while this method's parameters put longitude first, so each
		// pair is swapped here.
		LatLng pt_start = new LatLng(latitude_start, longitude_start);// 起点
		LatLng pt_end = new LatLng(latitude_end, longitude_end);// 终点
		RouteParaOption para = new RouteParaOption().startPoint(pt_start)
				.endPoint(pt_end);
		// Any exception while opening the driving route falls back to the install prompt instead
		// of crashing the activity.
		try {
			BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
		} catch (Exception e) {
			e.printStackTrace();
			showDialog();
		}
	}

	/**
	 * 收藏
	 */
	class MyTokenLoginThread implements Runnable {
		// 商家id
		private String shop_id;

		public MyTokenLoginThread(String shop_id) {
			this.shop_id = shop_id;
		}

		public MyTokenLoginThread() {
		}

		@Override
		public void run() {
			// Without a connection, message 1 carries the connection tip, and the handler closes
			// the loading dialog opened before the thread started.
			if (!Httpget.isConnet(ShangJiaActivity.this)) {
				Message msg = mHandler.obtainMessage(1,
						getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
				return;
			}
			String strResult;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Only the constructor given a shop id adds the form pair; the GET puts the id in its
			// path instead.
			if (shop_id != null) {

				list.add(new BasicNameValuePair("shop_id", shop_id));
			}
			try {
				// isFirst is read on the worker thread. The run from onCreate uses the no-arg
				// constructor, so shop_id is null and the GET sends no shop_id. It only reads
				// the state into isshouchang.
				if (isFirst) {
					// 如果是第一次进入则查询是否收藏，并改变收藏状态
					strResult = Httpget.doGet(
							"favorite/" + info.getShop_id(), list, 0, 0);
					Gson gson = new Gson();
					InfoShoucang info_json = gson.fromJson(strResult,
							new TypeToken<InfoShoucang>() {
							}.getType());
					// The status is compared as a string, "0" meaning not saved and "1" meaning
					// saved.
					if (info_json.getStatus().equals("0")) {
						isshouchang = false;
					} else if (info_json.getStatus().equals("1")) {
						isshouchang = true;
					}
				} else {
					strResult = Httpget.doPost("favorite", list);
				}

				// 从第一个"{"开始截取作为json解析
				int index_error = strResult.indexOf("{");
				String error_json = strResult.substring(index_error);
				JSONObject json = new JSONObject(error_json);
				// Only error code "103" shows the server's error_description. Any other parsable
				// reply counts as success and sends message 2.
				if (json.optString("error_code") != null
						&& json.optString("error_code").equals("103")) {
					Message msg = mHandler.obtainMessage(1,
							json.optString("error_description"));
					mHandler.sendMessage(msg);
					return;
				}
				Message msg = mHandler.obtainMessage(2);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage(1,
						getString(R.string.Json_Error));
				mHandler.sendMessage(msg);
			}

		}

	}

	/**
	 * 处理收藏请求的结果
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(ShangJiaActivity.this);
				// A late reply can arrive after finish(), so the toast is skipped then.
				if (!ShangJiaActivity.this.isFinishing()) {
					Toast.makeText(ShangJiaActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// 如果是第一次进入则查询是否收藏，则返回的收藏状态
				ToolMethod.closeLoadingDialog(ShangJiaActivity.this);
				// Once the user has toggled the box, isFirst is false and the GET result is
				// dropped, so the user's choice is not overwritten.
				if (isFirst) {
					// The saved state is shown without going through checkedChange, so a reply
					// slower than isFastDoubleClick's window does not POST it back as a toggle.
					cb.setOnCheckedChangeListener(null);
					cb.setChecked(isshouchang);
					cb.setText(isshouchang ? "已收藏" : "收藏");
					cb.setOnCheckedChangeListener(checkedChange);
				}
				break;
			default:
				break;
			}
		}
	};

}
