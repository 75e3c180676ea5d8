/*
 * Follows a bookmark from the reader to the read history. The test stores a downloaded book
 * through MainActivity's helper, opens MuPDFActivity on its PDF, taps the bookmark button, and
 * then opens the history from menu position 0. The row must name the book and the page, a tap must
 * reopen the reader at the stored page, and a long press must ask before deleting only the
 * bookmark. Everything runs offline against the database the shared helper holds.
 */
package com.gartedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.gartedor.database.Book;
import com.gartedor.database.Bookmark;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The read history, opened from the function menu. */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryTest {

	@Before
	public void setUp() {
		Device.mountSdCard();
		Device.offline();
	}

	@After
	public void tearDown() {
		// The next test has a new database; ORMLite's static helper would keep this one's.
		OpenHelperManager.setHelper(null);
	}

	@Test
	public void aBookmarkIsListedOpensTheReaderAtItsPageAndALongPressDeletesIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// A downloaded book, as the tabs store it.
		String pdf = main.getExternalFilesDir(null) + "/listening.pdf";
		Book book = new Book(7, "剑桥雅思听力", "剑桥", "http://api.example/files/cover_blue.png",
				"http://api.example/files/listening.pdf", "2013-05-20T10:30:00", 1, "1|3", 1, 2, null, pdf,
				100, 100, 100);
		main.getHelper().getBookDao().create(book);

		// The reader, open at page 5 of that book, stores the page.
		MuPDFActivity reader = Robolectric.buildActivity(MuPDFActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(pdf)).putExtra("_id", book.get_Id()).putExtra("index", 4))
				.setup().get();
		reader.findViewById(R.id.buttonBookMark).performClick();

		Intent started = MenuScreensTest.openFromMenu(main, 0);
		assertEquals(ReadHistoryActivity.class.getName(), started.getComponent().getClassName());
		ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class, started).setup().get();
		ListView list = (ListView) history.findViewById(R.id.list_read_history);
		Device.waitFor(() -> list.getChildCount() == 1, 20000);
		View row = list.getChildAt(0);
		assertEquals("剑桥雅思听力", ((TextView) row.findViewById(R.id.textViewBookName)).getText().toString());
		// Index 4 shows as page 5, a one-based number taken from the zero-based index the reader
		// was given.
		assertEquals("阅读至第5页", ((TextView) row.findViewById(R.id.textViewTip)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());
		// The reopened reader gets the same PDF, the same book id and index 4, so it starts where
		// the bookmark was set.
		assertEquals(Uri.parse(pdf), open.getData());
		assertEquals(book.get_Id(), open.getIntExtra("_id", -1));
		assertEquals(4, open.getIntExtra("index", -1));

		// A long press by touch: the reader does not open as well.
		long down = SystemClock.uptimeMillis();
		float x = row.getWidth() / 2f, y = row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for twice the long-press timeout lets the pending long-press callback run before
		// the release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No activity may start here: the long press must swallow the click that the release would
		// otherwise make.
		assertNull(shadowOf(history).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dao<Bookmark, Integer> bookmarks = main.getHelper().getBookmarkDao();
		Device.waitFor(() -> list.getChildCount() == 0 && count(bookmarks) == 0, 20000);
		// Deleting the bookmark leaves the book row in place.
		assertEquals(1, main.getHelper().getBookDao().countOf());
	}

	/**
	 * Wraps the checked SQLException in an AssertionError so the count can be used inside a
	 * BooleanSupplier lambda.
	 */
	private static long count(Dao<Bookmark, Integer> dao) {
		try {
			return dao.countOf();
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}
}
