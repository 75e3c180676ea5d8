/*
 * Calls Utils.checkServiceStartedOrNot on every broadcast it receives, whatever the intent's
 * action.
 */
package com.gartedor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartedor.util.Utils;

public class BootReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.checkServiceStartedOrNot(context);
	}
}
