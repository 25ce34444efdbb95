/*
 * On every resume, rebinds the inherited list view to a fresh JuanAdapter over
 * MyConfig.list_quan_yishiyong.
 */
package com.elvalin.hongcheche.fragment;

import com.elvalin.hongcheche.adapter.JuanAdapter;
import com.elvalin.hongcheche.utils.MyConfig;

/**
 * 已使用的优惠券
 */
public class JuanYiYongFragment extends JuanFragment {
	@Override
	public void onResume() {
		super.onResume();
		list = MyConfig.list_quan_yishiyong;
		adapter = new JuanAdapter(getActivity(), list);
		lv.setAdapter(adapter);
	}
}
