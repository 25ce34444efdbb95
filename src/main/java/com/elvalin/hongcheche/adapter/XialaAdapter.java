/*
 * Shows XialaInfo entries as rows with a name and an optional drawable. The two-argument
 * constructor leaves am_pm at null. Each getView call inflates a new row from itme_xiala and
 * stores the current item in the shared info field.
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
import com.elvalin.hongcheche.info.XialaInfo;

import java.util.List;

public class XialaAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	XialaInfo info;
	List<XialaInfo> list;
	String am_pm = null;

	public XialaAdapter(Context context, List<XialaInfo> list, String am_pm) {
		this.context = context;
		this.list = list;
		this.am_pm = am_pm;
		inflater = LayoutInflater.from(context);
	}

	public XialaAdapter(Context context, List<XialaInfo> list) {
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
		View view = inflater.inflate(R.layout.itme_xiala, null);
		ViewInfo vInfo = new ViewInfo();
		vInfo.img = (ImageView) view.findViewById(R.id.img_item_xiala);
		vInfo.tv_name = (TextView) view.findViewById(R.id.tv_name_item_xiala);
		vInfo.tv_name.setText(info.getName());
		// An image id of 0 means no drawable: the image view is set GONE so the name takes its
		// space; any other value is used directly as a drawable resource id.
		if (info.getImg() == 0)
		{
			vInfo.img.setVisibility(View.GONE);
		} else {
			vInfo.img.setBackgroundResource(info.getImg());
		}

		return view;
	}

	class ViewInfo {
		ImageView img = null;
		TextView tv_name = null;
	}
}
