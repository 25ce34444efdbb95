/*
 * Shows the nearby service outlets of one category on a Baidu map, with a draggable list under it.
 * onCreate reads the int "flag" extra and turns it into the server type code and the label text.
 * It then starts MyTokenLoginThread, which fetches the "shop" list on a worker thread, stores it
 * in list_adapter and posts message 2 to mHandler. On the main thread, mHandler fills the labels,
 * the list and the map markers, or shows a toast for message 1. Meanwhile the location listener
 * keeps longitude_start/latitude_start current. A click on a fuel-station row uses those as the
 * start of a driving route; other rows open ShangJiaActivity.
 */
package com.elvalin.hongcheche.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.MyBaseActivity;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.Listadapter;
import com.elvalin.hongcheche.info.InfoDataStore;
import com.elvalin.hongcheche.info.StoreInfo;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;
import com.elvalin.hongcheche.view.MyDragLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 展示附近网点的地图页面
 *
 */
public class MainActivity extends MyBaseActivity {
	
//	百度地图相关--------------start
	MapView mMapView;
	BaiduMap mBaiduMap;
//	地图标记
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
//	定位
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first location fix centres the map and zooms it to level 16; later fixes just move
	 * the location dot, so the user can pan freely.
	 */
	boolean isFirstLoc = true;
//	百度地图相关------------------end
	
	private ImageView img_reture;

	/**
	 * Route start point, overwritten by every location fix; until the first fix arrives it holds
	 * Java's default 0.0.
	 */
	double longitude_start;
	double latitude_start;
	double longitude_end;
	double latitude_end;
	
	private ListView lv;
	private TextView tv_listup;
	private TextView tv_bottom;	// 底部‘在您附近有**加油网点’
	
	MyDragLayout myDragLayout;	// 自定义视图
	private Listadapter adapter;
	

	
	private Intent intent;
	/**
	 * Starts empty and is replaced by the worker thread with the server's list; mHandler reads it
	 * only after message 2.
	 */
	private List<StoreInfo> list_adapter;	// adapter的数据
	/**
	 * Forwarded unchanged to ShangJiaActivity as its "flag" extra.
	 */
	int val;	// flag值，取值1、2、3、4、6
	String wangdain;
	
	/**
	 * 网点类型，此参数传递给服务器：
	 * 1-救援，2-维修，3-洗车，4-保养，6-加油站
	 */
	String type = null;
	
