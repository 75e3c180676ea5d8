/*
 * Sets up the host side of a Robolectric device: mounted external storage, Wi-Fi, mobile or no
 * network as the shadowed ConnectivityManager reports it, and a loop that waits for the app's
 * background threads. Each network call replaces both per-type entries and the active one, so the
 * last call wins.
 */
package com.gartedor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a device for the app under Robolectric: the SD card, the networks as a phone
 * reports them (each with its type name), and waiting for the app's own threads.
 */
public final class Device {

	private Device() {
	}

	public static void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static void wifi() {
		connect(true, false);
	}

	public static void mobile() {
		connect(false, true);
	}

	public static void offline() {
		connect(false, false);
	}

	/**
	 * The active network is Wi-Fi when wifi is set, else mobile when mobile is set, else null.
	 * Both per-type entries are always stored, connected or not, so a lookup by type never comes
	 * back empty.
	 */
	private static void connect(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager shadow = shadowOf(cm);
		NetworkInfo wifiInfo = network(ConnectivityManager.TYPE_WIFI, "WIFI", wifi);
		NetworkInfo mobileInfo = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobile);
		shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
		shadow.setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
	}

	private static NetworkInfo network(int type, String typeName, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// newInstance takes no type name, so the private field is set by reflection, and
		// getTypeName then reports WIFI or MOBILE.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	/**
	 * Runs the main looper, its clock going on as real time does so that the app's timed messages
	 * run, until done holds, or fails after timeoutMillis.
	 */
	public static void waitFor(BooleanSupplier done, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			// Advances the looper's clock by 50 ms on each pass, matching the 50 ms real sleep
			// below, so delayed messages come due at about the pace the background threads run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after the condition, so a condition met on the last
			// pass still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
