/*
 * Renders InfoFanKuiList entries as rows where one of two text views, picked by the entry's type,
 * shows the content text. Each getView call inflates a new row from itme_fankui.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InfoFanKuiList;

import java.util.List;

public class FanKuiAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<InfoFanKuiList> list;
	InfoFanKuiList info;

	public FanKuiAdapter(Context context, List<InfoFanKuiList> list) {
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
		View view = inflater.inflate(R.layout.itme_fankui, null);
		// Any exception here, such as a null type, is printed and the row is still returned with
		// the layout's default visibility and no content text.
		try {
			ViewInfo vInfo = new ViewInfo();
			vInfo.tv_ren = (TextView) view.findViewById(R.id.tv_ren_item_fankui);
			vInfo.tv_zj = (TextView) view.findViewById(R.id.tv_zj_item_fankui);
			// Type "1" uses tv_zj; any other value, including an empty string, uses tv_ren. The
			// other view is set GONE so only one takes space.
			if (info.getType().equals("1"))
			{
				vInfo.tv_zj.setVisibility(View.VISIBLE);
				vInfo.tv_ren.setVisibility(View.GONE);
				vInfo.tv_zj.setText(info.getContent());
			} else
			{
				vInfo.tv_ren.setVisibility(View.VISIBLE);
				vInfo.tv_zj.setVisibility(View.GONE);
				vInfo.tv_ren.setText(info.getContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	class ViewInfo {
		TextView tv_ren = null;
		TextView tv_zj = null;
	}
}
