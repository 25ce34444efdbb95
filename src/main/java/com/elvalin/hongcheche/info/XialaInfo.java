/*
 * Mutable bean of an int img, a name and a long time, each with a getter and setter. Nothing is
 * validated, and the defaults are zero and null.
 */
package com.elvalin.hongcheche.info;

public class XialaInfo {
	private int img;
	private String name;
	private long time;

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
