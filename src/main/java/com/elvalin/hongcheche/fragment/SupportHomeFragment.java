/*
 * Runs the home screen: a ListView of recommended shops under a header that holds six service
 * buttons, a notification image and a banner Gallery with one radio dot per banner. onCreate
 * starts a MyTokenLoginThread without coordinates, which fetches banners. Unless a fast repeat is
 * detected, onStart starts one with the city's coordinates, which fetches shops. Each worker posts
 * its result to mHandler, where 1 shows a toast, 2 fills the shop list and 3 fills the gallery and
 * dots. Thread th then advances bannerIndex every three seconds and asks handler to check the
 * matching dot, whose listener moves the gallery.
 */
package com.elvalin.hongcheche.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.activity.MainActivity;
import com.elvalin.hongcheche.activity.MainPageActivity;
import com.elvalin.hongcheche.activity.ShangJiaActivity;
import com.elvalin.hongcheche.activity.ShowBaoxiantel;
import com.elvalin.hongcheche.activity.TongZhiZhongXinActivity;
import com.elvalin.hongcheche.activity.WEBAvtivity;
import com.elvalin.hongcheche.adapter.HomePageGalleryAdapter;
import com.elvalin.hongcheche.adapter.Listadapter;
import com.elvalin.hongcheche.info.InfoDataStore;
import com.elvalin.hongcheche.info.InfoList_pic;
import com.elvalin.hongcheche.info.Infobannneg;
import com.elvalin.hongcheche.info.StoreInfo;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 *	主界面
 *
 */
