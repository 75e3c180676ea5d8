/*
 * Robolectric tests that open MainActivity on a chosen tab and sub-tab through its launch extras,
 * then poll until that tab's All list or skill grid shows the packets and books from the
 * ContentServer, or the rows stored earlier once Device is offline. The app loads on its own
 * threads, so each test waits on what it can observe (adapter contents, load-state fields, the
 * latest toast, cover bitmaps) rather than sleeping. setUp gives every test a fresh helper,
 * storage, network and server, and tearDown waits for the app to go quiet before stopping the
 * server. The helpers read adapters, drag a grid by touch events, and write packets straight into
 * the database as if an earlier visit had stored them.
 */
package com.gartedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartedor.database.Book;
import com.gartedor.database.BookPacket;
import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.database.Packet;
import com.gartedor.download.DownloadItem;
import com.gartedor.util.BookDataLoadState;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * The review and prediction tabs as MainActivity hosts them, with the content
 * server stand-in answering (server/content.json).
 */
@RunWith(RobolectricTestRunner.class)
public class BookTabsTest {
	/**
	 * Compared with ShadowToast's latest text to tell that a tab's server call has failed.
	 */
	static final String NETWORK_TOAST = "网络不可用，请检查网络连接";
	/**
	 * The toast a load-more shows when the server, or the stored rows, have nothing past what is
	 * shown.
	 */
	static final String NO_MORE_TOAST = "没有更多数据了。";

	/**
	 * The review All list's page 1 in display order; shows() needs the adapter to hold exactly
	 * these three.
	 */
	static final List<String> REVIEW_PAGE1 = Arrays.asList("2013年1月真题", "2012年10月真题", "2012年7月真题");

	/**
	 * A fresh server for each test, stopped in tearDown.
	 */
	ContentServer server;

	@Before
	public void setUp() {
		// Each test gets its app's own database, not the helper another test left behind.
		OpenHelperManager.setHelper(null);
		// Storage is mounted and the network is up before the server starts, so a test's first
		// start() loads from the server and can store covers.
		Device.mountSdCard();
		Device.wifi();
		server = ContentServer.start();
	}

	@After
	public void tearDown() {
		// The finally stops the server even when the wait for a settled app fails.
		try {
			// the app's late work (a cover, a read of stored rows) ends in this test, not in the next one
			waitFor(BookTabsTest::settled);
		} finally {
			server.stop();
		}
	}

	@Test
	public void reviewAllListsPacketsWithTheirBooksAndTheFooterBringsPage2() {
		// Classifi 1 picks the review tab and label 0 its All list.
		MainActivity main = start(1, 0);
		ListView list = allList(main);
		// Both conditions are needed, because the adapter can hold the packets before the rows are
		// laid out.
		waitFor(() -> allState(main) == BookDataLoadState.LOADED && shows(list, REVIEW_PAGE1));
		assertEquals(Arrays.asList("真题听力 第5套", "真题口语 第3套", "真题听力 第6套"), books(list, 0));

		// Without this wait, the first read of stored packets could finish after the tap and add
		// its rows to page 2's.
		waitForStoredPackets(main);
		footer(list).performClick();
		// Page 2 adds two packets to page 1's three, giving five.
		waitFor(() -> packets(list).size() == 5);
		assertEquals(Arrays.asList("2013年1月真题", "2012年10月真题", "2012年7月真题", "2012年4月真题",
				"2012年1月真题"), packets(list));
		assertEquals(Arrays.asList("真题听力 第1套", "真题口语 第1套", "真题阅读 第1套", "真题写作 第1套"),
				books(list, 4));
	}

