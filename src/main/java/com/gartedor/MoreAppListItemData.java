/*
 * Holds one other app's name, download URL and icon. The icon sits behind a volatile
 * SoftReference, so getDrawable returns null before any setDrawable or after the collector clears
 * it.
 */
package com.gartedor;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;

public class MoreAppListItemData {
	private String mAppName;//其他应用名
	private String mDownloadUrl;//其他应用的下载链接
	private volatile SoftReference<BitmapDrawable> drawableRef;//对其他应用的图标采用内存缓存机制
	

	public String getmDownloadUrl() {
		return mDownloadUrl;
	}
	public void setmDownloadUrl(String mDownloadUrl) {
		this.mDownloadUrl = mDownloadUrl;
	}
	public String getmAppName() {
		return mAppName;
	}
	public void setmAppName(String mAppName) {
		this.mAppName = mAppName;
	}
	public BitmapDrawable getDrawable() {
		return drawableRef == null ? null : drawableRef.get();
	}

	public void setDrawable(BitmapDrawable drawable) {
		drawableRef = new SoftReference<BitmapDrawable>(drawable);
	}
}
