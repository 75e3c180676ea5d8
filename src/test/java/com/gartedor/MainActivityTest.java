/*
 * Checks MainActivity as a tab host with the network off. It covers which tab the activity opens
 * with, how the radio group switches tabs, how the function menu opens and closes, and how Back
 * first closes the menu and then asks before quitting. Each test builds its own activity through
 * start.
 */
package com.gartedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Device.mountSdCard();
		Device.offline();
	}

	private static MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void hostsBothTabsAndTheRadioGroupSwitchesThem() {
		// A launcher intent with no extras opens the review tab first.
		MainActivity main = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(main.getCurrentActivity() instanceof ReviewActivity);
		((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.radio_yuce);
		assertTrue(main.getCurrentActivity() instanceof PredictionActivity);
		((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.radio_huigu);
		assertTrue(main.getCurrentActivity() instanceof ReviewActivity);
	}

	@Test
	public void startClassifiTwoOpensThePredictionTabFirst() {
		// StartClassifi 2 picks the prediction tab and checks the matching radio button, so the
		// tab and the radio group agree from the start.
		MainActivity main = start(new Intent().putExtra("StartClassifi", 2));
		assertTrue(main.getCurrentActivity() instanceof PredictionActivity);
		assertEquals(R.id.radio_yuce, ((RadioGroup) main.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
	}

	@Test
	public void functionMenuOpensAndClosesAndBackAsksBeforeQuitting() {
		MainActivity main = start(new Intent());
		View menu = main.findViewById(R.id.menu_list);
		main.findViewById(R.id.button_function).performClick();
		assertTrue(menu.isShown());
		main.findViewById(R.id.bt_close_menu).performClick();
		assertFalse(menu.isShown());

		main.findViewById(R.id.button_function).performClick();
		// With the menu open, Back only closes the menu and shows no quit dialog.
		back(main);
		assertFalse(menu.isShown());
		assertNull(ShadowDialog.getLatestDialog());

		main.findViewById(R.id.button_function).performClick();
		long now = SystemClock.uptimeMillis();
		// A bare ACTION_UP at (1, 1), with no down before it, also closes the menu.
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(menu.isShown());

		back(main);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());
		// Only the dialog's positive button finishes the activity, and only after the looper runs
		// the work the button posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backReleasedBeforeTheDialogHasFocusStillAsks() {
		MainActivity main = start(new Intent());
		back(main);
		// Here the release reaches the activity as well, as it does when it comes before the
		// dialog has focus. The dialog must still show, and neither the tab nor its host may
		// finish.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The tab's activity finishing would finish its host on a device.
		assertFalse(main.getCurrentActivity().isFinishing());
		assertFalse(main.isFinishing());
	}

	private static void back(MainActivity main) {
		// The key's release goes to the window that has focus then: the dialog, once it shows.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
