/*
 * Read-only pair of a pic string and a url string; Infobannneg holds a list of them.
 */
package com.elvalin.hongcheche.info;

public class InfoList_pic {
	private String pic;
	private String url;

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}
