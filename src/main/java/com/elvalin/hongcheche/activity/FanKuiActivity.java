/*
 * Shows the feedback thread and sends new feedback to the "feedback" endpoint. onCreate and the
 * send button each start a MyTokenLoginThread behind a loading dialog. That worker calls Httpget,
 * rebuilds list_fank and signals mHandler on the main thread. The handler either toasts an error
 * (what 1) or rebinds the list and scrolls to its end (what 2). issend and fristtime are shared by
 * the click handler and the worker, and they choose between posting one item and fetching a page.
 */
package com.elvalin.hongcheche.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.FanKuiAdapter;
import com.elvalin.hongcheche.info.InfoDataFankui;
import com.elvalin.hongcheche.info.InfoFanKuiList;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FanKuiActivity extends Activity {

	Button btn_reture, btn_gohere, btn_send;

	TextView tv_title;

	EditText edt;
	List<InfoFanKuiList> list_fank;
	ListView lv;
	FanKuiAdapter adapter;
	/**
	 * Holds the create_time of the first item of the newest page, as text; "0" means no page has
	 * been read yet. The worker parses it with Long.parseLong, so a non-numeric create_time ends
	 * in the Json_Error toast.
	 */
	String fristtime = "0";
	/**
	 * Set true by the send button; the worker reads it to post one item instead of fetching a
	 * page.
	 */
	boolean issend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("意见反馈");
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_gohere = (Button) findViewById(R.id.btn_quzheli_title);
		btn_gohere.setVisibility(View.INVISIBLE);

		edt = (EditText) findViewById(R.id.edt_act_fankui);
		btn_send = (Button) findViewById(R.id.btn_send_act_fankui);
		lv = (ListView) findViewById(R.id.lv_act_fankui);
		btn_reture.setOnClickListener(click);
		btn_send.setOnClickListener(click);
		list_fank = new ArrayList<InfoFanKuiList>();
		// The first request carries count "20" and no content, so the worker takes the fetch path.
		if (!ToolMethod.isFastDoubleClick()) {
			ToolMethod.showLoadingDialog(FanKuiActivity.this);
			new Thread(new MyTokenLoginThread(null, "20")).start();
		}
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reture_title:// 返回按钮按下
				finish();
				break;
			case R.id.btn_send_act_fankui:// 发送
				if (edt.getText() != null) {
					String text = edt.getText().toString();
					// Empty text sends nothing. issend is set before the double-click check, so it
					// stays set even when that check drops the tap.
					if (!"".equals(text)) {
						issend = true;
						if (!ToolMethod.isFastDoubleClick()) {
							ToolMethod
									.showLoadingDialog(FanKuiActivity.this);
							new Thread(new MyTokenLoginThread(text, null))
									.start();
						}

					}
				}
				break;

			default:
				break;
			}
		}
	};

	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// msg.obj carries the text to show; the toast is skipped once the activity is
			// finishing.
			case 1:
				ToolMethod.closeLoadingDialog(FanKuiActivity.this);
				if (!isFinishing()) {
					Toast.makeText(FanKuiActivity.this, String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				ToolMethod.closeLoadingDialog(FanKuiActivity.this);
				edt.setText("");
				// A new adapter is built on each refresh because the worker swaps list_fank for a
				// new list rather than changing the old one.
				adapter = new FanKuiAdapter(FanKuiActivity.this, list_fank);
				lv.setAdapter(adapter);
				lv.setSelection(list_fank.size() - 1);
				break;

			default:
				break;
			}

		};
	};

	class MyTokenLoginThread implements Runnable {
		String content, count;

		public MyTokenLoginThread(String content, String count) {
			super();
			this.content = content;
			this.count = count;
		}

		@Override
		public void run() {
			if (!Httpget.isConnet(FanKuiActivity.this)) {
				Message msg = mHandler.obtainMessage(1,
						getString(R.string.connection_tip1));
				mHandler.sendMessage(msg);
			} else {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// Only non-null fields become request parameters: a fetch sends count, a send
				// sends content.
				if (content != null) {
					list.add(new BasicNameValuePair("content", content));
				}
				if (count != null) {
					list.add(new BasicNameValuePair("count", count));
				}
				try {
					String strResult;
					InfoFanKuiList info = null;

					if (issend) {
						strResult = Httpget.doPost("feedback", list);
						Gson gson = new Gson();
						info = gson.fromJson(strResult,
								new TypeToken<InfoFanKuiList>() {
								}.getType());

					} else {
						// Mode 0 with 0 asks for the first page. After a page whose first item has
						// create_time 1500, later fetches pass mode 1 with 1500.
						if (fristtime.equals("0")) {
							strResult = Httpget.doGet("feedback", list, 0,
									Long.parseLong(fristtime));
						} else {
							strResult = Httpget.doGet("feedback", list, 1,
									Long.parseLong(fristtime));
						}
						if (strResult.length() > 0) {
							Gson gson = new Gson();
							InfoDataFankui data = gson.fromJson(strResult,
									new TypeToken<InfoDataFankui>() {
									}.getType());
							// The new page goes first and the existing items follow. fristtime is
							// taken from index 0 of the new page before the merge; an empty page
							// keeps it.
							List<InfoFanKuiList> list_zhong = data.getData();// 中转表
							if (!list_zhong.isEmpty())
								fristtime = list_zhong.get(0).getCreate_time()
										.toString();
							list_zhong.addAll(list_fank);
							list_fank = list_zhong;

						}
					}

					// Parsing starts at the first '{'. A response with no '{', including an empty
					// fetch result, makes substring(-1) throw and ends in the Json_Error toast.
					JSONObject json = new JSONObject(strResult.substring(strResult.indexOf("{")));
					// Error code 103 is the only code treated as a failure here; its
					// error_description is toasted as given.
					if (json.optString("error_code") != null
							&& json.optString("error_code").equals("103")) {
						Message msg = mHandler.obtainMessage(1,
								json.optString("error_description"));
						mHandler.sendMessage(msg);
					} else {
						if (info != null) {
							// The posted item is appended after the history already shown, in a
							// copy, since the shown adapter still reads the old list.
							list_fank = new ArrayList<InfoFanKuiList>(list_fank);
							list_fank.add(info);
						}
						Message msg = mHandler.obtainMessage(2);
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(1,
							getString(R.string.Json_Error));
					mHandler.sendMessage(msg);
				}
			}
		}
	}

}
