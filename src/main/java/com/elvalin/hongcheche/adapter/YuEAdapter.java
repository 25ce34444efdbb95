/*
 * Binds a list of InfoYue balance records to rows of R.layout.itme_yue for a ListView. getView
 * inflates a new row for each position, maps the record's numeric type to a label, formats the
 * time with Utils.toRiqi and colours the change amount by its sign. A null list instead yields one
 * TextView with the no-records message.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InfoYue;
import com.elvalin.hongcheche.utils.Utils;

import java.util.List;

/**
 * 消费列表
 */
public class YuEAdapter extends BaseAdapter {
	Context context;
	List<InfoYue> list;
	InfoYue info;
	LayoutInflater inflater;
	public YuEAdapter(Context context,List<InfoYue> list){
		this.context = context;
		this.list = list;
		inflater =   LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list reports one row so that getView can return the empty-message TextView; an
		// empty list reports zero rows, so nothing is drawn.
		return list == null?1: list.size();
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
		View view = null;
		if(list != null && !list.isEmpty()){
			info = list.get(position);
			view =  inflater.inflate(R.layout.itme_yue, null);
			ViewInfo vInfo = new ViewInfo();
			vInfo.tv_name =  (TextView) view.findViewById(R.id.tv_title_item_yue);
			vInfo.tv_time = (TextView) view.findViewById(R.id.tv_time_item_yue);
			vInfo.tv_yue = (TextView) view.findViewById(R.id.tv_yue_item_yue);
			vInfo.tv_qian = (TextView) view.findViewById(R.id.tv_qian_item_yue);
			// getType must hold a whole number. Types 1 to 4 pick a label, and any other value
			// leaves the title as the layout sets it.
			int i = Integer.parseInt(info.getType().toString());
			switch (i) {
			case 1:vInfo.tv_name.setText("系统赠送积分");	
				break;
			case 2:vInfo.tv_name.setText("订单积分");	
				break;
			case 3:vInfo.tv_name.setText("积分抵扣现金");
				break;
			case 4:vInfo.tv_name.setText("积分兑换");
				break;
			}
			vInfo.tv_time.setText(Utils.toRiqi(info.getCreate_time(), "yyyy-MM-dd  HH:mm"));
			vInfo.tv_yue.setText("余额:"+info.getRemain());
			// A positive change is shown in green with a plus added, so "5" becomes "+5". Zero or
			// a negative value is shown in orange as given, for example "-3".
			if (Integer.parseInt(info.getIncrease())>0) {
				vInfo.tv_qian.setTextColor(Color.rgb(128, 203, 47));
				vInfo.tv_qian.setText("+"+info.getIncrease());
			}else {
				vInfo.tv_qian.setTextColor(Color.rgb(244, 166, 88));
				vInfo.tv_qian.setText(info.getIncrease());
			}
			
		}else {
			view = new TextView(context);
			((TextView) view).setText("您还没有消费记录");
		}
		return view;
	}
	class ViewInfo{
		TextView tv_name = null;	//消费积分
		TextView tv_qian = null;	//消费的加减
		TextView tv_time = null;	//消费时间
		TextView tv_yue = null;	
	}
}
