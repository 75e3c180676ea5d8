package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the outside app-update service: the update check does nothing.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
