/*
 * Runs SubscribeCourseCheckService against the local ContentServer with Wi-Fi on. Each test ticks
 * courses in the SubscribeCourse table, starts the service through check, and reads the single
 * notification that the timer's first check posts, including which MainActivity tab and label its
 * intent opens. setUp takes ORMLite's shared helper, so the ticks written here share the database
 * the service reads, and tearDown clears that helper. One test replaces the server with one that
 * gives an unreadable answer and checks that the service's timer keeps running.
 */
package com.gartedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.gartedor.database.Book;
import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.database.SubscribeCourse;
import com.gartedor.service.SubscribeCourseCheckService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ContentServer;

/**
 * The update check asks the server stand-in for each course's newest book (courses 1-4 the
 * review skills, 5-8 the prediction skills) and reports the ticked ones whose book is not stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCourseCheckServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ContentServer server;
	private DatabaseOpenHelper db;

	@Before
	public void setUp() {
		Device.mountSdCard();
		Device.wifi();
		server = ContentServer.start();
		db = OpenHelperManager.getHelper(app, DatabaseOpenHelper.class);
	}

	@After
	public void tearDown() {
		server.stop();
		OpenHelperManager.setHelper(null);
	}

	@Test
	public void bootStartsTheCheckAndItsNotificationOpensTheNewSection() throws SQLException {
		tick(7);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the boot broadcast's receiver, which must have asked for the check service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SubscribeCourseCheckService.class.getName(), started.getComponent().getClassName());

		Notification notification = check(started);
		assertEquals(" 预测阅读 ", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// After reporting course 7, the service has stored that course's newest book id, 15, on
		// the course.
		assertEquals(15, course(7).getBookId());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		Device.offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		assertTrue(main.getCurrentActivity() instanceof PredictionActivity);
		RadioGroup labels = main.getTabHost().getCurrentView().findViewById(R.id.radioGroup_titleBar);
		// The intent opens the prediction tab with the reading label checked.
		assertEquals(R.id.radioButton_reading, labels.getCheckedRadioButtonId());
	}

	@Test
	public void severalSectionsOfAGroupOpenAllAndReviewWinsOverPrediction() throws SQLException {
		tick(2, 4);
		// Courses 2 and 4 are both in the review group and give StartClassifi 1 with StartLabel 0.
		// Courses 3 and 6 span both groups and still give StartClassifi 1, with label 3.
		assertOpens(1, 0, check(null));
		tick(3, 6);
		assertOpens(1, 3, check(null));
	}

	@Test
	public void untickedCoursesAndStoredBooksAreNotReported() throws SQLException {
		tick(1, 6);
		// Book 31 is stored, so course 1 is not reported and only course 6 is. Its intent opens
		// StartClassifi 2 with label 2.
		db.getBookDao().create(new Book(31, "真题听力 第14套", null, null, null, null, 0, "1|3", 0, 0, null, null, 0, 0, 0));
		Notification notification = check(null);
		assertEquals(" 预测口语 ", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertOpens(2, 2, notification);
	}

	@Test
	public void anUnreadableAnswerLeavesTheTimerRunning() throws Exception {
		server.stop();
		HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 80), 0);
		CountDownLatch asked = new CountDownLatch(1);
		bad.createContext("/", ex -> {
			byte[] body = "\"Service Unavailable\"".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
			asked.countDown();
		});
		bad.start();
		ServiceController<SubscribeCourseCheckService> service = Robolectric.buildService(SubscribeCourseCheckService.class).create();
		try {
			assertTrue(asked.await(20, TimeUnit.SECONDS));
			CountDownLatch ran = new CountDownLatch(1);
			// java.util.Timer refuses new tasks once it is cancelled. Scheduling on the service's
			// own timer and seeing the task run therefore shows that the unreadable answer did not
			// stop the timer.
			Timer timer = ReflectionHelpers.getField(service.get(), "timer");
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					ran.countDown();
				}
			}, 0);
			assertTrue("the timer runs later checks", ran.await(5, TimeUnit.SECONDS));
		} finally {
			// Runs in finally, so the service and the port are released even when an assertion
			// fails.
			service.destroy();
			bad.stop(0);
		}
	}

	/** Ticks these courses alone. */
	private void tick(Integer... ids) throws SQLException {
		Dao<SubscribeCourse, Integer> dao = db.getSubscribeCourseDao();
		for (SubscribeCourse course : dao.queryForAll()) {
			course.setChecked(Arrays.asList(ids).contains(course.getId()) ? 1 : 0);
			dao.update(course);
		}
	}

	private SubscribeCourse course(int id) throws SQLException {
		return db.getSubscribeCourseDao().queryForEq("Id", id).get(0);
	}

	/** Runs the service until its timer's first check posts the one notification. */
	private Notification check(Intent intent) {
		ServiceController<SubscribeCourseCheckService> service =
				Robolectric.buildService(SubscribeCourseCheckService.class, intent).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notifications already held, so the wait below sees only those the service
		// posts from now on.
		manager.cancelAll();
		ShadowNotificationManager notifications = shadowOf(manager);
		try {
			Device.waitFor(() -> notifications.size() > 0, 20000);
		} finally {
			service.destroy();
		}
		// Exactly one notification must have been posted, and it is fetched by the id 2703.
		assertEquals(1, notifications.size());
		return notifications.getNotification(2703);
	}

	private static void assertOpens(int classifi, int label, Notification notification) {
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(classifi, open.getIntExtra("StartClassifi", -1));
		assertEquals(label, open.getIntExtra("StartLabel", -1));
	}
}
