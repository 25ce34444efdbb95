/*
 * Holds ten text values, each stored as given by its own setter. The class has no getters and no
 * logic, so nothing here reads, checks or combines the values.
 */
package com.elvalin.hongcheche.info;

/**
 * No constructor is declared, so the default one leaves all ten fields null until their setters
 * run.
 */
public class BaoxianCbxInfo {
	private String qiangZhiBaoXian;
	private String diSanZheZeRenXian;
	private String boliDanduxian;
	private String huaHengXian;
	private String cheLiangSunShiXian;
	private String quanCheDaoqiangxian;
	private String zhiRansunshiXian;
	private String buJiMianPeiTeyueXian;
	private String wuGuoZerenXian;
	private String cheShangRenyuanZerenXian;

	/**
	 * Each setter replaces its field outright; passing null is allowed and clears the value.
	 */
	public void setQiangZhiBaoXian(String qiangZhiBaoXian) {
		this.qiangZhiBaoXian = qiangZhiBaoXian;
	}

	public void setDiSanZheZeRenXian(String diSanZheZeRenXian) {
		this.diSanZheZeRenXian = diSanZheZeRenXian;
	}

	public void setBoliDanduxian(String boliDanduxian) {
		this.boliDanduxian = boliDanduxian;
	}

	public void setHuaHengXian(String huaHengXian) {
		this.huaHengXian = huaHengXian;
	}

	public void setCheLiangSunShiXian(String cheLiangSunShiXian) {
		this.cheLiangSunShiXian = cheLiangSunShiXian;
	}

	public void setQuanCheDaoqiangxian(String quanCheDaoqiangxian) {
		this.quanCheDaoqiangxian = quanCheDaoqiangxian;
	}

	public void setZhiRansunshiXian(String zhiRansunshiXian) {
		this.zhiRansunshiXian = zhiRansunshiXian;
	}

	public void setBuJiMianPeiTeyueXian(String buJiMianPeiTeyueXian) {
		this.buJiMianPeiTeyueXian = buJiMianPeiTeyueXian;
	}

	public void setWuGuoZerenXian(String wuGuoZerenXian) {
		this.wuGuoZerenXian = wuGuoZerenXian;
	}

	public void setCheShangRenyuanZerenXian(String cheShangRenyuanZerenXian) {
		this.cheShangRenyuanZerenXian = cheShangRenyuanZerenXian;
	}
}
