/*
 * Checks SettingsActivity and SubscribeCourseSelectActivity as the user reaches them from
 * MainActivity's menu. Results are read from SharedPreferences, from the services started and
 * stopped, and from the SubscribeCourse table. setUp builds MainActivity offline, waits for the
 * SubscribeCourseCheckService start it triggers, and then clears that record, so every test sees
 * only the service starts and stops that its own taps cause. The two update switches are read
 * through their private drawn state. Database checks go through helpers that turn SQLException
 * into AssertionError so they fit inside waitFor lambdas.
 */
package com.gartedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.database.SubscribeCourse;
import com.gartedor.service.SubscribeCourseCheckService;
import com.gartedor.util.Utils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.sql.SQLException;

/** Settings and course selection, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Shadow of the single application, which records every service started or stopped by any
	 * activity in the test.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private MainActivity main;

	@Before
	public void setUp() {
		Device.mountSdCard();
		Device.offline();
		main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// MainActivity makes sure the update check runs, from a thread of its own.
		Device.waitFor(() -> app.peekNextStartedService() != null, 20000);
		// Without this, the start from MainActivity would be taken as one caused by the settings
		// screen.
		app.clearStartedServices();
	}

	@After
	public void tearDown() {
		OpenHelperManager.setHelper(null);
	}

	@Test
	public void screenSleepAndMobileDownloadSwitchesStoreTheirSettings() {
		SettingsActivity settings = openSettings();
		SharedPreferences sp = settings.getSharedPreferences("GEduIELTS", Context.MODE_PRIVATE);
		tap(settings, R.id.toggleButtonScreenSleep);
		assertEquals("yes", sp.getString("Battery", null));
		tap(settings, R.id.toggleButtonScreenSleep);
		assertEquals("no", sp.getString("Battery", null));

		Device.mobile();
		// On mobile data the network counts as unavailable until DownloadNetwork is true, and it
		// counts as unavailable again once that is turned off.
		assertFalse(Utils.checkNetworkAvailable(settings));
		tap(settings, R.id.toggleButtonDownloadNetwork);
		assertTrue(sp.getBoolean("DownloadNetwork", false));
		assertTrue(Utils.checkNetworkAvailable(settings));
		tap(settings, R.id.toggleButtonDownloadNetwork);
		assertFalse(sp.getBoolean("DownloadNetwork", true));
		assertFalse(Utils.checkNetworkAvailable(settings));
	}

	@Test
	public void updateSwitchesStayOppositeStartOrStopTheCheckAndAreShownAgain() throws SQLException {
		SettingsActivity settings = openSettings();
		assertTrue(on(settings, R.id.toggleButtonAllUpdate));
		// Opening settings with all-update on starts the check service once.
		assertService(app.getNextStartedService());

		tap(settings, R.id.toggleButtonSelectUpdate);
		assertFalse(on(settings, R.id.toggleButtonAllUpdate));
		assertService(app.getNextStoppedService());
		Intent select = shadowOf(settings).getNextStartedActivity();
		assertEquals(SubscribeCourseSelectActivity.class.getName(), select.getComponent().getClassName());
		// While course selection is open, the check is not restarted. The cancelled result below
		// restarts it.
		assertNull(app.getNextStartedService());
		shadowOf(settings).receiveResult(select, Activity.RESULT_CANCELED, null);
		assertService(app.getNextStartedService());

		SettingsActivity reopened = openSettings();
		assertTrue(on(reopened, R.id.toggleButtonSelectUpdate));
		assertFalse(on(reopened, R.id.toggleButtonAllUpdate));
		// Reopening only shows the stored choice and starts no service.
		assertNull(app.getNextStartedService());

		Dao<SubscribeCourse, Integer> dao = reopened.getHelper().getSubscribeCourseDao();
		UpdateBuilder<SubscribeCourse, Integer> untickAll = dao.updateBuilder();
		untickAll.updateColumnValue("Checked", 0);
		// Every course is unticked in the table first, so the later count of 8 proves that the
		// all-update tap ticks them all again.
		untickAll.update();
		tap(reopened, R.id.toggleButtonAllUpdate);
		assertFalse(on(reopened, R.id.toggleButtonSelectUpdate));
		assertService(app.getNextStartedService());
		Device.waitFor(() -> count(dao, "Checked", 1) == 8, 20000);
		assertTrue(on(openSettings(), R.id.toggleButtonAllUpdate));
	}

	@Test
	public void turningSelectUpdateOffTurnsAllUpdateOn() throws SQLException {
		SettingsActivity settings = openSettings();
		tap(settings, R.id.toggleButtonSelectUpdate);
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, null);
		// Drops every start recorded so far, so the start asserted below comes from turning
		// select-update off.
		app.clearStartedServices();
		tap(settings, R.id.toggleButtonSelectUpdate);
		assertTrue(on(settings, R.id.toggleButtonAllUpdate));
		assertService(app.getNextStartedService());
		Dao<SubscribeCourse, Integer> dao = settings.getHelper().getSubscribeCourseDao();
		Device.waitFor(() -> count(dao, "Checked", 1) == 8, 20000);
		assertTrue(on(openSettings(), R.id.toggleButtonAllUpdate));
	}

	@Test
	public void aTapOnACourseFlipsItsTickOnScreenAndInTheDatabase() {
		SettingsActivity settings = openSettings();
		tap(settings, R.id.toggleButtonSelectUpdate);
		SubscribeCourseSelectActivity courses = Robolectric.buildActivity(SubscribeCourseSelectActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		ListView list = courses.findViewById(R.id.listViewSubscribeCourse);
		// Waits for all 8 courses in the adapter and more than two rows laid out, because rows 0
		// and 1 are read through their views.
		Device.waitFor(() -> list.getAdapter().getCount() == 8 && list.getChildCount() > 2, 20000);
		assertEquals(View.VISIBLE, tick(list, 1));

		// Row 1 stands for course Id 2. Each tap flips both the row's tick and that course's
		// Checked column, from 1 to 0 and back.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Device.waitFor(() -> tick(list, 1) == View.INVISIBLE && ticked(courses, 2) == 0, 20000);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Device.waitFor(() -> tick(list, 1) == View.VISIBLE && ticked(courses, 2) == 1, 20000);
		assertEquals(View.VISIBLE, tick(list, 0));
	}

	/** Menu item 4 of MainActivity, as the user opens it. */
	private SettingsActivity openSettings() {
		main.findViewById(R.id.button_function).performClick();
		ListView menu = main.findViewById(R.id.menu_function);
		// The item is tapped by position 3 with no view, so no row needs to be laid out first.
		menu.performItemClick(null, 3, 3);
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Whether the switch stands on, as it draws itself. */
	private static boolean on(Activity activity, int id) {
		// Reads the private mSwitchOn field by reflection, so it fails if the view has no such
		// field.
		return ReflectionHelpers.getField(activity.findViewById(id), "mSwitchOn");
	}

	private static void assertService(Intent intent) {
		assertEquals(SubscribeCourseCheckService.class.getName(), intent.getComponent().getClassName());
	}

	private static int tick(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.imageViewCheck).getVisibility();
	}

	private static long count(Dao<SubscribeCourse, Integer> dao, String column, int value) {
		try {
			return dao.queryForEq(column, value).size();
		} catch (SQLException e) {
			throw new AssertionError(e);
		}
	}

	private static int ticked(OrmLiteBaseActivity<DatabaseOpenHelper> activity, int courseId) {
		try {
			// Uses the first row with that Id. With no such row, get(0) throws
			// IndexOutOfBoundsException rather than an AssertionError.
			return activity.getHelper().getSubscribeCourseDao().queryForEq("Id", courseId).get(0).getChecked();
		} catch (SQLException e) {
			throw new AssertionError(e);
		}
	}
}
