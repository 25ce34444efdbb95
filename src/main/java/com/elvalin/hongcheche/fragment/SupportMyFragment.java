/*
 * On each resume, shows either a login button or the saved user's name, balance and score, chosen
 * by ToolMethod.islogin. The values come from the preferences that MainPageActivity keeps in its
 * static field, so that activity must have run onCreate before this page resumes. Taps on the
 * name, balance, score and four menu entries each open their own screen, with balance and score
 * passed along as extras.
 */
package com.elvalin.hongcheche.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.activity.FanKuiActivity;
import com.elvalin.hongcheche.activity.Gaimingzi;
import com.elvalin.hongcheche.activity.JiFenActivity;
import com.elvalin.hongcheche.activity.LoginActivity;
import com.elvalin.hongcheche.activity.MainPageActivity;
import com.elvalin.hongcheche.activity.MyJuanActivity;
import com.elvalin.hongcheche.activity.PWDActivity;
import com.elvalin.hongcheche.activity.ShouCangActivity;
import com.elvalin.hongcheche.activity.YuEActivity;
import com.elvalin.hongcheche.utils.ToolMethod;

/**
 * 我的：未登录时只有登录按钮，登录后显示用户信息和各项入口
 */
public class SupportMyFragment extends Fragment {
	Button btn_login;
	View ly_user;
	TextView tv_name, tv_balance, tv_score;
	/**
	 * Kept from the last onResume so the click handler can pass them to YuEActivity and
	 * JiFenActivity; they are null before a logged-in resume.
	 */
	String balance, score;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		btn_login = (Button) view.findViewById(R.id.btn_login_fragment_my);
		ly_user = view.findViewById(R.id.ly_user_fragment_my);
		tv_name = (TextView) view.findViewById(R.id.tv_name_fragment_my);
		tv_balance = (TextView) view.findViewById(R.id.tv_balance_fragment_my);
		tv_score = (TextView) view.findViewById(R.id.tv_score_fragment_my);
		btn_login.setOnClickListener(click);
		tv_name.setOnClickListener(click);
		tv_balance.setOnClickListener(click);
		tv_score.setOnClickListener(click);
		view.findViewById(R.id.tv_juan_fragment_my).setOnClickListener(click);
		view.findViewById(R.id.tv_shoucang_fragment_my).setOnClickListener(click);
		view.findViewById(R.id.tv_fankui_fragment_my).setOnClickListener(click);
		view.findViewById(R.id.tv_pwd_fragment_my).setOnClickListener(click);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到这一页都重新读取保存的用户信息
		if (ToolMethod.islogin()) {
			SharedPreferences sp = MainPageActivity.sharedPreferences;
			// Missing keys fall back to "0" for balance and score and to an empty name, so a fresh
			// login shows 余额 0元 and 积分 0.
			balance = ToolMethod.sharedPreferencesGetString(sp, "balance", "0");
			score = ToolMethod.sharedPreferencesGetString(sp, "score", "0");
			tv_name.setText(ToolMethod.sharedPreferencesGetString(sp, "name", ""));
			tv_balance.setText("余额 " + balance + "元");
			tv_score.setText("积分 " + score);
			// Only one of the login button and the user block is visible at a time.
			btn_login.setVisibility(View.GONE);
			ly_user.setVisibility(View.VISIBLE);
		} else {
			btn_login.setVisibility(View.VISIBLE);
			ly_user.setVisibility(View.GONE);
		}
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every view registered in onCreateView has a case, so the intent always gets a target
			// class before startActivity.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_login_fragment_my:
				intent.setClass(getActivity(), LoginActivity.class);
				break;
			case R.id.tv_name_fragment_my:
				intent.setClass(getActivity(), Gaimingzi.class);
				break;
			case R.id.tv_balance_fragment_my:
				// Sends the balance text as last shown, not a value reread from preferences.
				intent.putExtra("balance", balance);
				intent.setClass(getActivity(), YuEActivity.class);
				break;
			case R.id.tv_score_fragment_my:
				intent.putExtra("score", score);
				intent.setClass(getActivity(), JiFenActivity.class);
				break;
			case R.id.tv_juan_fragment_my:
				intent.setClass(getActivity(), MyJuanActivity.class);
				break;
			case R.id.tv_shoucang_fragment_my:
				intent.setClass(getActivity(), ShouCangActivity.class);
				break;
			case R.id.tv_fankui_fragment_my:
				intent.setClass(getActivity(), FanKuiActivity.class);
				break;
			case R.id.tv_pwd_fragment_my:
				intent.setClass(getActivity(), PWDActivity.class);
				break;
			}
			startActivity(intent);
		}
	};
}
