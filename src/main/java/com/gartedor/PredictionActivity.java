/*
 * Shows the prediction catalogue as one list of packets and four skill grids, chosen by a radio
 * bar, and lets the user download, pause, open or remove each book's PDF. Each label is filled
 * first from the local database and then from the server. Loaders report to a background
 * HandlerThread, which chains the requests, adjusts paging and tells MyUiHandler on the main
 * thread what to merge into the adapters' lists. Per-label page numbers, load states and
 * network-error flags are shared by these threads and decide which page is requested and whether
 * the shown list is replaced or extended. After each server merge, a worker thread deletes stored
 * rows (and for books, their files) that no longer match what the server returned, and static
 * download counters keep a once-a-second refresh running.
 */
package com.gartedor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.gartedor.database.Book;
import com.gartedor.database.BookPacket;
import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.database.DownloadLog;
import com.gartedor.database.Packet;
import com.gartedor.dataloader.AllBookDataLoader;
import com.gartedor.dataloader.PacketBookDataLoader;
import com.gartedor.dataloader.PacketDataLoader;
import com.gartedor.dataloader.ServerDemand;
import com.gartedor.dataloader.SingleBookDataLoader;
import com.gartedor.download.DownloadItem;
import com.gartedor.download.FaceDownloadManager;
import com.gartedor.download.PDFFileDownloadManager;
import com.gartedor.download.PDFFileDownloader;
import com.gartedor.util.BookDataLoadState;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.Utils;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Extending OrmLiteBaseActivity makes getHelper() return the DatabaseOpenHelper that supplies
 * every DAO used here. The touch and gesture listener methods all return false or do nothing, so
 * this class consumes no touch event itself.
 */
