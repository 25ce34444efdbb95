/*
 * Shows a web page in a WebView, with a back button that closes the screen; H5PayDemoActivity
 * reuses it unchanged.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.elvalin.hongcheche.R;

/**
 * 显示 "url" 所指的网页
 */
public class WEBAvtivity extends Activity {
	WebView wv;
	TextView tv_title;
	Button btn_reture, btn_quzheli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// tv_title is looked up but never given text here, so it keeps whatever text the layout
		// sets.
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_quzheli = (Button) findViewById(R.id.btn_quzheli_title);
		btn_quzheli.setVisibility(View.INVISIBLE);
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_reture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv = (WebView) findViewById(R.id.wv_act_web);
		// 链接在本页内打开
		wv.setWebViewClient(new WebViewClient());
		// The address comes only from the url extra of the starting intent.
		wv.loadUrl(getIntent().getStringExtra("url"));
	}
}
