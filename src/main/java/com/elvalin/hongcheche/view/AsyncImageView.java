/*
 * ImageView that downloads a bitmap over HTTP on a new thread for each setUrl call and hands it to
 * the UI thread with post. mUrl records the latest request, so an older download finishing later
 * is dropped rather than replacing a newer image.
 */
package com.elvalin.hongcheche.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片：setUrl 在子线程下载，下载成功后显示；失败时图片不变。
 */
public class AsyncImageView extends ImageView {

	private volatile String mUrl;	// 最后一次设置的地址

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(final String url) {
		mUrl = url;
		// A null or empty url still overwrites mUrl, which stops any pending download from
		// showing, but the current image stays.
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						// 列表复用时只显示最后设置的地址
						if (url.equals(mUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any non-200 response returns null, and the view is left unchanged.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and the caller treats that
				// like a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Disconnect runs on every path, including the early return and exceptions.
				conn.disconnect();
			}
		}
	}
}
