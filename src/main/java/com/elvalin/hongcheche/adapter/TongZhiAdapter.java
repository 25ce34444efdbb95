/*
 * Shows InfoNoti notifications as rows with a title, a formatted creation time, a description and
 * an icon picked from the shop type in the notification's data. Each getView call inflates a new
 * row from itme_tongzhi and keeps the current item in the shared info field.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InfoNoti;
import com.elvalin.hongcheche.utils.Utils;

import java.util.List;

public class TongZhiAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	InfoNoti info;
	List<InfoNoti> list;

	public TongZhiAdapter(Context context, List<InfoNoti> list) {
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
		View view = inflater.inflate(R.layout.itme_tongzhi, null);
		ViewInfo vInfo = new ViewInfo();
		vInfo.img = (ImageView) view.findViewById(R.id.img_item_tongzhi);
		vInfo.tv_title = (TextView) view.findViewById(R.id.tv_title_itemtongzhi);
		vInfo.tv_time = (TextView) view.findViewById(R.id.tv_time_itemtongzhi);
		vInfo.tv_content = (TextView) view.findViewById(R.id.tv_content_itemtongzhi);
		vInfo.tv_title.setText(info.getNoti_title());
		// Uses the same dash-prefixed pattern as the order list times.
		vInfo.tv_time.setText(Utils.toRiqi(info.getCreate_time(),"-yyyy-MM-dd  HH:mm"));
		vInfo.tv_content.setText(info.getNoti_description());
		// A null getData or a null shop type throws NullPointerException here, since the switch
		// calls a method on the data and switches on a String. Types "1" to "4" map to the same
		// four drawables as the order list; any other value leaves the icon's background unset.
		switch (info.getData().getShop_type()) {
		case "1":
			vInfo.img.setBackgroundResource(R.drawable.jiuyuan1);
			break;
		case "2":
			vInfo.img.setBackgroundResource(R.drawable.weixiu1);
			break;
		case "3":
			vInfo.img.setBackgroundResource(R.drawable.xiche1);
			break;
		case "4":
			vInfo.img.setBackgroundResource(R.drawable.baoyang1);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Holds one row's views for the duration of a single getView call.
	 */
	class ViewInfo {
		ImageView img = null;
		TextView tv_title = null;
		TextView tv_content = null;
		TextView tv_time = null;
		TextView tv_weizi = null;
	}
}
