/*
 * Lists StoreInfo entries as rows with a name, an address, a distance line and an optional image
 * loaded by URL through AsyncImageView. getCount and getItem treat a null list as empty. Each
 * getView call inflates a new row from itme_main.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.StoreInfo;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.view.AsyncImageView;

import java.util.List;

public class Listadapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	StoreInfo info;
	List<StoreInfo> list;

	public Listadapter(Context context, List<StoreInfo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.itme_main, null);
		ViewInfo vInfo = new ViewInfo();
		vInfo.img = (AsyncImageView) view.findViewById(R.id.itemmain_img_hot);
		vInfo.tv_name = (TextView) view.findViewById(R.id.itemmain_tv_name_store);
		vInfo.tv_juli = (TextView) view.findViewById(R.id.itemmain_tv_distance);
		vInfo.tv_weizi = (TextView) view.findViewById(R.id.itemmain_tv_lbs);
		info = list.get(position);
		vInfo.tv_name.setText(info.getName());
		vInfo.tv_weizi.setText(info.getAddress());
		// Distance is in meters. Above 1000 it is divided by 1000f, keeping the fraction, so 1500
		// shows 1.5 km and 1234 shows 1.234 km. Exactly 1000 stays in meters, and 0 shows the
		// location message instead of a distance.
		int juli = info.getDistance();// 计算出来的距离
		if (juli > 1000) {
			float yuan = juli / 1000f;
			vInfo.tv_juli.setText("据你还有" + yuan + "km");
		} else if (juli == 0) {
			vInfo.tv_juli.setText("没有获取到您的地理信息");
		} else
			vInfo.tv_juli.setText("据你还有" + juli + "米");
		// The image URL is MyConfig.url_file_String with getSmall_photo appended; with a null or
		// empty photo path setUrl is not called and the view keeps the layout's image.
		if (info.getSmall_photo() != null && !info.getSmall_photo().equals("")) {
			vInfo.img.setUrl(MyConfig.url_file_String + info.getSmall_photo());
		}
		return view;
	}

	class ViewInfo {
		AsyncImageView img = null;
		TextView tv_name = null;
		WebView wv_content = null;
		TextView tv_juli = null;
		TextView tv_weizi = null;
	}
}
