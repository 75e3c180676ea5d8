package com.umeng.socialize.controller;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the outside social (sign-in) service, which is not rebuilt: the user center shows
 * a notice that it is not available, and there is no single sign-on handler.
 */
public class UMSocialService {

	public void openUserCenter(Context context) {
		Toast.makeText(context, "用户中心暂不可用", Toast.LENGTH_SHORT).show();
	}

	public Config getConfig() {
		return new Config();
	}

	public static class Config {

		public UMSsoHandler getSinaSsoHandler() {
			return null;
		}
	}
}