	/**
	 * ListeView的监听事件，
	 */
	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
//			位置0为列表头部视图
			if (position < 1) {
				return;
			}
//			type的值为6表示加油网点，跳转到驾车导航
			if(type.equals("6")){
				// The server sends coordinates as strings, so they are parsed here before building
				// the route.
				longitude_end=Double.parseDouble(list_adapter.get(position - 1).getLongitude());
				latitude_end=Double.parseDouble(list_adapter.get(position - 1).getLatitude());
				startRoutePlanDriving(longitude_start, latitude_start, longitude_end, latitude_end);
			}else{
//			星级商家
				Intent intent = new Intent();
				StoreInfo info = list_adapter.get(position - 1);
				intent.putExtra("info", info);
				intent.putExtra("flag", val);
				
				intent.setClass(MainActivity.this, ShangJiaActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * 底部标签的触摸事件：显示可拖动视图
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.tv_bottom_act_main:	// 底部--在您附近有28个**
				myDragLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.dy_act_main:
				Log.i("tag", "------------dy_act_main--------------->");
				break;
			case R.id.mapView_main:
				Log.i("tag", "-----------mapView_main---------------->");
				break;
			}
			
			// Returning false leaves the event unconsumed, so tv_bottom's click listener still
			// runs: a tap first makes the layout visible here and then slides it in onClick.
			return false;
		}
	};
	
	/**
	 * 返回键及列表的展开和收缩
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_reture_main_act:
				finish();
				break;
			case R.id.tv_listup_hearedmap:	// 顶部里面的--在您附近有28个**
				// Toggles between the 0.4f and 0.92f positions; any offset other than exactly 0.4f
				// goes to 0.4f. mDragOffset is set by hand after each slide so that the next tap
				// sees the new state.
				if(myDragLayout.mDragOffset!=0.4f){
					myDragLayout.smoothSlideTo(0.4f);
					myDragLayout.mDragOffset=0.4f;
				}else{
					myDragLayout.smoothSlideTo(0.92f);
					myDragLayout.mDragOffset=0.92f;
				}
				
				break;
			case R.id.tv_bottom_act_main:
				myDragLayout.setVisibility(View.VISIBLE);
				myDragLayout.smoothSlideTo(0.4f);
				myDragLayout.mDragOffset=0.4f;
				break;

			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyConfig.list_activity.add(this);
		
		myDragLayout=(MyDragLayout)findViewById(R.id.dy_act_main);
//		返回键
		img_reture = (ImageView)findViewById(R.id.img_reture_main_act);
//		底部 
		tv_bottom = (TextView) findViewById(R.id.tv_bottom_act_main);
		
//		点击事件的设置
		img_reture.setOnClickListener(click);
		
		
		intent=getIntent();
		list_adapter=new ArrayList<StoreInfo>();
//		救援1，修车2，洗车3，保养4，加油站6
		val = intent.getIntExtra("flag", 0);
		
		switch (val) {
		case 1:
			wangdain = "救援网点";
			type = "1";
			break;
		case 2:
			wangdain = "修车网点";
			type = "2";
			break;
		case 3:
			wangdain = "洗车网点";
			type = "3";
			break;
		case 4:
			wangdain = "汽车保养网点";
			type = "4";
			break;
		case 6:
               type="6";
			   wangdain = "加油站";
			break;
		default:
			break;
		}
		
//		地图显示
		mMapView = (MapView) findViewById(R.id.mapView_main);

//		动态加载视图
		View appview=LayoutInflater.from(this).inflate(R.layout.heared_map, null);
		tv_listup=(TextView)appview.findViewById(R.id.tv_listup_hearedmap);
		lv=(ListView)findViewById(R.id.lv_mainActivity);
		// The header is added here, before mHandler later calls setAdapter, which older ListView
		// versions require.
		lv.addHeaderView(appview);
		
//		点击事件
		tv_listup.setOnClickListener(click);
		tv_bottom.setOnClickListener(click);	// 底部（adapter没有数据也需要点击）
		
		// When this is a fast double click no request starts, and the list and labels keep their
		// initial state.
		if (!ToolMethod.isFastDoubleClick()) {
			// posx is the longitude and posy the latitude, taken from the city coordinates in
			// MyConfig rather than the GPS fix; province, city and district are null and so are
			// not sent.
			new Thread(new MyTokenLoginThread(type, 
					String.valueOf(MyConfig.chengshi_lon),
					String.valueOf(MyConfig.chengshi_lat),
					null, null, null)).start();
		}
		
		lv.setOnItemClickListener(itemclick);
		tv_bottom.setOnTouchListener(touchListener);
		
		mBaiduMap = mMapView.getMap();
//		下面三行声明定位可以用
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);  
		mLocClient.registerLocationListener( myListener );  
		LocationClientOption option = new LocationClientOption();    
		option.setOpenGps(true);// 打开gps    
		// bd09ll gives coordinates in the same system the Baidu map uses, so fixes line up with
		// the map. A 1000 ms scan span asks for a fresh fix about every second.
		option.setCoorType("bd09ll"); // 设置坐标类型    
		option.setScanSpan(1000);   
		mLocClient.setLocOption(option);    
		mLocClient.start();
		
		// Posting defers the slide until the view has been laid out, so the drag layout has a size
		// when it moves to the 0.4f position.
		myDragLayout.post(new Runnable() {
			
			@Override
			public void run() {
				myDragLayout.smoothSlideTo(0.4f);
			}
		});
	}
	
	
	// gps定位
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			longitude_start=location.getLongitude();
			latitude_start=location.getLatitude();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(16.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	
	/**
	 * 启动百度地图导航(Native)
	 */
	public void startRoutePlanDriving(double longitude_start,double latitude_start,double longitude_end,double latitude_end) {
		// LatLng takes latitude first, while this method's parameters come longitude first.
		LatLng pt_start=new LatLng(latitude_start,longitude_start);
		
		LatLng pt_end = new LatLng(latitude_end,longitude_end);
		// 构建 导航参数
		RouteParaOption para = new RouteParaOption()
			.startPoint(pt_start)
			.endPoint(pt_end);
		
		// When the Baidu Map app is missing or too old, this call throws; the catch offers to
		// install it instead.
		try {
			BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
		} catch (Exception e) {
			e.printStackTrace();
			showDialog();
		}	


	}
	
	
	/**
	 * 提示未安装百度地图app或app版本过低
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您尚未安装百度地图app或app版本过低,点击确认安装？");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					//点击取消消失对话框
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setPositiveButton("好的",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//获取最新版百度地图app
						OpenClientUtil.getLatestBaiduMapApp(MainActivity.this);
					}
				});
		builder.show();
	}
	
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		MyConfig.DANGQIANFLAG=0;
		// Location updates stop before the map is destroyed, and mMapView is then nulled so that
		// any late callback returns early.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	class MyTokenLoginThread implements Runnable {

		private String type;	// 分类的类型，必须设置
		private String posx;
		private String posy;
		private String prov;
		private String city;
		private String dist;

		public MyTokenLoginThread(String type, String posx, String posy,
				String prov, String city, String dist) {

			this.type = type;
			this.posx = posx;
			this.posy = posy;

			this.prov = prov;
			this.city = city;
			this.dist = dist;
		}

		@Override
		public void run() {
			// Without a network connection, message 1 shows the connection tip and no request is
			// made.
			if (!Httpget.isConnet(MainActivity.this)) {
				Message msg = mHandler.obtainMessage(1,
						getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			} else {
				List<NameValuePair> list = new ArrayList<NameValuePair>();

				if (type != null)
					list.add(new BasicNameValuePair("type", type));

				if (posx != null)
					list.add(new BasicNameValuePair("posx", posx));

				if (posy != null)
					list.add(new BasicNameValuePair("posy", posy));

				if (prov != null)
					list.add(new BasicNameValuePair("prov ", prov));

				if (city != null)
					list.add(new BasicNameValuePair("city ", city));

				if (dist != null)
					list.add(new BasicNameValuePair("dist", dist));

				
				// On any network or parse failure the exception is logged and message 1 tells the
				// user; the labels and list keep their initial state.
				try {
					String strResult = Httpget.doGet("shop", list, 0 , 0L);
					Gson gson = new Gson();
					InfoDataStore info=gson.fromJson(strResult, new TypeToken<InfoDataStore>() {	}.getType());
					
					// Written on the worker thread; the UI reads it only in mHandler after message
					// 2 is delivered.
					list_adapter=info.getData();
					for(int i=0;i<list_adapter.size();i++){
						Log.i("tag", "---------ist_adapter.get(i).getNam-------->"+list_adapter.get(i).getName());
					}
					Message msg=mHandler.obtainMessage(2);
					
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
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views; message 1 closes the loading dialog and shows a toast unless the
	 * activity is finishing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 加载错误
				ToolMethod.closeLoadingDialog(MainActivity.this);
				if (!isFinishing()) {
					Toast.makeText(MainActivity.this, String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:	
				Log.i("tag", "------------------->list.size("+list_adapter.size());
				// With 5 results for flag 3, both labels read "在您附近有5个洗车网点".
				tv_listup.setText("在您附近有"+list_adapter.size()+"个"+wangdain);
				tv_bottom.setText("在您附近有"+list_adapter.size()+"个"+wangdain);
				
				adapter = new Listadapter(MainActivity.this, list_adapter);
				
				lv.setAdapter(adapter);
				
//				显示网点商铺
				if(list_adapter.size()!=0){
			        // Adds one marker with the hong drawable for each outlet at its parsed
			        // coordinates; markers are only added here, never removed.
			        for(StoreInfo in : list_adapter){
			        	LatLng point = new LatLng(Double.parseDouble(in.getLatitude()), Double.parseDouble(in.getLongitude()));
			        	//构建Marker图标
			        	BitmapDescriptor bitmap = BitmapDescriptorFactory
			        	    .fromResource(R.drawable.hong);
			        	//构建MarkerOption，用于在地图上添加Marker
			        	OverlayOptions option = new MarkerOptions()
			        	    .position(point)
			        	    .icon(bitmap);
			        	//在地图上添加Marker，并显示
			        	mBaiduMap.addOverlay(option);
			        }
				}
				break;
			}
		}
	};
}
