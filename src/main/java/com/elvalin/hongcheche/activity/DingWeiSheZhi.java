/*
 * Lets the user pick a location from a fixed grid. A tap stores the chosen id and name in the
 * static MyConfig.chengshi_id and MyConfig.chengshi_name fields and closes the screen. The back
 * button closes the screen without changing them. The header button shows MyConfig.dingwei.
 */
package com.elvalin.hongcheche.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.ChengshiAdapter;
import com.elvalin.hongcheche.info.InfoChengshi;
import com.elvalin.hongcheche.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

public class DingWeiSheZhi extends Activity {
	TextView tv_title;
	Button btn_quzheli, btn_reture, btn_dingwei, btn_send;
	ChengshiAdapter adapter;
	GridView gv;
	List<InfoChengshi> list;
	View ly_title;
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
			// Written to shared static fields rather than returned as an activity result, so
			// callers read MyConfig after this screen finishes.
			MyConfig.chengshi_id = list.get(pos).getId();
			MyConfig.chengshi_name = list.get(pos).getName();
			finish();
		}
	};

	/**
	 * The lint suppression covers the relative compound-drawable call below, which newer API
	 * levels require.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyConfig.list_activity.add(this);
		setContentView(R.layout.activity_xuanzechengshi);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("定位位置");
		btn_quzheli = (Button) findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		tv_title.setTextColor(Color.rgb(0, 162, 233));
		ly_title = findViewById(R.id.title);
		btn_dingwei = (Button) findViewById(R.id.btn_act_dingweishengzhi);

		btn_reture.setBackgroundColor(getResources().getColor(android.R.color.white));
		Drawable drawable = getResources().getDrawable(R.drawable.lanfanhui);
		btn_reture.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
				drawable, null);
		ly_title.setBackgroundResource(R.color.huidi);

		// Looks up the same view as btn_dingwei, so both fields refer to one button.
		btn_send = (Button) findViewById(R.id.btn_act_dingweishengzhi);
		btn_dingwei.setText(MyConfig.dingwei);

		gv = (GridView) findViewById(R.id.gv_act_dingweishezhi);
		buiderdata();
		adapter = new ChengshiAdapter(this, list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(itemclick);
		btn_reture.setOnClickListener(click);
	}

	/**
	 * Reads a flat array of alternating names and ids and turns each pair into one InfoChengshi.
	 */
	private void buiderdata() {
		list = new ArrayList<InfoChengshi>();

		String[] chengshi = new String[] { "万州区", "500101", "潼南县", "500223",
				"涪陵区", "500102", "铜梁县", "500224", "渝中区", "500103", "荣昌县",
				"500226", "大渡口区", "500104", "璧山县", "500227", "江北区", "500105",
				"梁平县", "500228", "沙坪坝区", "500106", "城口县", "500229", "九龙坡区",
				"500107", "丰都县", "500230", "南岸区", "500108", "垫江县", "500231",
				"北碚区", "500109", "武隆县", "500232", "綦江区", "500110", "忠　县",
				"500233", "大足区", "500111", "开　县", "500234", "渝北区", "500112",
				"云阳县", "500235", "巴南区", "500113", "奉节县", "500236", "黔江区",
				"500114", "巫山县", "500237", "长寿区", "500115", "巫溪县", "500238",
				"江津区", "500116", "石柱土家族自治县", "500240", "合川区", "500117",
				"秀山土家族苗族自治县", "500241", "永川区", "500118", "酉阳土家族苗族自治县",
				"500242", "南川区", "500119", "彭水苗族土家族自治县", "500243" };

		// An even index sets the name on the pending object; the following odd index sets the id,
		// adds the object and starts a new one. For example, "万州区" then "500101" yield one entry.
		// The array has even length, so no half-filled object is left over.
		InfoChengshi info = new InfoChengshi();
		for (int i = 0; i < chengshi.length; i++) {
			if (i % 2 == 0) {
				info.setName(chengshi[i]);
			} else {
				info.setId(chengshi[i]);
				list.add(info);
				info = new InfoChengshi();
			}
		}
	}

}