	@Test
	public void reviewSkillGridShowsItsBooksAndLoadsPage2AtItsEnd() {
		// Label 1 picks the hearing grid.
		MainActivity main = start(1, 1);
		ReviewActivity review = (ReviewActivity) main.getCurrentActivity();
		GridView grid = grid(main, R.id.grid_single_hearing);
		// Page 1 holds 12 books; childCount > 0 makes sure the grid is laid out, so dragToEnd has
		// a last child to start from.
		waitFor(() -> review.mHearingDataLoadState == BookDataLoadState.LOADED
				&& grid.getChildCount() > 0 && grid.getAdapter().getCount() == 12);
		List<String> page1 = gridBooks(grid);
		assertEquals("真题听力 第14套", page1.get(0));
		assertEquals("真题听力 第3套", page1.get(11));

		// The grid's stored read is waited for, for the same reason as waitForStoredPackets before
		// the footer tap.
		waitForStoredRead(() -> review.mListHearingBookLocal != null, "loadSingleDataFromLocal");
		dragToEnd(grid);
		// 12 + 2: page 2 is appended, and the next line checks that page 1 keeps its order.
		waitFor(() -> grid.getAdapter().getCount() == 14);
		assertEquals(page1, gridBooks(grid).subList(0, 12));
		assertEquals(Arrays.asList("真题听力 第2套", "真题听力 第1套"), gridBooks(grid).subList(12, 14));
	}

	@Test
	public void reviewCoversAreDownloadedAndShown() {
		ListView list = allList(start(1, 0));
		// The first child row is the row at the first visible position, the same item the next
		// line reads its book from.
		waitFor(() -> shows(list, REVIEW_PAGE1)
				&& cover(list.getChildAt(0).findViewById(R.id.book1)) != null);
		assertCoverStored(((AllItemData) list.getItemAtPosition(list.getFirstVisiblePosition())).mBooks.get(0));
	}

	@Test
	public void reviewOfflineShowsTheNetworkToastAndThePacketsStoredEarlier() {
		// This online visit stores the packets that the offline start below reads back.
		ListView online = allList(start(1, 0));
		waitFor(() -> shows(online, REVIEW_PAGE1));

		Device.offline();
		ListView list = allList(start(1, 0));
		waitFor(() -> NETWORK_TOAST.equals(ShadowToast.getTextOfLatestToast()) && shows(list, REVIEW_PAGE1));
		assertEquals(Arrays.asList("真题听力 第5套", "真题口语 第3套", "真题听力 第6套"), books(list, 0));
	}

	@Test
	public void predictionAllListsItsPacketsAndTheFooterFindsNoPage2() {
		// Classifi 2 picks the prediction tab.
		MainActivity main = start(2, 0);
		ListView list = allList(main);
		List<String> packets = Arrays.asList("2013年6月预测", "2013年5月预测");
		waitFor(() -> allState(main) == BookDataLoadState.LOADED && shows(list, packets));
		assertEquals(Arrays.asList("预测听力 第2套", "预测写作 第2套"), books(list, 0));
		assertEquals(Arrays.asList("预测听力 第1套", "预测口语 第1套", "预测阅读 第1套", "预测写作 第1套"),
				books(list, 1));

		waitForStoredPackets(main);
		footer(list).performClick();
		// The footer is removed once the load-more finds no page 2; the list keeps its packets.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(NO_MORE_TOAST, ShadowToast.getTextOfLatestToast());
		assertEquals(packets, packets(list));
	}

	@Test
	public void predictionSkillGridShowsItsBooksAndItsEndFindsNoPage2() {
		// Label 4 picks the writing grid (1 is hearing and 3 is reading in the other tests).
		MainActivity main = start(2, 4);
		PredictionActivity prediction = (PredictionActivity) main.getCurrentActivity();
		GridView grid = grid(main, R.id.grid_single_writting);
		waitFor(() -> prediction.mWrittingDataLoadState == BookDataLoadState.LOADED && grid.getChildCount() == 2);
		assertEquals(Arrays.asList("预测写作 第2套", "预测写作 第1套"), gridBooks(grid));

		waitForStoredRead(() -> prediction.mListWrittingBookLocal != null, "loadSingleDataFromLocal");
		// The drag reaches the grid's end, which starts a load-more that finds nothing, so the two
		// books stay as they were.
		dragToEnd(grid);
		waitFor(() -> NO_MORE_TOAST.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("预测写作 第2套", "预测写作 第1套"), gridBooks(grid));
	}

	@Test
	public void predictionGridCoversAreDownloadedAndShown() {
		GridView grid = grid(start(2, 1), R.id.grid_single_hearing);
		waitFor(() -> grid.getChildCount() == 3 && cover(grid.getChildAt(0)) != null);
		assertCoverStored(((SingleItemData) grid.getItemAtPosition(0)).mBook);
	}

