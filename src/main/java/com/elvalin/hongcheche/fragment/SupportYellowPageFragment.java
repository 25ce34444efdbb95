/*
 * Shows a city's shops as a pull-to-refresh list, filtered by a category picked from a drop-down
 * popup, and opens either a shop screen or a driving route when a row is tapped. Each load runs
 * MyTokenLoginThread on a new thread. The thread builds query pairs from the category and from the
 * city's coordinates and id in MyConfig, calls Httpget.doGet on "shop", and posts the result to
 * mHandler. On the main thread, mHandler shows a toast for message 1, or swaps in the new list and
 * adapter for message 2. The field type holds the current category, and every later load reads it,
 * whether it starts from onStart, a pull-down or a popup pick.
 */
package com.elvalin.hongcheche.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.activity.DingWeiSheZhi;
import com.elvalin.hongcheche.activity.ShangJiaActivity;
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

/**
 * 工具：支持按钮框--yellowpage
 */
public class SupportYellowPageFragment extends Fragment implements
		SearchView.OnQueryTextListener {

	private Context context;
	/**
	 * Category code sent as the type parameter; null means no filter, and the parameter is then
	 * left out of the query.
	 */
	String type = null;
	private TextView tv_xiala;
	private Button btn_xuanzhechengshi;
	private PopupWindow mPopupWindow;
	private PullToRefreshListView lv;
	private Listadapter adapter;
	/**
	 * Rows of the shown list, empty until the first load succeeds; only mHandler replaces it, on
	 * the main thread, so taps index the rows on screen.
	 */
	private List<StoreInfo> list_adapter;
	List<XialaInfo> list_xiala;
	/**
	 * Only longitude_end and latitude_end are assigned here, from a tapped row before a route is
	 * planned; the route's start comes from MyConfig.
	 */
	double longitude_start, latitude_start, longitude_end, latitude_end;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yellowpage, container,
				false);
		btn_xuanzhechengshi = (Button) view
				.findViewById(R.id.btn_qiehuanchengshi_fragment_yellow);
		btn_xuanzhechengshi.setOnClickListener(click);
		// initPopupwindow reads tv_xiala only inside its item listener, which runs on a later tap,
		// after tv_xiala has been set below.
		initPopupwindow();
		lv = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_yellow);
		tv_xiala = (TextView) view
				.findViewById(R.id.tv_xiala_yellow_fragment);
		tv_xiala.setOnClickListener(click);
		list_adapter = new ArrayList<StoreInfo>();
		lv.setOnItemClickListener(itemclick);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新
				new Thread(new MyTokenLoginThread(type, String.valueOf(MyConfig.chengshi_lon), String.valueOf(MyConfig.chengshi_lat),null,null,MyConfig.chengshi_id)).start();
				// The refresh indicator closes at once; the load thread goes on by itself and its
				// result arrives later through mHandler.
				lv.onRefreshComplete();// 刷新完成
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		btn_xuanzhechengshi.setText(MyConfig.chengshi_name);
		// Loads on every start, so coming back from the city screen reloads with the city now in
		// MyConfig, while type keeps the last category picked.
		new Thread(new MyTokenLoginThread(type, String.valueOf(MyConfig.chengshi_lon), String.valueOf(MyConfig.chengshi_lat),null,null,MyConfig.chengshi_id)).start();
	}

	/**
	 * 页面组件的点击事件
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_qiehuanchengshi_fragment_yellow:
				// 切换城市
				Intent intent = new Intent(getActivity(), DingWeiSheZhi.class);
				startActivity(intent);
				break;
			case R.id.tv_xiala_yellow_fragment:
				//向下弹出提示
				mPopupWindow.showAsDropDown(v);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 初始化popupWindow
	 */
	private void initPopupwindow() {
		list_xiala = new ArrayList<XialaInfo>();
		// Entry 0 has no icon, and each entry i > 0 takes arry[i - 1], so six names pair with five
		// drawables; for example, i = 1 gets xiche1.
		String[] str = { "全部分类", "洗车", "保养", "救援", "维修", "加油" };
		int[] arry = { R.drawable.xiche1, R.drawable.baoyang1,
				R.drawable.jiuyuan1, R.drawable.weixiu1, R.drawable.jiayou1 };
		for (int i = 0; i < str.length; i++) {
			XialaInfo info_xiala = new XialaInfo();
			if (i > 0) {
				info_xiala.setImg(arry[i - 1]);
			}
			info_xiala.setName(str[i]);
			list_xiala.add(info_xiala);
		}
		XialaAdapter adapter_xiala = new XialaAdapter(context, list_xiala);
		// 利用layoutInflater获得View
		View popupView = getActivity().getLayoutInflater().inflate(
				R.layout.pop_lv, null);
		ListView lv_xiala = (ListView) popupView
				.findViewById(R.id.lv_pop_xiala);
		lv_xiala.setAdapter(adapter_xiala);

		// 创建PopupWindow对象，指定宽度和高度
		mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 设置可以触摸
		mPopupWindow.setTouchable(true);
		// 设置可以触摸弹出框以外的区域
		mPopupWindow.setOutsideTouchable(true);
		lv_xiala.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String str = list_xiala.get(position).getName();
				tv_xiala.setText(str);
				mPopupWindow.dismiss();
				// Each name sets both MyConfig.DANGQIANFLAG and type; for example, picking 救援 sets
				// flag 1 and type "1". A name not matched here keeps the previous values.
				if (str.equals("全部分类")) {
					type = null;
					MyConfig.DANGQIANFLAG=0;
				} else if (str.equals("洗车")) {
					MyConfig.DANGQIANFLAG=3;
					type = "3";
				} else if (str.equals("保养")) {
					MyConfig.DANGQIANFLAG=4;
					type = "4";
				} else if (str.equals("救援")) {
					MyConfig.DANGQIANFLAG=1;
					type = "1";
				} else if (str.equals("维修")) {
					MyConfig.DANGQIANFLAG=2;
					type = "2";
				} else if (str.equals("加油")) {//加油功能为百度地图调用
					MyConfig.DANGQIANFLAG=0;
					type = "6";
				}
				//调用网络访问获取列表
				if(!ToolMethod.isFastDoubleClick()){
					// Runs only when ToolMethod.isFastDoubleClick() returns false, but the label
					// and type above are updated either way.
					new Thread(new MyTokenLoginThread(type, String.valueOf(MyConfig.chengshi_lon), String.valueOf(MyConfig.chengshi_lat),null,null,MyConfig.chengshi_id)).start();
				}
			}
		});
	}

	@Override
	public boolean onQueryTextChange(String arg0) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String arg0) {
		return false;
	}

	/**
	 * 支持列表中项点击事件，启动自定义商家界面
	 */
	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The position is shifted down by one before indexing list_adapter, so position 1
			// reads its first entry. Rows whose first type code is "6" plan a drive; all others
			// open the shop screen.
			StoreInfo info = list_adapter.get(position-1);
			//加油功能
			if(info.getType()[0].equals("6")){
				//调用百度地图调用起点终点地址获取路径规划
				longitude_end=Double.parseDouble(info.getLongitude());
				latitude_end=Double.parseDouble(info.getLatitude());
				startRoutePlanDriving(MyConfig.chengshi_lon, MyConfig.chengshi_lat, longitude_end, latitude_end);
			}else{
				// The tapped row itself travels to ShangJiaActivity under the extra "info".
				Intent intent = new Intent(getActivity(), ShangJiaActivity.class);
				intent.putExtra("info", info);
				startActivity(intent);
			}
			
		}
	};

	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has nothing to show.
			if (getActivity() == null) return;
			switch (msg.what) {
			// Message 1 carries error text: the loading dialog is closed, and the toast is skipped
			// while the activity is finishing.
			case 1:
				ToolMethod.closeLoadingDialog(getActivity());
				if(!getActivity().isFinishing()){
					Toast.makeText(getActivity(),String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// The loaded list replaces list_adapter here, together with a new adapter over
				// it, so item taps read the rows shown.
				list_adapter=(List<StoreInfo>) msg.obj;
				adapter=new Listadapter(getActivity(), list_adapter);
				lv.setAdapter(adapter);
				break;
			}
		};
	};

	/** 线程调用网络访问 */
	class MyTokenLoginThread implements Runnable {
		private String type;
		private String posx;
		private String posy;
		private String prov;
		private String city;
		private String dist;

		/**
		 * At every call shown, posx gets longitude and posy latitude, and prov and city are null,
		 * so those two pairs are never added.
		 */
		public MyTokenLoginThread(String type, String posx, String posy, String prov, String city, String dist) {
			this.type = type;
			this.posx = posx;
			this.posy = posy;
			this.prov = prov;
			this.city = city;
			this.dist = dist;
		}

		@Override
		public void run() {
			// context, not getActivity(), which is null once the user has left the screen.
			if (!Httpget.isConnet(context)) {
				// With no connection, message 1 carries the connection tip and no request is made.
				Message msg = mHandler.obtainMessage(1, context.getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			} else {
				// 首先拼接参数，然后调用HttpGet类方法进行访问
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// Each null argument is left out of the query, so a load with no category sends no
				// type pair at all.
				if (type != null) {
					list.add(new BasicNameValuePair("type", type));
				}
				if(posx!=null){
					list.add(new BasicNameValuePair("posx", posx));
				}
				if(posy!=null){
					list.add(new BasicNameValuePair("posy", posy));
				}
				if(prov!=null){
					list.add(new BasicNameValuePair("prov ", prov));
				}
				if(city!=null){
					list.add(new BasicNameValuePair("city ", city));
				}
				if(dist!=null){
				list.add(new BasicNameValuePair("dist",dist));
				}

				try {
					// Any exception from the request, the Gson parse or the JSON parse falls to
					// the catch, which posts message 1 with the JSON error string.
					String strResult = Httpget.doGet("shop", list, 0,0L);
					Gson gson = new Gson();
					// Gson maps the whole reply onto InfoDataStore; only its data list is used,
					// and only when error_code is not "103".
					InfoDataStore info = gson.fromJson(strResult,
							new TypeToken<InfoDataStore>() {
							}.getType());
					// Parsing starts at the first "{" so that any text before the JSON object is
					// skipped. If there is no "{", substring(-1) throws and the catch below
					// posts message 1.
					JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					// optString returns an empty string, not null, for a missing key, so a reply
					// without error_code counts as success.
					if (json.optString("error_code")!=null&&json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1,json.optString("error_description"));
						mHandler.sendMessage(msg);
					} else {
						// list_adapter is replaced only on the main thread, with the view adapter.
						Message msg = mHandler.obtainMessage(2, info.getData());
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1, context.getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}
			}
		}
	}
	/**
	 * 调用百度地图调用起点终点地址获取路径规划
	 */
	public void startRoutePlanDriving(double longitude_start, double latitude_start,double longitude_end, double latitude_end){
		// LatLng takes latitude first, so each longitude/latitude argument pair is reordered here.
		LatLng pt_start = new LatLng(latitude_start,longitude_start); // 百度地图起点
		LatLng pt_end = new LatLng(latitude_end,longitude_end);// 百度地图终点
		RouteParaOption para = new RouteParaOption().startPoint(pt_start).endPoint(pt_end);
		try {
			// Any exception while opening the driving route in the map app leads to showDialog
			// instead.
			BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			showDialog();
		}
	}
	
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("您尚未安装百度地图app或app版本过低,点击确认安装？");
		// Cancelling only closes the dialog; the positive button sends the user to get the latest
		// map app through OpenClientUtil.
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.setPositiveButton("好的",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				//跳转到百度地图下载页面
				OpenClientUtil.getLatestBaiduMapApp(getActivity());
			}
		});
		builder.show();
	}
	
}
