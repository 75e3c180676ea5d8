package com.umeng.socialize.controller;

import android.content.Intent;

/**
 * Stand-in for the outside social service's single sign-on handler. The stand-in hands out none.
 */
public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