public class PredictionActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Delay in milliseconds between MSG_UPDATE_PROGRES ticks, which repeat while the shown label
	 * is LOADING or has a download counted as running.
	 */
	public static final int LIST_REFRESH_TIME_INTERVAL = 1000;

	/**
	 * Passed to every adapter, loader and the download manager. Merged rows are always re-read
	 * through it by Id, so a shown Book carries its stored download state, not the server's.
	 */
	Dao<Book, Integer> mDaoBook;
	Dao<DownloadLog, Integer> mDaoDownloadLog;
	/**
	 * Handler for the main thread. Created in onCreate without a Looper argument, so its
	 * handleMessage runs on the UI thread. Load results are merged into the adapters' lists there.
	 */
	MyUiHandler mUiHandler;
	ListUpdateHandlerThread mListUpdateHandlerThread;
	/**
	 * Assigned on ListUpdateHandlerThread in onLooperPrepared and handed to every adapter. Each
	 * label switch clears its pending MSG_LOAD_IMAGE messages.
	 */
	ImageHandler mImageHandler;

	int avg_width = 0;

	// 当前处于Bar的哪个Label
	int mCurrentLabel = GlobalConstant.LABEL_ALL;

	/**
	 * Shared by all five adapters. Every init and load entry point calls
	 * removeAllPendingDownloadTasks on it before asking for new rows.
	 */
	FaceDownloadManager mFaceDownloadManager;
	
	/**
	 * Created at the end of onCreate with mUiHandler. Its mDownloadBooks, mDownloadBooksPaused and
	 * mBookLinks maps are read by onDestroy and by bookClickListener to decide between a new
	 * download and a resume.
	 */
	PDFFileDownloadManager mDownloadManager;
	/**
	 * Counts of PDF downloads started from the All list and from each skill grid. In this file
	 * they change only through the synchronized add and reduce methods at the end. While the
	 * counter for the shown label is non-zero, MSG_UPDATE_PROGRES keeps rescheduling itself so
	 * progress redraws.
	 */
	public static int mBookAllHasDownloading = 0;
	public static int mHearingBookHasDownloading = 0;
	public static int mSpeakingBookHasDownloading = 0;
	public static int mReadingBookHasDownloading = 0;
	public static int mWrittingBookHasDownloading = 0;

	/**
	 * Load-more footer of the All list, built by initFootView. It is removed when the server
	 * returns an empty packet page.
	 */
	View mFootView;
	TextView textViewFootView;
	ProgressBar mLoadMore;
	/**
	 * mLoadingProgress is the full-screen spinner shown while a label is UNLOAD or LOADING.
	 * mLoadingMore is the spinner the grid auto-load turns on. The tick hides both once the
	 * label's load ends.
	 */
	ProgressBar mLoadingProgress;
	ProgressBar mLoadingMore;

	// 各Label当前加载到的页码
	int mCurrentPageAll = 1;
	int mCurrentPageHearing = 1;
	int mCurrentPageSpeaking = 1;
	int mCurrentPageReading = 1;
	int mCurrentPageWritting = 1;

	// 一个临时的标志位，暂时存放Catch到的PageIndex，可在断网的时候，保存断网那一刻的PageIndex
	int mCurrentPageAllCache = 1;
	/**
	 * The Cache pages move only in the offline load-more branches, so they count pages read from
	 * the database and set the local query offset. Example: two offline load-more calls on Hearing
	 * raise mCurrentPageHearingCache from 1 to 3, so the next local read skips 2 ×
	 * SINGLE_LOAD_COUNT rows.
	 */
	int mCurrentPageHearingCache = 1;
	int mCurrentPageSpeakingCache = 1;
	int mCurrentPageReadingCache = 1;
	int mCurrentPageWrittingCache = 1;

	// 说明当前返回的List数据为空，却要将CurrentPage置为1，即是第1页
	boolean mReturnToPage1All = false;
	/**
	 * These are set when a failed or empty page steps the counter back to 1, and cleared by the
	 * next non-empty page. While set, the collectData methods append instead of clearing, even
	 * though the page is 1.
	 */
	boolean mReturnToPage1Hearing = false;
	boolean mReturnToPage1Speaking = false;
	boolean mReturnToPage1Reading = false;
	boolean mReturnToPage1Writting = false;

	// 上一次加载是否断网
	boolean mAllLastNetworkError = false;
	boolean mHearingLastNetworkError = false;
	boolean mSpeakingLastNetworkError = false;
	boolean mReadingLastNetworkError = false;
	boolean mWrittingLastNetworkError = false;

	// 是否是第一次进Activity,如果是,而且则不显示本地数据
	boolean mFirstInHasNetWorkAll = true;
	/**
	 * Starts true and becomes false only when init finds no connection on the label's first visit.
	 * While still true, an offline load-more just shows a toast and returns. Once false, offline
	 * load-more pages further through the stored rows.
	 */
	boolean mFirstInHasNetWorkHearing = true;
	boolean mFirstInHasNetWorkSpeaking = true;
	boolean mFirstInHasNetWorkReading = true;
	boolean mFirstInHasNetWorkWritting = true;

	// 设置从底部加载更多的时候，是Loading还是loaded状态
	boolean mFromLoadMoreAllLocal = false;
	/**
	 * Each flag is true after an offline load-more and false after an online one. It lets a local
	 * result be merged even when the label is already LOADED, and makes the collectData method
	 * mark the label LOADED after that merge.
	 */
	boolean mFromLoadMoreHearingLocal = false;
	boolean mFromLoadMoreSpeakingLocal = false;
	boolean mFromLoadMoreReadingLocal = false;
	boolean mFromLoadMoreWrittingLocal = false;

	private int horizontalMinDistance = 100;
	private int verticalMaxDistance = 30;
	private int minVelocity = 0;

	Dao<Packet, Integer> mDaoPacket;
	View mHeaderView;
	Dao<BookPacket, Integer> mDaoBookPacket;

	// All Page
	ListView mListAll;
	List<AllItemData> mListAllItemData;
	static AllAdapter mListAllAdapter;

	// Hearing,Speaking,Reading, Writting Page
	GridView mGridSingleHearing;
	List<SingleItemData> mListSingleItemDataHearing;
	SingleAdapter mListSingleAdapterHearing;

	GridView mGridSingleSpeaking;
	List<SingleItemData> mListSingleItemDataSpeaking;
	SingleAdapter mListSingleAdapterSpeaking;

	GridView mGridSingleReading;
	List<SingleItemData> mListSingleItemDataReading;
	SingleAdapter mListSingleAdapterReading;

	GridView mGridSingleWritting;
	List<SingleItemData> mListSingleItemDataWritting;
	SingleAdapter mListSingleAdapterWritting;

	RadioGroup mRadioGroupLabel;

	/**
	 * Bound to DataFetchHandlerThread's looper, with that thread as its Callback. Every loader
	 * gets this handler, so all result messages and the All request chain run on that background
	 * thread.
	 */
	Handler handler;
	DataFetchHandlerThread handlerThread;

	/**
	 * Fresh lists are created for each server request. The loaders fill them, the fetch thread
	 * reads their sizes, and collectDataForAll and collectDataForSingle build the shown rows from
	 * them.
	 */
	List<Packet> mListPacket;
	List<BookPacket> mListBookPacket;
	List<Book> mListAllBook;

	/**
	 * Results of the last database read for each label. Each read replaces them.
	 */
	List<Packet> mListPacketLocal;
	List<BookPacket> mListBookPacketLocal;
	List<Book> mListAllBookLocal;
	List<Book> mListHearingBook;
	List<Book> mListSpeakingBook;
	List<Book> mListReadingBook;
	List<Book> mListWrittingBook;
	List<Book> mListHearingBookLocal;
	List<Book> mListSpeakingBookLocal;
	List<Book> mListReadingBookLocal;
	List<Book> mListWrittingBookLocal;

	// 标识从服务器拿取数据后加载进来的包或者书籍有几个，这样在清除本地数据库多余数据的时候，就以这几个为参考依据
	int loadSizeFromNetworkAll = 0;
	int loadSizeFromNetworkHearing = 0;
	int loadSizeFromNetworkSpeaking = 0;
	int loadSizeFromNetworkReading = 0;
	int loadSizeFromNetworkWritting = 0;

	// 各Label下的Data的加载状态
	BookDataLoadState mAllDataLoadState = BookDataLoadState.UNLOAD;
	/**
	 * UNLOAD until a label is first shown, LOADING while a server request runs, then LOADED or
	 * NETWORK_ERROR. The tick, the local-result filter in MyUiHandler and the label switch all
	 * branch on these values.
	 */
	BookDataLoadState mHearingDataLoadState = BookDataLoadState.UNLOAD;
	BookDataLoadState mSpeakingDataLoadState = BookDataLoadState.UNLOAD;
	BookDataLoadState mReadingDataLoadState = BookDataLoadState.UNLOAD;
	BookDataLoadState mWrittingDataLoadState = BookDataLoadState.UNLOAD;

	// 点击底部加载更多
	View.OnClickListener loadMoreOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The footer exists only on the All list, so only LABEL_ALL is handled. The text and
			// spinner set here are put back to idle by the progress tick once mAllDataLoadState is
			// LOADED or NETWORK_ERROR.
			switch (mCurrentLabel) {
			case GlobalConstant.LABEL_ALL:
				textViewFootView.setText("加载中...");
				mLoadMore.setVisibility(View.VISIBLE);
				loadAllData();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns on error reporting through the analytics agent. onPause and onResume make the
		// matching session calls.
		MobclickAgent.onError(this);
		setContentView(R.layout.content_view);

		// The DAOs must exist before any loader or adapter is built. initTitle only installs the
		// radio listener. That listener first fires at the check() call at the end of onCreate,
		// after the handlers and adapters exist.
		initDao();
		initTitle();

		// ListView Foot View
		initFootView();
		// Both spinners live in content_view, outside the list footer that initFootView builds.
		mLoadingProgress = (ProgressBar) findViewById(R.id.loading);
		mLoadingMore = (ProgressBar) findViewById(R.id.loading_more);

		// mUiHandler must exist before mListUpdateHandlerThread starts, because onLooperPrepared
		// sends MSG_UPDATE_PROGRES to it. Created here on the main thread, it runs its messages on
		// the UI thread.
		mUiHandler = new MyUiHandler();
		// Starting this thread leads to onLooperPrepared, which assigns mImageHandler and posts
		// the first progress tick to mUiHandler.
		mListUpdateHandlerThread = new ListUpdateHandlerThread("update data");
		mListUpdateHandlerThread.start();

		// The thread is started before getLooper(). getLooper() blocks until the thread's looper
		// is ready, so handler is bound to a live looper.
		handlerThread = new DataFetchHandlerThread("Fetach", this);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), handlerThread);

		// Spins in 10 ms steps until onLooperPrepared on the other thread has assigned
		// mImageHandler. Every adapter built below takes it as a constructor argument.
		while (mImageHandler == null)
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		// Uses this activity as the OnGestureListener. dispatchTouchEvent feeds it every touch.
		mGestureDetector = new GestureDetector(this);

		mFaceDownloadManager = new FaceDownloadManager();

		// All List Init
		mListAll = (ListView) findViewById(R.id.list_all);
		// The adapters keep these lists by reference. Later code only adds to or clears them and
		// then calls notifyDataSetChanged; it never assigns a new list.
		mListAllItemData = new ArrayList<AllItemData>();
		mListAllAdapter = new AllAdapter(this, mFaceDownloadManager,
				mListAllItemData,bookClickListener,
				bookRemoveClickListener, mImageHandler, mDaoBook);
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		mListAll.addFooterView(mFootView);
		mListAll.setAdapter(mListAllAdapter);
		// Lets focusable views inside a row take focus, so the per-book click and remove listeners
		// inside each All row can receive taps.
		mListAll.setItemsCanFocus(true);

		// Stores in MainActivity's static slot a callback that passes a list of book ids to
		// DownLoadClean. Every copy of those books shown here is then reset to not downloaded.
		MainActivity.mBookDownLoadCleanListener_Prediction=new BookDownLoadCleanListener() {
			
			@Override
			public void RefreshList(List<Integer> list) {
				DownLoadClean(list);
			}
		};
		
		// Grid Single Listener
		AutoLoadListener.AutoLoadCallBack callBackGridView = new AutoLoadListener.AutoLoadCallBack() {

			@Override
			public void execute() {
				// Run by AutoLoadListener when a grid scrolls far enough. Every skill label takes
				// the same path, and loadSingleData picks its branch from mCurrentLabel.
				mLoadingMore.setVisibility(View.VISIBLE);
				switch (mCurrentLabel) {
				case GlobalConstant.LABEL_HEARING:
					loadSingleData(mCurrentLabel);
					break;
				case GlobalConstant.LABEL_SPEAKING:
					loadSingleData(mCurrentLabel);
					break;
				case GlobalConstant.LABEL_READING:
					loadSingleData(mCurrentLabel);
					break;
				case GlobalConstant.LABEL_WRITTING:
					loadSingleData(mCurrentLabel);
					break;
				}
			}
		};
		// All four grids share one AutoLoadListener. MSG_REMOVE_LISTENER detaches it from one grid
		// when that label runs out of data, and nothing in this class attaches it again.
		AutoLoadListener listener = new AutoLoadListener(callBackGridView);

		// Single Hearing List Init
		mListSingleItemDataHearing = new ArrayList<SingleItemData>();
		// Each SingleAdapter gets its label, the shared click and remove listeners, and the same
		// DAO and image handler as the All adapter.
		mListSingleAdapterHearing = new SingleAdapter(this, mFaceDownloadManager,
				mListSingleItemDataHearing, GlobalConstant.LABEL_HEARING,bookClickListener,
				bookRemoveClickListener, mDaoBook,mImageHandler);
		mGridSingleHearing = (GridView) findViewById(R.id.grid_single_hearing);
		mGridSingleHearing.setOnScrollListener(listener);
		mGridSingleHearing.setAdapter(mListSingleAdapterHearing);

		// Single Speaking List Init
		mListSingleItemDataSpeaking = new ArrayList<SingleItemData>();
		mListSingleAdapterSpeaking = new SingleAdapter(this, mFaceDownloadManager,
				mListSingleItemDataSpeaking, GlobalConstant.LABEL_SPEAKING,bookClickListener,
				bookRemoveClickListener, mDaoBook, mImageHandler);
		mGridSingleSpeaking = (GridView) findViewById(R.id.grid_single_speaking);
		mGridSingleSpeaking.setOnScrollListener(listener);
		mGridSingleSpeaking.setAdapter(mListSingleAdapterSpeaking);

		// Single Reading List Init
		mListSingleItemDataReading = new ArrayList<SingleItemData>();
		mListSingleAdapterReading = new SingleAdapter(this, mFaceDownloadManager,
				mListSingleItemDataReading, GlobalConstant.LABEL_READING,bookClickListener,
				bookRemoveClickListener, mDaoBook,mImageHandler);
		mGridSingleReading = (GridView) findViewById(R.id.grid_single_reading);
		mGridSingleReading.setOnScrollListener(listener);
		mGridSingleReading.setAdapter(mListSingleAdapterReading);

		// Single Writting List Init
		mListSingleItemDataWritting = new ArrayList<SingleItemData>();
		mListSingleAdapterWritting = new SingleAdapter(this, mFaceDownloadManager,
				mListSingleItemDataWritting, GlobalConstant.LABEL_WRITTING,bookClickListener,
				bookRemoveClickListener, mDaoBook,mImageHandler);
		mGridSingleWritting = (GridView) findViewById(R.id.grid_single_writting);
		mGridSingleWritting.setOnScrollListener(listener);
		mGridSingleWritting.setAdapter(mListSingleAdapterWritting);

		// Init Data,Initial Page is All
		initAllData();
		// initAllData has just set LOADING, so the spinner shows here until the tick sees LOADED
		// or NETWORK_ERROR.
		if (mAllDataLoadState == BookDataLoadState.UNLOAD
				|| mAllDataLoadState == BookDataLoadState.LOADING) {
			mLoadingProgress.setVisibility(View.VISIBLE);
		}

		// The download manager receives mUiHandler. checkBookIsDownloadingOrNot,
		// checkBookHasDownloadingOrPaused and both click listeners call it.
		mDownloadManager = new PDFFileDownloadManager(GlobalConstant.Classi_Prediction,mUiHandler);
		// MainActivity hands the label to open first in StartLabel: 0 All, 1 to 4 the skills.
		int[] labelButtons = { R.id.radioButton_all, R.id.radioButton_hearing,
				R.id.radioButton_speaking, R.id.radioButton_reading, R.id.radioButton_writting };
		// The extra indexes labelButtons, so any value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException. Checking a skill button fires onCheckedChanged, which
		// loads that grid while it is still UNLOAD.
		mRadioGroupLabel.check(labelButtons[getIntent().getIntExtra("StartLabel", GlobalConstant.LABEL_ALL)]);
	}

	private void initDao() {
		// If any DAO lookup throws, the stack trace is printed, and that DAO and the ones after it
		// stay null.
		try {
			mDaoPacket = getHelper().getPacketDao();
			mDaoBookPacket = getHelper().getBookPacketDao();
			mDaoBook = getHelper().getBookDao();
			mDaoDownloadLog = getHelper().getDownloadLogDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Before the process ends, every book the manager is tracking that is still DOWNLOADING is
	 * stored as PAUSED. checkBookIsDownloadingOrNot resets only DOWNLOADING rows, so these survive
	 * a restart, and a tap then takes the paused branch of bookClickListener.
	 */
	@Override
	protected void onDestroy() {
		HashMap<Book, PDFFileDownloader> downloadBooks = mDownloadManager.mDownloadBooks;
		Iterator<Book> iterator = downloadBooks.keySet().iterator();
		while (iterator.hasNext()) {
			Book book = iterator.next();
			PDFFileDownloader loader = downloadBooks.get(book);
			try {
				if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
					book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED);
					mDaoBook.update(book);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Ends the whole process, which also stops both HandlerThreads and any loader, trim or
		// download thread still running.
		System.exit(0);
		super.onDestroy();
	}

	/**
	 * First load of the All label. On page 1 with no earlier network error, stored packets are
	 * read on a worker thread after a 100 ms pause. A server request for mCurrentPageAll is always
	 * sent. MyUiHandler applies the stored rows only while that request is LOADING or has failed.
	 */
	private void initAllData() {
		mFaceDownloadManager.removeAllPendingDownloadTasks();

		// The local read runs on its own thread so the database joins stay off the UI thread. The
		// result comes back through MSG_LOAD_ALL_FROM_LOCAL_SUCCESS.
		if (mCurrentPageAll == 1 && !mAllLastNetworkError) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loadAllDataFromLocal();
				}
			}).start();
		}

		// Opening All without a connection clears mFirstInHasNetWorkAll. Later offline footer taps
		// then read further stored pages instead of showing only a toast.
		if (!Utils.isHaveInternet(this) && mFirstInHasNetWorkAll) {
			mFirstInHasNetWorkAll = false;
		}

		// PacketDataLoader fills this new list. The fetch thread reads it when
		// PACKET_DATA_GET_SUCCESS arrives.
		mListPacket = new ArrayList<Packet>();
		ServerDemand demand = new ServerDemand();
		demand.mController = "Packet";
		demand.mParams.put("Classifi", GlobalConstant.Classi_Prediction);
		demand.mParams.put("CurrentPage", mCurrentPageAll);
		demand.mParams.put("PageSize", GlobalConstant.PACKET_LOAD_COUNT);

		PacketDataLoader packetDataLoader = new PacketDataLoader(this, demand,
				mDaoPacket, mListPacket, handler);
		// LOADING is set before start(). If a fast reply set LOADED first, this line would
		// otherwise overwrite it.
		mAllDataLoadState = BookDataLoadState.LOADING;
		packetDataLoader.start();
		// MSG_UPDATE_PROGRES starts the tick that hides the spinner when loading ends.
		mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
	}

	/**
	 * Footer handler for the All list. It does nothing while a load is LOADING. Offline, it shows
	 * a toast if the label was first opened online, or else reads the next stored page. Online, it
	 * requests the next server page, or after an offline spell re-requests everything from page 1
	 * in one call.
	 */
	private void loadAllData() {
		mFaceDownloadManager.removeAllPendingDownloadTasks();

		if (mAllDataLoadState != BookDataLoadState.LOADING) {
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkAll) {
					Toast.makeText(this, getString(R.string.network_falled), Toast.LENGTH_SHORT)
							.show();
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
					return;
				}

				// Offline paging moves only the cache page, which loadAllDataFromLocal uses as its
				// offset. mAllLastNetworkError makes the next online result rebuild the whole
				// list.
				mAllLastNetworkError = true;
				mCurrentPageAllCache++;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						loadAllDataFromLocal();
					}
				}).start();
				mFromLoadMoreAllLocal = true;
			} else {
				ServerDemand demand = new ServerDemand();
				demand.mController = "Packet";
				demand.mParams.put("Classifi", GlobalConstant.Classi_Prediction);
				// Example: after two offline taps mCurrentPageAllCache is 3, so mCurrentPageAll
				// becomes 4. One request for page 1 with PageSize 4 × PACKET_LOAD_COUNT returns
				// every packet up to the new page. collectDataForAll then clears and refills the
				// list, because mAllLastNetworkError is still true.
				if (mAllLastNetworkError) {
					mCurrentPageAll = mCurrentPageAllCache + 1;
					demand.mParams.put("CurrentPage", 1);
					demand.mParams.put("PageSize", mCurrentPageAll * GlobalConstant.PACKET_LOAD_COUNT);
				} else {
					// Normal paging asks for one more page of PACKET_LOAD_COUNT packets.
					// collectDataForAll appends it, because the page is now above 1.
					mCurrentPageAll++;
					demand.mParams.put("CurrentPage", mCurrentPageAll);
					demand.mParams.put("PageSize", GlobalConstant.PACKET_LOAD_COUNT);
				}
				
				// A new list per request, so the fetch thread reads only this request's packets.
				mListPacket = new ArrayList<Packet>();
				PacketDataLoader packetDataLoader = new PacketDataLoader(this,
						demand, mDaoPacket, mListPacket, handler);
				mAllDataLoadState = BookDataLoadState.LOADING;
				packetDataLoader.start();
				mFromLoadMoreAllLocal = false;
			}

			// Starts the tick. It keeps running while the load is LOADING and resets the footer
			// once the load ends.
			mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
		}
	}

	/**
	 * Runs on a worker thread. It reads one page of stored packets for this classification,
	 * highest Id first, skipping (mCurrentPageAllCache − 1) × PACKET_LOAD_COUNT rows, then joins
	 * each packet's BookPacket links to Book rows. Packets with no stored book are left out, and
	 * nothing is posted when no packet has any.
	 */
	private void loadAllDataFromLocal() {
		mListPacketLocal = new ArrayList<Packet>();
		mListBookPacketLocal = new ArrayList<BookPacket>();
		mListAllBookLocal = new ArrayList<Book>();

		try {
			QueryBuilder<Packet, Integer> queryBuilder = mDaoPacket
					.queryBuilder();
			queryBuilder.orderBy("Id", false);
			Where<Packet, Integer> where = queryBuilder.where();
			where.eq("TagId", GlobalConstant.Classi_Prediction);
			// Example: cache page 1 gives offset 0, and cache page 3 skips 2 × PACKET_LOAD_COUNT
			// packets.
			queryBuilder.offset((mCurrentPageAllCache - 1) * GlobalConstant.PACKET_LOAD_COUNT);
			queryBuilder.limit(GlobalConstant.PACKET_LOAD_COUNT);
			PreparedQuery<Packet> preparedQuery = queryBuilder.prepare();
			mListPacketLocal = mDaoPacket.query(preparedQuery);

			List<AllItemData> listAllItemData = new ArrayList<AllItemData>();
			Iterator<Packet> packetIterator = mListPacketLocal.iterator();
			while (packetIterator.hasNext()) {
				Packet packet = packetIterator.next();
				// One list is reused across packets, so it is cleared before each packet's links
				// are added.
				mListBookPacketLocal.clear();
				int packetId = packet.getId();
				mListBookPacketLocal.addAll(mDaoBookPacket.queryForEq(
						"PacketId", packetId));
				List<Book> list = new ArrayList<Book>();
				Iterator<BookPacket> iterator = mListBookPacketLocal.iterator();
				while (iterator.hasNext()) {
					BookPacket bookPacket = iterator.next();
					int bookId = bookPacket.getBookId();
					try {
						List<Book> book = mDaoBook.queryForEq("Id", bookId);
						if (book.size() > 0) {
							Book bookToAdd = book.get(0);
							if (bookToAdd.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
								// 需要判断该书是否还在下载列表中
								checkBookIsDownloadingOrNot(mDaoBook,bookToAdd);
							}
							list.add(bookToAdd);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				// Unlike collectDataForAll, a packet is shown here only if at least one of its
				// books is stored.
				if (list.size() > 0) {
					AllItemData allItemData = new AllItemData(packetId,
							packet.getName(), list);
					listAllItemData.add(allItemData);
				}
			}

			// An empty result sends no message, so the list keeps whatever it already shows.
			if (listAllItemData.size() > 0) {
				Message message = new Message();
				message.what = MyUiHandler.MSG_LOAD_ALL_FROM_LOCAL_SUCCESS;
				message.obj = listAllItemData;

				mUiHandler.sendMessage(message);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load-more for the shown skill grid. It follows loadAllData's scheme per label, with Book
	 * requests and SINGLE_LOAD_COUNT, and the branch is picked by mCurrentLabel. There is no
	 * LOADING check here, so each call that reaches the online branch starts a new request.
	 */
	protected void loadSingleData(int label) {
		mFaceDownloadManager.removeAllPendingDownloadTasks();

		ServerDemand demand = new ServerDemand();
		demand.mController = "Book";
		demand.mParams.put("Classifi", GlobalConstant.Classi_Prediction);

		// Each branch has the same offline and online paths. Only the label's flags, page fields,
		// Tag_ value and result list differ.
		if (mCurrentLabel == GlobalConstant.LABEL_HEARING) {
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkHearing) {
					Toast.makeText(this, getString(R.string.network_falled), Toast.LENGTH_SHORT)
							.show();
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
					return;
				}

				mHearingLastNetworkError = true;
				mCurrentPageHearingCache++;
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_HEARING);
					}
				}).start();
				mFromLoadMoreHearingLocal = true;
			} else {
				demand.mParams.put("Label", GlobalConstant.Tag_Hearing);
				// Example: after one offline scroll, mCurrentPageHearingCache is 2, so
				// mCurrentPageHearing becomes 3. Page 1 is requested with PageSize 3 ×
				// SINGLE_LOAD_COUNT, and collectDataForSingle rebuilds the grid.
				if (mHearingLastNetworkError) {
					mCurrentPageHearing = mCurrentPageHearingCache + 1;
					demand.mParams.put("CurrentPage", 1);
					demand.mParams.put("PageSize", mCurrentPageHearing * GlobalConstant.SINGLE_LOAD_COUNT);
				} else {
					mCurrentPageHearing++;
					demand.mParams.put("CurrentPage", mCurrentPageHearing);
					demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
				}

				// SingleBookDataLoader fills this new list. The fetch thread checks its size on
				// HEARING_BOOK_DATA_GET_SUCCESS.
				mListHearingBook = new ArrayList<Book>();
				SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
						this, demand, mDaoBook, mListHearingBook, handler,
						mCurrentLabel);
				mHearingDataLoadState = BookDataLoadState.LOADING;
				singleDataLoader.start();
				mFromLoadMoreHearingLocal = false;
			}
		} else if (mCurrentLabel == GlobalConstant.LABEL_SPEAKING) {
			// Same steps as Hearing, with the Speaking fields. Reading and Writting below repeat
			// them again.
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkSpeaking) {
					Toast.makeText(this, getString(R.string.network_falled), Toast.LENGTH_SHORT)
							.show();
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
					return;
				}

				mSpeakingLastNetworkError = true;
				mCurrentPageSpeakingCache++;
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_SPEAKING);
					}
				}).start();
				mFromLoadMoreSpeakingLocal = true;
			} else {
				demand.mParams.put("Label", GlobalConstant.Tag_Speaking);
				if (mSpeakingLastNetworkError) {
					mCurrentPageSpeaking = mCurrentPageSpeakingCache + 1;
					demand.mParams.put("CurrentPage", 1);
					demand.mParams.put("PageSize", mCurrentPageSpeaking * GlobalConstant.SINGLE_LOAD_COUNT);
				} else {
					mCurrentPageSpeaking++;
					demand.mParams.put("CurrentPage", mCurrentPageSpeaking);
					demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
				}

				mListSpeakingBook = new ArrayList<Book>();
				SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
						this, demand, mDaoBook, mListSpeakingBook, handler,
						mCurrentLabel);
				mSpeakingDataLoadState = BookDataLoadState.LOADING;
				singleDataLoader.start();
				mFromLoadMoreSpeakingLocal = false;
			}
		} else if (mCurrentLabel == GlobalConstant.LABEL_READING) {
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkReading) {
					Toast.makeText(this, getString(R.string.network_falled), Toast.LENGTH_SHORT)
							.show();
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
					return;
				}

				mReadingLastNetworkError = true;
				mCurrentPageReadingCache++;
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_READING);
					}
				}).start();
				mFromLoadMoreReadingLocal = true;
			} else {
				demand.mParams.put("Label", GlobalConstant.Tag_Reading);
				if (mReadingLastNetworkError) {
					mCurrentPageReading = mCurrentPageReadingCache + 1;
					demand.mParams.put("CurrentPage", 1);
					demand.mParams.put("PageSize", mCurrentPageReading * GlobalConstant.SINGLE_LOAD_COUNT);
				} else {
					mCurrentPageReading++;
					demand.mParams.put("CurrentPage", mCurrentPageReading);
					demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
				}

				mListReadingBook = new ArrayList<Book>();
				SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
						this, demand, mDaoBook, mListReadingBook, handler,
						mCurrentLabel);
				mReadingDataLoadState = BookDataLoadState.LOADING;
				singleDataLoader.start();
				mFromLoadMoreReadingLocal = false;
			}
		} else if (mCurrentLabel == GlobalConstant.LABEL_WRITTING) {
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkWritting) {
					Toast.makeText(this, getString(R.string.network_falled), Toast.LENGTH_SHORT)
							.show();
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
					return;
				}

				mWrittingLastNetworkError = true;
				mCurrentPageWrittingCache++;
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_WRITTING);
					}
				}).start();
				mFromLoadMoreWrittingLocal = true;
			} else {
				demand.mParams.put("Label", GlobalConstant.Tag_Writting);
				if (mWrittingLastNetworkError) {
					mCurrentPageWritting = mCurrentPageWrittingCache + 1;
					demand.mParams.put("CurrentPage", 1);
					demand.mParams.put("PageSize", mCurrentPageWritting * GlobalConstant.SINGLE_LOAD_COUNT);
				} else {
					mCurrentPageWritting++;
					demand.mParams.put("CurrentPage", mCurrentPageWritting);
					demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
				}

				mListWrittingBook = new ArrayList<Book>();
				SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
						this, demand, mDaoBook, mListWrittingBook, handler,
						mCurrentLabel);
				mWrittingDataLoadState = BookDataLoadState.LOADING;
				singleDataLoader.start();
				mFromLoadMoreWrittingLocal = false;
			}
		}

		// Sent on every path so the grid's spinner follows the new state. On the offline path, the
		// state stays as it was until the local merge marks it LOADED.
		mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
	}
	
	//检查Book是否在后台下载或暂停状态,如果不是,则这条记录是无效的,需要修改DownloadState和DownloadProgress为0
	public void checkBookIsDownloadingOrNot(Dao<Book, Integer> daoBook,Book book)
	{
			// Runs only for rows stored as DOWNLOADING. If mDownloadManager does not report the
			// book as downloading or paused, the row is reset to NOT_DOWNLOADED with progress 0
			// and written back. The caller's Book object is changed in place, so the list shows
			// the reset too.
			if (!mDownloadManager.checkBookIsDownloadingOrNot(book)) {
				book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_NOT_DOWNLOADED);
				book.setmDownloadProgress(0);
				try {
					daoBook.update(book);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * What codes 1 to 13 are sent by this class. Worker threads post 4 to 13 with their results,
	 * and 1 is the repeating progress tick.
	 */
	private class MyUiHandler extends Handler {
		public static final int MSG_UPDATE_PROGRES = 1;
		public static final int MSG_REMOVE_FOOTVIEW = 2;
		public static final int MSG_REMOVE_LISTENER = 3;

		/**
		 * For the LOCAL_SUCCESS codes, obj holds the item list read from the database. The
		 * NETWORK_SUCCESS codes carry nothing, because the rows are taken from the shared request
		 * lists.
		 */
		public static final int MSG_LOAD_ALL_FROM_LOCAL_SUCCESS = 4;
		public static final int MSG_LOAD_HEARING_FROM_LOCAL_SUCCESS = 5;
		public static final int MSG_LOAD_SPEAKING_FROM_LOCAL_SUCCESS = 6;
		public static final int MSG_LOAD_READING_FROM_LOCAL_SUCCESS = 7;
		public static final int MSG_LOAD_WRITTING_FROM_LOCAL_SUCCESS = 8;

		public static final int MSG_LOAD_ALL_FROM_NETWORK_SUCCESS = 9;
		public static final int MSG_LOAD_HEARING_FROM_NETWORK_SUCCESS = 10;
		public static final int MSG_LOAD_SPEAKING_FROM_NETWORK_SUCCESS = 11;
		public static final int MSG_LOAD_READING_FROM_NETWORK_SUCCESS = 12;
		public static final int MSG_LOAD_WRITTING_FROM_NETWORK_SUCCESS = 13;

		public static final int MSG_INIT_ADAPTER = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Acts only for the shown label. When the label's load has ended (LOADED or
			// NETWORK_ERROR), the adapter is refreshed and the spinners are hidden. While the
			// label is LOADING or its download counter is non-zero, the tick posts itself again
			// after LIST_REFRESH_TIME_INTERVAL. removeMessages first keeps at most one tick
			// pending, however many places send one.
			case MSG_UPDATE_PROGRES:
				// 更新当前进度
				if (mCurrentLabel == GlobalConstant.LABEL_ALL) {
					if (mAllDataLoadState == BookDataLoadState.LOADED
							|| mAllDataLoadState == BookDataLoadState.NETWORK_ERROR) {
						mListAllAdapter.notifyDataSetChanged();
						mLoadingProgress.setVisibility(View.GONE);
						mListAll.setVisibility(View.VISIBLE);
						mLoadMore.setVisibility(View.GONE);
						// Puts the footer back to its idle prompt after a footer-triggered load.
						textViewFootView.setText("点击加载更多");
					}
					// Example: a finished All list with one running download still ticks every
					// second. The tick stops once mBookAllHasDownloading returns to 0.
					if (mAllDataLoadState == BookDataLoadState.LOADING
							|| mBookAllHasDownloading!=0) {
						removeMessages(MSG_UPDATE_PROGRES);
						sendEmptyMessageDelayed(MSG_UPDATE_PROGRES,
								LIST_REFRESH_TIME_INTERVAL);
					}
				} else if (mCurrentLabel == GlobalConstant.LABEL_HEARING) {
					if (mHearingDataLoadState == BookDataLoadState.LOADED
							|| mHearingDataLoadState == BookDataLoadState.NETWORK_ERROR) {
						mListSingleAdapterHearing.notifyDataSetChanged();
						mLoadingProgress.setVisibility(View.GONE);
						mLoadingMore.setVisibility(View.GONE);
					}
					if (mHearingDataLoadState == BookDataLoadState.LOADING
							|| mHearingBookHasDownloading!=0) {
						removeMessages(MSG_UPDATE_PROGRES);
						sendEmptyMessageDelayed(MSG_UPDATE_PROGRES,
								LIST_REFRESH_TIME_INTERVAL);
					}
				} else if (mCurrentLabel == GlobalConstant.LABEL_SPEAKING) {
					if (mSpeakingDataLoadState == BookDataLoadState.LOADED
							|| mSpeakingDataLoadState == BookDataLoadState.NETWORK_ERROR) {
						mListSingleAdapterSpeaking.notifyDataSetChanged();
						mLoadingProgress.setVisibility(View.GONE);
						mLoadingMore.setVisibility(View.GONE);
					}
					if (mSpeakingDataLoadState == BookDataLoadState.LOADING
							|| mSpeakingBookHasDownloading!=0) {
						removeMessages(MSG_UPDATE_PROGRES);
						sendEmptyMessageDelayed(MSG_UPDATE_PROGRES,
								LIST_REFRESH_TIME_INTERVAL);
					}
				} else if (mCurrentLabel == GlobalConstant.LABEL_READING) {
					if (mReadingDataLoadState == BookDataLoadState.LOADED
							|| mReadingDataLoadState == BookDataLoadState.NETWORK_ERROR) {
						mListSingleAdapterReading.notifyDataSetChanged();
						mLoadingProgress.setVisibility(View.GONE);
						mLoadingMore.setVisibility(View.GONE);
					}
					if (mReadingDataLoadState == BookDataLoadState.LOADING
							|| mReadingBookHasDownloading!=0) {
						removeMessages(MSG_UPDATE_PROGRES);
						sendEmptyMessageDelayed(MSG_UPDATE_PROGRES,
								LIST_REFRESH_TIME_INTERVAL);
					}
				} else if (mCurrentLabel == GlobalConstant.LABEL_WRITTING) {
					if (mWrittingDataLoadState == BookDataLoadState.LOADED
							|| mWrittingDataLoadState == BookDataLoadState.NETWORK_ERROR) {
						mListSingleAdapterWritting.notifyDataSetChanged();
						mLoadingProgress.setVisibility(View.GONE);
						mLoadingMore.setVisibility(View.GONE);
					}
					if (mWrittingDataLoadState == BookDataLoadState.LOADING
							|| mWrittingBookHasDownloading!=0) {
						removeMessages(MSG_UPDATE_PROGRES);
						sendEmptyMessageDelayed(MSG_UPDATE_PROGRES,
								LIST_REFRESH_TIME_INTERVAL);
					}
				}
				break;
			// Sent when the server returns no packets. Without the footer, the All list offers no
			// more load-more taps for the rest of this activity.
			case MSG_REMOVE_FOOTVIEW:
				mListAll.removeFooterView(mFootView);
				Toast.makeText(PredictionActivity.this, "没有更多数据了。",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_REMOVE_LISTENER:
				// obj is the label as an Integer, put there by obtainMessage on the fetch thread.
				// Removing the grid's scroll listener stops further auto-loads for that grid.
				switch ((Integer) msg.obj) {
				case GlobalConstant.LABEL_HEARING:
					mGridSingleHearing.setOnScrollListener(null);
					Toast.makeText(PredictionActivity.this, "没有更多数据了。",
							Toast.LENGTH_SHORT).show();
					break;
				case GlobalConstant.LABEL_SPEAKING:
					mGridSingleSpeaking.setOnScrollListener(null);
					Toast.makeText(PredictionActivity.this, "没有更多数据了。",
							Toast.LENGTH_SHORT).show();
					break;
				case GlobalConstant.LABEL_READING:
					mGridSingleReading.setOnScrollListener(null);
					Toast.makeText(PredictionActivity.this, "没有更多数据了。",
							Toast.LENGTH_SHORT).show();
					break;
				case GlobalConstant.LABEL_WRITTING:
					mGridSingleWritting.setOnScrollListener(null);
					Toast.makeText(PredictionActivity.this, "没有更多数据了。",
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			// The list becomes visible at once, before the server answers.
			case MSG_LOAD_ALL_FROM_LOCAL_SUCCESS:
				mListAll.setVisibility(View.VISIBLE);
				List<AllItemData> listAllItemData = (List<AllItemData>) msg.obj;
				// Local rows are applied while the server load is still pending or has failed, or
				// when an offline load-more asked for them. Otherwise, once server data is LOADED,
				// the local rows would duplicate it, so they are dropped.
				if (mAllDataLoadState == BookDataLoadState.LOADING
						|| mAllDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreAllLocal) {
					collectDataForAll(listAllItemData);
					// 刷新当前列表
					mListAllAdapter.notifyDataSetChanged();
				}
				break;
			// Same filter as the All case, applied to the Hearing grid. The three cases after it
			// repeat it for their own grids.
			case MSG_LOAD_HEARING_FROM_LOCAL_SUCCESS:
				List<SingleItemData> listSingleItemDataHearing = (List<SingleItemData>) msg.obj;
				if (mHearingDataLoadState == BookDataLoadState.LOADING
						|| mHearingDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreHearingLocal) {
					collectDataForSingle(GlobalConstant.LABEL_HEARING, listSingleItemDataHearing);
					// 刷新当前列表
					mListSingleAdapterHearing.notifyDataSetChanged();
				}
				break;
			case MSG_LOAD_SPEAKING_FROM_LOCAL_SUCCESS:
				List<SingleItemData> listSingleItemDataSpeaking = (List<SingleItemData>) msg.obj;
				if (mSpeakingDataLoadState == BookDataLoadState.LOADING
						|| mSpeakingDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreSpeakingLocal) {
					collectDataForSingle(GlobalConstant.LABEL_SPEAKING, listSingleItemDataSpeaking);
					// 刷新当前列表
					mListSingleAdapterSpeaking.notifyDataSetChanged();
				}
				break;
			case MSG_LOAD_READING_FROM_LOCAL_SUCCESS:
				List<SingleItemData> listSingleItemDataReading = (List<SingleItemData>) msg.obj;
				if (mReadingDataLoadState == BookDataLoadState.LOADING
						|| mReadingDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreReadingLocal) {
					collectDataForSingle(GlobalConstant.LABEL_READING, listSingleItemDataReading);
					// 刷新当前列表
					mListSingleAdapterReading.notifyDataSetChanged();
				}
				break;
			case MSG_LOAD_WRITTING_FROM_LOCAL_SUCCESS:
				List<SingleItemData> listSingleItemDataWritting = (List<SingleItemData>) msg.obj;
				if (mWrittingDataLoadState == BookDataLoadState.LOADING
						|| mWrittingDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreWrittingLocal) {
					collectDataForSingle(GlobalConstant.LABEL_WRITTING, listSingleItemDataWritting);
					// 刷新当前列表
					mListSingleAdapterWritting.notifyDataSetChanged();
				}
				break;
			// Server results are merged here on the main thread, after the fetch thread has
			// finished its part of the request chain.
			case MSG_LOAD_ALL_FROM_NETWORK_SUCCESS:
				collectDataForAll();
				break;
			case MSG_LOAD_HEARING_FROM_NETWORK_SUCCESS:
				collectDataForSingle(GlobalConstant.LABEL_HEARING);
				break;
			case MSG_LOAD_SPEAKING_FROM_NETWORK_SUCCESS:
				collectDataForSingle(GlobalConstant.LABEL_SPEAKING);
				break;
			case MSG_LOAD_READING_FROM_NETWORK_SUCCESS:
				collectDataForSingle(GlobalConstant.LABEL_READING);
				break;
			case MSG_LOAD_WRITTING_FROM_NETWORK_SUCCESS:
				collectDataForSingle(GlobalConstant.LABEL_WRITTING);
				break;
			// The fetch thread has already set NETWORK_ERROR and stepped the page back. Here only
			// the full-screen spinner is hidden.
			case GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED:
				mLoadingProgress.setVisibility(View.GONE);
				break;
			}
		}

	}

	/**
	 * Background looper that receives every loader result through handler. It moves the All
	 * request from packets to links to books, records how many rows each request returned, undoes
	 * the page step when a page comes back empty or fails, and then tells mUiHandler what to
	 * merge.
	 */
	private class DataFetchHandlerThread extends HandlerThread implements
			Handler.Callback {

		Context mContext;

		public DataFetchHandlerThread(String name, Context context) {
			super(name);
			mContext = context;
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// The All request runs in three steps, each started by the previous result: packets,
			// then the packet-to-book links for those packets, then the books.
			case GlobalConstant.PACKET_DATA_GET_SUCCESS:// 拿到PacketID的List

				mListBookPacket = new ArrayList<BookPacket>();
				List<Integer> packetIds = new ArrayList<Integer>();
				for (Packet packet : mListPacket) {
					packetIds.add(packet.getId());
				}

				// Kept for checkLocalPacketDelete. Fewer than PACKET_LOAD_COUNT packets lets it
				// delete stored packets outside the shown id range.
				loadSizeFromNetworkAll = packetIds.size();

				// An empty page ends paging. On page 1 the server has nothing. On a later page the
				// counter steps back one, and reaching 1 sets mReturnToPage1All so the shown rows
				// are kept, not cleared. Example: page 2 empty gives page 1 with the flag set, and
				// the merge appends nothing. LOADED is set before the merge message, so the next
				// tick hides the spinner.
				if (packetIds.size() == 0) {
					if (mCurrentPageAll == 1) {
						mUiHandler.sendEmptyMessage(MyUiHandler.MSG_REMOVE_FOOTVIEW);
						mAllDataLoadState = BookDataLoadState.LOADED;
					} else {
						mCurrentPageAll--;
						if (mCurrentPageAll == 1) {
							mReturnToPage1All = true;
						}
						mUiHandler.sendEmptyMessage(MyUiHandler.MSG_REMOVE_FOOTVIEW);
						mAllDataLoadState = BookDataLoadState.LOADED;
					}
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_ALL_FROM_NETWORK_SUCCESS);
					break;
				} else {
					// Any non-empty page clears the flag, so a later page-1 result replaces the
					// list again.
					mReturnToPage1All = false;
				}

				PacketBookDataLoader packetBookDataLoader = new PacketBookDataLoader(
						PredictionActivity.this, packetIds, mDaoBookPacket, mListBookPacket,
						handler);
				packetBookDataLoader.start();
				break;
			case GlobalConstant.PACKET_BOOK_DATA_GET_SUCCESS:// 拿到BookID的List

				// Book ids from every link across this request's packets. collectDataForAll later
				// groups the books by PacketId.
				mListAllBook = new ArrayList<Book>();
				List<Integer> bookIds = new ArrayList<Integer>();
				for (BookPacket bookPacket : mListBookPacket) {
					bookIds.add(bookPacket.getBookId());
				}

				AllBookDataLoader allBookDataLoader = new AllBookDataLoader(
						PredictionActivity.this, bookIds, mDaoBook,
						mListAllBook, handler);
				allBookDataLoader.start();
				break;
			// collectDataForAll takes the books from mDaoBook by id, not from mListAllBook.
			case GlobalConstant.ALL_BOOK_DATA_GET_SUCCESS:// All下的书籍获取成功
				mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_ALL_FROM_NETWORK_SUCCESS);
				break;
			case GlobalConstant.HEARING_BOOK_DATA_GET_SUCCESS:
				// 更新Hearing数据
				loadSizeFromNetworkHearing = mListHearingBook.size();
				// Same empty-page handling as the All packets, but here the grid's scroll listener
				// is removed instead of a footer. For a non-empty page, LOADED is set later by
				// collectDataForSingle.
				if (mListHearingBook.size() == 0) {
					if (mCurrentPageHearing == 1) {
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER,
								GlobalConstant.LABEL_HEARING));
					} else {
						mCurrentPageHearing--;
						if (mCurrentPageHearing == 1) {
							mReturnToPage1Hearing = true;
						}
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER,
								GlobalConstant.LABEL_HEARING));
					}
					mHearingDataLoadState = BookDataLoadState.LOADED;
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_HEARING_FROM_NETWORK_SUCCESS);
					break;
				} else {
					mReturnToPage1Hearing = false;
				}

				mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_HEARING_FROM_NETWORK_SUCCESS);
				break;
			case GlobalConstant.SPEAKING_BOOK_DATA_GET_SUCCESS:
				// 更新Speaking数据
				loadSizeFromNetworkSpeaking = mListSpeakingBook.size();
				if (mListSpeakingBook.size() == 0) {
					if (mCurrentPageSpeaking == 1) {
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER,
								GlobalConstant.LABEL_SPEAKING));
					} else {
						mCurrentPageSpeaking--;
						if (mCurrentPageSpeaking == 1) {
							mReturnToPage1Speaking = true;
						}
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER,
								GlobalConstant.LABEL_SPEAKING));
					}
					mSpeakingDataLoadState = BookDataLoadState.LOADED;
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_SPEAKING_FROM_NETWORK_SUCCESS);
					break;
				} else {
					mReturnToPage1Speaking = false;
				}

				mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_SPEAKING_FROM_NETWORK_SUCCESS);
				break;
			case GlobalConstant.READING_BOOK_DATA_GET_SUCCESS:
				// 更新Reading数据
				loadSizeFromNetworkReading = mListReadingBook.size();
				if (mListReadingBook.size() == 0) {
					if (mCurrentPageReading == 1) {
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER,
								GlobalConstant.LABEL_READING));
					} else {
						mCurrentPageReading--;
						if (mCurrentPageReading == 1) {
							mReturnToPage1Reading = true;
						}
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER,
								GlobalConstant.LABEL_READING));
					}
					mReadingDataLoadState = BookDataLoadState.LOADED;
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_READING_FROM_NETWORK_SUCCESS);
					break;
				} else {
					mReturnToPage1Reading = false;
				}

				mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_READING_FROM_NETWORK_SUCCESS);
				break;
			case GlobalConstant.WRITTING_BOOK_DATA_GET_SUCCESS:
				// 更新Writting数据
				loadSizeFromNetworkWritting = mListWrittingBook.size();
				if (mListWrittingBook.size() == 0) {
					if (mCurrentPageWritting == 1) {
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER,
								GlobalConstant.LABEL_WRITTING));
					} else {
						mCurrentPageWritting--;
						if (mCurrentPageWritting == 1) {
							mReturnToPage1Writting = true;
						}
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER,
								GlobalConstant.LABEL_WRITTING));
					}
					mWrittingDataLoadState = BookDataLoadState.LOADED;
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_WRITTING_FROM_NETWORK_SUCCESS);
					break;
				} else {
					mReturnToPage1Writting = false;
				}

				mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_WRITTING_FROM_NETWORK_SUCCESS);
				break;

			case GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED:
				// 告知UI线程，数据获取失败，应停止Loading转圈圈
				int label = msg.arg1;
				// The loader puts the failing label in arg1. That label gets NETWORK_ERROR, and
				// its page steps back one when above 1 (3 becomes 2; 2 becomes 1 and also sets the
				// return-to-page-1 flag). The LastNetworkError flag makes the next online load
				// re-request from page 1 and rebuild the list.
				switch (label) {
				case GlobalConstant.LABEL_ALL:
					mAllDataLoadState = BookDataLoadState.NETWORK_ERROR;
					if (mCurrentPageAll > 1) {
						mCurrentPageAll--;
						if (mCurrentPageAll == 1) {
							mReturnToPage1All = true;
						}
					}
					mAllLastNetworkError = true;
					break;
				case GlobalConstant.LABEL_HEARING:
					mHearingDataLoadState = BookDataLoadState.NETWORK_ERROR;
					if (mCurrentPageHearing > 1) {
						mCurrentPageHearing--;
						if (mCurrentPageHearing == 1) {
							mReturnToPage1Hearing = true;
						}
					}
					mHearingLastNetworkError = true;
					break;
				case GlobalConstant.LABEL_SPEAKING:
					mSpeakingDataLoadState = BookDataLoadState.NETWORK_ERROR;
					if (mCurrentPageSpeaking > 1) {
						mCurrentPageSpeaking--;
						if (mCurrentPageSpeaking == 1) {
							mReturnToPage1Speaking = true;
						}
					}
					mSpeakingLastNetworkError = true;
					break;
				case GlobalConstant.LABEL_READING:
					mReadingDataLoadState = BookDataLoadState.NETWORK_ERROR;
					if (mCurrentPageReading > 1) {
						mCurrentPageReading--;
						if (mCurrentPageReading == 1) {
							mReturnToPage1Reading = true;
						}
					}
					mReadingLastNetworkError = true;
					break;
				case GlobalConstant.LABEL_WRITTING:
					mWrittingDataLoadState = BookDataLoadState.NETWORK_ERROR;
					if (mCurrentPageWritting > 1) {
						mCurrentPageWritting--;
						if (mCurrentPageWritting == 1) {
							mReturnToPage1Writting = true;
						}
					}
					mWrittingLastNetworkError = true;
					break;
				}
				// The toast is shown from this thread, which has its own Looper.
				Toast.makeText(mContext, getString(R.string.network_falled), Toast.LENGTH_SHORT)
						.show();
				mUiHandler.sendEmptyMessage(GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED);
				break;
			}
			// Returning false lets the Handler's own handleMessage run next. The plain Handler
			// created in onCreate does nothing there.
			return false;
		}
	}

	/**
	 * Looper thread that hosts mImageHandler for the adapters.
	 */
	public class ListUpdateHandlerThread extends HandlerThread {

		public ListUpdateHandlerThread(String name) {
			super(name);
		}

		@Override
		protected void onLooperPrepared() {
			// Assigned once this thread's looper is ready. The wait loop in onCreate blocks until
			// this field is set. The first progress tick is posted from here as well.
			mImageHandler = new ImageHandler();
			mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
			super.onLooperPrepared();
		}

	}

	private void initTitle() {
		mRadioGroupLabel = (RadioGroup) findViewById(R.id.radioGroup_titleBar);
		mRadioGroupLabel
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Every switch restarts the tick at once, so the new label's spinner and
						// list state apply without waiting up to a second.
						mUiHandler.removeMessages(MyUiHandler.MSG_UPDATE_PROGRES);
						mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
						switch (checkedId) {
						case R.id.radioButton_all:
							// Image requests queued for the previous label are dropped. The label
							// is initialised only on its first visit (UNLOAD). Later visits keep
							// its rows, pages and flags.
							mImageHandler.removeMessages(ImageHandler.MSG_LOAD_IMAGE);
							mCurrentLabel = GlobalConstant.LABEL_ALL;
							mListAll.setVisibility(View.VISIBLE);
							mGridSingleHearing.setVisibility(View.GONE);
							mGridSingleSpeaking.setVisibility(View.GONE);
							mGridSingleReading.setVisibility(View.GONE);
							mGridSingleWritting.setVisibility(View.GONE);
							// For All, the later spinner check shows it whenever the load is still
							// pending.
							if (mAllDataLoadState == BookDataLoadState.UNLOAD) {
								initAllData();
							}
							if (mAllDataLoadState == BookDataLoadState.UNLOAD
									|| mAllDataLoadState == BookDataLoadState.LOADING) {
								mLoadingProgress.setVisibility(View.VISIBLE);
							}
							break;
						case R.id.radioButton_hearing:
							mImageHandler.removeMessages(ImageHandler.MSG_LOAD_IMAGE);
							mCurrentLabel = GlobalConstant.LABEL_HEARING;
							mListAll.setVisibility(View.GONE);
							mGridSingleHearing.setVisibility(View.VISIBLE);
							mGridSingleSpeaking.setVisibility(View.GONE);
							mGridSingleReading.setVisibility(View.GONE);
							mGridSingleWritting.setVisibility(View.GONE);
							if (mHearingDataLoadState == BookDataLoadState.UNLOAD) {
								initSingleData();
							}
							if (mHearingDataLoadState == BookDataLoadState.UNLOAD
									|| mHearingDataLoadState == BookDataLoadState.LOADING) {
								mLoadingProgress.setVisibility(View.VISIBLE);
							}
							break;
						case R.id.radioButton_speaking:
							mImageHandler.removeMessages(ImageHandler.MSG_LOAD_IMAGE);
							mCurrentLabel = GlobalConstant.LABEL_SPEAKING;
							mListAll.setVisibility(View.GONE);
							mGridSingleHearing.setVisibility(View.GONE);
							mGridSingleSpeaking.setVisibility(View.VISIBLE);
							mGridSingleReading.setVisibility(View.GONE);
							mGridSingleWritting.setVisibility(View.GONE);
							if (mSpeakingDataLoadState == BookDataLoadState.UNLOAD) {
								initSingleData();
							}
							if (mSpeakingDataLoadState == BookDataLoadState.UNLOAD
									|| mSpeakingDataLoadState == BookDataLoadState.LOADING) {
								mLoadingProgress.setVisibility(View.VISIBLE);
							}
							break;
						case R.id.radioButton_reading:
							mImageHandler.removeMessages(ImageHandler.MSG_LOAD_IMAGE);
							mCurrentLabel = GlobalConstant.LABEL_READING;
							mListAll.setVisibility(View.GONE);
							mGridSingleHearing.setVisibility(View.GONE);
							mGridSingleSpeaking.setVisibility(View.GONE);
							mGridSingleReading.setVisibility(View.VISIBLE);
							mGridSingleWritting.setVisibility(View.GONE);
							if (mReadingDataLoadState == BookDataLoadState.UNLOAD) {
								initSingleData();
							}
							if (mReadingDataLoadState == BookDataLoadState.UNLOAD
									|| mReadingDataLoadState == BookDataLoadState.LOADING) {
								mLoadingProgress.setVisibility(View.VISIBLE);
							}
							break;
						case R.id.radioButton_writting:
							mImageHandler.removeMessages(ImageHandler.MSG_LOAD_IMAGE);
							mCurrentLabel = GlobalConstant.LABEL_WRITTING;
							mListAll.setVisibility(View.GONE);
							mGridSingleHearing.setVisibility(View.GONE);
							mGridSingleSpeaking.setVisibility(View.GONE);
							mGridSingleReading.setVisibility(View.GONE);
							mGridSingleWritting.setVisibility(View.VISIBLE);
							if (mWrittingDataLoadState == BookDataLoadState.UNLOAD) {
								initSingleData();
							}
							if (mWrittingDataLoadState == BookDataLoadState.UNLOAD
									|| mWrittingDataLoadState == BookDataLoadState.LOADING) {
								mLoadingProgress.setVisibility(View.VISIBLE);
							}
							break;
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics session timing that onResume opens.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Builds the All list's load-more footer. loadMoreOnClick switches its text and spinner, and
	 * the progress tick resets them.
	 */
	public void initFootView() {
		mFootView = View.inflate(this, R.layout.load_more, null);
		textViewFootView = (TextView) mFootView
				.findViewById(R.id.textView_load_more);
		mLoadMore = (ProgressBar) mFootView
				.findViewById(R.id.progressBar_load_more);
		mFootView.setOnClickListener(loadMoreOnClick);
	}

	/**
	 * First load of the shown skill grid, parallel to initAllData: a worker-thread read of stored
	 * rows when on page 1 with no earlier error, then a server request for the label's current
	 * page. Only onCheckedChanged calls it, and only while that label is UNLOAD.
	 */
	protected void initSingleData() {

		// Pending cover downloads from the previous label are dropped before new rows are
		// requested.
		mFaceDownloadManager.removeAllPendingDownloadTasks();

		ServerDemand demand = new ServerDemand();
		demand.mController = "Book";
		demand.mParams.put("Classifi", GlobalConstant.Classi_Prediction);

		// 第一页且上次没有断网时，先显示本地数据库中已经存在的数据

		if (mCurrentLabel == GlobalConstant.LABEL_HEARING) {
			if (mCurrentPageHearing == 1 && !mHearingLastNetworkError) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_HEARING);
					}
				}).start();
			}

			// Opening the label offline clears its first-in flag, so later offline scrolls page
			// through stored rows.
			if (!Utils.isHaveInternet(this) && mFirstInHasNetWorkHearing) {
				mFirstInHasNetWorkHearing = false;
			}

			// Label 3 pairs with the local TagString "2|3" read by loadSingleDataFromLocal(GlobalConstant.LABEL_HEARING).
			demand.mParams.put("Label", GlobalConstant.Tag_Hearing);
			demand.mParams.put("CurrentPage", mCurrentPageHearing);
			demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
			mListHearingBook = new ArrayList<Book>();
			SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
					this, demand, mDaoBook, mListHearingBook, handler,
					mCurrentLabel);
			// LOADING is set before start(), for the same reason as in initAllData.
			mHearingDataLoadState = BookDataLoadState.LOADING;
			singleDataLoader.start();
		} else if (mCurrentLabel == GlobalConstant.LABEL_SPEAKING) {
			if (mCurrentPageSpeaking == 1 && !mSpeakingLastNetworkError) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_SPEAKING);
					}
				}).start();
			}

			if (!Utils.isHaveInternet(this) && mFirstInHasNetWorkSpeaking) {
				mFirstInHasNetWorkSpeaking = false;
			}

			demand.mParams.put("Label", GlobalConstant.Tag_Speaking);
			demand.mParams.put("CurrentPage", mCurrentPageSpeaking);
			demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
			mListSpeakingBook = new ArrayList<Book>();
			SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
					this, demand, mDaoBook, mListSpeakingBook, handler,
					mCurrentLabel);
			mSpeakingDataLoadState = BookDataLoadState.LOADING;
			singleDataLoader.start();
		} else if (mCurrentLabel == GlobalConstant.LABEL_READING) {
			if (mCurrentPageReading == 1 && !mReadingLastNetworkError) {
				new Thread(new Runnable() {

					@Override
					public void run() {

						loadSingleDataFromLocal(GlobalConstant.LABEL_READING);
					}
				}).start();
			}

			if (!Utils.isHaveInternet(this) && mFirstInHasNetWorkReading) {
				mFirstInHasNetWorkReading = false;
			}

			demand.mParams.put("Label", GlobalConstant.Tag_Reading);
			demand.mParams.put("CurrentPage", mCurrentPageReading);
			demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
			mListReadingBook = new ArrayList<Book>();
			SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
					this, demand, mDaoBook, mListReadingBook, handler,
					mCurrentLabel);
			mReadingDataLoadState = BookDataLoadState.LOADING;
			singleDataLoader.start();
		} else if (mCurrentLabel == GlobalConstant.LABEL_WRITTING) {
			if (mCurrentPageWritting == 1 && !mWrittingLastNetworkError) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_WRITTING);
					}
				}).start();
			}
			if (!Utils.isHaveInternet(this) && mFirstInHasNetWorkWritting) {
				mFirstInHasNetWorkWritting = false;
			}
			demand.mParams.put("Label", GlobalConstant.Tag_Writting);
			demand.mParams.put("CurrentPage", mCurrentPageWritting);
			demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
			mListWrittingBook = new ArrayList<Book>();
			SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
					this, demand, mDaoBook, mListWrittingBook, handler,
					mCurrentLabel);
			mWrittingDataLoadState = BookDataLoadState.LOADING;
			singleDataLoader.start();
		}

		mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);

	}

	/**
	 * Worker-thread read of one stored page for a skill grid. After a 100 ms pause it selects Book
	 * rows with the label's TagString, highest Id first, skipping (cache page − 1) ×
	 * SINGLE_LOAD_COUNT rows. Stale DOWNLOADING rows are reset, and a non-empty result goes to
	 * mUiHandler with that label's LOCAL_SUCCESS code.
	 */
	private void loadSingleDataFromLocal(int label) {

		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// Each label's value must equal the TagString stored on its Book rows.
		// checkLocalBookDelete uses the same four strings for its deletes.
		String tagString;
		List<Book> list;
		List<SingleItemData> listSingleItemData;
		switch (label) {
		case GlobalConstant.LABEL_HEARING://Hearing
			tagString = "2|3";
			mListHearingBookLocal = new ArrayList<Book>();
			try {
				QueryBuilder<Book, Integer> queryBuilder = mDaoBook
						.queryBuilder();
				queryBuilder.orderBy("Id", false);
				Where<Book, Integer> where = queryBuilder.where();
				where.eq("TagString", tagString);
				// Example: cache page 2 skips one page of SINGLE_LOAD_COUNT books and returns the
				// next one.
				queryBuilder.offset((mCurrentPageHearingCache - 1) * GlobalConstant.SINGLE_LOAD_COUNT);
				queryBuilder.limit(GlobalConstant.SINGLE_LOAD_COUNT);
				PreparedQuery<Book> preparedQuery = queryBuilder.prepare();
				mListHearingBookLocal = mDaoBook.query(preparedQuery);
				list = mListHearingBookLocal;
				listSingleItemData = new ArrayList<SingleItemData>();
				Iterator<Book> iterator = list.iterator();
				while (iterator.hasNext()) {
					Book book = iterator.next();
					if (book.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADING) {
						//需要判断该书是否还在下载列表中
						checkBookIsDownloadingOrNot(mDaoBook, book);
					}
					SingleItemData item = new SingleItemData(book);
					listSingleItemData.add(item);
				}

				// Nothing is posted for an empty page, so the grid keeps what it already shows.
				if (listSingleItemData.size() > 0) {
					Message message = new Message();
					message.what = MyUiHandler.MSG_LOAD_HEARING_FROM_LOCAL_SUCCESS;
					message.obj = listSingleItemData;

					mUiHandler.sendMessage(message);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case GlobalConstant.LABEL_SPEAKING://Speaking
			tagString = "2|4";
			mListSpeakingBookLocal = new ArrayList<Book>();
			try {
				QueryBuilder<Book, Integer> queryBuilder = mDaoBook
						.queryBuilder();
				queryBuilder.orderBy("Id", false);
				Where<Book, Integer> where = queryBuilder.where();
				where.eq("TagString", tagString);
				queryBuilder.offset((mCurrentPageSpeakingCache - 1) * GlobalConstant.SINGLE_LOAD_COUNT);
				queryBuilder.limit(GlobalConstant.SINGLE_LOAD_COUNT);
				PreparedQuery<Book> preparedQuery = queryBuilder.prepare();
				mListSpeakingBookLocal = mDaoBook.query(preparedQuery);
				list = mListSpeakingBookLocal;
				listSingleItemData = new ArrayList<SingleItemData>();
				Iterator<Book> iterator = list.iterator();
				while (iterator.hasNext()) {
					Book book = iterator.next();
					if (book.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADING) {
						checkBookIsDownloadingOrNot(mDaoBook, book);
					}
					SingleItemData item = new SingleItemData(book);
					listSingleItemData.add(item);
				}

				if (listSingleItemData.size() > 0) {
					Message message = new Message();
					message.what = MyUiHandler.MSG_LOAD_SPEAKING_FROM_LOCAL_SUCCESS;
					message.obj = listSingleItemData;

					mUiHandler.sendMessage(message);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case GlobalConstant.LABEL_READING://Reading
			tagString = "2|5";
			mListReadingBookLocal = new ArrayList<Book>();
			try {
				QueryBuilder<Book, Integer> queryBuilder = mDaoBook
						.queryBuilder();
				queryBuilder.orderBy("Id", false);
				Where<Book, Integer> where = queryBuilder.where();
				where.eq("TagString", tagString);
				queryBuilder.offset((mCurrentPageReadingCache - 1) * GlobalConstant.SINGLE_LOAD_COUNT);
				queryBuilder.limit(GlobalConstant.SINGLE_LOAD_COUNT);
				PreparedQuery<Book> preparedQuery = queryBuilder.prepare();
				mListReadingBookLocal = mDaoBook.query(preparedQuery);
				list = mListReadingBookLocal;
				listSingleItemData = new ArrayList<SingleItemData>();
				Iterator<Book> iterator = list.iterator();
				while (iterator.hasNext()) {
					Book book = iterator.next();
					if (book.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADING) {
						checkBookIsDownloadingOrNot(mDaoBook, book);
					}
					SingleItemData item = new SingleItemData(book);
					listSingleItemData.add(item);
				}

				if (listSingleItemData.size() > 0) {
					Message message = new Message();
					message.what = MyUiHandler.MSG_LOAD_READING_FROM_LOCAL_SUCCESS;
					message.obj = listSingleItemData;

					mUiHandler.sendMessage(message);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case GlobalConstant.LABEL_WRITTING://Writting
			tagString = "2|6";
			mListWrittingBookLocal = new ArrayList<Book>();
			try {
				QueryBuilder<Book, Integer> queryBuilder = mDaoBook
						.queryBuilder();
				queryBuilder.orderBy("Id", false);
				Where<Book, Integer> where = queryBuilder.where();
				where.eq("TagString", tagString);
				queryBuilder.offset((mCurrentPageWrittingCache - 1) * GlobalConstant.SINGLE_LOAD_COUNT);
				queryBuilder.limit(GlobalConstant.SINGLE_LOAD_COUNT);
				PreparedQuery<Book> preparedQuery = queryBuilder.prepare();
				mListWrittingBookLocal = mDaoBook.query(preparedQuery);
				list = mListWrittingBookLocal;
				listSingleItemData = new ArrayList<SingleItemData>();
				Iterator<Book> iterator = list.iterator();
				while (iterator.hasNext()) {
					Book book = iterator.next();
					if (book.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADING) {
						checkBookIsDownloadingOrNot(mDaoBook, book);
					}
					SingleItemData item = new SingleItemData(book);
					listSingleItemData.add(item);
				}

				if (listSingleItemData.size() > 0) {
					Message message = new Message();
					message.what = MyUiHandler.MSG_LOAD_WRITTING_FROM_LOCAL_SUCCESS;
					message.obj = listSingleItemData;

					mUiHandler.sendMessage(message);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	GestureDetector mGestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Every OnGestureListener callback returns false or does nothing, so the detector fed by
	 * dispatchTouchEvent acts on no gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, and every event still goes through normal dispatch to
		// the views.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called through the listener stored in MainActivity with a list of book ids. It resets the
	 * matching Book objects in the All list and in all four grids, then refreshes every adapter.
	 * Only in-memory objects change here, not database rows.
	 */
	public void DownLoadClean(List<Integer> list) {
		for (AllItemData allItem : mListAllItemData) {
			for (Book book : allItem.mBooks) {
				BookDelete(list, book);
			}
		}
		for (SingleItemData item : mListSingleItemDataHearing) {
			BookDelete(list, item.mBook);
		}
		for (SingleItemData item : mListSingleItemDataSpeaking) {
			BookDelete(list, item.mBook);
		}
		for (SingleItemData item : mListSingleItemDataReading) {
			BookDelete(list, item.mBook);
		}
		for (SingleItemData item : mListSingleItemDataWritting) {
			BookDelete(list, item.mBook);
		}
		RefreshAdapter();
	}

	public void BookDelete(List<Integer> list, Book book) {
		for (int i : list) {
			// Matches getId() against each id. A match clears both local paths, marks the PDF and
			// cover not downloaded, and sets sizes and progress to −1. A book shown in two lists
			// is reset in both copies, because DownLoadClean passes each copy.
			if (i == book.getId()) {
				book.setmFaceLocalUrl("");
				book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_NOT_DOWNLOADED);
				book.setmIsFaceDownloaded(GlobalConstant.FACE_NOT_DOWNLOADED);
				book.setmPdfFileLocalUrl("");
				book.setmFileTotalSize(-1);
				book.setmFileDownloadSize(-1);
				book.setmDownloadProgress(-1);
			}
		}
	}

	/**
	 * The null checks let this run even before all five adapters exist.
	 */
	public void RefreshAdapter() {
		if (mListAllAdapter != null) {
			mListAllAdapter.notifyDataSetChanged();
		}
		if (mListSingleAdapterHearing != null) {
			mListSingleAdapterHearing.notifyDataSetChanged();
		}
		if (mListSingleAdapterSpeaking != null) {
			mListSingleAdapterSpeaking.notifyDataSetChanged();
		}
		if (mListSingleAdapterReading != null) {
			mListSingleAdapterReading.notifyDataSetChanged();
		}
		if (mListSingleAdapterWritting != null) {
			mListSingleAdapterWritting.notifyDataSetChanged();
		}
	}

	// 加载All列表中的数据
	public void collectDataForAll(List<AllItemData> listAllItemData) {
		// Appends stored rows after those already shown.
		mListAllItemData.addAll(listAllItemData);

		// Only an offline load-more marks the label LOADED here. For the first local read, the
		// state set by the server request stays in place.
		if (mFromLoadMoreAllLocal) {
			mAllDataLoadState = BookDataLoadState.LOADED;
		}
	}

	/**
	 * Builds the All list from the last server request. The list is cleared first on page 1, or on
	 * the first success after a network error, unless the page count has just fallen back to 1.
	 * Every packet gets a row, even one with no stored books. The label ends LOADED, and stored
	 * packets are then trimmed on a worker thread.
	 */
	public void collectDataForAll() {

		if ((mCurrentPageAll == 1 || mAllLastNetworkError)
				&& !mReturnToPage1All) {
			mListAllItemData.clear();
			mAllLastNetworkError = false;
		}

		// Packets keep mListPacket's order. For each one, every link in mListBookPacket with the
		// same PacketId is looked up in mDaoBook, and ids with no stored row are skipped.
		Iterator<Packet> packetIterator = mListPacket.iterator();
		while (packetIterator.hasNext()) {
			Packet packet = packetIterator.next();
			int packetId = packet.getId();
			List<Book> list = new ArrayList<Book>();
			Iterator<BookPacket> iterator = mListBookPacket.iterator();
			while (iterator.hasNext()) {
				BookPacket bookPacket = iterator.next();
				if (packetId == bookPacket.getPacketId()) {
					int bookId = bookPacket.getBookId();
					try {
						List<Book> bookList = mDaoBook.queryForEq("Id", bookId);
						if (bookList.size() > 0) {
							Book book = bookList.get(0);
							// Before the row is built, a stale DOWNLOADING state is reset and the
							// book is passed to the download manager with LABEL_ALL.
							if (book.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADING) {
								checkBookIsDownloadingOrNot(mDaoBook, book);
							}
							checkBookHasDownloadingOrPaused(book, GlobalConstant.LABEL_ALL);
							list.add(book);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			AllItemData allItemData = new AllItemData(packetId,
					packet.getName(), list);
			mListAllItemData.add(allItemData);
		}

		// LOADED is set before the trim thread starts, so the next tick shows the merged rows.
		mAllDataLoadState = BookDataLoadState.LOADED;

		// Local trimming runs after the list is final, on its own thread, with a copy of the list
		// that the next load cannot change under it.
		final List<AllItemData> listAllItemData = new ArrayList<AllItemData>(mListAllItemData);
		new Thread(new Runnable() {

			@Override
			public void run() {
				checkLocalPacketDelete(listAllItemData);
			}
		}).start();

	}

	/**
	 * Runs on its own thread after a network load. It trims local Packet rows (TagId 2) and their
	 * BookPacket rows so the database matches what the server last returned. It assumes
	 * listAllItemData, a copy of the shown rows, is ordered by packet id, highest first.
	 */
	protected void checkLocalPacketDelete(List<AllItemData> listAllItemData) {
		int size = listAllItemData.size();
		// With no rows shown, every stored packet of this classification is deleted. This branch
		// leaves the BookPacket rows in place.
		if (size == 0) {
			try {
				DeleteBuilder<Packet, Integer> db = mDaoPacket
						.deleteBuilder();
				Where<Packet, Integer> where2 = db.where();
				where2.eq("TagId", GlobalConstant.Classi_Prediction);
				mDaoPacket.delete(db.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			// The shown list covers ids from maxPacketId down to minPacketId.
			int maxPacketId = listAllItemData.get(0).mPacketId;
			int minPacketId = listAllItemData.get(size - 1).mPacketId;
			try {
				QueryBuilder<Packet, Integer> qb = mDaoPacket.queryBuilder();
				Where<Packet, Integer> where = qb.where();
				where.eq("TagId", GlobalConstant.Classi_Prediction);
				List<Packet> listPacket = mDaoPacket.query(qb.prepare());
				for (Packet packet : listPacket) {
					int id = packet.getId();
					boolean beDelete = false;
					// Packets outside the window are deleted only when the end of the server's
					// list has been reached: fewer shown rows than a page, or a last request
					// shorter than a page. Example with shown ids 30, 25, 20 after a short page:
					// stored 35 and 12 go as out of range, 28 goes because it is inside the window
					// but not shown, and 20 stays. If both counts were a full page, 35 and 12
					// would stay.
					if ((size < GlobalConstant.PACKET_LOAD_COUNT || loadSizeFromNetworkAll < GlobalConstant.PACKET_LOAD_COUNT) && (id < minPacketId || id > maxPacketId)) {
						beDelete=true;
					}
					if (id <= maxPacketId && id >= minPacketId) {
						int i;
						for (i = 0; i < size; i++) {
							if (id == listAllItemData.get(i).mPacketId)
								break;
						}
						if (i == size)
							beDelete = true;
					}
					// A deleted packet also loses its BookPacket links. Book rows are not touched
					// here.
					if (beDelete) {
						mDaoPacket.delete(packet);
						DeleteBuilder<BookPacket, Integer> db = mDaoBookPacket
								.deleteBuilder();
						Where<BookPacket, Integer> where1 = db.where();
						where1.eq("PacketId", id);
						mDaoBookPacket.delete(db.prepare());
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	// 加载singleList中的数据
	public void collectDataForSingle(int label,
			List<SingleItemData> listSingleItemData) {
		// Grid version of the local merge. It appends the rows and, after an offline load-more,
		// marks the label LOADED.
		switch (label) {
		case GlobalConstant.LABEL_HEARING:
			mListSingleItemDataHearing.addAll(listSingleItemData);
			if (mFromLoadMoreHearingLocal) {
				mHearingDataLoadState = BookDataLoadState.LOADED;
			}
			break;
		case GlobalConstant.LABEL_SPEAKING:
			mListSingleItemDataSpeaking.addAll(listSingleItemData);
			if (mFromLoadMoreSpeakingLocal) {
				mSpeakingDataLoadState = BookDataLoadState.LOADED;
			}
			break;
		case GlobalConstant.LABEL_READING:
			mListSingleItemDataReading.addAll(listSingleItemData);
			if (mFromLoadMoreReadingLocal) {
				mReadingDataLoadState = BookDataLoadState.LOADED;
			}
			break;
		case GlobalConstant.LABEL_WRITTING:
			mListSingleItemDataWritting.addAll(listSingleItemData);
			if (mFromLoadMoreWrittingLocal) {
				mWrittingDataLoadState = BookDataLoadState.LOADED;
			}
			break;
		}
	}

	/**
	 * Merges a server page into one grid. The grid is cleared first on page 1 or after a network
	 * error, unless the page has just fallen back to 1. Each returned book is re-read from
	 * mDaoBook by Id, and ids that are not stored are skipped. The grid is then marked LOADED, and
	 * stored books of the label are trimmed on a worker thread, working from a copy of the grid
	 * list.
	 */
	public void collectDataForSingle(int label) {
		switch (label) {
		case GlobalConstant.LABEL_HEARING:
			if ((mCurrentPageHearing == 1 || mHearingLastNetworkError)
					&& !mReturnToPage1Hearing) {
				mListSingleItemDataHearing.clear();
				mHearingLastNetworkError = false;
			}
			Iterator<Book> iterator = mListHearingBook.iterator();
			while (iterator.hasNext()) {
				Book networkBook = iterator.next();
				int bookId = networkBook.getId();
				try {
					List<Book> books = mDaoBook.queryForEq("Id", bookId);
					if (books.size() > 0) {
						Book book=books.get(0);
						// The state tested is the server copy's, but checkBookIsDownloadingOrNot
						// resets the stored copy, which is the one shown.
						if (networkBook.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADING) {
							checkBookIsDownloadingOrNot(mDaoBook, book);
						}
						checkBookHasDownloadingOrPaused(book, GlobalConstant.LABEL_HEARING);
						SingleItemData item = new SingleItemData(book);
						mListSingleItemDataHearing.add(item);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// The trim thread works on a snapshot, so later merges into the grid list cannot
			// change it mid-loop.
			mHearingDataLoadState = BookDataLoadState.LOADED;
			final List<SingleItemData> listHearing = new ArrayList<SingleItemData>(mListSingleItemDataHearing);
			new Thread(new Runnable() {

				@Override
				public void run() {
					checkLocalBookDelete(listHearing,GlobalConstant.LABEL_HEARING);
				}
			}).start();
			break;
		case GlobalConstant.LABEL_SPEAKING:
			if ((mCurrentPageSpeaking == 1 || mSpeakingLastNetworkError)
					&& !mReturnToPage1Speaking) {
				mListSingleItemDataSpeaking.clear();
				mSpeakingLastNetworkError = false;
			}

			Iterator<Book> iterator2 = mListSpeakingBook.iterator();
			while (iterator2.hasNext()) {
				Book networkBook = iterator2.next();
				int bookId = networkBook.getId();
				try {
					List<Book> books = mDaoBook.queryForEq("Id", bookId);
					if (books.size() > 0) {
						Book book=books.get(0);
						if (networkBook.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADING) {
							checkBookIsDownloadingOrNot(mDaoBook, book);
						}
						checkBookHasDownloadingOrPaused(book, GlobalConstant.LABEL_SPEAKING);
						SingleItemData item = new SingleItemData(book);
						mListSingleItemDataSpeaking.add(item);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			mSpeakingDataLoadState = BookDataLoadState.LOADED;
			final List<SingleItemData> listSpeaking = new ArrayList<SingleItemData>(mListSingleItemDataSpeaking);
			new Thread(new Runnable() {

				@Override
				public void run() {
					checkLocalBookDelete(listSpeaking,GlobalConstant.LABEL_SPEAKING);
				}
			}).start();
			break;
		case GlobalConstant.LABEL_READING:
			if ((mCurrentPageReading == 1 || mReadingLastNetworkError)
					&& !mReturnToPage1Reading) {
				mListSingleItemDataReading.clear();
				mReadingLastNetworkError = false;
			}

			Iterator<Book> iterator3 = mListReadingBook.iterator();
			while (iterator3.hasNext()) {
				Book networkBook = iterator3.next();
				int bookId = networkBook.getId();
				try {
					List<Book> books = mDaoBook.queryForEq("Id", bookId);
					if (books.size() > 0) {
						Book book=books.get(0);
						if (networkBook.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADING) {
							checkBookIsDownloadingOrNot(mDaoBook, book);
						}
						checkBookHasDownloadingOrPaused(book, GlobalConstant.LABEL_READING);
						SingleItemData item = new SingleItemData(book);
						mListSingleItemDataReading.add(item);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			mReadingDataLoadState = BookDataLoadState.LOADED;
			final List<SingleItemData> listReading = new ArrayList<SingleItemData>(mListSingleItemDataReading);
			new Thread(new Runnable() {

				@Override
				public void run() {
					checkLocalBookDelete(listReading,GlobalConstant.LABEL_READING);
				}
			}).start();
			break;
		case GlobalConstant.LABEL_WRITTING:
			if ((mCurrentPageWritting == 1 || mWrittingLastNetworkError)
					&& !mReturnToPage1Writting) {
				mListSingleItemDataWritting.clear();
				mWrittingLastNetworkError = false;
			}

			Iterator<Book> iterator4 = mListWrittingBook.iterator();
			while (iterator4.hasNext()) {
				Book networkBook = iterator4.next();
				int bookId = networkBook.getId();
				try {
					List<Book> books = mDaoBook.queryForEq("Id", bookId);
					if (books.size() > 0) {
						Book book=books.get(0);
						if (networkBook.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADING) {
							checkBookIsDownloadingOrNot(mDaoBook, book);
						}
						checkBookHasDownloadingOrPaused(books.get(0), GlobalConstant.LABEL_WRITTING);
						SingleItemData item = new SingleItemData(book);
						mListSingleItemDataWritting.add(item);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			mWrittingDataLoadState = BookDataLoadState.LOADED;
			final List<SingleItemData> listWritting = new ArrayList<SingleItemData>(mListSingleItemDataWritting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					checkLocalBookDelete(listWritting,GlobalConstant.LABEL_WRITTING);
				}
			}).start();
			break;
		}
	}

	/**
	 * Grid version of checkLocalPacketDelete, keyed by TagString. With no rows shown, it deletes
	 * the cover and PDF files of every stored book of the label, then the rows. Otherwise it
	 * applies the same id-window rule, using the label's loadSizeFromNetwork value and
	 * SINGLE_LOAD_COUNT, and deletes each removed book's files after its row.
	 */
	protected void checkLocalBookDelete(List<SingleItemData> listSingleItemData, int label) {
		int size = listSingleItemData.size();
		if (size == 0) {
			switch (label) {
			case GlobalConstant.LABEL_HEARING:
				try {
					QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
					qb.where().eq("TagString", "2|3");
					List<Book> list=mDaoBook.query(qb.prepare());
					for(Book book:list){
						// Only non-empty paths are deleted. For a file that does not exist,
						// File.delete() returns false and does not throw.
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl())){
							File faceFile=new File(book.getmFaceLocalUrl());
							faceFile.delete();
						}
						if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl())){
							File pdfFile=new File(book.getmPdfFileLocalUrl());
							pdfFile.delete();
						}
					}
					DeleteBuilder<Book, Integer> db = mDaoBook.deleteBuilder();
					Where<Book, Integer> where1 = db.where();
					where1.eq("TagString", "2|3");
					mDaoBook.delete(db.prepare());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case GlobalConstant.LABEL_SPEAKING:
				try {
					QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
					qb.where().eq("TagString", "2|4");
					List<Book> list=mDaoBook.query(qb.prepare());
					for(Book book:list){
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl())){
							File faceFile=new File(book.getmFaceLocalUrl());
							faceFile.delete();
						}
						if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl())){
							File pdfFile=new File(book.getmPdfFileLocalUrl());
							pdfFile.delete();
						}
					}
					DeleteBuilder<Book, Integer> db = mDaoBook.deleteBuilder();
					Where<Book, Integer> where1 = db.where();
					where1.eq("TagString", "2|4");
					mDaoBook.delete(db.prepare());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case GlobalConstant.LABEL_READING:
				try {
					QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
					qb.where().eq("TagString", "2|5");
					List<Book> list=mDaoBook.query(qb.prepare());
					for(Book book:list){
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl())){
							File faceFile=new File(book.getmFaceLocalUrl());
							faceFile.delete();
						}
						if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl())){
							File pdfFile=new File(book.getmPdfFileLocalUrl());
							pdfFile.delete();
						}
					}
					DeleteBuilder<Book, Integer> db = mDaoBook.deleteBuilder();
					Where<Book, Integer> where1 = db.where();
					where1.eq("TagString", "2|5");
					mDaoBook.delete(db.prepare());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case GlobalConstant.LABEL_WRITTING:
				try {
					QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
					qb.where().eq("TagString", "2|6");
					List<Book> list=mDaoBook.query(qb.prepare());
					for(Book book:list){
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl())){
							File faceFile=new File(book.getmFaceLocalUrl());
							faceFile.delete();
						}
						if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl())){
							File pdfFile=new File(book.getmPdfFileLocalUrl());
							pdfFile.delete();
						}
					}
					DeleteBuilder<Book, Integer> db = mDaoBook.deleteBuilder();
					Where<Book, Integer> where1 = db.where();
					where1.eq("TagString", "2|6");
					mDaoBook.delete(db.prepare());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			}
		} else {
			int maxBookId;
			int minBookId;
			String tag = "";
			int loadSize=0;
			// An unknown label leaves tag empty and loadSize 0, so the query below matches only
			// rows whose TagString is empty.
			switch (label) {
			case GlobalConstant.LABEL_HEARING:
				tag = "2|3";
				loadSize=loadSizeFromNetworkHearing;
				break;
			case GlobalConstant.LABEL_SPEAKING:
				tag = "2|4";
				loadSize=loadSizeFromNetworkSpeaking;
				break;
			case GlobalConstant.LABEL_READING:
				tag = "2|5";
				loadSize=loadSizeFromNetworkReading;
				break;
			case GlobalConstant.LABEL_WRITTING:
				tag = "2|6";
				loadSize=loadSizeFromNetworkWritting;
				break;
			}

			try {
				QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
				Where<Book, Integer> where = qb.where();
				where.eq("TagString", tag);
				List<Book> listBook = mDaoBook.query(qb.prepare());
				// The first and last shown books set the window. This assumes the grid is ordered
				// by id, highest first, as the local query orders it.
				maxBookId = listSingleItemData.get(0).mBook.getId();
				minBookId = listSingleItemData.get(size - 1).mBook.getId();

				for (Book book : listBook) {
					int id = book.getId();
					boolean beDelete = false;
					// Same rule as for packets. Example: a grid showing 40 and 31 after a short
					// last page deletes stored 45 and 12 as out of range, and 35 as missing from
					// the window.
					if ((size < GlobalConstant.SINGLE_LOAD_COUNT || loadSize < GlobalConstant.SINGLE_LOAD_COUNT) && (id < minBookId || id > maxBookId)) {
						beDelete=true;
					}
					if (id <= maxBookId && id >= minBookId) {
						int i;
						for (i = 0; i < size; i++) {
							if (id == listSingleItemData.get(i).mBook.getId())
								break;
						}
						if (i == size)
							beDelete = true;
					}
					// The Book object from the query still holds its paths after the row is
					// deleted, so its files can be removed next.
					if (beDelete) {
						mDaoBook.delete(book);
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl())){
							File faceFile=new File(book.getmFaceLocalUrl());
							faceFile.delete();
						}
						if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl())){
							File pdfFile=new File(book.getmPdfFileLocalUrl());
							pdfFile.delete();
						}
					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Books in any state except DOWNLOADED are passed to mDownloadManager.setRelatedBook with the
	 * caller's label. The flag is true only for DOWNLOADING.
	 */
	public void checkBookHasDownloadingOrPaused(Book book, int label) {
		int downloadState = book.getmIsPdfFileDownloaded();
		// 1:下载中 3:暂停 0:未下载
		if (downloadState == GlobalConstant.PDF_FILE_DOWNLOADING
				|| downloadState == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED
				|| downloadState == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
			mDownloadManager.setRelatedBook(book, label, downloadState==GlobalConstant.PDF_FILE_DOWNLOADING);
		}
	}

	/**
	 * Tap on a book cover. The FrameLayout's tag is a DownloadItem: position picks the row, and
	 * for the All list offset picks the book within the packet. By stored state, not downloaded
	 * starts a download when the network is up, paused resumes or restarts it, downloading pauses
	 * it, and downloaded opens the PDF in MuPDFActivity. Taps on any other view type are ignored.
	 */
	View.OnClickListener bookClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view instanceof FrameLayout) {
				FrameLayout layout=(FrameLayout) view;
				final DownloadItem bookPosition = (DownloadItem) layout.getTag();
				// Restarts the tick so the shown label redraws each second while its download
				// counter is non-zero.
				mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);

				switch (mCurrentLabel) {
				case GlobalConstant.LABEL_ALL:
					// 获取到点击的书籍,检查在数据库表中的下载状态
					Book book = mListAllItemData.get(bookPosition.position).mBooks
							.get(bookPosition.offset);
					// The grid copy of the same book, or null when that grid has not loaded it.
					// Both the counters and pdfFileDownload receive it.
					Book bookSingle=getBookAllRelatedSingleBook(book);
					
					if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							// The counters rise only when the network check passes, which is the
							// only case where a download is started here.
							addBookAllDownloading(book, bookSingle);
							mDownloadManager.pdfFileDownload(PredictionActivity.this,book,bookSingle,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_ALL);
						}
					} else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							//网络连接良好,需要查看该书是否已经点击下载,或加入了下载列表
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(book)&&!mDownloadManager.mBookLinks
									.containsValue(book)) {
								//说明两种状态下,该书没有被点击过下载或者加入过下载					
								mDownloadManager.pdfFileDownload(PredictionActivity.this,book,bookSingle,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_ALL);
								addBookAllDownloading(book, bookSingle);
							} else {
								// A book the manager already knows, as a paused entry or a link
								// value, is resumed through startDownload, and the counters are
								// not raised again.
								mDownloadManager.startDownload(book);
							}
						}
					} else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						//正在下载则暂停下载
						mDownloadManager.pauseDownload(book);
					} else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						// 获取到这本书的地址，用MuPDFActivity打开PDF文件
						Uri uri = Uri.parse(book.getmPdfFileLocalUrl());
						Intent intent = new Intent(PredictionActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						// The stored local path becomes the Intent data, and "_id" carries the
						// book's _Id to MuPDFActivity.
						intent.putExtra("_id", book.get_Id());
						PredictionActivity.this.startActivity(intent);
					}
					break;
				case GlobalConstant.LABEL_HEARING:
					// 获取到点击的书籍,检查在数据库表中的下载状态
					Book bookHearing = mListSingleItemDataHearing.get(bookPosition.position).mBook;
					// The four grid cases repeat the All case with the grid's own list,
					// getBookSingleRelatedBookAll for the counterpart and addBookSingleDownloading
					// for the counters.
					Book bookAllHearing=getBookSingleRelatedBookAll(bookHearing);
					
					if (bookHearing.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							addBookSingleDownloading(bookHearing, bookAllHearing);
							mDownloadManager.pdfFileDownload(PredictionActivity.this,bookHearing,bookAllHearing,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_HEARING);
						}
					} else if (bookHearing.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(bookHearing)&&!mDownloadManager.mBookLinks
									.containsValue(bookHearing)) {
								//说明两种状态下,该书没有被点击过下载或者加入过下载					
								mDownloadManager.pdfFileDownload(PredictionActivity.this,bookHearing,bookAllHearing,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_HEARING);
								addBookSingleDownloading(bookHearing, bookAllHearing);
							} else {
								mDownloadManager.startDownload(bookHearing);
							}
						}
					} else if (bookHearing.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						//正在下载则暂停下载
						mDownloadManager.pauseDownload(bookHearing);
					} else if (bookHearing.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						// 获取到这本书的地址，用MuPDFActivity打开PDF文件
						Uri uri = Uri.parse(bookHearing.getmPdfFileLocalUrl());
						Intent intent = new Intent(PredictionActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("_id", bookHearing.get_Id());
						PredictionActivity.this.startActivity(intent);
					}
					break;
				case GlobalConstant.LABEL_SPEAKING:
					// 获取到点击的书籍,检查在数据库表中的下载状态
					Book bookSpeaking = mListSingleItemDataSpeaking.get(bookPosition.position).mBook;
					Book bookAllSpeaking=getBookSingleRelatedBookAll(bookSpeaking);
					
					if (bookSpeaking.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							addBookSingleDownloading(bookSpeaking, bookAllSpeaking);
							mDownloadManager.pdfFileDownload(PredictionActivity.this,bookSpeaking,bookAllSpeaking,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_SPEAKING);
						}
					} else if (bookSpeaking.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(bookSpeaking)&&!mDownloadManager.mBookLinks
									.containsValue(bookSpeaking)) {
								//说明两种状态下,该书没有被点击过下载或者加入过下载					
								mDownloadManager.pdfFileDownload(PredictionActivity.this,bookSpeaking,bookAllSpeaking,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_SPEAKING);
								addBookSingleDownloading(bookSpeaking, bookAllSpeaking);
							} else {
								mDownloadManager.startDownload(bookSpeaking);
							}
						}
					} else if (bookSpeaking.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						//正在下载则暂停下载
						mDownloadManager.pauseDownload(bookSpeaking);
					} else if (bookSpeaking.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						// 获取到这本书的地址，用MuPDFActivity打开PDF文件
						Uri uri = Uri.parse(bookSpeaking.getmPdfFileLocalUrl());
						Intent intent = new Intent(PredictionActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("_id", bookSpeaking.get_Id());
						PredictionActivity.this.startActivity(intent);
					}
					break;
				case GlobalConstant.LABEL_READING:
					// 获取到点击的书籍,检查在数据库表中的下载状态
					Book bookReading = mListSingleItemDataReading.get(bookPosition.position).mBook;
					Book bookAllReading=getBookSingleRelatedBookAll(bookReading);
					
					if (bookReading.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							addBookSingleDownloading(bookReading, bookAllReading);
							mDownloadManager.pdfFileDownload(PredictionActivity.this,bookReading,bookAllReading,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_READING);
						}
					} else if (bookReading.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(bookReading)&&!mDownloadManager.mBookLinks
									.containsValue(bookReading)) {
								//说明两种状态下,该书没有被点击过下载或者加入过下载
								mDownloadManager.pdfFileDownload(PredictionActivity.this,bookReading,bookAllReading,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_READING);
								addBookSingleDownloading(bookReading, bookAllReading);
							} else {
								mDownloadManager.startDownload(bookReading);
							}
						}
					} else if (bookReading.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						//正在下载则暂停下载
						mDownloadManager.pauseDownload(bookReading);
					} else if (bookReading.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						// 获取到这本书的地址，用MuPDFActivity打开PDF文件
						Uri uri = Uri.parse(bookReading.getmPdfFileLocalUrl());
						Intent intent = new Intent(PredictionActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("_id", bookReading.get_Id());
						PredictionActivity.this.startActivity(intent);
					}
					break;
				case GlobalConstant.LABEL_WRITTING:
					// 获取到点击的书籍,检查在数据库表中的下载状态
					Book bookWritting = mListSingleItemDataWritting.get(bookPosition.position).mBook;
					Book bookAllWritting=getBookSingleRelatedBookAll(bookWritting);
					
					if (bookWritting.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							addBookSingleDownloading(bookWritting, bookAllWritting);
							mDownloadManager.pdfFileDownload(PredictionActivity.this,bookWritting,bookAllWritting,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_WRITTING);
						}
					} else if (bookWritting.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if(Utils.checkNetworkAvailable(PredictionActivity.this)){
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(bookWritting)&&!mDownloadManager.mBookLinks
									.containsValue(bookWritting)) {
								//说明两种状态下,该书没有被点击过下载
								mDownloadManager.pdfFileDownload(PredictionActivity.this,bookWritting,bookAllWritting,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_WRITTING);
								addBookSingleDownloading(bookWritting, bookAllWritting);
							} else {
								mDownloadManager.startDownload(bookWritting);
							}
						}
					} else if (bookWritting.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						//正在下载则暂停下载
						mDownloadManager.pauseDownload(bookWritting);
					} else if (bookWritting.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						// 获取到这本书的地址，用MuPDFActivity打开PDF文件
						Uri uri = Uri.parse(bookWritting.getmPdfFileLocalUrl());
						Intent intent = new Intent(PredictionActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("_id", bookWritting.get_Id());
						PredictionActivity.this.startActivity(intent);
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Remove button on a book. The ImageView's tag is a DownloadItem that locates the book as in
	 * bookClickListener. The cover file is deleted only if it exists and is readable, and the PDF
	 * if it exists. Both copies are reset to not downloaded with sizes and progress −1, then
	 * relatedBook is stored and a toast is shown. The download counters and mDownloadManager are
	 * not changed here.
	 */
	View.OnClickListener bookRemoveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			ImageView button=(ImageView) view;
			final DownloadItem bookPosition = (DownloadItem) button.getTag();
			
			Book relatedBook=null;
			Book tappedBook=null;
			switch (mCurrentLabel) {
			case GlobalConstant.LABEL_ALL:
				// For label 0, tappedBook holds the book from the All list and relatedBook holds its
				// grid copy. For labels 1 to 4 it is the other way round.
				tappedBook = mListAllItemData.get(bookPosition.position).mBooks
				.get(bookPosition.offset);

				relatedBook = getBookAllRelatedSingleBook(tappedBook);
				break;
			case GlobalConstant.LABEL_HEARING:
				tappedBook = mListSingleItemDataHearing.get(bookPosition.position).mBook;

				relatedBook = getBookSingleRelatedBookAll(tappedBook);
				break;
			case GlobalConstant.LABEL_SPEAKING:
				tappedBook = mListSingleItemDataSpeaking.get(bookPosition.position).mBook;

				relatedBook = getBookSingleRelatedBookAll(tappedBook);
				break;
			case GlobalConstant.LABEL_READING:
				tappedBook = mListSingleItemDataReading.get(bookPosition.position).mBook;

				relatedBook = getBookSingleRelatedBookAll(tappedBook);
				break;
			case GlobalConstant.LABEL_WRITTING:
				tappedBook = mListSingleItemDataWritting.get(bookPosition.position).mBook;

				relatedBook = getBookSingleRelatedBookAll(tappedBook);
				break;
			}
			
			// 另一个列表中没有对应的书籍时，直接处理当前点击的书籍
			if (relatedBook == null) {
				// With no counterpart, both names refer to one object, so the resets below apply
				// twice to the same Book, and that Book is the one written.
				relatedBook = tappedBook;
			}
			
			// Both file paths come from relatedBook, the counterpart copy, or from the tapped book
			// when there is no counterpart.
			File faceFile=new File(relatedBook.getmFaceLocalUrl());
			if(faceFile.exists()&&faceFile.canRead()){
				faceFile.delete();
			}
			
			File pdfFile=new File(relatedBook.getmPdfFileLocalUrl());
			if(pdfFile.exists()){
				pdfFile.delete();
			}
			
			// 更新数据库中的内容
			relatedBook.setmFaceLocalUrl("");
			relatedBook.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_NOT_DOWNLOADED);
			relatedBook.setmIsFaceDownloaded(GlobalConstant.FACE_NOT_DOWNLOADED);
			relatedBook.setmPdfFileLocalUrl("");
			relatedBook.setmFileTotalSize(-1);
			relatedBook.setmFileDownloadSize(-1);
			relatedBook.setmDownloadProgress(-1);
			
			tappedBook.setmFaceLocalUrl("");
			tappedBook.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_NOT_DOWNLOADED);
			tappedBook.setmIsFaceDownloaded(GlobalConstant.FACE_NOT_DOWNLOADED);
			tappedBook.setmPdfFileLocalUrl("");
			tappedBook.setmFileTotalSize(-1);
			tappedBook.setmFileDownloadSize(-1);
			tappedBook.setmDownloadProgress(-1);
			// Only relatedBook is written to the database. tappedBook changes stay in memory.
			try {
				mDaoBook.update(relatedBook);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Toast.makeText(PredictionActivity.this, "删除书籍！", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * static synchronized, so the class lock orders counter changes made from any thread. One All
	 * download is always counted. The skill counter chosen by Utils.getBookLabelTag(bookAll) rises
	 * only when a grid copy exists. reduceBookAllDownloading undoes exactly this, so callers must
	 * pass the same pair to both.
	 */
	public static synchronized void addBookAllDownloading(Book bookAll,
			Book bookSingle) {
		mBookAllHasDownloading++;
		if (bookSingle != null) {
			int labelTag=Utils.getBookLabelTag(bookAll);

			switch (labelTag) {
			case GlobalConstant.Tag_Hearing:
				mHearingBookHasDownloading++;
				break;
			case GlobalConstant.Tag_Speaking:
				mSpeakingBookHasDownloading++;
				break;
			case GlobalConstant.Tag_Reading:
				mReadingBookHasDownloading++; 
				break;
			case GlobalConstant.Tag_Writting:
				mWrittingBookHasDownloading++;
				break;
			}
		}
	}

	/**
	 * Finds the grid copy of an All-list book. The number after "|" in TagString picks the grid to
	 * search, and the match is by _Id. The first match is returned, or null when that grid has no
	 * such book or the number matches no Tag_ constant.
	 */
	public Book getBookAllRelatedSingleBook(Book bookAll) {
		Book bookSingle = null;

		String tagString = bookAll.getTagString();
		// Example: "2|5" has "|" at index 1, so the substring from index 2 is "5" and labelTag is
		// 5. A tail that is not a number makes parseInt throw NumberFormatException.
		int labelTag = Integer.parseInt(tagString.substring(tagString.indexOf("|") + 1));
		int _idHearing;
		int _idSpeaking;
		int _idReading;
		int _idWritting;
		switch (labelTag) {
		case GlobalConstant.Tag_Hearing:
			_idHearing = bookAll.get_Id();
			for (SingleItemData singleItem : mListSingleItemDataHearing) {
				if (singleItem.mBook.get_Id() == _idHearing) {
					bookSingle = singleItem.mBook;
					return bookSingle;
				}
			}
			break;
		case GlobalConstant.Tag_Speaking:
			_idSpeaking = bookAll.get_Id();
			for (SingleItemData singleItem : mListSingleItemDataSpeaking) {
				if (singleItem.mBook.get_Id() == _idSpeaking) {
					bookSingle = singleItem.mBook;
					return bookSingle;
				}
			}
			break;
		case GlobalConstant.Tag_Reading:
			_idReading = bookAll.get_Id();
			for (SingleItemData singleItem : mListSingleItemDataReading) {
				if (singleItem.mBook.get_Id() == _idReading) {
					bookSingle = singleItem.mBook;
					return bookSingle;
				}
			}
			break;
		case GlobalConstant.Tag_Writting:
			_idWritting = bookAll.get_Id();
			for (SingleItemData singleItem : mListSingleItemDataWritting) {
				if (singleItem.mBook.get_Id() == _idWritting) {
					bookSingle = singleItem.mBook;
					return bookSingle;
				}
			}
			break;
		}

		return bookSingle;
	}

	/**
	 * Mirror of addBookAllDownloading with the same pair rule: the All counter always drops, and
	 * the skill counter drops only when bookSingle is not null.
	 */
	public static synchronized void reduceBookAllDownloading(Book bookAll,
			Book bookSingle) {
		mBookAllHasDownloading--;
		if (bookSingle != null) {
			int labelTag = Utils.getBookLabelTag(bookAll);

			switch (labelTag) {
			case GlobalConstant.Tag_Hearing:
				mHearingBookHasDownloading--;
				break;
			case GlobalConstant.Tag_Speaking:
				mSpeakingBookHasDownloading--;
				break;
			case GlobalConstant.Tag_Reading:
				mReadingBookHasDownloading--;
				break;
			case GlobalConstant.Tag_Writting:
				mWrittingBookHasDownloading--;
				break;
			}
		}
	}

	/**
	 * Grid-side counterpart. The skill counter always rises, and the All counter rises only when
	 * the book is also in the All list. Example: a book shown in both lists raises its skill
	 * counter and mBookAllHasDownloading by one each.
	 */
	public static synchronized void addBookSingleDownloading(Book bookSingle,
			Book bookAll) {
		int labelTag = Utils.getBookLabelTag(bookSingle);

		switch (labelTag) {
		case GlobalConstant.Tag_Hearing:
			mHearingBookHasDownloading++;
			break;
		case GlobalConstant.Tag_Speaking:
			mSpeakingBookHasDownloading++;
			break;
		case GlobalConstant.Tag_Reading:
			mReadingBookHasDownloading++;
			break;
		case GlobalConstant.Tag_Writting:
			mWrittingBookHasDownloading++;
			break;
		}

		if (bookAll != null) {
			mBookAllHasDownloading++;
		}
	}

	/**
	 * Searches every packet in the All list for a book with the same _Id, and returns null when
	 * there is none.
	 */
	public Book getBookSingleRelatedBookAll(Book bookSingle) {
		Book bookAll = null;

		int _idSingle = bookSingle.get_Id();
		for (AllItemData allItem : mListAllItemData) {
			for (Book book : allItem.mBooks) {
				if (book.get_Id() == _idSingle) {
					bookAll = book;
					// break leaves only the inner loop, so when the id occurs in several packets,
					// the match in the last packet is returned.
					break;
				}
			}
		}
		return bookAll;
	}

	/**
	 * Mirror of addBookSingleDownloading. The skill counter always drops, and the All counter
	 * drops only when bookAll is not null.
	 */
	public static synchronized void reduceBookSingleDownloading(Book bookSingle,
			Book bookAll) {
		int labelTag = Utils.getBookLabelTag(bookSingle);

		switch (labelTag) {
		case GlobalConstant.Tag_Hearing:
			mHearingBookHasDownloading--;
			break;
		case GlobalConstant.Tag_Speaking:
			mSpeakingBookHasDownloading--;
			break;
		case GlobalConstant.Tag_Reading:
			mReadingBookHasDownloading--;
			break;
		case GlobalConstant.Tag_Writting:
			mWrittingBookHasDownloading--;
			break;
		}

		if (bookAll != null) {
			mBookAllHasDownloading--;
		}
	}
	
	/**
	 * Callback shape for reporting a book's download progress, with the Book it belongs to.
	 */
	public interface DownloadProgressListener {
		public void onDownloadSize(int downloadProgress, Book book);
	}

}
