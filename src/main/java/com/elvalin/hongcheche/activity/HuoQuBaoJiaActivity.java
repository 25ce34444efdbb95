/*
 * Collects the insurance options for a quote into a BaoxianCbxInfo as the user toggles radio
 * groups and check boxes. There are four radio groups, each picking an amount or a type, and three
 * of them are tied to a check box. Choosing an amount ticks the box, ticking the box picks the
 * group's second button, and unticking it selects the first button and clears the amount. The
 * other boxes only store their own key or an empty string. flag_group tells the box listener when
 * a change came from a group, so the two listeners do not overwrite each other's choice.
 */
package com.elvalin.hongcheche.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvalin.hongcheche.R;
import com.elvalin.hongcheche.info.BaoxianCbxInfo;

public class HuoQuBaoJiaActivity extends Activity {

	Button btn_reture, btn_gohere;

	TextView tv_title;

	EditText edt;
	RadioGroup group_qianzhi, group_boli, group_disanzhe, group_huanghen;
	CheckBox cbk_disanzhe, cbk_cheliangsunshi, ckb_daoqiangxian, ckb_boli,
			ckb_ziransunshi, ckb_bujimianpeiteyuexian, ckb_wuguozerenxian,
			ckb_cheshangrenyuanzherenxian, ckb_huanhen;
	/**
	 * Receives each choice as it is made; an empty string marks a coverage that is not chosen.
	 */
	BaoxianCbxInfo info;
	/**
	 * Holds the last radio button selected by groupcheckfan.
	 */
	RadioButton rb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoqubaojiai);
		ininview();
	}

	private void ininview() {
		info = new BaoxianCbxInfo();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("获取报价");
		btn_reture = (Button) findViewById(R.id.btn_reture_title);
		btn_reture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_gohere = (Button) findViewById(R.id.btn_quzheli_title);
		btn_gohere.setVisibility(View.INVISIBLE);

		edt = (EditText) findViewById(R.id.edt_act_huoqubaojia);
		group_qianzhi = (RadioGroup) findViewById(R.id.group_qiangzhi_act_huoqubaojia);
		group_boli = (RadioGroup) findViewById(R.id.group_bili_act_huoqubaojia);
		group_disanzhe = (RadioGroup) findViewById(R.id.group_disanzhe_act_huoqubaojia);
		group_huanghen = (RadioGroup) findViewById(R.id.group_huahen_act_huoqubaojia);
		// 添加选中监听
		group_qianzhi.setOnCheckedChangeListener(group_check);
		group_disanzhe.setOnCheckedChangeListener(group_check);
		group_boli.setOnCheckedChangeListener(group_check);
		group_huanghen.setOnCheckedChangeListener(group_check);

		cbk_disanzhe = (CheckBox) findViewById(R.id.cbx_disanzhezerenxian_act_huoqubaojia);
		cbk_cheliangsunshi = (CheckBox) findViewById(R.id.cbx_cheliangsunshixian_act_huoqubaojia);
		ckb_daoqiangxian = (CheckBox) findViewById(R.id.cbx_quanchedaoqiangxian_act_huoqubaojia);
		ckb_boli = (CheckBox) findViewById(R.id.cbx_boli_act_huoqubaojia);
		ckb_ziransunshi = (CheckBox) findViewById(R.id.cbx_ziransunshixian_act_huoqubaojia);
		ckb_bujimianpeiteyuexian = (CheckBox) findViewById(R.id.cbx_bujimianpeiteyuexian_act_huoqubaojia);
		ckb_wuguozerenxian = (CheckBox) findViewById(R.id.cbx_wuguozherenxian_act_huoqubaojia);
		ckb_cheshangrenyuanzherenxian = (CheckBox) findViewById(R.id.cbx_cheshangrenyuanzerenxian_act_huoqubaojia);
		ckb_huanhen = (CheckBox) findViewById(R.id.cbx_cheshenhuahenxian_act_huoqubaojia);
		// 添加监听
		cbk_disanzhe.setOnCheckedChangeListener(cbx_check);
		cbk_cheliangsunshi.setOnCheckedChangeListener(cbx_check);
		ckb_daoqiangxian.setOnCheckedChangeListener(cbx_check);
		ckb_boli.setOnCheckedChangeListener(cbx_check);
		ckb_ziransunshi.setOnCheckedChangeListener(cbx_check);
		ckb_bujimianpeiteyuexian.setOnCheckedChangeListener(cbx_check);
		ckb_wuguozerenxian.setOnCheckedChangeListener(cbx_check);
		ckb_cheshangrenyuanzherenxian.setOnCheckedChangeListener(cbx_check);
		ckb_huanhen.setOnCheckedChangeListener(cbx_check);

		// setChecked calls cbx_check only when the state changes. From a ticked state it runs the
		// untick path, selecting the group's first button and clearing the amount.
		cbk_disanzhe.setChecked(false);

	}



	RadioGroup.OnCheckedChangeListener group_check = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup v, int checkedId) {
			// Set before the switch because the setChecked calls below fire cbx_check at once.
			// With the flag set, groupcheckfan keeps the amount just chosen instead of jumping to
			// the second button.
			flag_group = true;
			switch (v.getId()) {
			case R.id.group_qiangzhi_act_huoqubaojia:
				// Every id other than radio_qiangzhi_1 records the second value, including -1 when
				// the group is cleared.
				if (checkedId == R.id.radio_qiangzhi_1) {
					info.setQiangZhiBaoXian("家用6座以下");
				} else {
					info.setQiangZhiBaoXian("家用6座及以上");
				}
				break;
			case R.id.group_disanzhe_act_huoqubaojia:
				switch (checkedId) {
				// 5万
				case R.id.rb_disanzhe_2:
					info.setDiSanZheZeRenXian("5万");
					// Ticking a box that is already ticked does not call its listener, so these
					// calls matter only when the amount is chosen before the box.
					cbk_disanzhe.setChecked(true);
					break;
				// 10万
				case R.id.rb_disanzhe_3:
					info.setDiSanZheZeRenXian("10万");
					if (!cbk_disanzhe.isChecked())
						cbk_disanzhe.setChecked(true);
					break;
				// 20万
				case R.id.rb_disanzhe_4:
					info.setDiSanZheZeRenXian("20万");
					if (!cbk_disanzhe.isChecked())
						cbk_disanzhe.setChecked(true);
					break;
				// 50万
				case R.id.rb_disanzhe_5:
					info.setDiSanZheZeRenXian("50万");
					if (!cbk_disanzhe.isChecked())
						cbk_disanzhe.setChecked(true);
					break;
				// 100万
				case R.id.rb_disanzhe_6:
					info.setDiSanZheZeRenXian("100万");
					if (!cbk_disanzhe.isChecked())
						cbk_disanzhe.setChecked(true);
					break;

				default:
					break;
				}
				break;
			case R.id.group_bili_act_huoqubaojia:
				switch (checkedId) {
				case R.id.radio_boli_1:
					info.setBoliDanduxian("进口");
					ckb_boli.setChecked(true);
					break;
				case R.id.radio_boli_2:
					info.setBoliDanduxian("国产");
					ckb_boli.setChecked(true);
					break;

				default:
					break;
				}

				break;
			case R.id.group_huahen_act_huoqubaojia:
				switch (checkedId) {
				// 2000
				case R.id.radio_huahen_1:
					info.setHuaHengXian("2千");
					ckb_huanhen.setChecked(true);
					break;
				// 5000
				case R.id.radio_huahen_2:
					info.setHuaHengXian("5千");
					ckb_huanhen.setChecked(true);
					break;
				// 1万
				case R.id.radio_huahen_3:
					info.setHuaHengXian("1万");
					ckb_huanhen.setChecked(true);
					break;
				// 2万
				case R.id.radio_huahen_4:
					info.setHuaHengXian("2万");
					ckb_huanhen.setChecked(true);
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
			// Cleared again once the group's own change is done, so a later direct tap on a
			// coverage box still picks its default amount.
			flag_group = false;
		}
	};

	/**
	 * flag_group is true while a group change is being handled; flag_ck is set after groupcheckfan
	 * picks a default button.
	 */
	boolean flag_group = false, flag_ck = false;

	CompoundButton.OnCheckedChangeListener cbx_check = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			switch (v.getId()) {
			case R.id.cbx_disanzhezerenxian_act_huoqubaojia:
				groupcheckfan(isChecked, group_disanzhe, v);
				break;
			case R.id.cbx_cheliangsunshixian_act_huoqubaojia:
				// Boxes without a group store their own key as the value when ticked and an empty
				// string when not.
				if (isChecked) {
					info.setCheLiangSunShiXian("cheLiangSunShiXian");
				} else {
					info.setCheLiangSunShiXian("");
				}
				break;
			case R.id.cbx_quanchedaoqiangxian_act_huoqubaojia:
				if (isChecked) {
					info.setQuanCheDaoqiangxian("quanCheDaoqiangxian");
				} else {
					info.setQuanCheDaoqiangxian("");
				}
				break;
			case R.id.cbx_boli_act_huoqubaojia:
				groupcheckfan(isChecked, group_boli, v);
				break;
			case R.id.cbx_ziransunshixian_act_huoqubaojia:
				if (isChecked) {
					info.setZhiRansunshiXian("zhiRansunshiXian");
				} else {
					info.setZhiRansunshiXian("");
				}
				break;
			case R.id.cbx_bujimianpeiteyuexian_act_huoqubaojia:
				if (isChecked) {
					info.setBuJiMianPeiTeyueXian("buJiMianPeiTeyueXian");
				} else {
					info.setBuJiMianPeiTeyueXian("");
				}
				break;
			case R.id.cbx_wuguozherenxian_act_huoqubaojia:
				if (isChecked) {
					info.setWuGuoZerenXian("wuGuoZerenXian");
				} else {
					info.setWuGuoZerenXian("");
				}
				break;
			case R.id.cbx_cheshangrenyuanzerenxian_act_huoqubaojia:
				if (isChecked) {
					info.setCheShangRenyuanZerenXian("cheShangRenyuanZerenXian");
				} else {
					info.setCheShangRenyuanZerenXian("");
				}
				break;
			case R.id.cbx_cheshenhuahenxian_act_huoqubaojia:
				groupcheckfan(isChecked, group_huanghen, v);
				break;

			default:
				flag_group = true;
				break;
			}
		}
	};

	/**
	 * Keeps a box and its radio group in step. Ticking picks child 1 as the default unless the
	 * tick came from the group itself. Unticking selects child 0 and only then clears the amount,
	 * so any value the group listener writes for child 0 is overwritten. The group's first two
	 * children must be RadioButtons, or the cast throws. Any group other than group_disanzhe and
	 * group_boli is treated as group_huanghen.
	 */
	private void groupcheckfan(boolean isChecked, ViewGroup group,
			CompoundButton v) {
		if (isChecked) {
			// Example: a direct tap on cbk_disanzhe arrives with flag_group false, so child 1 is
			// checked. That fires group_check, which records the amount and finds the box already
			// ticked.
			if (!flag_group) {// 判断组状态
				rb = (RadioButton) group.getChildAt(1);
				rb.setChecked(true);
				flag_ck = true;
			}
		} else {
			rb = (RadioButton) group.getChildAt(0);
			rb.setChecked(true);
			if (group == group_disanzhe) {
				info.setDiSanZheZeRenXian("");
			} else if (group == group_boli) {
				info.setBoliDanduxian("");
			} else {
				info.setHuaHengXian("");
			}
		}
		flag_group = false;// 重置flag_group
	}
}
