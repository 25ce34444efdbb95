/*
 * Shows the logged-in user's orders and lets rows delete or rate an order through the
 * RemoveDingdan callbacks. A worker thread can first delete one order, then fetches the full list
 * unless the delete got error 103. It parses data into list and posts message 2, and the handler
 * then builds a new AllDingDanAdapter. Loading happens whenever the page is both resumed and
 * visible, reached through either onResume or setUserVisibleHint.
 */
package com.elvalin.hongcheche.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.activity.PingFenActivity;
import com.elvalin.hongcheche.activity.QueRenFuKuanActivity;
import com.elvalin.hongcheche.activity.QueRenXiaDanActivity;
import com.elvalin.hongcheche.adapter.AllDingDanAdapter;
import com.elvalin.hongcheche.callback.RemoveDingdan;
import com.elvalin.hongcheche.info.InfoAllDingDan;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单
 */
public class SupportDingDanFragment extends Fragment implements RemoveDingdan {
	ListView lv;
	AllDingDanAdapter adapter;
	/**
	 * Written by the worker and read on the main thread; the positions passed to the callbacks and
	 * to item clicks index into it.
	 */
	List<InfoAllDingDan> list;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dingdan, container, false);
		lv = (ListView) view.findViewById(R.id.lv_fragment_dingdan);
		lv.setOnItemClickListener(itemclick);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 回到订单页时重新加载，例如取消或支付之后
		if (getUserVisibleHint()) {
			load();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// ViewPager creates pages before they are shown, so onResume alone would not cover them.
		// This path loads when an already resumed page becomes visible.
		if (isVisibleToUser && isResumed()) {
			load();
		}
	}

	private void load() {
		// Without a login, nothing loads and only a toast appears.
		if (ToolMethod.islogin()) {
			ToolMethod.showLoadingDialog(getActivity());
			new Thread(new MyTokenLoginThread(null)).start();
		} else {
			Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void remove_dingdan(int pos) {
		ToolMethod.showLoadingDialog(getActivity());
		// A non-null order id makes the thread delete that order before reloading.
		new Thread(new MyTokenLoginThread(list.get(pos).getOrder_id())).start();
	}

	@Override
	public void pinglun_dingdan(int pos) {
		Intent intent = new Intent(getActivity(), PingFenActivity.class);
		// The whole InfoAllDingDan goes as the info_dingdan extra.
		intent.putExtra("info_dingdan", list.get(pos));
		startActivity(intent);
	}

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			InfoAllDingDan info = list.get(position);
			Intent intent = new Intent();
			// The extra named order_id holds the whole InfoAllDingDan, not only its id.
			intent.putExtra("order_id", info);
			// 与通知中心一致：状态大于1且不是6时打开付款页
			if (info.getStatus() > 1 && info.getStatus() != 6) {
				// Example: status 3 opens QueRenFuKuanActivity, while status 1 or 6 opens
				// QueRenXiaDanActivity.
				intent.setClass(getActivity(), QueRenFuKuanActivity.class);
			} else {
				intent.setClass(getActivity(), QueRenXiaDanActivity.class);
			}
			startActivity(intent);
		}
	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToolMethod.closeLoadingDialog(getActivity());
				if (!getActivity().isFinishing()) {
					Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				ToolMethod.closeLoadingDialog(getActivity());
				// A new adapter is built on each load; setCallBack wires its delete and rate
				// actions back to this fragment.
				adapter = new AllDingDanAdapter(getActivity(), list);
				adapter.setCallBack(SupportDingDanFragment.this, list);
				lv.setAdapter(adapter);
				break;
			}
		}
	};

	/**
	 * 有 order_id 时先删除该订单，然后重新读取订单列表
	 */
	class MyTokenLoginThread implements Runnable {
		String order_id;

		public MyTokenLoginThread(String order_id) {
			this.order_id = order_id;
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(getActivity())) {
				Message msg = mHandler.obtainMessage(1, getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
				return;
			}
			try {
				String strResult;
				if (order_id != null) {
					// A 103 reply to the delete shows its description and skips the reload.
					strResult = Httpget.doDelete("order/" + order_id, null);
					JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					if (json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
						mHandler.sendMessage(msg);
						return;
					}
				}
				strResult = Httpget.doGet("order", null, 0, 0);
				JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
				if (json.optString("error_code").equals("103")) {
					Message msg = mHandler.obtainMessage(1, json.optString("error_description"));
					mHandler.sendMessage(msg);
				} else {
					// Only the data field is parsed, as a list of InfoAllDingDan through a
					// TypeToken.
					list = new Gson().fromJson(json.optString("data"),
							new TypeToken<List<InfoAllDingDan>>() {
							}.getType());
					Message msg = mHandler.obtainMessage(2);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// An exception sends no message.
				e.printStackTrace();
			}
		}
	}
}
