package com.gartedor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.dataloader.AllBookDataLoader;
import com.gartedor.dataloader.PacketBookDataLoader;
import com.gartedor.dataloader.PacketDataLoader;
import com.gartedor.dataloader.ServerDemand;
import com.gartedor.dataloader.SingleBookDataLoader;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ContentServer;

/** The rules that the tabs' loaders (dataloader/) rest on. */
@RunWith(RobolectricTestRunner.class)
public class TabLoadersTest {

	DatabaseOpenHelper db;

	@Before
	public void setUp() {
		OpenHelperManager.setHelper(null);
		Device.mountSdCard();
		Device.wifi();
		db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class);
	}

	@Test
	public void rowsAlreadyStoredAreNotStoredAgain() throws SQLException {
		ContentServer server = ContentServer.start();
		try {
			MainActivity main = BookTabsTest.start(1, 0);
			ListView list = BookTabsTest.allList(main);
			BookTabsTest.waitFor(() -> BookTabsTest.shows(list, BookTabsTest.REVIEW_PAGE1));
			((RadioGroup) main.getCurrentActivity().findViewById(R.id.radioGroup_titleBar))
					.check(R.id.radioButton_hearing);
			GridView grid = BookTabsTest.grid(main, R.id.grid_single_hearing);
			BookTabsTest.waitFor(() -> grid.getAdapter().getCount() == 12);
			// A second start loads the same packets, links and books again.
			ListView again = BookTabsTest.allList(BookTabsTest.start(1, 0));
			BookTabsTest.waitFor(() -> BookTabsTest.shows(again, BookTabsTest.REVIEW_PAGE1));
			assertEquals(3, db.getPacketDao().countOf());
			assertEquals(7, db.getBookPacketDao().countOf());
			// 7 books in the packets, 12 in the grid; 4 stand in both (22, 23, 21, 17)
			assertEquals(15, db.getBookDao().countOf());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aFailedCallPostsMinusOneWithItsLabel() throws SQLException {
		// Online, but no server answers.
		Context app = RuntimeEnvironment.getApplication();
		List<String> posted = new CopyOnWriteArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> posted.add(msg.what + " " + msg.arg1));
		new PacketDataLoader(app, demand("Packet", "Classifi", 1, "CurrentPage", 1, "PageSize", 3),
				db.getPacketDao(), new ArrayList<>(), handler).start();
		new PacketBookDataLoader(app, Arrays.asList(7), db.getBookPacketDao(), new ArrayList<>(), handler)
				.start();
		new AllBookDataLoader(app, Arrays.asList(22), db.getBookDao(), new ArrayList<>(), handler).start();
		new SingleBookDataLoader(app, demand("Book", "Classifi", 1, "Label", 5, "CurrentPage", 1, "PageSize", 12),
				db.getBookDao(), new ArrayList<>(), handler, 3).start();
		BookTabsTest.waitFor(() -> posted.size() == 4);
		Collections.sort(posted);
		// what -1 with arg1: 0 for All's loaders, the tab (3, reading) for a grid's
		assertEquals(Arrays.asList("-1 0", "-1 0", "-1 0", "-1 3"), posted);
	}

	static ServerDemand demand(String controller, Object... params) {
		ServerDemand demand = new ServerDemand();
		demand.mController = controller;
		for (int i = 0; i < params.length; i += 2) {
			demand.mParams.put((String) params[i], params[i + 1]);
		}
		return demand;
	}
}
