/*
 * Lists the coupons in MyConfig.list_quan_keyong. On a tap, it stores that coupon in
 * MyConfig.xuanzhedequan and closes. No result intent is returned, so the caller has to read the
 * shared field.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.JuanAdapter;
import com.elvalin.hongcheche.utils.MyConfig;

/**
 * 选择可用的抵用券，选中的券由 QueRenFuKuanActivity.onStart 使用
 */
public class KeYongQuanActivity extends Activity {
	TextView tv_title;
	Button btn_reture, btn_quzheli;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyongquan);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("可用抵用券");
		btn_quzheli = (Button) findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_reture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv_act_keyongquan);
		lv.setAdapter(new JuanAdapter(this, MyConfig.list_quan_keyong));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes the same list the adapter was built from, so the tapped row and
				// the stored coupon match. Leaving with the back button keeps the earlier choice
				// unchanged.
				MyConfig.xuanzhedequan = MyConfig.list_quan_keyong.get(position);
				finish();
			}
		});
	}
}