	@Test
	public void aCoverThatCannotBeWrittenLeavesItsBookUnmarked() {
		// A folder in the way of 预测写作 第2套's cover file, so the file cannot be opened for writing.
		new File(Environment.getExternalStorageDirectory(), "GEDU_ieltsprabook/face/cover16.png").mkdirs();
		GridView grid = grid(start(2, 4), R.id.grid_single_writting);
		// The second book's cover appearing shows that the cover downloads have run, so the first
		// book's missing cover is the final state.
		waitFor(() -> grid.getChildCount() == 2 && cover(grid.getChildAt(1)) != null);
		assertNull(cover(grid.getChildAt(0)));
		assertEquals(0, ((SingleItemData) grid.getItemAtPosition(0)).mBook.getmIsFaceDownloaded());
	}

	@Test
	public void predictionOfflineShowsTheNetworkToastAndTheBooksStoredEarlier() {
		// This online visit stores the two reading books that the offline start reads back.
		GridView online = grid(start(2, 3), R.id.grid_single_reading);
		waitFor(() -> online.getChildCount() == 2);

		Device.offline();
		MainActivity main = start(2, 3);
		PredictionActivity prediction = (PredictionActivity) main.getCurrentActivity();
		GridView grid = grid(main, R.id.grid_single_reading);
		// the review tab, offline too, shows the same toast: the reading tab's own call has failed
		waitFor(() -> NETWORK_TOAST.equals(ShadowToast.getTextOfLatestToast()) && prediction.mReadingLastNetworkError
				&& grid.getChildCount() == 2);
		assertEquals(Arrays.asList("预测阅读 第2套", "预测阅读 第1套"), gridBooks(grid));
	}

	@Test
	public void reviewAllBindsEveryTileOfPacketsOfFiveAndSixBooks() throws SQLException {
		// The packets are stored before going offline, so the tab can only show these stored rows.
		List<String> six = storePacket(1, 101, "六本一套", 6);
		List<String> five = storePacket(1, 100, "五本一套", 5);
		Device.offline();
		ListView list = allList(start(1, 0));
		waitFor(() -> shows(list, Arrays.asList("六本一套", "五本一套")));
		// A row has up to six tiles; a packet of n books fills the first n of them.
		int[] tiles = { R.id.book1, R.id.book2, R.id.book3, R.id.book4, R.id.book5, R.id.book6 };
		// the first packet in a new row, the second in that row recycled
		View row = null;
		for (int packet = 0; packet < 2; packet++) {
			// The row from the first pass goes back in as convertView, so a six-book row is
			// rebound to the five-book packet.
			row = list.getAdapter().getView(packet, row, list);
			List<String> names = packet == 0 ? six : five;
			for (int i = 0; i < names.size(); i++) {
				View tile = row.findViewById(tiles[i]);
				// Each tile's name view holds a fixed first line followed by the book name.
				assertEquals("请点击下载\n" + names.get(i),
						((TextView) tile.findViewById(R.id.item_book_name)).getText().toString());
				DownloadItem item = (DownloadItem) tile.getTag();
				// The tag's position is the packet's row and its offset the tile index; both are
				// compared as one string, so a failure shows both.
				assertEquals(packet + " " + i, item.position + " " + item.offset);
			}
		}
	}

	@Test
	public void offlineTheFooterBringsTheStoredPacketsPageByPage() throws SQLException {
		// One pass for each tab. Packet ids are classifi*100+id (101..107, then 201..207), one
		// book each, stored newest id first, and that order is the expected one.
		for (int classifi = 1; classifi <= 2; classifi++) {
			List<String> stored = new ArrayList<String>();
			for (int id = 7; id >= 1; id--) {
				stored.add(classifi + "-" + id);
				storePacket(classifi, classifi * 100 + id, classifi + "-" + id, 1);
			}
			Device.offline();
			// Without the reset, the network toast from the first pass would satisfy the second
			// pass's wait at once.
			ShadowToast.reset();
			MainActivity main = start(classifi, 0);
			ListView list = allList(main);
			// the footer takes a tap once the tab's own server call has failed (with 2, the review
			// tab, offline too, shows the same toast)
			waitFor(() -> NETWORK_TOAST.equals(ShadowToast.getTextOfLatestToast())
					&& allState(main) == BookDataLoadState.NETWORK_ERROR && shows(list, stored.subList(0, 3)));
			footer(list).performClick();
			waitFor(() -> packets(list).size() == 6);
			// a second load-more while still offline brings the next stored page too
			footer(list).performClick();
			waitFor(() -> packets(list).size() == 7);
			assertEquals(stored, packets(list));
		}
	}