public class SupportHomeFragment extends Fragment {
	/**
	 * This flag is static, so it survives recreation of the fragment. The first onResume only sets
	 * it, and later ones rebuild any missing dots and the gallery adapter.
	 */
	static boolean notfrist = false; // 是否第一次进入
	Context context;
	ListView lv_home;
	Button btn_help;
	Button btn_xiuche;
	Button btn_xiche;
	Button btn_baoyang;
	Button btn_baoxian;
	Button btn_jiayou;
	Gallery gallery;
	RadioGroup group;
	ImageView img;
	RadioButton rb;
	View header;
	Listadapter adapter_home;
	List<StoreInfo> list_home;
	List<InfoList_pic> list_pic;
	/**
	 * Index of the banner in view; th, the gallery's selection listener and the dot listener all
	 * write it.
	 */
	private static int bannerIndex = 0;
	// 延迟3秒
	private static final int TIME = 3 * 1000;
	static boolean flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The header is inflated in onCreate, before the view exists. onCreateView then binds its
		// children through initheader and adds it to the list.
		header = LayoutInflater.from(context).inflate(R.layout.list_hearedview,
				null);
		// Without coordinates posx stays null, which makes run fetch banners rather than shops.
		new Thread(new MyTokenLoginThread()).start();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		// Must run before the listener calls below, which use the fields it fills.
		initheader(header);
		lv_home = (ListView) view.findViewById(R.id.lv_main_fragment);
		lv_home.addHeaderView(header);
		gallery.setOnItemSelectedListener(selected);
		group.setOnCheckedChangeListener(checked);
		btn_help.setOnClickListener(click);
		btn_xiuche.setOnClickListener(click);
		btn_xiche.setOnClickListener(click);
		btn_baoyang.setOnClickListener(click);
		btn_baoxian.setOnClickListener(click);
		btn_jiayou.setOnClickListener(click);
		img.setOnClickListener(click);
		lv_home.setOnItemClickListener(itemListener);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// An empty url leaves the banner inert; a non-empty one opens WEBAvtivity with
				// that url.
				if (list_pic.get(position).getUrl().length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("url", list_pic.get(position).getUrl());
					intent.setClass(getActivity(), WEBAvtivity.class);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onStart() {

		// When ToolMethod.isFastDoubleClick reports true, the shop request is skipped. The
		// coordinates are turned into strings, and a non-null posx sends run down the shop branch.
		if (!ToolMethod.isFastDoubleClick()) {
			new Thread(new MyTokenLoginThread(MyConfig.chengshi_lon + "",
					MyConfig.chengshi_lat + "")).start();
		}
		super.onStart();
	}

	private void initheader(View header) {
		btn_help = (Button) header.findViewById(R.id.help_fragmentmain);
		btn_xiuche = (Button) header.findViewById(R.id.repair_fragmentmain);
		btn_xiche = (Button) header.findViewById(R.id.wash_fragmentmain);
		btn_baoyang = (Button) header.findViewById(R.id.maintain_fragmentmain);
		btn_baoxian = (Button) header.findViewById(R.id.Insurance_fragmentmain);
		btn_jiayou = (Button) header.findViewById(R.id.refuel_fragmentmain);
		gallery = (Gallery) header.findViewById(R.id.fragment_home_gallery);
		img = (ImageView) header.findViewById(R.id.img_tongzi_fragment_main);
		group = (RadioGroup) header.findViewById(R.id.fragment_radio_group);
		// The layout supplies only the first dot. Dots for banners 1 onwards are added later, with
		// ids equal to their banner index.
		rb = (RadioButton) group.getChildAt(0);
		rb.setChecked(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (notfrist) {
			if (list_pic != null) {
				// Dots are added only while the group still holds just the layout's one, so a
				// return visit does not duplicate them. With 4 banners, dots with ids 1, 2 and 3
				// are added.
				if (list_pic.size() > 1 && group.getChildCount() == 1) {

					for (int j = 1; j < list_pic.size(); j++) {
						RadioButton rdio = new RadioButton(getActivity());
						rdio.setButtonDrawable(R.drawable.rediochecked);
						rdio.setId(j);
						group.addView(rdio, ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					}

					HomePageGalleryAdapter adapter_gallery = new HomePageGalleryAdapter(
							context, list_pic);
					gallery.setAdapter(adapter_gallery);
				}
			}

		} else {
			notfrist = true;
		}
		Log.i("tag", "------(list_pic != null)------>." + (list_pic != null));
		if (list_pic != null) {
			try {
				// A Thread can be started only once. Later calls throw
				// IllegalThreadStateException, which is caught and printed here.
				th.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			th.stop();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// th.stop() above throws on Android, so the slideshow is ended here, with the fragment.
		th.interrupt();
		super.onDestroy();
	}

	class MyTokenLoginThread implements Runnable {
		private String shop_id;
		private String posx;
		private String posy;

		public MyTokenLoginThread(String shop_id) {
			this.shop_id = shop_id;
		}

		public MyTokenLoginThread() {

		}

		public MyTokenLoginThread(String posx, String posy) {
			this.posx = posx;
			this.posy = posy;
		}

		@Override
		public void run() {
			// With no connection, message 1 shows connection_tip1 as a toast.
			if (!Httpget.isConnet(getActivity())) {
				Message msg = mHandler.obtainMessage(1,
						getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			} else {
				// Only non-null coordinates become parameters, so the banner request goes out with
				// an empty list.
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				if (posx != null) {
					list.add(new BasicNameValuePair("posx", posx));
				}
				if (posy != null) {
					list.add(new BasicNameValuePair("posy", posy));
				}
				try {
					if (posx == null) {
						String strResult = Httpget.doGet("advertise", list, 0,
								0);
						Gson gson = new Gson();
						Infobannneg info = gson.fromJson(strResult,
								new TypeToken<Infobannneg>() {
								}.getType());
						// list_pic is written on this worker thread and later read on the main
						// thread by mHandler, the listeners and th.
						list_pic = new ArrayList<InfoList_pic>();
						list_pic = info.getData();
						// Parsing starts at the first brace, so any characters before the JSON
						// object in the response are dropped.
						JSONObject json = new JSONObject(
								strResult.substring(strResult.indexOf("{")));
						// Error code 103 sends the server's error_description as a toast. Any
						// other reply posts 3 to build the gallery; list_pic is already set by
						// then either way.
						if (json.optString("error_code") != null
								&& json.optString("error_code").equals("103")) {
							Message msg = mHandler.obtainMessage(1,
									json.optString("error_description"));
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage(3);
							mHandler.sendMessage(msg);
						}
					} else {
						String strResult = Httpget.doGet("recommend_shop",
								list, 0, 0);
						Gson gson = new Gson();
						InfoDataStore info = gson.fromJson(strResult,
								new TypeToken<InfoDataStore>() {
								}.getType());
						// list_home is set before the error check. Code 103 then becomes a toast,
						// and anything else posts 2 to bind the shop list.
						list_home = info.getData();
						JSONObject json = new JSONObject(
								strResult.substring(strResult.indexOf("{")));
						if (json.optString("error_code") != null
								&& json.optString("error_code").equals("103")) {
							Message msg = mHandler.obtainMessage(1,
									json.optString("error_description"));
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage(2);
							mHandler.sendMessage(msg);
						}
					}

				} catch (Exception e) {

					// Any failure in this block, whether from the request, Gson or JSONObject,
					// ends as a Json_Error toast through message 1.
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1,
							context.getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}
			}

		}

	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The service buttons set a flag extra and fall through to MainActivity. Help, repair,
			// wash and maintain also store their flag in MyConfig.DANGQIANFLAG, and refuel passes
			// 6 only as an extra. Insurance and the notification image start their own screens and
			// return.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.help_fragmentmain:
				MyConfig.DANGQIANFLAG = 1;
				intent.putExtra("flag", 1);
				break;
			case R.id.repair_fragmentmain:
				intent.putExtra("flag", 2);
				MyConfig.DANGQIANFLAG = 2;
				break;
			case R.id.wash_fragmentmain:
				intent.putExtra("flag", 3);
				MyConfig.DANGQIANFLAG = 3;
				break;
			case R.id.maintain_fragmentmain:
				intent.putExtra("flag", 4);
				MyConfig.DANGQIANFLAG = 4;
				break;
			case R.id.refuel_fragmentmain:
				intent.putExtra("flag", 6);
				break;
			case R.id.Insurance_fragmentmain:
				intent.setClass(getActivity(), ShowBaoxiantel.class);
				startActivity(intent);
				return;
			case R.id.img_tongzi_fragment_main:
				// The notification center opens only when the stored access_token is non-empty,
				// which also sets MyConfig.islonginok; otherwise a not-logged-in toast appears.
				String token_main = ToolMethod.sharedPreferencesGetString(
						MainPageActivity.sharedPreferences,
						"access_token", "");
				if (token_main != null && token_main.length() > 0) {
					MyConfig.islonginok = true;
					intent.setClass(getActivity(),
							TongZhiZhongXinActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "您还没有登录",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			intent.setClass(getActivity(), MainActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * Kept apart from mHandler, this handler only moves the dots for th, so that th itself never
	 * touches views from its own thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// Message 0 from th checks the dot at index bannerIndex. A missing child is skipped.
				rb = (RadioButton) group.getChildAt(bannerIndex);

				if (rb != null) {
					rb.setChecked(true);
				}

				break;
			}
		};
	};

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply that comes after the fragment has left its activity has nothing to show.
			if (getActivity() == null) return;
			// what 1 is an error toast that also closes any loading dialog; 2 binds the shops and
			// 3 binds the banners.
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(getActivity());
				if (!getActivity().isFinishing()) {
					Toast.makeText(getActivity(), String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:
				// Once the banners are here this starts the slideshow, whenever they arrive; a
				// second start is caught.
				if (list_pic != null) {
					try {
						th.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// This relies on lv_home, which onCreateView sets.
				adapter_home = new Listadapter(getActivity(), list_home);
				lv_home.setAdapter(adapter_home);
				break;
			case 3:
				// A reply without banners leaves the gallery empty.
				if (list_pic == null) {
					break;
				}
				try {
					th.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Adds dots for banners 1 onwards with id j, so the dot listener can map a checked
				// id straight to a banner. A single banner adds no dots.
				if (list_pic.size() > 1) {
					for (int j = 1; j < list_pic.size(); j++) {
						RadioButton rdio = new RadioButton(getActivity());
						rdio.setButtonDrawable(R.drawable.rediochecked);
						rdio.setLeft(5);
						rdio.setId(j);
						group.addView(rdio, ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					}
				}
				HomePageGalleryAdapter adapter_gallery = new HomePageGalleryAdapter(
						context, list_pic);
				gallery.setAdapter(adapter_gallery);
				break;
			}
		}
	};
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// 显示商家详情
			// Subtract one for the header row: position 1 is list_home's first shop.
			StoreInfo info = list_home.get(position - 1);
			Intent intent = new Intent(getActivity(), ShangJiaActivity.class);
			intent.putExtra("info", info);
			startActivity(intent);
		}
	};
	AdapterView.OnItemSelectedListener selected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Keeps the dot in step with the gallery, whether it was moved by a swipe or by th
			// checking a dot. It expects a dot at every position.
			rb = (RadioButton) group.getChildAt(position);
			rb.setChecked(true);
			bannerIndex = position;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	RadioGroup.OnCheckedChangeListener checked = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// radio_btn1 is the layout's dot and maps to banner 0. An added dot's id is its index,
			// so checkedId 2 selects banner 2 and sets bannerIndex to 2.
			for (int j = 0; j < list_pic.size(); j++) {
				if (checkedId == R.id.radio_btn1) {
					gallery.setSelection(0);
					bannerIndex = 0;
				} else {
					if (checkedId == j) {
						gallery.setSelection(j);
						bannerIndex = j;
					}
				}

			}
		}
	};
	// 刷新Gallery下面的点的位置
	Thread th = new Thread(new Runnable() {

		@Override
		public void run() {
			// Loops every TIME milliseconds until interrupted. Its only change of state is
			// bannerIndex, and it leaves the view work to handler on the main thread.
			while (true) {

				try {
					Thread.sleep(TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Interrupted by onDestroy: the slideshow ends.
					return;
				}

				bannerIndex = bannerIndex + 1;
				// Wraps to the start: with 4 banners, bannerIndex runs 1, 2, 3, 0.
				if (bannerIndex > (list_pic.size() - 1)) {// 判断是否大于最后一页，
					bannerIndex = 0;// 归零
				}
				handler.sendEmptyMessage(0);
			}
		}
	});
}
