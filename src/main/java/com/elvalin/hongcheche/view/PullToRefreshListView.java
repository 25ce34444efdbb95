package com.elvalin.hongcheche.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局里使用的下拉刷新列表
 */
public class PullToRefreshListView extends PullToRefreshBase {

	/**
	 * Adds no behavior beyond its two constructors, so layouts can inflate the pull-to-refresh
	 * list under this class name.
	 */
	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
