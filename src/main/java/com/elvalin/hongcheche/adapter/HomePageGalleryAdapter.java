/*
 * Turns a list of InfoList_pic into full-size image views for a Gallery, each loading its picture
 * by URL through AsyncImageView.
 */
package com.elvalin.hongcheche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elvalin.hongcheche.info.InfoList_pic;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.view.AsyncImageView;

import java.util.List;

/**
 * 首页广告图，每页一张
 */
public class HomePageGalleryAdapter extends BaseAdapter {
	Context context;
	List<InfoList_pic> list;

	public HomePageGalleryAdapter(Context context, List<InfoList_pic> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		AsyncImageView img = new AsyncImageView(context);
		// Gallery.LayoutParams is used because these views are children of a Gallery. FIT_XY
		// stretches the image to fill both sides, ignoring its aspect ratio.
		img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		// The pic value is appended directly to MyConfig.url_file_String, so a pic of a.jpg
		// becomes that prefix followed by a.jpg, with no separator added.
		img.setUrl(MyConfig.url_file_String + list.get(position).getPic());
		return img;
	}
}
