/*
 * Mutable bean of an int imgid, a name, content and a boolean, each with a setter. The boolean's
 * getter is isIsdisanfang, which bean tools read as a property named isdisanfang.
 */
package com.elvalin.hongcheche.info;

public class Infodisanfang {
	private int imgid;
	private String name;
	private String content;
	private boolean isdisanfang;

	public int getImgid() {
		return imgid;
	}

	public void setImgid(int imgid) {
		this.imgid = imgid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isIsdisanfang() {
		return isdisanfang;
	}

	public void setIsdisanfang(boolean isdisanfang) {
		this.isdisanfang = isdisanfang;
	}
}
