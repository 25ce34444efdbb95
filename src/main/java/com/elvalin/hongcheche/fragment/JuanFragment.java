/*
 * Lists the coupons held in MyConfig.list_quan_weishiyong through JuanAdapter. onCreateView only
 * finds the ListView, and onResume binds the adapter.
 */
package com.elvalin.hongcheche.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.adapter.JuanAdapter;
import com.elvalin.hongcheche.info.InfoJuan;
import com.elvalin.hongcheche.utils.MyConfig;

import java.util.List;

/**
 * 优惠券界面
 */
public class JuanFragment extends Fragment{
	ListView lv;
	JuanAdapter adapter;
	Context context;
	List<InfoJuan> list;
	InfoJuan info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_juan, container, false);
		lv = (ListView) view.findViewById(R.id.lv_juan_fragment);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("tag", "----------->-"+MyConfig.list_quan_weishiyong.size());
		// The adapter is rebuilt on every resume from the shared static list, so changes made on
		// other screens appear on return. lv is already set here because onCreateView runs before
		// onResume.
		list = MyConfig.list_quan_weishiyong;
		adapter = new JuanAdapter(getActivity(), list);
		lv.setAdapter(adapter);
		
	}
	
}
