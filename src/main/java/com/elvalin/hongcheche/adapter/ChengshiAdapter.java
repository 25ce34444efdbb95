/*
 * Feeds a list of InfoChengshi to an AdapterView, showing one centred TextView with the item's
 * name per position.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalin.hongcheche.info.InfoChengshi;

import java.util.List;

/**
 * 区县表格，每格一个名字
 */
public class ChengshiAdapter extends BaseAdapter {
	Context context;
	List<InfoChengshi> list;

	public ChengshiAdapter(Context context, List<InfoChengshi> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call, and convertView is not reused. The padding is 20
		// pixels above and 20 below.
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setText(list.get(position).getName());
		return tv;
	}
}
