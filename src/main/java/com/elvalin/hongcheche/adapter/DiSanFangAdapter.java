/*
 * Shows Infodisanfang items as rows with an image resource, name, content text and a checkbox set
 * from isIsdisanfang. Each getView call inflates a new row from itme_dingdan and overwrites the
 * shared info field with the current item.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.Infodisanfang;

import java.util.List;

public class DiSanFangAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	Infodisanfang info;
	List<Infodisanfang> list;
	
	public DiSanFangAdapter(Context context, List<Infodisanfang> list) {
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
	
		// Always returns null, so callers needing the item for a position must read it from the
		// list passed to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info=list.get(position);
		View view=inflater.inflate(R.layout.itme_dingdan, null);
		ViewInfo vInfo=new ViewInfo();
		vInfo.tv_content=(TextView)view.findViewById(R.id.tv_content_disanfang_item);
		vInfo.tv_name=(TextView)view.findViewById(R.id.tv_name_disanfang_item);
		vInfo.img=(ImageView)view.findViewById(R.id.img_disanfang_item);
		vInfo.cbx=(CheckBox)view.findViewById(R.id.cbx_disanfang_item);
		
		// The checkbox only mirrors the item's flag; no listener is attached, so tapping it does
		// not change the item, and a rebuilt row shows the stored value again.
		vInfo.cbx.setChecked(info.isIsdisanfang());
		// getImgid is used directly as a drawable resource id.
		vInfo.img.setBackgroundResource(info.getImgid());
		vInfo.tv_name.setText(info.getName());
		vInfo.tv_content.setText(info.getContent());
		return view;
	}
	class ViewInfo{
		ImageView img=null;
		TextView tv_name=null;
		TextView tv_content=null;
		CheckBox cbx=null;
	}
}
