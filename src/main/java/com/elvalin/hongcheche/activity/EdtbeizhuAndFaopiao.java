/*
 * Single-field text entry screen whose title comes from the "flag" extra. Send hands non-empty
 * text back to the caller as the "Result" extra with RESULT_OK. Back simply finishes, so the
 * caller gets no text.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalin.hongcheche.R;

public class EdtbeizhuAndFaopiao extends Activity {
	TextView tv_title;
	EditText edt;
	Button btn_reture, btn_gohere, btn_send;
	Intent intent;
	String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edtkkkk);

		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_gohere = (Button) findViewById(R.id.btn_quzheli_title);
		btn_gohere.setVisibility(View.INVISIBLE);
		btn_send = (Button) findViewById(R.id.btn_send_act_edt);
		edt = (EditText) findViewById(R.id.edt_act_edt);
		intent = getIntent();
		flag = intent.getStringExtra("flag");
		tv_title.setText(flag);

		btn_send.setOnClickListener(click);
		btn_reture.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reture_title:
				finish();
				break;
			case R.id.btn_send_act_edt:
				if (edt.getText().toString().length() > 0) {
					// The result is put on the intent that started this screen and returned with
					// setResult before finishing.
					intent.putExtra("Result", edt.getText().toString());
					setResult(RESULT_OK, intent);
					finish();

				} else {
					// Empty text is refused.
					Toast.makeText(EdtbeizhuAndFaopiao.this, "内容不能为空", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}

		}
	};
}
