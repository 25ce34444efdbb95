/*
 * Turns a list of InfoAllDingDan orders into list rows showing a type icon, the name, getTel in
 * the content view, a status label, an amount line and a time. The status picks the label, the
 * amount, which time is shown and which controls appear. setCallBack swaps in the RemoveDingdan
 * callback and the list together, then triggers a redraw. The rating button and remove icon report
 * their row position to that callback, so setCallBack must run before either can be tapped. The
 * info field holds only the item of the row built most recently.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.callback.RemoveDingdan;
import com.elvalin.hongcheche.info.InfoAllDingDan;
import com.elvalin.hongcheche.utils.Utils;

import java.util.List;

public class AllDingDanAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	InfoAllDingDan info;
	List<InfoAllDingDan> list;
	RemoveDingdan callBack;

	public AllDingDanAdapter(Context context, List<InfoAllDingDan> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Replaces the list as well as the callback, so getCount and getView read the new list from
	 * here on; notifyDataSetChanged makes the list view rebuild its rows from it.
	 */
	public void setCallBack(RemoveDingdan callBack, List<InfoAllDingDan> list) {
		this.list = list;
		this.callBack = callBack;
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		info = list.get(position);
		// A new row is inflated on every call and convertView is ignored, so each row starts from
		// the layout's defaults and no visibility or text from another row carries over.
		View view = inflater.inflate(R.layout.itme_alldingdan, null);
		ViewInfo vInfo = new ViewInfo();
		vInfo.btn_pingfen = (Button) view
				.findViewById(R.id.img_pinglun_item_alldingdan);
		vInfo.img_remove = (ImageView) view
				.findViewById(R.id.img_remove_item_alldingdan);
		vInfo.img_hd = (ImageView) view.findViewById(R.id.img_hdflag_item_alldingdan);
		vInfo.tv_title = (TextView) view.findViewById(R.id.tv_title_item_alldingdan);
		vInfo.tv_time = (TextView) view.findViewById(R.id.tv_time_item_alldingdan);
		vInfo.tv_name = (TextView) view.findViewById(R.id.tv_name_item_alldingdan);
		vInfo.tv_content = (TextView) view.findViewById(R.id.tv_content_item_alldingdan);
		vInfo.tv_flag = (TextView) view.findViewById(R.id.tv_dingdanflag_item_alldingdan);
		vInfo.tv_qian = (TextView) view.findViewById(R.id.tv_qian_item_alldingdan);
		vInfo.tv_name.setText(info.getName());
		vInfo.tv_content.setText(info.getTel());
		// INVISIBLE rather than GONE keeps the icon's space in the row, so rows line up whether or
		// not the icon shows.
		vInfo.img_remove.setVisibility(View.INVISIBLE);
		// This is a string switch, so a null type throws NullPointerException. Unknown types leave
		// the icon unset.
		switch (info.getType()) {
		case "1":
			vInfo.img_hd.setBackgroundResource(R.drawable.jiuyuan1);
			break;
		case "2":
			vInfo.img_hd.setBackgroundResource(R.drawable.weixiu1);
			break;
		case "3":
			vInfo.img_hd.setBackgroundResource(R.drawable.xiche1);
			break;
		case "4":
			vInfo.img_hd.setBackgroundResource(R.drawable.baoyang1);
			break;
		default:
			break;
		}
		// Built for every row but shown only for statuses 4 and 5, where Html.fromHtml renders the
		// payment in the font color; e.g. a payment of 30 shows the label, then 30 in that color,
		// then the unit.
		String str = "实付金额<font color = '#12b9e6'>"+info.getPayment()+"</font>元";
		// Status 1 shows the creation time, and the other statuses show the update time. Only 5
		// and 6 show the remove icon. The rating button shows only for 4, the order to rate.
		switch (info.getStatus()) {
		case 1:
			vInfo.tv_flag.setText("等待接单");
			vInfo.tv_qian.setText("等待接单");
			vInfo.tv_time.setText(Utils.toRiqi(info.getCreate_time(),"-yyyy-MM-dd  HH:mm"));
			vInfo.btn_pingfen.setVisibility(View.GONE);
			break;
		case 2:
			vInfo.tv_flag.setText("订单进行中");
			// Statuses 2 and 3 show getPrice as the amount due, while 4 and 5 show getPayment
			// through str.
			vInfo.tv_qian.setText("待付金额"+info.getPrice()+"元");
			vInfo.tv_time.setText(Utils.toRiqi(info.getUpdate_time(),"-yyyy-MM-dd  HH:mm"));
			vInfo.btn_pingfen.setVisibility(View.GONE);
			break;
		case 3:
			vInfo.tv_flag.setText("等待用户付款");
			vInfo.tv_qian.setText("待付金额"+info.getPrice()+"元");
			vInfo.tv_time.setText(Utils.toRiqi(info.getUpdate_time(),"-yyyy-MM-dd  HH:mm"));
			vInfo.btn_pingfen.setVisibility(View.GONE);
			break;
		case 4:
			vInfo.tv_flag.setText("待评价");
			vInfo.tv_qian.setText(Html.fromHtml(str));
			vInfo.btn_pingfen.setVisibility(View.VISIBLE);
			vInfo.tv_time.setText(Utils.toRiqi(info.getUpdate_time(),"-yyyy-MM-dd  HH:mm"));
			break;
		case 5:
			vInfo.tv_flag.setText("已完成");
			vInfo.tv_qian.setText(Html.fromHtml(str));
			vInfo.tv_time.setText(Utils.toRiqi(info.getUpdate_time(),"-yyyy-MM-dd  HH:mm"));
			vInfo.img_remove.setVisibility(View.VISIBLE);
			vInfo.btn_pingfen.setVisibility(View.GONE);
			break;
		case 6:
			vInfo.tv_flag.setText("订单已取消");
			vInfo.tv_qian.setText("订单已取消");
			vInfo.tv_time.setText(Utils.toRiqi(info.getUpdate_time(),"-yyyy-MM-dd  HH:mm"));
			vInfo.img_remove.setVisibility(View.VISIBLE);
			vInfo.btn_pingfen.setVisibility(View.GONE);
		// Any other status leaves the status, amount and time views with the layout's text and the
		// rating button with the layout's visibility.
		default:
			break;

		}
		// position is final, so each listener reports the row it was built for; callBack is read
		// at click time, so whichever callback setCallBack set last is the one called.
		vInfo.btn_pingfen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.pinglun_dingdan(position);
			}
		});
		vInfo.img_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.remove_dingdan(position);
			}
		});
		return view;
	}

	/**
	 * Holds the views found in one row; a new instance is made per getView call and is not
	 * attached to the row.
	 */
	class ViewInfo {
		ImageView img_hd = null;
		Button btn_pingfen = null;
		ImageView img_remove = null;
		TextView tv_name = null;
		TextView tv_title = null;
		TextView tv_content = null;
		TextView tv_qian = null;
		TextView tv_time = null;
		TextView tv_flag = null;
	}
}