	@Test
	public void reviewEndsItsHandlerThreadsWhenDestroyed() {
		// The review tab is built on its own, not hosted by MainActivity, so the test controls its
		// lifecycle.
		ActivityController<ReviewActivity> tab = Robolectric.buildActivity(ReviewActivity.class).setup();
		waitFor(() -> tab.get().mAllDataLoadState == BookDataLoadState.LOADED);
		// the covers are in (a cover download ending after destroy writes to a closed database)
		BookDownloadTest.waitUntilSettled();
		// handlerThreads counts every live tab's threads, so the test checks for a drop of two
		// rather than zero.
		long threads = handlerThreads();
		tab.pause().stop().destroy();
		waitFor(() -> handlerThreads() == threads - 2);
	}

	/** MainActivity as a notification (or the launcher, with 1 and 0) starts it. */
	static MainActivity start(int classifi, int label) {
		// The extras choose the tab and sub-tab; setup() takes the activity through create, start
		// and resume.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.putExtra("StartClassifi", classifi).putExtra("StartLabel", label);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static void waitFor(BooleanSupplier done) {
		// Every wait in this class gives up after 30 s.
		Device.waitFor(done, 30000);
	}

	/**
	 * Whether the app's threads are idle: none but this one runs the app's code (loaders, reads of
	 * stored rows, cover downloads, a tab's image thread), no handler thread has a message due and
	 * no AsyncTask is queued. What is queued on the main thread is dropped when the test ends; what
	 * a busy thread posted later would run in the next test.
	 */
	static boolean settled() {
		// The thread running the test is left out of the check. && binds tighter than ||, so every
		// other thread must have no frame from the app's package and must not be a HandlerThread
		// whose looper is busy.
		Thread main = Thread.currentThread();
		// mActive is the task AsyncTask's serial executor is running; null means none is running.
		return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null
				&& Thread.getAllStackTraces().entrySet().stream().allMatch(e -> e.getKey() == main
						|| Arrays.stream(e.getValue()).noneMatch(f -> f.getClassName().startsWith("com.gartedor."))
								&& !(e.getKey() instanceof HandlerThread
										&& !shadowOf(((HandlerThread) e.getKey()).getLooper()).isIdle()));
	}

	/** The load state of the shown tab's All list. */
	static BookDataLoadState allState(MainActivity main) {
		Activity tab = main.getCurrentActivity();
		// Any other kind of tab fails this cast with a ClassCastException.
		return tab instanceof ReviewActivity ? ((ReviewActivity) tab).mAllDataLoadState
				: ((PredictionActivity) tab).mAllDataLoadState;
	}

	/** waitForStoredRead for the shown tab's first read of its stored packets. */
	static void waitForStoredPackets(MainActivity main) {
		Activity tab = main.getCurrentActivity();
		waitForStoredRead(() -> tab instanceof ReviewActivity ? ((ReviewActivity) tab).mListPacketLocal != null
				: ((PredictionActivity) tab).mListPacketLocal != null, "loadAllDataFromLocal");
	}

