/*
 * Plain holder of four String fields: feiyong, cailiao, shuliang and qian. Only cailiao and qian
 * have setters, so the other two stay null unless they are assigned outside these methods.
 */
package com.elvalin.hongcheche.info;

public class InFoFeiYong {
	private String feiyong;
	private String cailiao;
	private String shuliang;
	private String qian;

	public String getFeiyong() {
		return feiyong;
	}

	public String getCailiao() {
		return cailiao;
	}

	public void setCailiao(String cailiao) {
		this.cailiao = cailiao;
	}

	public String getShuliang() {
		return shuliang;
	}

	public String getQian() {
		return qian;
	}

	public void setQian(String qian) {
		this.qian = qian;
	}
}
