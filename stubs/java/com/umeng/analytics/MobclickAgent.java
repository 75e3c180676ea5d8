package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the outside analytics service: the calls that the app makes do nothing.
 */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
