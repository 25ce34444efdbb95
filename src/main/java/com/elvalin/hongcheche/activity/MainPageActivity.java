/*
 * Hosts four fragments in a ViewPager that is kept in step with a bottom RadioGroup. Checking a
 * button moves the pager, and swiping checks the button at the same index. onCreate also opens the
 * UserInfo preferences, shares them through a static field, and registers this activity so that
 * MyApplication.exit can finish it.
 */
package com.elvalin.hongcheche.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvalin.hongcheche.MyApplication;
import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.MainPagerAdapter;
import com.elvalin.hongcheche.fragment.SupportDingDanFragment;
import com.elvalin.hongcheche.fragment.SupportHomeFragment;
import com.elvalin.hongcheche.fragment.SupportMyFragment;
import com.elvalin.hongcheche.fragment.SupportYellowPageFragment;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：底部标签切换首页、商家、订单、我的
 */
public class MainPageActivity extends FragmentActivity {
	/**
	 * Static so that fragments such as SupportMyFragment can read it without a reference to this
	 * activity; it is replaced on every onCreate.
	 */
	public static SharedPreferences sharedPreferences;
	ViewPager pager;
	RadioGroup group;
	List<Fragment> list;

	ViewPager.OnPageChangeListener change = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 页序与 RadioGroup 的子按钮顺序一致
			((RadioButton) group.getChildAt(position)).setChecked(true);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	RadioGroup.OnCheckedChangeListener checked = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case maps one button to the index of its fragment in list, so the add order in
			// onCreate must stay in step with these four indices.
			switch (checkedId) {
			case R.id.rb_home_main_page:
				pager.setCurrentItem(0);
				break;
			case R.id.rb_shop_main_page:
				pager.setCurrentItem(1);
				break;
			case R.id.rb_order_main_page:
				pager.setCurrentItem(2);
				break;
			case R.id.rb_me_main_page:
				pager.setCurrentItem(3);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		sharedPreferences = ToolMethod.getSharedPreferences(this, "UserInfo", Context.MODE_PRIVATE);
		// Httpget keeps the first preferences it is given; later instances set it only while it is
		// still null.
		if (Httpget.sharedPreferences == null) {
			Httpget.sharedPreferences = sharedPreferences;
		}
		MyApplication.sAllActivitys.add(this);
		list = new ArrayList<Fragment>();
		list.add(new SupportHomeFragment());
		list.add(new SupportYellowPageFragment());
		list.add(new SupportDingDanFragment());
		list.add(new SupportMyFragment());
		pager = (ViewPager) findViewById(R.id.pager_main_page);
		group = (RadioGroup) findViewById(R.id.rg_main_page);
		pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), list));
		pager.setOnPageChangeListener(change);
		// The listener is attached before the first button is checked, so that check fires
		// onCheckedChanged and shows page 0. Checking an already checked button fires no change,
		// which keeps the two listeners from calling each other in a loop.
		group.setOnCheckedChangeListener(checked);
		((RadioButton) group.getChildAt(0)).setChecked(true);
	}
}
