/*
 * Runs the book download path end to end under Robolectric. launch builds MainActivity and waits
 * for the review tab's packets. serve places a generated PDF on ContentServer at the book's
 * PDFUrl. tile finds the view a user would tap, in the All list or in a label's grid. The tests
 * then check the book's state and progress fields, its stored row, the files under pdfDir and the
 * running download counts. pauseOnFirstBytes and waitUntilSettled line the taps up with the
 * download and cover threads.
 */
package com.gartedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.gartedor.database.Book;
import com.gartedor.util.BookDataLoadState;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import server.ContentServer;

/**
 * The review tab's first packet: a tap on a book's tile downloads its PDF, a tap while
 * it runs pauses it, another resumes it, and a tap on a downloaded book opens the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

	/** Large enough that a pause right after the first bytes lands well before the end. */
	static final int SIZE = 8 << 20;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	ContentServer server;

	@Before
	public void setUp() {
		Device.mountSdCard();
		Device.wifi();
		server = ContentServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		OpenHelperManager.setHelper(null);
	}

	@Test
	public void aTapOnABookDownloadsItToTheEnd() throws Exception {
		MainActivity main = launch().get();
		Book book = firstBook(main);
		byte[] pdf = serve(book, SIZE, 1);
		// This is the tab's count of running downloads before the tap; a finished download must
		// bring the count back to this value.
		int downloading = ReviewActivity.mBookAllHasDownloading;

		tile(main, book).performClick();
		// The tap sets 6 at once, before the length request's message arrives. The wait then
		// catches the state that the probe's answer sets.
		assertEquals(6, book.getmIsPdfFileDownloaded());
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() != 6, 20000);
		// A successful length request moves the book to 1, the state the pause tests wait for
		// before pausing, because no file was at the save path.
		assertEquals(1, book.getmIsPdfFileDownloaded());
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() == 2, 30000);

		File file = new File(book.getmPdfFileLocalUrl());
		assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
		assertFalse(new File(file.getPath() + ".tmp").exists());
		assertEquals(SIZE, book.getmFileTotalSize());
		assertEquals(100, book.getmDownloadProgress());
		// Reads the row back through the DAO, to show the fields were stored and not only set on
		// the shown object.
		Book stored = ((ReviewActivity) main.getCurrentActivity()).mDaoBook.queryForId(book.get_Id());
		assertEquals(2, stored.getmIsPdfFileDownloaded());
		assertEquals(file.getPath(), stored.getmPdfFileLocalUrl());
		assertEquals(SIZE, stored.getmFileTotalSize());
		assertEquals(100, stored.getmDownloadProgress());
		// the tab stops counting it as running, and its next refresh shows the whole cover
		assertEquals(downloading, ReviewActivity.mBookAllHasDownloading);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1f, ((BookView) tile(main, book).findViewById(R.id.imageViewFace)).getProgress(), 0);
		assertEquals(book.getName(), ((TextView) tile(main, book).findViewById(R.id.item_book_name)).getText());
	}

	@Test
	public void aTapOnADownloadedBookOpensItInTheReader() {
		MainActivity main = launch().get();
		Book book = firstBook(main);
		tile(main, book).performClick();
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() == 2, 30000);

		// A second tap on a finished book opens the reader instead of downloading. The intent
		// carries the file path as its data and the book's _id as an extra.
		tile(main, book).performClick();
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(book.getmPdfFileLocalUrl(), intent.getData().getPath());
		assertEquals(book.get_Id(), intent.getIntExtra("_id", 0));
		MuPDFActivity reader = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
		String name = new File(book.getmPdfFileLocalUrl()).getName();
		// Building the reader from that intent shows that the file opens, with the file name and
		// page 1 in its title.
		assertEquals(name + " 第1页", ((TextView) reader.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void pauseThenResumeCompletesTheFile() throws Exception {
		MainActivity main = launch().get();
		Book book = firstBook(main);
		byte[] pdf = serve(book, SIZE, 2);
		tile(main, book).performClick();
		// The pause tap must land while the download runs, so the test waits for that state first.
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() == 1, 20000);
		pauseOnFirstBytes(main, book);
		assertFalse(new File(book.getmPdfFileLocalUrl()).exists());
		assertEquals(View.VISIBLE, tile(main, book).findViewById(R.id.item_btn_state).getVisibility());

		// The next tap resumes. The finished file must match the served bytes, so no range was
		// skipped or written at a wrong offset.
		tile(main, book).performClick();
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() == 2, 30000);
		assertArrayEquals(pdf, Files.readAllBytes(new File(book.getmPdfFileLocalUrl()).toPath()));
	}

	@Test
	public void aRestartResumesFromTheStoredLength() throws Exception {
		ActivityController<MainActivity> app = launch();
		Book book = firstBook(app.get());
		byte[] before = serve(book, SIZE, 3);
		tile(app.get(), book).performClick();
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() == 1, 20000);
		pauseOnFirstBytes(app.get(), book);
		// The app is torn down only once nothing else runs, so the relaunch reads exactly what the
		// pause stored.
		waitUntilSettled();
		// Destroys the first MainActivity, so only what was stored links this launch to the next.
		app.pause().stop().destroy();

		// The server's copy changes meanwhile, so the finished file tells which bytes were
		// fetched after the restart.
		byte[] after = before.clone();
		for (int i = 0; i < after.length; i++) {
			// Flipping every byte makes each one differ from its old value, so the first mismatch
			// marks exactly where bytes from the new copy begin.
			after[i] ^= (byte) 0xFF;
		}
		server.putFile(new URL(book.getPdfUrl()).getPath(), write(after));

		MainActivity main = launch().get();
		Book again = shown(main, book.get_Id());
		// After the relaunch the book is read back in the paused state, with its state button
		// showing.
		assertEquals(3, again.getmIsPdfFileDownloaded());
		assertEquals(View.VISIBLE, tile(main, again).findViewById(R.id.item_btn_state).getVisibility());
		tile(main, again).performClick();
		Device.waitFor(() -> again.getmIsPdfFileDownloaded() == 2, 30000);

		byte[] got = Files.readAllBytes(new File(again.getmPdfFileLocalUrl()).toPath());
		// Arrays.mismatch gives the first differing index, or -1 if the arrays are equal. The
		// range check rejects both -1, where nothing was refetched, and 0, where nothing was kept.
		int resumedAt = Arrays.mismatch(got, before);
		assertTrue("resumed at " + resumedAt, resumedAt > 0 && resumedAt < SIZE);
		assertArrayEquals(Arrays.copyOfRange(after, resumedAt, SIZE), Arrays.copyOfRange(got, resumedAt, SIZE));
	}

	@Test
	public void aDownloadThatCannotStartLeavesTheBookNotDownloaded() throws Exception {
		MainActivity main = launch().get();
		Book book = firstBook(main);
		int downloading = ReviewActivity.mBookAllHasDownloading;

		// on a mobile network with the settings' download switch off (as it starts)
		Device.mobile();
		tile(main, book).performClick();
		assertEquals("已设置在2G/3G网络下，不允许下载。如需下载请在设置中开启！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, book.getmIsPdfFileDownloaded());
		assertFalse(pdfDir().exists() && pdfDir().list().length > 0);

		// on Wi-Fi, with the server failing the length request
		Device.wifi();
		// Pointing the path at a file that was never created makes the server fail the length
		// request.
		server.putFile(new URL(book.getPdfUrl()).getPath(), new File(folder.getRoot(), "missing.pdf"));
		tile(main, book).performClick();
		// Waits for the probe's answer. The book returns to 0 and the running count is restored,
		// so a failed start leaves nothing to resume.
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() != 6, 20000);
		assertEquals(0, book.getmIsPdfFileDownloaded());
		assertEquals(book.getName() + " 下载请求失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(downloading, ReviewActivity.mBookAllHasDownloading);
		// Here pdfDir exists but must be empty: no .tmp was made, since download only runs after a
		// successful probe.
		assertEquals(0, pdfDir().list().length);
	}

	@Test
	public void aFinishedFileAlreadyThereIsTakenWithoutATransfer() throws Exception {
		MainActivity main = launch().get();
		Book book = firstBook(main);
		String path = new URL(book.getPdfUrl()).getPath();
		// Places the file under the name the downloader derives, the URL's last segment in pdfDir,
		// so the probe finds it.
		File there = new File(pdfDir(), path.substring(path.lastIndexOf('/') + 1));
		byte[] pdf = pdf(4096, 4);
		there.getParentFile().mkdirs();
		Files.write(there.toPath(), pdf);
		// a transfer, even the length request, would fail
		server.putFile(path, new File(folder.getRoot(), "missing.pdf"));

		tile(main, book).performClick();
		// The probe takes the existing file as done without a request, and its length becomes the
		// total size.
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() != 6, 20000);
		assertEquals(2, book.getmIsPdfFileDownloaded());
		assertEquals(there.getPath(), book.getmPdfFileLocalUrl());
		assertEquals(pdf.length, book.getmFileTotalSize());
		assertEquals(100, book.getmDownloadProgress());
		assertArrayEquals(pdf, Files.readAllBytes(there.toPath()));
		assertEquals(book.getName(), ((TextView) tile(main, book).findViewById(R.id.item_book_name)).getText());
	}

	@Test
	public void downloadAllStartsEachBookOfThePacketInTurn() {
		MainActivity main = launch().get();
		ListView list = packets(main);
		List<Book> books = ((AllItemData) list.getItemAtPosition(list.getFirstVisiblePosition())).mBooks;
		assertTrue(books.size() > 1);

		((Button) list.getChildAt(0).findViewById(R.id.buttonDownloadAll)).performClick();
		// one runs at a time; the others wait (5) for the manager's check each second
		Device.waitFor(() -> books.stream().allMatch(b -> b.getmIsPdfFileDownloaded() == 2), 30000);
		for (Book b : books) {
			// Each file's length must equal the size the book holds; the message names the book if
			// one differs.
			assertEquals(b.getName(), b.getmFileTotalSize(), new File(b.getmPdfFileLocalUrl()).length());
		}
	}

	@Test
	public void aPausedGridBookResumesItsDownloadAfterTheAllListLoadsItsPacket() throws Exception {
		MainActivity main = launch().get();
		ReviewActivity review = (ReviewActivity) main.getCurrentActivity();
		RadioGroup labels = (RadioGroup) review.findViewById(R.id.radioGroup_titleBar);
		// Switches to the hearing label and waits for its first 12 books and its local read,
		// before dragging to load the next two.
		labels.check(R.id.radioButton_hearing);
		GridView grid = BookTabsTest.grid(main, R.id.grid_single_hearing);
		Device.waitFor(() -> review.mHearingDataLoadState == BookDataLoadState.LOADED
				&& grid.getChildCount() > 0 && grid.getAdapter().getCount() == 12, 30000);
		BookTabsTest.waitForStoredRead(() -> review.mListHearingBookLocal != null, "loadSingleDataFromLocal");
		BookTabsTest.dragToEnd(grid);
		Device.waitFor(() -> grid.getAdapter().getCount() == 14, 30000);
		// its packet is on the All list's second page, not loaded yet
		Book book = named(grid, "真题听力 第1套");
		serve(book, SIZE, 5);
		tile(grid, book).performClick();
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() == 1, 20000);
		// The grid overload taps the grid's tile rather than a tile in the All list.
		pauseOnFirstBytes(book, () -> tile(grid, book));
		waitUntilSettled();

		labels.check(R.id.radioButton_all);
		// Loading the All list's next page brings in the packet that holds this book while its
		// download stays paused.
		BookTabsTest.footer(packets(main)).performClick();
		Device.waitFor(() -> BookTabsTest.packets(packets(main)).size() == 5, 30000);
		labels.check(R.id.radioButton_hearing);
		tile(grid, book).performClick();
		// the paused download goes on; no second one starts beside it
		assertTrue(review.mDownloadManager.mDownloadBooksPaused.isEmpty());
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() == 2, 30000);
	}

	@Test
	public void aGridBookPausedBeforeARestartDownloadsOnItsTap() throws Exception {
		// The two start calls act as two launches of the app: the book is paused in the first and
		// tapped in the second.
		GridView first = BookTabsTest.grid(BookTabsTest.start(2, 1), R.id.grid_single_hearing);
		Device.waitFor(() -> first.getChildCount() == 3, 30000);
		// in no packet, as the speaking book below
		Book book = named(first, "预测听力 第3套");
		serve(book, SIZE, 6);
		tile(first, book).performClick();
		Device.waitFor(() -> book.getmIsPdfFileDownloaded() == 1, 20000);
		pauseOnFirstBytes(book, () -> tile(first, book));
		waitUntilSettled();

		MainActivity main = BookTabsTest.start(2, 2);
		GridView speaking = BookTabsTest.grid(main, R.id.grid_single_speaking);
		Device.waitFor(() -> speaking.getChildCount() == 2, 30000);
		Book other = named(speaking, "预测口语 第2套");
		tile(speaking, other).performClick();
		// Another book downloads to the end in the second launch first, so the paused book's tap
		// comes after a completed download.
		Device.waitFor(() -> other.getmIsPdfFileDownloaded() == 2, 30000);
		((RadioGroup) main.getCurrentActivity().findViewById(R.id.radioGroup_titleBar)).check(R.id.radioButton_hearing);
		GridView grid = BookTabsTest.grid(main, R.id.grid_single_hearing);
		Device.waitFor(() -> grid.getChildCount() == 3, 30000);
		Book paused = named(grid, "预测听力 第3套");
		assertEquals(3, paused.getmIsPdfFileDownloaded());
		tile(grid, paused).performClick();
		Device.waitFor(() -> paused.getmIsPdfFileDownloaded() == 2, 30000);
	}

	/** Starts the app as the launcher does and waits until the review tab shows the server's packets. */
	static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		ReviewActivity review = (ReviewActivity) app.get().getCurrentActivity();
		ListView list = (ListView) review.findViewById(R.id.list_all);
		// The test needs both: the load state shows the data arrived, and more than one child
		// shows the rows are laid out.
		Device.waitFor(() -> review.mAllDataLoadState == BookDataLoadState.LOADED
				&& list.getChildCount() > 1, 30000);
		return app;
	}

	static ListView packets(MainActivity main) {
		return (ListView) main.getCurrentActivity().findViewById(R.id.list_all);
	}

	/** The first book of the first packet shown, as the review tab holds it. */
	static Book firstBook(MainActivity main) {
		ListView list = packets(main);
		return ((AllItemData) list.getItemAtPosition(list.getFirstVisiblePosition())).mBooks.get(0);
	}

	/** The book with this _Id as the review tab holds it now. */
	static Book shown(MainActivity main, int id) {
		ListView list = packets(main);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof AllItemData) {
				for (Book book : ((AllItemData) list.getItemAtPosition(i)).mBooks) {
					if (book.get_Id() == id) {
						return book;
					}
				}
			}
		}
		throw new AssertionError("the tab does not hold book " + id);
	}

	/** The tile that shows the book, its packet scrolled into view first if it is not. */
	static View tile(MainActivity main, Book book) {
		// Tile ids of a packet row, indexed by the book's place in its packet, so the third book
		// sits in R.id.book3.
		int[] tiles = { R.id.book1, R.id.book2, R.id.book3, R.id.book4, R.id.book5, R.id.book6 };
		ListView list = packets(main);
		int row = 0;
		// Walks from row 0 and matches through contains, which compares books with equals.
		while (!(list.getItemAtPosition(row) instanceof AllItemData
				&& ((AllItemData) list.getItemAtPosition(row)).mBooks.contains(book))) {
			row++;
		}
		int position = row;
		if (!visible(list, position)) {
			// setSelection only asks for a scroll, so the wait lets layout happen before a child
			// is read.
			list.setSelection(position);
			Device.waitFor(() -> visible(list, position), 5000);
		}
		View packet = list.getChildAt(position - list.getFirstVisiblePosition());
		return packet.findViewById(tiles[((AllItemData) list.getItemAtPosition(position)).mBooks.indexOf(book)]);
	}

	static Book named(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Book book = ((SingleItemData) grid.getAdapter().getItem(i)).mBook;
			if (book.getName().equals(name)) {
				return book;
			}
		}
		throw new AssertionError("the grid does not hold " + name);
	}

	/** The grid's tile that shows the book, scrolled into view first if it is not. */
	static View tile(GridView grid, Book book) {
		int row = 0;
		// Compares by identity, not equals, so the Book passed in must be the grid's own object.
		while (((SingleItemData) grid.getAdapter().getItem(row)).mBook != book) {
			row++;
		}
		int position = row;
		BooleanSupplier shown = () -> position >= grid.getFirstVisiblePosition()
				&& position < grid.getFirstVisiblePosition() + grid.getChildCount();
		if (!shown.getAsBoolean()) {
			grid.setSelection(position);
			Device.waitFor(shown, 5000);
		}
		return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.book);
	}

	private static boolean visible(ListView list, int position) {
		return position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition();
	}

	/**
	 * Waits until the app has nothing more to do for now (the cover downloads write the books'
	 * rows when they end): no AsyncTask queued or running (they run one at a time, from
	 * AsyncTask's serial executor), nothing queued on the main thread.
	 */
	static void waitUntilSettled() {
		// mActive, read by reflection from the serial executor, is null while no AsyncTask runs. A
		// zero next scheduled time means the main looper has nothing due.
		Device.waitFor(() -> ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null
				&& shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(), 20000);
	}

	static File pdfDir() {
		return new File(Environment.getExternalStorageDirectory(), "GEDU_ieltsprabook/pdf");
	}

	/** Has the server give, at the book's PDFUrl, a PDF of size bytes made here. */
	byte[] serve(Book book, int size, long seed) throws IOException {
		byte[] pdf = pdf(size, seed);
		server.putFile(new URL(book.getPdfUrl()).getPath(), write(pdf));
		return pdf;
	}

	static byte[] pdf(int size, long seed) {
		byte[] pdf = new byte[size];
		// A fixed seed makes the bytes repeatable, and each test's own seed gives it a different
		// file.
		new Random(seed).nextBytes(pdf);
		byte[] head = "%PDF-1.4\n".getBytes();
		// The header makes the bytes start as a PDF does, and pauseOnFirstBytes watches for its %
		// as the sign that bytes arrived.
		System.arraycopy(head, 0, pdf, 0, head.length);
		return pdf;
	}

	File write(byte[] bytes) throws IOException {
		File file = folder.newFile();
		Files.write(file.toPath(), bytes);
		return file;
	}

	static void pauseOnFirstBytes(MainActivity main, Book book) throws IOException {
		pauseOnFirstBytes(book, () -> tile(main, book));
	}

	/**
	 * Taps the running book's tile as soon as the first bytes are in its ".tmp" file, then waits
	 * until the paused download's threads have stopped.
	 */
	static void pauseOnFirstBytes(Book book, Supplier<View> tile) throws IOException {
		File tmp = new File(book.getmPdfFileLocalUrl() + ".tmp");
		long end = System.currentTimeMillis() + 20000;
		// Polls with no sleep, so the tap lands right after the first bytes and well before the 8
		// MiB end. It fails if nothing arrives within 20 s.
		while (firstByte(tmp) != '%') {
			assertTrue("no bytes arrived", System.currentTimeMillis() < end);
		}
		tile.get().performClick();
		// The tap moves the book to the paused state at once, on the main thread.
		assertEquals(3, book.getmIsPdfFileDownloaded());
		// The name prefix covers PDFFileDownloader and the manager, so the wait ends only when no
		// thread has a frame in either.
		Device.waitFor(() -> !running("com.gartedor.download.PDFFileDownload"), 20000);
	}

	private static int firstByte(File file) throws IOException {
		// -1 for a missing file never equals '%', so the loop keeps waiting.
		if (!file.exists()) {
			return -1;
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// download sizes the .tmp file to its full length before any part writes, so the first
			// byte reads 0 until part 1 writes the header.
			return in.read();
		}
	}

	/** Whether any thread runs code of the classes whose names start so. */
	static boolean running(String classes) {
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(f -> f.getClassName().startsWith(classes));
	}
}
