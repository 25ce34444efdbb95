/*
 * Keeps a static list of activities to close on exit. exit posts one task to the main looper, and
 * that task finishes every activity in sAllActivitys and then every activity in
 * MyConfig.list_activity.
 */
package com.elvalin.hongcheche;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.elvalin.hongcheche.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	/** 需要在退出时关闭的界面 */
	public static List<Activity> sAllActivitys = new ArrayList<Activity>();

	/**
	 * 退出应用：关闭所有登记过的界面。Httpget 在工作线程里调用，所以转到主线程执行。
	 */
	public void exit() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Activity act : sAllActivitys) {
					act.finish();
				}
				for (Activity act : MyConfig.list_activity) {
					act.finish();
				}
			}
		});
	}
}
