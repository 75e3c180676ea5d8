/*
 * Drives a full download and its removal. A tap on a book's tile in MainActivity downloads the
 * book from the local ContentServer. The download management screen, opened from the function
 * menu, lists the book, opens it in the reader and deletes its files. Its result, returned to
 * MainActivity, resets the tile. The screen is started for a result, so the test carries the
 * recorded request back by hand with receiveResult.
 */
package com.gartedor;

import static com.gartedor.BookDownloadTest.firstBook;
import static com.gartedor.BookDownloadTest.launch;
import static com.gartedor.BookDownloadTest.tile;
import static com.gartedor.BookDownloadTest.waitUntilSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.gartedor.database.Book;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import server.ContentServer;

/** The download management screen, opened from the function menu of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagementTest {

	ContentServer server;

	@Before
	public void setUp() {
		Device.mountSdCard();
		Device.wifi();
		// The server starts after the device is set up and before any activity is built, because
		// the test launches MainActivity against it.
		server = ContentServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// Drops ORMLite's static helper so that the next test opens a database of its own.
		OpenHelperManager.setHelper(null);
	}

	@Test
	public void aDownloadedBookIsListedAndRemovingItResetsItInTheTab() {
		MainActivity main = launch().get();
		Book book = firstBook(main);
		tile(main, book).performClick();
		// Waits up to 30 s for the book's downloaded flag to reach 2. The PDF and cover paths are
		// read only after that, and both files must then exist.
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() == 2, 30000);
		waitUntilSettled();
		File pdf = new File(book.getmPdfFileLocalUrl());
		File cover = new File(book.getmFaceLocalUrl());
		assertTrue(pdf.exists() && cover.exists());

		// menu item 2 opens the screen for a result
		main.findViewById(R.id.button_function).performClick();
		ListView menu = (ListView) main.findViewById(R.id.menu_function);
		Device.waitFor(() -> menu.getChildCount() > 1, 5000);
		menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
		// Taken as a request for a result, so the same request can be answered at the end through
		// receiveResult.
		ShadowActivity.IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(DownLoadCleanActivity.class.getName(), started.intent.getComponent().getClassName());

		DownLoadCleanActivity clean = Robolectric.buildActivity(DownLoadCleanActivity.class, started.intent)
				.setup().get();
		GridView grid = (GridView) clean.findViewById(R.id.gridView1);
		Device.waitFor(() -> grid.getChildCount() == 1, 5000);
		View cell = grid.getChildAt(0);
		assertEquals(book.getName(), ((TextView) cell.findViewById(R.id.textViewBookName)).getText());

		// a tap on the book opens it; the remove icon asks, then deletes its files
		cell.findViewById(R.id.book).performClick();
		Intent read = shadowOf(clean).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(pdf.getPath(), read.getData().getPath());
		cell.findViewById(R.id.imageViewRemove).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's button posted. The files are gone once this returns, while
		// the grid is only waited for.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pdf.exists());
		assertFalse(cover.exists());
		Device.waitFor(() -> grid.getChildCount() == 0, 5000);

		// on leaving, MainActivity gets the ids and the tab shows the book not downloaded
		clean.findViewById(R.id.button_back).performClick();
		assertTrue(clean.isFinishing());
		shadowOf((Activity) main).receiveResult(started.intent, shadowOf(clean).getResultCode(),
				shadowOf(clean).getResultIntent());
		// Checked at once after receiveResult, so the result handling must update this same Book
		// object synchronously.
		assertEquals(0, book.getmIsPdfFileDownloaded());
		Device.waitFor(() -> ("请点击下载\n" + book.getName()).equals(
				((TextView) tile(main, book).findViewById(R.id.item_book_name)).getText().toString()), 5000);
	}
}
