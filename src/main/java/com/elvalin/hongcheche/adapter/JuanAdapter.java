/*
 * Shows InfoJuan entries as rows with a name, an expiry line and the getDeduction text. Each
 * getView call inflates a new row from itme_juan and stores the current item in the shared info
 * field.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InfoJuan;
import com.elvalin.hongcheche.utils.Utils;

import java.util.List;

public class JuanAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	InfoJuan info;
	List<InfoJuan> list;

	public JuanAdapter(Context context, List<InfoJuan> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info = list.get(position);
		View view = inflater.inflate(R.layout.itme_juan, null);
		ViewInfo vInfo = new ViewInfo();
		vInfo.tv_title = (TextView) view.findViewById(R.id.tv_title_item_quan);
		vInfo.tv_time = (TextView) view.findViewById(R.id.tv_time_item_juan);
		vInfo.tv_qian = (TextView) view.findViewById(R.id.tv_qian_item_quan);
		vInfo.tv_title.setText(info.getName());
		// An expiry of null or "0" shows the fixed no-limit text; any other value goes to
		// Utils.toRiqi for formatting.
		if(info.getExpire()!=null&&!info.getExpire().equals("0"))
		{
			// This pattern has no leading dash, unlike the order and notification times.
			vInfo.tv_time.setText(Utils.toRiqi(info.getExpire(),"yyyy-MM-dd  HH:mm"));
		}else
		{
			vInfo.tv_time.setText("无使用期限");
		}
		// getDeduction is shown as is, with no unit or currency added.
		vInfo.tv_qian.setText(info.getDeduction());
		return view;
	}

	/**
	 * Groups the three text views found for one row; it lives only for the getView call that made
	 * it.
	 */
	class ViewInfo {
		TextView tv_qian = null;
		TextView tv_time = null;
		TextView tv_title = null;
	}
}
