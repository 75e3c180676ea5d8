/*
 * Checks the user center, more apps and about screens, each reached through openFromMenu, which
 * ReadHistoryTest also uses. Every test sets its own network state before MainActivity is built,
 * because the more apps list is read from the local ContentServer and a failed read shows a toast.
 * Screens started from the menu are built by hand from the recorded intent.
 */
package com.gartedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

/** The user center, more apps and about, each opened from the function menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	private ContentServer server;

	@Before
	public void setUp() {
		Device.mountSdCard();
		server = ContentServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		OpenHelperManager.setHelper(null);
	}

	/** Opens the function menu and taps its item at position; returns the intent it started. */
	static Intent openFromMenu(MainActivity main, int position) {
		main.findViewById(R.id.button_function).performClick();
		// Runs the looper so the menu list has its rows before one is tapped by position.
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.findViewById(R.id.menu_function);
		menu.performItemClick(menu.getChildAt(position), position, position);
		// Every item hides the menu. The returned intent is null when the item starts no activity,
		// as the user center does.
		assertFalse(main.findViewById(R.id.menu_list).isShown());
		return shadowOf((Activity) main).getNextStartedActivity();
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	@Test
	public void userCenterShowsTheSocialServiceNotice() {
		Device.offline();
		MainActivity main = start();
		// Position 2 starts nothing and only shows a toast.
		assertNull(openFromMenu(main, 2));
		assertTrue(ShadowToast.showedToast("用户中心暂不可用"));
	}

	@Test
	public void moreAppsListsTheServerAppsAndATapOpensTheLink() {
		Device.wifi();
		MainActivity main = start();
		Intent started = openFromMenu(main, 4);
		assertEquals(MoreAppActivity.class.getName(), started.getComponent().getClassName());
		MoreAppActivity apps = Robolectric.buildActivity(MoreAppActivity.class, started).setup().get();
		ListView list = (ListView) apps.findViewById(R.id.listViewApps);
		// Rows arrive from the server on another thread, so the test waits for all three before
		// reading row 2's name and its loaded icon.
		Device.waitFor(() -> list.getChildCount() == 3, 20000);
		View row = list.getChildAt(2);
		assertEquals("网络课堂", ((TextView) row.findViewById(R.id.textViewAppName)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.imageViewAppIcon)).getDrawable() != null);

		list.performItemClick(row, 2, 2);
		// A tap starts an ACTION_VIEW intent on the app's link rather than an activity of this
		// app.
		Intent view = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://mobile.api.example/apps/live-school.apk"), view.getData());
	}

	@Test
	public void moreAppsOfflineShowsTheNetworkToast() {
		Device.wifi();
		MainActivity main = start();
		// The network goes once the first tab has loaded, so the toast is the more-apps screen's.
		ListView tab = (ListView) main.getCurrentActivity().findViewById(R.id.list_all);
		// Waits until the first tab's list holds more than one entry, so the tab's own loading is
		// over before the network goes off.
		Device.waitFor(() -> tab.getAdapter().getCount() > 1, 30000);
		Device.offline();
		// The toast count is taken before the screen opens, so only later toasts count. For
		// example, with 3 toasts shown before, the wait ends once the count reaches 4.
		int toasts = ShadowToast.shownToastCount();
		MoreAppActivity apps = Robolectric.buildActivity(MoreAppActivity.class, openFromMenu(main, 4)).setup().get();
		Device.waitFor(() -> ShadowToast.shownToastCount() > toasts, 20000);
		assertEquals(apps.getString(R.string.network_falled), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) apps.findViewById(R.id.listViewApps)).getCount());
	}

	@Test
	public void aboutShowsTheManifestVersionAndBackReturns() {
		Device.offline();
		MainActivity main = start();
		Intent started = openFromMenu(main, 5);
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		// The version text shows with the network off, so it needs no server.
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
		about.findViewById(R.id.button_back).performClick();
		assertTrue(about.isFinishing());
	}
}