	/**
	 * Waits until a tab's read of its stored rows, on a thread of its own, is over (begun holds once
	 * method has started it) and the main thread has handled the rows it posted, as one who waits
	 * for the screen to settle before the next tap does. A first-open read sleeps 100 ms first, and
	 * its rows, arriving while a later page loads, would be added to that page's.
	 */
	static void waitForStoredRead(BooleanSupplier begun, String method) {
		// begun is checked first so the wait cannot pass before the read has started; then no
		// thread may still be inside the named app method.
		waitFor(() -> begun.getAsBoolean() && Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().startsWith("com.gartedor.") && f.getMethodName().equals(method)));
		// Runs what the read posted to the main looper, so its rows are in the adapter before the
		// caller's next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView allList(MainActivity main) {
		// The view is found in the tab activity that MainActivity currently shows, not in
		// MainActivity itself.
		return (ListView) main.getCurrentActivity().findViewById(R.id.list_all);
	}

	static GridView grid(MainActivity main, int id) {
		return (GridView) main.getCurrentActivity().findViewById(id);
	}

	static List<String> packets(ListView list) {
		// The list's adapter is a HeaderViewListAdapter because of the footer; unwrapping it
		// counts packets only, not the footer.
		AllAdapter adapter = (AllAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((AllItemData) adapter.getItem(i)).mPacketName);
		}
		return names;
	}

	static List<String> books(ListView list, int packet) {
		List<String> names = new ArrayList<String>();
		// Positions here count through the wrapper, so they match packet indexes only while the
		// list has no header views.
		for (Book book : ((AllItemData) list.getAdapter().getItem(packet)).mBooks) {
			names.add(book.getName());
		}
		return names;
	}

	/** True once the list shows rows of these packets (it may show the footer too). */
	static boolean shows(ListView list, List<String> packets) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textViewPacketName);
			// The footer row has no packet name view and is skipped.
			if (name != null) {
				shown.add(name.getText().toString());
			}
		}
		// This passes only if the adapter holds exactly these packets, at least one row is laid
		// out, and every laid-out row's name is among them.
		return packets(list).equals(packets) && !shown.isEmpty() && packets.containsAll(shown);
	}

	static List<String> gridBooks(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((SingleItemData) grid.getAdapter().getItem(i)).mBook.getName());
		}
		return names;
	}

	static View footer(ListView list) {
		// The last position is the footer, so this returns the footer view itself, and
		// performClick runs its listener.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A slow finger drag from the grid's last shown book to its top, as far as the grid scrolls. */
	static void dragToEnd(GridView grid) {
		// Twenty moves, 100 ms apart, step y from the middle of the last child to 0; with from =
		// 400 each step is 20 px, and move 10 is at 200.
		long t = SystemClock.uptimeMillis();
		float x = grid.getWidth() / 2f;
		View last = grid.getChildAt(grid.getChildCount() - 1);
		float from = last.getTop() + last.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 20; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x,
					from - from * i / 20, 0));
		}
		// The UP comes 1 s after the last move, at the top.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, 0, 0));
	}

	static Bitmap cover(View book) {
		// Null until the book's cover has been set on its view.
		return ((BookView) book.findViewById(R.id.imageViewFace)).getBookCover();
	}

	/** The book's stored row is marked face-downloaded, and its cover file is there. */
	static void assertCoverStored(Book shown) {
		try {
			// This queries through the helper the app holds; get(0) throws if no row has that Id.
			Book book = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class)
					.getBookDao().queryForEq("Id", shown.getId()).get(0);
			assertEquals(1, book.getmIsFaceDownloaded());
			// File.length gives 0 for a file that is missing, so this also checks that the file
			// exists.
			assertTrue(new File(book.getmFaceLocalUrl()).length() > 0);
		} catch (SQLException e) {
			// Wrapping the SQLException as an AssertionError keeps the callers free of a checks
			// clause.
			throw new AssertionError(e);
		}
	}

	/** Stores, as an earlier visit would have, a packet of the tab (1 review, 2 prediction) with its books. */
	static List<String> storePacket(int classifi, int id, String name, int books) throws SQLException {
		// This is the same helper the app will get, since setUp cleared the old one before this
		// test.
		DatabaseOpenHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class);
		db.getPacketDao().create(new Packet(id, name, null, 1, classifi));
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= books; i++) {
			// Book ids are id*10+i, so packet 101 with six books gets ids 1011 to 1016, each
			// linked to the packet by its BookPacket row.
			int bookId = id * 10 + i;
			names.add(name + " " + i);
			db.getBookDao().create(new Book(bookId, name + " " + i, "", "", "", null, 1, classifi + "|3", 0, 0, "", "", 0, 0, 0));
			db.getBookPacketDao().create(new BookPacket(bookId, id, bookId));
		}
		// The names come back in tile order, as the tests expect them bound.
		return names;
	}

	/** The review tab's two handler threads, of every tab alive. */
	static long handlerThreads() {
		// Only live threads with exactly these two names are counted.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
				&& (t.getName().equals("Fetach") || t.getName().equals("update data"))).count();
	}
}
