/*
 * Shows the result of a paid order: the amount charged, the order id and the payment type held in
 * MyConfig.zhifuleixing, and lets the user go home or rate the order. The page adds itself to
 * MyConfig.list_activity, so the home button closes it along with every other activity in that
 * list.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InfoAllDingDan;
import com.elvalin.hongcheche.utils.MyConfig;

/**
 * 支付结果页
 */
public class ZhiFuJieGuoActivity extends Activity {
	TextView tv_id, tv_name, tv_qian;
	Button btn_returehome, btn_send;
	InfoAllDingDan info;
	int fuqian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifujieguo);
		MyConfig.list_activity.add(this);
		tv_id = (TextView) findViewById(R.id.tv_id_act_zhifujieguo);
		tv_name = (TextView) findViewById(R.id.tv_name_act_zhifujieguo);
		tv_qian = (TextView) findViewById(R.id.tv_qian_act_zhifujieguo);
		btn_returehome = (Button) findViewById(R.id.btn_reture_act_zhifujieguo);
		btn_send = (Button) findViewById(R.id.btn_pingfen_act_zhifujieguo);
		info = (InfoAllDingDan) this.getIntent().getSerializableExtra("info_dingdan");
		if(info.getCoupon_info()==null||info.getCoupon_info().isEmpty()){
			fuqian=info.getPrice();
		}else{
			// The amount is the price minus the first coupon's deduction, floored at 0: price 30
			// with deduction 10 shows ¥20元, and with deduction 50 it shows ¥0元. A deduction that
			// is not an integer makes parseInt throw in onCreate.
			fuqian=info.getPrice()-Integer.parseInt(info.getCoupon_info().get(0).getDeduction());
			if(fuqian<0)fuqian=0;
		}
		tv_qian.setText("¥" + fuqian + "元");
		tv_id.setText(info.getOrder_id());
		tv_name.setText(MyConfig.zhifuleixing);
		btn_send.setOnClickListener(click);
		btn_returehome.setOnClickListener(click);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning false without calling super skips the default back handling, so back does not
    	// close this page and only the two buttons lead away.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
    		return false;
    	}
    	return super.onKeyDown(keyCode, event);
    }
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_reture_act_zhifujieguo:
				for(Activity act:MyConfig.list_activity){
					act.finish();
				}
				break;
			case R.id.btn_pingfen_act_zhifujieguo:
				// The same order object is passed on to the rating page.
				intent.putExtra("info_dingdan", info);
				intent.setClass(ZhiFuJieGuoActivity.this, PingFenActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
