/*
 * On every resume, rebinds the inherited list view to a fresh JuanAdapter over
 * MyConfig.list_quan_yiguoqi.
 */
package com.elvalin.hongcheche.fragment;

import com.elvalin.hongcheche.adapter.JuanAdapter;
import com.elvalin.hongcheche.utils.MyConfig;

/**
 * 已过期的优惠券
 */
public class JuanGuoQiFragment extends JuanFragment {
	@Override
	public void onResume() {
		super.onResume();
		list = MyConfig.list_quan_yiguoqi;
		adapter = new JuanAdapter(getActivity(), list);
		lv.setAdapter(adapter);
	}
}
