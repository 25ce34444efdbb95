/*
 * Binds Infoyuelist transaction records to the same itme_yue row layout that YuEAdapter uses. The
 * title and the balance come straight from the record, the time goes through Utils.toRiqi, and
 * order_type decides the sign and colour of the amount. A null list yields one TextView with the
 * no-records message.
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
import com.elvalin.hongcheche.info.Infoyuelist;
import com.elvalin.hongcheche.utils.Utils;

import java.util.List;

/**
 * 消费列表
 */
public class Zhengyueadapter extends BaseAdapter {
	Context context;
	List<Infoyuelist> list;
	Infoyuelist info;
	LayoutInflater inflater;
	public Zhengyueadapter(Context context,List<Infoyuelist> list){
		this.context = context;
		this.list = list;
		inflater =   LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// Null gives one row for the empty message; an empty list gives none.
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
			// Each call inflates a new row, since convertView is not reused, and the ViewInfo
			// holder lives only for this call.
			view =  inflater.inflate(R.layout.itme_yue, null);
			ViewInfo vInfo = new ViewInfo();
			vInfo.tv_name =  (TextView) view.findViewById(R.id.tv_title_item_yue);
			vInfo.tv_time = (TextView) view.findViewById(R.id.tv_time_item_yue);
			vInfo.tv_yue = (TextView) view.findViewById(R.id.tv_yue_item_yue);
			vInfo.tv_qian = (TextView) view.findViewById(R.id.tv_qian_item_yue);
			vInfo.tv_name.setText(info.getTitle());	
			
			vInfo.tv_time.setText(Utils.toRiqi(info.getCreate_time(), "yyyy-MM-dd  HH:mm"));
			vInfo.tv_yue.setText("余额:"+info.getBalance());
			// Order type "0" shows the amount in green with a plus. Any other value shows it in
			// orange with a minus added, so amount 20 becomes "-20"; the amount is therefore
			// expected without a sign of its own.
			if (info.getOrder_type().equals("0")) {
				vInfo.tv_qian.setTextColor(Color.rgb(128, 203, 47));
				vInfo.tv_qian.setText("+"+info.getAmount());
			}else {
				vInfo.tv_qian.setTextColor(Color.rgb(244, 166, 88));
				vInfo.tv_qian.setText("-"+info.getAmount());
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
