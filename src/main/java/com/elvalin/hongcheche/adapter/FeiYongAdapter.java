/*
 * Builds fee breakdown rows from InFoFeiYong items, each row being one of three kinds: a fee line,
 * a material line with quantity and price, or a total line. The qian string given to the
 * constructor is a coupon amount that only the total line subtracts. Each getView call inflates a
 * new row from itme_feiyong and puts the current item in the shared info field.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.InFoFeiYong;

import java.util.List;

public class FeiYongAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	InFoFeiYong info;
	List<InFoFeiYong> list;
	String qian;

	public FeiYongAdapter(Context context, List<InFoFeiYong> list, String qian) {
		this.context = context;
		this.list = list;
		this.qian = qian;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return list == null ? 0 : list.size();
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
		View view = inflater.inflate(R.layout.itme_feiyong, null);
		ViewInfo vInfo = new ViewInfo();
		vInfo.ly_feiyong = view.findViewById(R.id.ly_feiyong_itemfeiyong);
		vInfo.ly_cailiao = view.findViewById(R.id.ly_cailiao_itemfeiyong);
		vInfo.tv_feiyong = (TextView) view
				.findViewById(R.id.tv_feiyong_itemfeiyong);
		vInfo.tv_cailiao = (TextView) view
				.findViewById(R.id.tv_cailiao_itemfeiyong);
		vInfo.tv_shuliang = (TextView) view
				.findViewById(R.id.tv_shuliang_itemfeiyong);
		vInfo.tv_qian = (TextView) view.findViewById(R.id.tv_qian_itemfeiyong);
		vInfo.tv_zongji = (TextView) view.findViewById(R.id.tv_zongji_item_feiyong);
		// A non-empty fee text wins over every other field, so the cailiao check below runs only
		// when the fee is null or empty, and getCailiao must then be non-null.
		if (info.getFeiyong() != null && !info.getFeiyong().equals("")) {
			vInfo.ly_cailiao.setVisibility(View.GONE);
			vInfo.ly_feiyong.setVisibility(View.VISIBLE);
			vInfo.tv_feiyong.setText(info.getFeiyong());
		} else {
			if(info.getCailiao().equals("总计"))
			{
				vInfo.tv_zongji.setVisibility(View.VISIBLE);
				vInfo.ly_cailiao.setVisibility(View.GONE);
				vInfo.ly_feiyong.setVisibility(View.GONE);
				// Both qian and the item's getQian must be integer strings or parseInt throws.
				// Example: a coupon of 20 against a total of 15 gives -5, clamped to 0, so the
				// text shows ¥0 followed by the coupon note for 20; with a coupon of 0 only the
				// total is shown.
				int diyong = Integer.parseInt(qian);
				int zhehou = Integer.parseInt(info.getQian())-diyong;
				if(zhehou<0)
				{
					zhehou=0;
				}
				String str;
				if(diyong>0)
				{
					str  = "总计:<font color = 'red'>¥"+zhehou+"元(抵用券"+diyong+
						"元)</font>";
				}else
				{
					str  = "总计:<font color = 'red'>¥"+zhehou+"元</font>";
				}
				vInfo.tv_zongji.setText(Html.fromHtml(str));
			}else
			{
				// A material row with no quantity shows its price in red.
				if (info.getShuliang() == null || info.getShuliang().equals("")) {
					vInfo.tv_qian.setTextColor(Color.RED);
				}
				vInfo.ly_feiyong.setVisibility(View.GONE);
				vInfo.ly_cailiao.setVisibility(View.VISIBLE);
				vInfo.tv_cailiao.setText(info.getCailiao());
				vInfo.tv_shuliang.setText(info.getShuliang());
				vInfo.tv_qian.setText("¥" + info.getQian() + "元");
			}
		}
		return view;
	}

	class ViewInfo {
		TextView tv_feiyong = null;
		TextView tv_cailiao = null;
		TextView tv_shuliang = null;
		TextView tv_qian = null;
		TextView tv_zongji = null;
		View ly_cailiao = null;
		View ly_feiyong = null;
	}
}
