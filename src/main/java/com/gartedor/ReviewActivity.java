/*
 * Shows one category of books in five tabs: All, which groups books under packets in a list, and
 * four skill tabs, each a grid of single books. Each tab first shows a page read from the local
 * ORMLite database on a short-lived thread, then asks the server for the same page through loader
 * objects. Loader results arrive on DataFetchHandlerThread, which chains the next request and
 * posts work to MyUiHandler, where the adapter lists are rebuilt and repainted. Per-tab page
 * numbers, load states and offline flags are shared by these three threads, and the static
 * download counters keep the repaint loop running while PDFs download. onCreate must create
 * mUiHandler before the image thread starts and must wait for mImageHandler before building
 * adapters.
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
 * Implements the gesture and touch listener interfaces, but every callback below only returns
 * false or does nothing; dispatchTouchEvent feeds each event to mGestureDetector before normal
 * dispatch.
 */
public class ReviewActivity extends OrmLiteBaseActivity<DatabaseOpenHelper>
		implements View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Delay in milliseconds between MSG_UPDATE_PROGRES repaints while the visible tab is loading
	 * or has downloads counted as active.
	 */
	public static final int LIST_REFRESH_TIME_INTERVAL = 1000;

	/** 自动加载View */
	View mFootView;
	/**
	 * Footer label that loadMoreOnClick switches to a loading text and MSG_UPDATE_PROGRES switches
	 * back once the All tab is LOADED or NETWORK_ERROR.
	 */
	TextView textViewFootView;
	ProgressBar mLoadMore;// 加载更多View

	/**
	 * Looper thread whose handleMessage receives every loader result through handler; it runs off
	 * the UI thread, updating page fields and load states, starting the next loader and posting UI
	 * work to mUiHandler.
	 */
	DataFetchHandlerThread handlerThread;

	/**
	 * Bound to the main looper because it is built in onCreate; every change to the adapter lists
	 * and views goes through it.
	 */
	MyUiHandler mUiHandler;
	/**
	 * Set on mListUpdateHandlerThread in onLooperPrepared and passed to all five adapters; each
	 * tab switch drops its queued MSG_LOAD_IMAGE messages so images of the hidden tab stop
	 * loading.
	 */
	ImageHandler mImageHandler;

	/**
	 * One instance shared by all five adapters; every load start clears its pending tasks so cover
	 * downloads for rows about to be replaced do not queue up.
	 */
	FaceDownloadManager mFaceDownloadManager;

	/**
	 * Created near the end of onCreate; its mDownloadBooks, mDownloadBooksPaused and mBookLinks
	 * maps are read by the click handler and onDestroy to decide between a fresh download and a
	 * resume.
	 */
	PDFFileDownloadManager mDownloadManager;

	/** 创建图片处理Handler的线程 */
	ListUpdateHandlerThread mListUpdateHandlerThread;
	/** 数据请求线程的Handler */
	Handler handler;
	/** The listener this tab put in MainActivity, taken out again at destroy */
	BookDownLoadCleanListener mBookDownLoadCleanListener;

	/**
	 * Filled by initDao; if the helper throws, this DAO and those after it stay null.
	 */
	Dao<BookPacket, Integer> mDaoBookPacket;
	Dao<Packet, Integer> mDaoPacket;
	Dao<Book, Integer> mDaoBook;
	Dao<DownloadLog, Integer> mDaoDownloadLog;

	GestureDetector mGestureDetector;
	/**
	 * One adapter per skill grid, each built over its own SingleItemData list, which is only
	 * changed in place afterwards.
	 */
	SingleAdapter mListSingleAdapterHearing;
	SingleAdapter mListSingleAdapterSpeaking;
	SingleAdapter mListSingleAdapterReading;
	SingleAdapter mListSingleAdapterWritting;
	/**
	 * Static, so it outlives the activity; onCreate replaces it each time, and RefreshAdapter
	 * checks it for null.
	 */
	static AllAdapter mListAllAdapter;

	/**
	 * The four skill grids; only the grid of mCurrentLabel is visible, and each loses its scroll
	 * listener once the server reports no more books.
	 */
	GridView mGridSingleHearing;
	GridView mGridSingleSpeaking;
	GridView mGridSingleReading;
	GridView mGridSingleWritting;

	RadioGroup mRadioGroupLabel;
	/**
	 * Counts of PDF downloads treated as active, one for All and one per skill; MSG_UPDATE_PROGRES
	 * keeps rescheduling itself while the visible tab's count is non-zero, and in this class they
	 * change only through the synchronized add and reduce methods.
	 */
	public static int mBookAllHasDownloading = 0;
	public static int mHearingBookHasDownloading = 0;
	public static int mSpeakingBookHasDownloading = 0;
	public static int mReadingBookHasDownloading = 0;
	public static int mWrittingBookHasDownloading = 0;

	/**
	 * Kept at zero by everything shown here.
	 */
	int avg_width = 0;
	/** mCurrentLabel = 0 为全部标签，1~4 为4个技能标签 */
	int mCurrentLabel = GlobalConstant.LABEL_ALL;

	/**
	 * Replaced by a fresh list before every network request; PACKET_DATA_GET_SUCCESS and
	 * collectDataForAll both read whichever list is current at that moment.
	 */
	List<Packet> mListPacket;// 从网络加载的Packet
	/**
	 * Filled by loadAllDataFromLocal on its worker thread, one page of Packet rows newest Id
	 * first.
	 */
	List<Packet> mListPacketLocal;// 从本地加载的Packet

	/**
	 * Created in PACKET_DATA_GET_SUCCESS before PacketBookDataLoader starts, then read in
	 * PACKET_BOOK_DATA_GET_SUCCESS for book ids and in collectDataForAll to pair books with
	 * packets.
	 */
	List<BookPacket> mListBookPacket;// 从网络加载的BookPacket
	/**
	 * Reused for each packet in loadAllDataFromLocal, cleared before that packet's links are
	 * added.
	 */
	List<BookPacket> mListBookPacketLocal;// 从本地加载的BookPacket

	/**
	 * Handed to AllBookDataLoader; collectDataForAll re-reads each book from the database by id
	 * rather than taking it from this list.
	 */
	List<Book> mListAllBook;// 从网络加载的All的Book
	/**
	 * Created in loadAllDataFromLocal; the local All path builds its rows straight from database
	 * queries.
	 */
	List<Book> mListAllBookLocal;// 从本地加载的All的Book

	/**
	 * Network result list for the Hearing grid; recreated per request and read in
	 * HEARING_BOOK_DATA_GET_SUCCESS and collectDataForSingle.
	 */
	List<Book> mListHearingBook; // 从网络加载的Hearing单项的Book
	/**
	 * Result of the local Hearing query, replaced on each local load.
	 */
	List<Book> mListHearingBookLocal;// 从本地加载的Hearing单项Book

	/**
	 * Network result list for the Speaking grid, used the same way as the Hearing list.
	 */
	List<Book> mListSpeakingBook; // 从网络加载的Speaking单项的Book
	List<Book> mListSpeakingBookLocal;// 从本地加载的Speaking单项Book

	/**
	 * Network result list for the Reading grid, used the same way as the Hearing list.
	 */
	List<Book> mListReadingBook; // 从网络加载的Reading单项的Book
	List<Book> mListReadingBookLocal;// 从本地加载的Reading单项Book

	/**
	 * Network result list for the Writting grid, used the same way as the Hearing list.
	 */
	List<Book> mListWrittingBook; // 从网络加载的Writting单项的Book
	List<Book> mListWrittingBookLocal;// 从本地加载的Writting单项Book

	/** 管理All的数据 */
	List<AllItemData> mListAllItemData;
	/** 管理Single Hearing的数据 */
	List<SingleItemData> mListSingleItemDataHearing;
	/** 管理Single Speaking的数据 */
	List<SingleItemData> mListSingleItemDataSpeaking;
	/** 管理Single Reading的数据 */
	List<SingleItemData> mListSingleItemDataReading;
	/** 管理Single Writting的数据 */
	List<SingleItemData> mListSingleItemDataWritting;

	/** All项的数据加载到哪一页了 */
	int mCurrentPageAll = 1;
	/** Hearing项的数据加载到哪一页了 */
	int mCurrentPageHearing = 1;
	/** Speaking项的数据加载到哪一页了 */
	int mCurrentPageSpeaking = 1;
	/** Reading项的数据加载到哪一页了 */
	int mCurrentPageReading = 1;
	/** Writting项的数据加载到哪一页了 */
	int mCurrentPageWritting = 1;

	/** All项是否因为网络原因返回到第一页 */
	boolean mReturnToPage1All = false;
	/** Hearing项是否因为网络原因返回到第一页 */
	boolean mReturnToPage1Hearing = false;
	/** Speaking项是否因为网络原因返回到第一页 */
	boolean mReturnToPage1Speaking = false;
	/** Reading项是否因为网络原因返回到第一页 */
	boolean mReturnToPage1Reading = false;
	/** Writting项是否因为网络原因返回到第一页 */
	boolean mReturnToPage1Writting = false;

	/** 请求错误时,用来回退的页面缓存 */
	int mCurrentPageAllCache = 1;
	/** 请求错误时,用来回退的页面缓存 */
	int mCurrentPageHearingCache = 1;
	/** 请求错误时,用来回退的页面缓存 */
	int mCurrentPageSpeakingCache = 1;
	/** 请求错误时,用来回退的页面缓存 */
	int mCurrentPageReadingCache = 1;
	/** 请求错误时,用来回退的页面缓存 */
	int mCurrentPageWrittingCache = 1;

	/** All项上一次点击加载更多时,是否因为网络不好本地加载 */
	boolean mAllLastNetworkError = false;
	/** Hearing项上一次点击加载更多时,是否因为网络不好本地加载 */
	boolean mHearingLastNetworkError = false;
	/** Speaking项上一次点击加载更多时,是否因为网络不好本地加载 */
	boolean mSpeakingLastNetworkError = false;
	/** Reading项上一次点击加载更多时,是否因为网络不好本地加载 */
	boolean mReadingLastNetworkError = false;
	/** Writting项上一次点击加载更多时,是否因为网络不好本地加载 */
	boolean mWrittingLastNetworkError = false;

	/** All项新打开页面加载时网络不好,第一次Toast提示,不取数据,不加载更多 */
	boolean mFirstInHasNetWorkAll = true;
	/** Hearing项新打开页面加载时网络不好,第一次Toast提示,不取数据,不加载更多 */
	boolean mFirstInHasNetWorkHearing = true;
	/** Speaking项新打开页面加载时网络不好,第一次Toast提示,不取数据,不加载更多 */
	boolean mFirstInHasNetWorkSpeaking = true;
	/** Reading项新打开页面加载时网络不好,第一次Toast提示,不取数据,不加载更多 */
	boolean mFirstInHasNetWorkReading = true;
	/** Writting项新打开页面加载时网络不好,第一次Toast提示,不取数据,不加载更多 */
	boolean mFirstInHasNetWorkWritting = true;

	/** All项点击加载更多时,是否因为网络不好本地加载 */
	boolean mFromLoadMoreAllLocal = false;
	/** Hearing项点击加载更多时,是否因为网络不好本地加载 */
	boolean mFromLoadMoreHearingLocal = false;
	/** Speaking项点击加载更多时,是否因为网络不好本地加载 */
	boolean mFromLoadMoreSpeakingLocal = false;
	/** Reading项点击加载更多时,是否因为网络不好本地加载 */
	boolean mFromLoadMoreReadingLocal = false;
	/** Writting项点击加载更多时,是否因为网络不好本地加载 */
	boolean mFromLoadMoreWrittingLocal = false;

	private int horizontalMinDistance = 100;
	private int verticalMaxDistance = 30;
	private int minVelocity = 0;
	/** 从网络请求,All加载到的数据量 */
	int loadSizeFromNetworkAll = 0;
	/** 从网络请求,Hearing加载到的数据量 */
	int loadSizeFromNetworkHearing = 0;
	/** 从网络请求,Speaking加载到的数据量 */
	int loadSizeFromNetworkSpeaking = 0;
	/** 从网络请求,Reading加载到的数据量 */
	int loadSizeFromNetworkReading = 0;
	/** 从网络请求,Writting加载到的数据量 */
	int loadSizeFromNetworkWritting = 0;

	/**
	 * UNLOAD until a tab is first opened, LOADING while a network request is out, then LOADED or
	 * NETWORK_ERROR; MSG_UPDATE_PROGRES and the local-merge cases choose their action from these
	 * values.
	 */
	BookDataLoadState mAllDataLoadState = BookDataLoadState.UNLOAD;
	BookDataLoadState mHearingDataLoadState = BookDataLoadState.UNLOAD;
	BookDataLoadState mSpeakingDataLoadState = BookDataLoadState.UNLOAD;
	BookDataLoadState mReadingDataLoadState = BookDataLoadState.UNLOAD;
	BookDataLoadState mWrittingDataLoadState = BookDataLoadState.UNLOAD;

	/** 主线程UI Handler */
	private class MyUiHandler extends Handler {

		/**
		 * Message codes for the UI handler: the local-success codes carry a list of row data in
		 * obj, while the network-success codes carry nothing and make the handler rebuild rows
		 * from the network result lists.
		 */
		public static final int MSG_LOAD_WRITTING_FROM_NETWORK_SUCCESS = 13;
		public static final int MSG_LOAD_READING_FROM_NETWORK_SUCCESS = 12;
		public static final int MSG_LOAD_SPEAKING_FROM_NETWORK_SUCCESS = 11;
		public static final int MSG_LOAD_HEARING_FROM_NETWORK_SUCCESS = 10;
		public static final int MSG_LOAD_ALL_FROM_NETWORK_SUCCESS = 9;
		public static final int MSG_LOAD_WRITTING_FROM_LOCAL_SUCCESS = 8;
		public static final int MSG_LOAD_READING_FROM_LOCAL_SUCCESS = 7;
		public static final int MSG_LOAD_SPEAKING_FROM_LOCAL_SUCCESS = 6;
		public static final int MSG_LOAD_HEARING_FROM_LOCAL_SUCCESS = 5;
		public static final int MSG_LOAD_ALL_FROM_LOCAL_SUCCESS = 4;
		public static final int MSG_REMOVE_LISTENER = 3; // 解除滑动监听器
		public static final int MSG_REMOVE_FOOTVIEW = 2; // 去掉加载更多item
		public static final int MSG_UPDATE_PROGRES = 1; // 更新ProgressBar
		public static final int MSG_INIT_ADAPTER = 0; // 初始化适配器

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so every change to the adapter lists and view visibility is
			// made here or in code it calls.
			switch (msg.what) {
			case MSG_INIT_ADAPTER:
				break;
			// Repaints only the visible tab. Worked case for Hearing: while the state is LOADING
			// nothing is repainted and the message is requeued after 1000 ms; once the fetch
			// thread sets LOADED, the next tick notifies the adapter and hides both spinners, and
			// if no Hearing download is counted the loop then stops.
			case MSG_UPDATE_PROGRES:
				if (mCurrentLabel == GlobalConstant.LABEL_ALL) {
					if (mAllDataLoadState == BookDataLoadState.LOADED
							|| mAllDataLoadState == BookDataLoadState.NETWORK_ERROR) {
						mListAllAdapter.notifyDataSetChanged();
						mLoadingProgress.setVisibility(View.GONE);
						mListAll.setVisibility(View.VISIBLE);
						mLoadMore.setVisibility(View.GONE);
						// Restores the footer text after a load-more tap had changed it to the
						// loading text.
						textViewFootView.setText("点击加载更多");
					}
					if (mAllDataLoadState == BookDataLoadState.LOADING
							|| mBookAllHasDownloading != 0) {
						// Clearing queued copies first keeps at most one pending repaint, so
						// repeated sends from clicks and loads do not multiply the refresh rate.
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
							|| mHearingBookHasDownloading != 0) {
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
							|| mSpeakingBookHasDownloading != 0) {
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
							|| mReadingBookHasDownloading != 0) {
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
							|| mWrittingBookHasDownloading != 0) {
						removeMessages(MSG_UPDATE_PROGRES);
						sendEmptyMessageDelayed(MSG_UPDATE_PROGRES,
								LIST_REFRESH_TIME_INTERVAL);
					}
				}
				break;
			case MSG_REMOVE_FOOTVIEW:
				// Posted when an All page comes back empty, so the footer, the only load-more
				// trigger for the list, disappears with a notice to the user.
				mListAll.removeFooterView(mFootView);
				Toast.makeText(ReviewActivity.this, "没有更多数据了。",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_REMOVE_LISTENER:
				// The label arrives boxed in obj by obtainMessage on the fetch thread; the chosen
				// grid's scroll listener is removed so it stops asking for further pages.
				int label = (Integer) msg.obj;
				switch (label) {
				case GlobalConstant.LABEL_HEARING:
					mGridSingleHearing.setOnScrollListener(null);
					Toast.makeText(ReviewActivity.this, "没有更多数据了。",
							Toast.LENGTH_SHORT).show();
					break;
				case GlobalConstant.LABEL_SPEAKING:
					mGridSingleSpeaking.setOnScrollListener(null);
					Toast.makeText(ReviewActivity.this, "没有更多数据了。",
							Toast.LENGTH_SHORT).show();
					break;
				case GlobalConstant.LABEL_READING:
					mGridSingleReading.setOnScrollListener(null);
					Toast.makeText(ReviewActivity.this, "没有更多数据了。",
							Toast.LENGTH_SHORT).show();
					break;
				case GlobalConstant.LABEL_WRITTING:
					mGridSingleWritting.setOnScrollListener(null);
					Toast.makeText(ReviewActivity.this, "没有更多数据了。",
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				break;
			case MSG_LOAD_ALL_FROM_LOCAL_SUCCESS:
				// The list is made visible even when the local rows below end up dropped.
				mListAll.setVisibility(View.VISIBLE);
				List<AllItemData> listAllItemData = (List<AllItemData>) msg.obj;
				// Local results are applied while the tab is still LOADING or NETWORK_ERROR, or
				// when an offline load-more asked for them. Once the network result has made it
				// LOADED, a late local preview is dropped so rows are not duplicated.
				if (mAllDataLoadState == BookDataLoadState.LOADING
						|| mAllDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreAllLocal) {
					collectDataForAll(listAllItemData);
					mListAllAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_LOAD_HEARING_FROM_LOCAL_SUCCESS:
				// Same acceptance rule as the All case: local rows are added only while the
				// Hearing tab is LOADING or NETWORK_ERROR, or when an offline load-more asked for
				// them.
				List<SingleItemData> listSingleItemDataHearing = (List<SingleItemData>) msg.obj;
				if (mHearingDataLoadState == BookDataLoadState.LOADING
						|| mHearingDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreHearingLocal) {
					collectDataForSingle(GlobalConstant.LABEL_HEARING, listSingleItemDataHearing);
					mListSingleAdapterHearing.notifyDataSetChanged();
				}
				break;
			case MSG_LOAD_SPEAKING_FROM_LOCAL_SUCCESS:
				// Speaking counterpart of the Hearing case above.
				List<SingleItemData> listSingleItemDataSpeaking = (List<SingleItemData>) msg.obj;
				if (mSpeakingDataLoadState == BookDataLoadState.LOADING
						|| mSpeakingDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreSpeakingLocal) {
					collectDataForSingle(GlobalConstant.LABEL_SPEAKING, listSingleItemDataSpeaking);
					mListSingleAdapterSpeaking.notifyDataSetChanged();
				}
				break;
			case MSG_LOAD_READING_FROM_LOCAL_SUCCESS:
				// Reading counterpart of the Hearing case above.
				List<SingleItemData> listSingleItemDataReading = (List<SingleItemData>) msg.obj;
				if (mReadingDataLoadState == BookDataLoadState.LOADING
						|| mReadingDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreReadingLocal) {
					collectDataForSingle(GlobalConstant.LABEL_READING, listSingleItemDataReading);
					mListSingleAdapterReading.notifyDataSetChanged();
				}
				break;
			case MSG_LOAD_WRITTING_FROM_LOCAL_SUCCESS:
				// Writting counterpart of the Hearing case above.
				List<SingleItemData> listSingleItemDataWritting = (List<SingleItemData>) msg.obj;
				if (mWrittingDataLoadState == BookDataLoadState.LOADING
						|| mWrittingDataLoadState == BookDataLoadState.NETWORK_ERROR
						|| mFromLoadMoreWrittingLocal) {
					collectDataForSingle(GlobalConstant.LABEL_WRITTING, listSingleItemDataWritting);
					mListSingleAdapterWritting.notifyDataSetChanged();
				}
				break;

			case MSG_LOAD_ALL_FROM_NETWORK_SUCCESS:
				// Rebuilds the All rows without notifying the adapter; collectDataForAll sets
				// LOADED, and the running MSG_UPDATE_PROGRES loop repaints on its next tick.
				collectDataForAll();
				break;
			case MSG_LOAD_HEARING_FROM_NETWORK_SUCCESS:
				// Like the All case, the skill rows are rebuilt here and shown by the next repaint
				// tick, which sees the LOADED state.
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
			case GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED:// 网络请求失败
				// The fetch thread has already set NETWORK_ERROR and rolled back the page, so only
				// the spinner is hidden here; the next repaint tick shows whatever rows exist.
				mLoadingProgress.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}

	/** All,Hearing,Speaking,Reading,Writting项进度条 */
	ProgressBar mLoadingProgress;

	/** Hearing,Speaking,Reading,Writting项加载更多进度条 */
	ProgressBar mLoadingMore;

	/** All项列表 */
	ListView mListAll;

	/** All项FootView的点击监听 */
	View.OnClickListener loadMoreOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the All tab uses this footer; skill grids load more through AutoLoadListener,
			// so other labels are ignored.
			switch (mCurrentLabel) {
			case GlobalConstant.LABEL_ALL:
				// The text is set back by MSG_UPDATE_PROGRES once the request ends, whether it
				// succeeded or failed.
				textViewFootView.setText("加载中...");
				mLoadMore.setVisibility(View.VISIBLE);
				loadAllData();
				break;
			default:
				break;
			}
		}
	};

	/** 用于下载Book书籍的Listener */
	View.OnClickListener bookClickListener = new View.OnClickListener() {

		// Each cell is a FrameLayout tagged with a DownloadItem giving its row position and, on
		// All, its offset within the packet. The book's PDF state picks the action: not downloaded
		// starts a download, paused resumes or restarts, downloading pauses, and downloaded opens
		// the file in MuPDFActivity.
		@Override
		public void onClick(View view) {

			if (view instanceof FrameLayout) {
				FrameLayout layout = (FrameLayout) view;
				DownloadItem bookPosition = (DownloadItem) layout.getTag();
				// Starts the repaint loop so progress drawn by the adapter updates while the
				// download runs.
				mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
				Book book;
				Book bookSingle = null;
				switch (mCurrentLabel) {
				case GlobalConstant.LABEL_ALL:
					// All
					book = mListAllItemData.get(bookPosition.position).mBooks
							.get(bookPosition.offset);//All Book
					// The All copy and the skill-tab copy of a book are separate objects; both go
					// to the download manager so the two views can show the same progress. The
					// result is null when that skill tab has not loaded the book.
					bookSingle = getBookAllRelatedSingleBook(book);
					if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							// Counters are raised before the download starts so the repaint loop
							// sees a non-zero count on its next tick; without network nothing
							// happens and no message is shown.
							addBookAllDownloading(book,bookSingle);
							mDownloadManager.pdfFileDownload(
									ReviewActivity.this, book, bookSingle,mDaoBook,mDaoDownloadLog, GlobalConstant.LABEL_ALL);
						}
					} else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							// When neither manager map holds this book, no downloader exists for
							// it, as after a restart, so a new download is started and counted;
							// otherwise the existing one resumes and the counters stay as they
							// are.
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(book)
									&& !mDownloadManager.mBookLinks
											.containsValue(book)) {
								mDownloadManager.pdfFileDownload(
										ReviewActivity.this, book,bookSingle,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_ALL);
								addBookAllDownloading(book,bookSingle);
							} else {
								mDownloadManager.startDownload(book);
							}
						}
					} else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						mDownloadManager.pauseDownload(book);

					} else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						// The stored local path becomes the intent data; the database _id travels
						// as an extra for the reader.
						Uri uri = Uri.parse(book.getmPdfFileLocalUrl());
						Intent intent = new Intent(ReviewActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("_id",book.get_Id());
						startActivity(intent);
					}
					break;
				case GlobalConstant.LABEL_HEARING:
					// Hearing
					bookSingle = mListSingleItemDataHearing.get(bookPosition.position).mBook;
					book = getBookSingleRelatedBookAll(bookSingle);
					if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							addBookSingleDownloading(bookSingle,book);
							mDownloadManager.pdfFileDownload(
									ReviewActivity.this, bookSingle,book,mDaoBook,mDaoDownloadLog, GlobalConstant.LABEL_HEARING);
						}
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(bookSingle)
									&& !mDownloadManager.mBookLinks
											.containsValue(bookSingle)) {
								mDownloadManager.pdfFileDownload(
										ReviewActivity.this, bookSingle,book,mDaoBook,mDaoDownloadLog, GlobalConstant.LABEL_HEARING);
								addBookSingleDownloading(bookSingle,book);
							} else {
								mDownloadManager.startDownload(bookSingle);
							}
						}
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						mDownloadManager.pauseDownload(bookSingle);
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						Uri uri = Uri.parse(bookSingle.getmPdfFileLocalUrl());
						Intent intent = new Intent(ReviewActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("_id",bookSingle.get_Id());
						startActivity(intent);
					}
					break;
				case GlobalConstant.LABEL_SPEAKING:
					// Speaking
					bookSingle = mListSingleItemDataSpeaking.get(bookPosition.position).mBook;
					book = getBookSingleRelatedBookAll(bookSingle);
					if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							addBookSingleDownloading(bookSingle,book);
							mDownloadManager.pdfFileDownload(
									ReviewActivity.this, bookSingle,book, mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_SPEAKING);
						}
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(bookSingle)
									&& !mDownloadManager.mBookLinks
											.containsValue(bookSingle)) {
								mDownloadManager.pdfFileDownload(
										ReviewActivity.this, bookSingle,book, mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_SPEAKING);
								addBookSingleDownloading(bookSingle,book);
							} else {
								mDownloadManager.startDownload(bookSingle);
							}
						}

					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						mDownloadManager.pauseDownload(bookSingle);

					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						Uri uri = Uri.parse(bookSingle.getmPdfFileLocalUrl());
						Intent intent = new Intent(ReviewActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("_id",bookSingle.get_Id());
						startActivity(intent);
					}
					break;
				case GlobalConstant.LABEL_READING:
					// Reading
					bookSingle = mListSingleItemDataReading.get(bookPosition.position).mBook;
					book = getBookSingleRelatedBookAll(bookSingle);
					if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							addBookSingleDownloading(bookSingle,book);
							mDownloadManager.pdfFileDownload(
									ReviewActivity.this,bookSingle, book,mDaoBook,mDaoDownloadLog, GlobalConstant.LABEL_READING);
						}
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(bookSingle)
									&& !mDownloadManager.mBookLinks
											.containsValue(bookSingle)) {
								mDownloadManager.pdfFileDownload(
										ReviewActivity.this, bookSingle,book,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_READING);
								addBookSingleDownloading(bookSingle,book);
							} else {
								mDownloadManager.startDownload(bookSingle);
							}
						}
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						mDownloadManager.pauseDownload(bookSingle);
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						Uri uri = Uri.parse(bookSingle.getmPdfFileLocalUrl());
						Intent intent = new Intent(ReviewActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("_id",bookSingle.get_Id());
						startActivity(intent);
					}
					break;
				case GlobalConstant.LABEL_WRITTING:
					// Writting
					bookSingle = mListSingleItemDataWritting.get(bookPosition.position).mBook;
					book = getBookSingleRelatedBookAll(bookSingle);
					if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							addBookSingleDownloading(bookSingle,book);
							mDownloadManager.pdfFileDownload(
									ReviewActivity.this, bookSingle,book, mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_WRITTING);
						}
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) {
						if (Utils.checkNetworkAvailable(ReviewActivity.this)) {
							if (!mDownloadManager.mDownloadBooksPaused
									.containsKey(bookSingle)
									&& !mDownloadManager.mBookLinks
											.containsValue(bookSingle)) {
								mDownloadManager.pdfFileDownload(
										ReviewActivity.this, bookSingle, book,mDaoBook,mDaoDownloadLog,GlobalConstant.LABEL_WRITTING);
								addBookSingleDownloading(bookSingle,book);
							} else {
								mDownloadManager.startDownload(bookSingle);
							}
						}
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						mDownloadManager.pauseDownload(bookSingle);
					} else if (bookSingle.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) {
						Uri uri = Uri.parse(bookSingle.getmPdfFileLocalUrl());
						Intent intent = new Intent(ReviewActivity.this,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("_id",bookSingle.get_Id());
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}

		}
	};

	/**
	 * 对应每个Book清除封面,PDF文件的Listener,从内存和手机disk都删除。
	 */
	View.OnClickListener bookRemoveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Only the delete icon inside a cell has this listener, so the view is an ImageView
			// carrying the same DownloadItem tag as the cell.
			ImageView button = (ImageView) view;
			DownloadItem bookPosition = (DownloadItem) button.getTag();
			Book tappedBook = null;
			Book relatedBook = null;
			// relatedBook holds the tapped book's counterpart in the other tab; on the All tab
			// that is the skill-tab copy. Both in-memory copies are reset, but only the tapped
			// one is written to the database.
			switch (mCurrentLabel) {
			case GlobalConstant.LABEL_ALL:
				// All Book
				tappedBook = mListAllItemData.get(bookPosition.position).mBooks.get(bookPosition.offset);
				relatedBook = getBookAllRelatedSingleBook(tappedBook);
				break;
			case GlobalConstant.LABEL_HEARING:
				// Hearing
				tappedBook = mListSingleItemDataHearing.get(bookPosition.position).mBook;
				relatedBook = getBookSingleRelatedBookAll(tappedBook);
				break;
			case GlobalConstant.LABEL_SPEAKING:
				// Speaking
				tappedBook = mListSingleItemDataSpeaking.get(bookPosition.position).mBook;
				relatedBook = getBookSingleRelatedBookAll(tappedBook);
				break;
			case GlobalConstant.LABEL_READING:
				// Reading
				tappedBook = mListSingleItemDataReading.get(bookPosition.position).mBook;
				relatedBook = getBookSingleRelatedBookAll(tappedBook);
				break;
			case GlobalConstant.LABEL_WRITTING:
				// Writting
				tappedBook = mListSingleItemDataWritting.get(bookPosition.position).mBook;
				relatedBook = getBookSingleRelatedBookAll(tappedBook);
				break;
			default:
				break;
			}
			// The counterpart is reset so both tabs show the book as not downloaded right away; it
			// is not written to the database.
			if (relatedBook != null) {
				relatedBook.setmFaceLocalUrl("");
				relatedBook.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_NOT_DOWNLOADED);
				relatedBook.setmIsFaceDownloaded(GlobalConstant.FACE_NOT_DOWNLOADED);
				relatedBook.setmPdfFileLocalUrl("");
				relatedBook.setmFileTotalSize(-1);
				relatedBook.setmFileDownloadSize(-1);
				relatedBook.setmDownloadProgress(-1);
			}

			// The cover file is removed only if it exists and is readable, the PDF whenever it
			// exists; File.delete reports failure only through its result, which is not read.
			File delFile = new File(tappedBook.getmFaceLocalUrl());
			if (delFile.exists() && delFile.canRead()) {
				delFile.delete();
			}
			delFile = new File(tappedBook.getmPdfFileLocalUrl());
			if (delFile.exists()) {
				delFile.delete();
			}
			// Sizes and progress use -1, the same reset values BookDelete applies.
			tappedBook.setmFaceLocalUrl("");
			tappedBook.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_NOT_DOWNLOADED);
			tappedBook.setmIsFaceDownloaded(GlobalConstant.FACE_NOT_DOWNLOADED);
			tappedBook.setmPdfFileLocalUrl("");
			tappedBook.setmFileTotalSize(-1);
			tappedBook.setmFileDownloadSize(-1);
			tappedBook.setmDownloadProgress(-1);

			// A failed update is only logged; the rows stay reset in memory and the toast still
			// appears.
			try {
				mDaoBook.update(tappedBook);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Toast.makeText(ReviewActivity.this, "删除书籍完成！",
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Turns on Umeng error reporting for this activity before any other setup.
		MobclickAgent.onError(this);

		setContentView(R.layout.content_view);

		// DAOs must exist before the adapters and loaders built below, which receive them.
		initDao();
		initTitle();
		// The footer view must exist before it is added to mListAll further down.
		initFootView();

		mLoadingProgress = (ProgressBar) findViewById(R.id.loading);
		mLoadingMore = (ProgressBar) findViewById(R.id.loading_more);
		// mUiHandler must exist before mListUpdateHandlerThread starts, because that thread's
		// onLooperPrepared immediately sends MSG_UPDATE_PROGRES to it.
		mUiHandler = new MyUiHandler();

		mListUpdateHandlerThread = new ListUpdateHandlerThread("update data");
		mListUpdateHandlerThread.start();

		// getLooper on a started HandlerThread blocks until its looper exists, so handler is ready
		// before any loader is given it; passing the thread as callback routes every message to
		// DataFetchHandlerThread.handleMessage.
		handlerThread = new DataFetchHandlerThread("Fetach", this);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), handlerThread);

		// 等待图片处理线程创建好mImageHandler
		while (mImageHandler == null) {
			try {
				// Polls every 10 ms until onLooperPrepared on the image thread has set the field,
				// because every adapter below takes mImageHandler.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Uses the activity itself as the gesture listener; it receives events only through
		// dispatchTouchEvent.
		mGestureDetector = new GestureDetector(this);

		mFaceDownloadManager = new FaceDownloadManager();
		mListAll = (ListView) findViewById(R.id.list_all);
		mListAllItemData = new ArrayList<AllItemData>();
		mListAllAdapter = new AllAdapter(this, mFaceDownloadManager,
				mListAllItemData, bookClickListener, bookRemoveClickListener,
				mImageHandler, mDaoBook);
		// On older platform versions a list footer can only be added before setAdapter, so this
		// order is kept.
		mListAll.addFooterView(mFootView);
		mListAll.setAdapter(mListAllAdapter);
		// Lets the clickable cells and delete icons inside a row take focus and clicks instead of
		// the whole row.
		mListAll.setItemsCanFocus(true);
		
		// Publishes the callback through a static field of MainActivity; onDestroy clears it only
		// if it still points at this instance.
		MainActivity.mBookDownLoadCleanListener_Review = mBookDownLoadCleanListener = new BookDownLoadCleanListener() {

			@Override
			public void RefreshList(List<Integer> list) {
				DownLoadClean(list);
			}
		};

		/** 监听Hearing,Speaking,Reading,Writting项自动加载 */
		AutoLoadListener.AutoLoadCallBack callBackGridView = new AutoLoadListener.AutoLoadCallBack() {

			// The load-more spinner is shown first; the matching page is then requested for the
			// visible skill grid, and MSG_UPDATE_PROGRES hides the spinner when the grid is LOADED
			// or NETWORK_ERROR.
			@Override
			public void execute() {
				mLoadingMore.setVisibility(View.VISIBLE);
				switch (mCurrentLabel) {
				case GlobalConstant.LABEL_HEARING:// 1 hearing
					loadSingleData(mCurrentLabel);
					break;
				case GlobalConstant.LABEL_SPEAKING:// 2 Speaking
					loadSingleData(mCurrentLabel);
					break;
				case GlobalConstant.LABEL_READING:// 3 Reading
					loadSingleData(mCurrentLabel);
					break;
				case GlobalConstant.LABEL_WRITTING:// 4 Writting
					loadSingleData(mCurrentLabel);
					break;
				}
			}
		};
		// One listener instance serves all four grids; MSG_REMOVE_LISTENER detaches it from one
		// grid at a time.
		AutoLoadListener listener = new AutoLoadListener(callBackGridView);

		// The list object is handed to the adapter, so later code must only clear or add to it,
		// never assign a new list, or the grid would stop reflecting changes.
		mListSingleItemDataHearing = new ArrayList<SingleItemData>();
		mListSingleAdapterHearing = new SingleAdapter(this, mFaceDownloadManager,
				mListSingleItemDataHearing, GlobalConstant.LABEL_HEARING, bookClickListener,
				bookRemoveClickListener, mDaoBook, mImageHandler);
		mGridSingleHearing = (GridView) findViewById(R.id.grid_single_hearing);
		mGridSingleHearing.setOnScrollListener(listener);
		mGridSingleHearing.setAdapter(mListSingleAdapterHearing);

		mListSingleItemDataSpeaking = new ArrayList<SingleItemData>();
		mListSingleAdapterSpeaking = new SingleAdapter(this, mFaceDownloadManager,
				mListSingleItemDataSpeaking, GlobalConstant.LABEL_SPEAKING, bookClickListener,
				bookRemoveClickListener, mDaoBook, mImageHandler);
		mGridSingleSpeaking = (GridView) findViewById(R.id.grid_single_speaking);
		mGridSingleSpeaking.setOnScrollListener(listener);
		mGridSingleSpeaking.setAdapter(mListSingleAdapterSpeaking);

		mListSingleItemDataReading = new ArrayList<SingleItemData>();
		mListSingleAdapterReading = new SingleAdapter(this, mFaceDownloadManager,
				mListSingleItemDataReading, GlobalConstant.LABEL_READING, bookClickListener,
				bookRemoveClickListener, mDaoBook, mImageHandler);
		mGridSingleReading = (GridView) findViewById(R.id.grid_single_reading);
		mGridSingleReading.setOnScrollListener(listener);
		mGridSingleReading.setAdapter(mListSingleAdapterReading);

		mListSingleItemDataWritting = new ArrayList<SingleItemData>();
		mListSingleAdapterWritting = new SingleAdapter(this,
				mFaceDownloadManager, mListSingleItemDataWritting, GlobalConstant.LABEL_WRITTING,
				bookClickListener, bookRemoveClickListener, mDaoBook,
				mImageHandler);
		mGridSingleWritting = (GridView) findViewById(R.id.grid_single_writting);
		mGridSingleWritting.setOnScrollListener(listener);
		mGridSingleWritting.setAdapter(mListSingleAdapterWritting);

		// The All tab starts loading here whatever tab StartLabel opens, since skill books are
		// matched against All rows.
		initAllData();
		if (mAllDataLoadState == BookDataLoadState.UNLOAD
				|| mAllDataLoadState == BookDataLoadState.LOADING)
			mLoadingProgress.setVisibility(View.VISIBLE);
		// Set after initAllData has started its local thread; that thread sleeps 100 ms and
		// queries before checkBookIsDownloadingOrNot reaches this manager.
		mDownloadManager = new PDFFileDownloadManager(GlobalConstant.Classi_Review, mUiHandler);
		// MainActivity hands the label to open first in StartLabel: 0 All, 1 to 4 the skills.
		int[] labelButtons = { R.id.radioButton_all, R.id.radioButton_hearing,
				R.id.radioButton_speaking, R.id.radioButton_reading, R.id.radioButton_writting };
		// Checking a button runs onCheckedChanged, which shows that tab and starts its first load;
		// a StartLabel outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		mRadioGroupLabel.check(labelButtons[getIntent().getIntExtra("StartLabel", GlobalConstant.LABEL_ALL)]);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the Umeng analytics session for this screen; onResume opens it again.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** 从数据库获取DAO */
	private void initDao() {
		// All four DAOs come from the ORMLite helper; if one lookup throws, the rest stay null and
		// only a stack trace is printed.
		try {
			mDaoPacket = getHelper().getPacketDao();
			mDaoBookPacket = getHelper().getBookPacketDao();
			mDaoBook = getHelper().getBookDao();
			mDaoDownloadLog = getHelper().getDownloadLogDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 关闭页面，把正在下载的Book标记为暂停状态 */
	@Override
	protected void onDestroy() {
		// Books still DOWNLOADING are saved as PAUSED, so the next visit's click handler offers a
		// restart instead of checkBookIsDownloadingOrNot resetting them to not downloaded.
		HashMap<Book, PDFFileDownloader> downloadBooks = mDownloadManager.mDownloadBooks;
		Book book;
		PDFFileDownloader downloader;
		for (Iterator<Book> iterator = downloadBooks.keySet().iterator(); iterator
				.hasNext();) {
			book = iterator.next();
			downloader = downloadBooks.get(book);
			try {
				if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
					book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED);
					mDaoBook.update(book);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The tab's two handler threads end with it.
		mListUpdateHandlerThread.quit();
		handlerThread.quit();
		// MainActivity calls a destroyed tab no more, unless a newer tab has put its own there.
		if (MainActivity.mBookDownLoadCleanListener_Review == mBookDownLoadCleanListener) {
			MainActivity.mBookDownLoadCleanListener_Review = null;
		}
		super.onDestroy();

	}

	/**
	 * 从本地和网络加载All项第一页数据 (Packet,BookPacket,Book)
	 */
	private void initAllData() {
		// Starts the first All page: a local preview on a worker thread and the network request at
		// the same time, with the repaint loop started at the end.
		mFaceDownloadManager.removeAllPendingDownloadTasks();
		// The local preview runs only for page 1 without a pending network error; later pages come
		// from load-more.
		if (mCurrentPageAll == 1 && !mAllLastNetworkError) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The 100 ms pause lets onCreate finish, mDownloadManager included, before
						// the query runs.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loadAllDataFromLocal();
				}
			}).start();
		}
		// Being offline when the tab first opens only clears the first-in flag, so a later offline
		// load-more reads the next local page instead of showing the toast and stopping.
		if (!Utils.isHaveInternet(this)) {
			if (mFirstInHasNetWorkAll) {
				mFirstInHasNetWorkAll = false;
			}
		}
		// A fresh list is given to the loader; PACKET_DATA_GET_SUCCESS reads mListPacket, which is
		// this list.
		mListPacket = new ArrayList<Packet>();
		ServerDemand demand = new ServerDemand();
		demand.mController = "Packet";
		demand.mParams.put("Classifi", GlobalConstant.Classi_Review);
		demand.mParams.put("CurrentPage", mCurrentPageAll);
		demand.mParams.put("PageSize", GlobalConstant.PACKET_LOAD_COUNT);
		PacketDataLoader packetDataLoader = new PacketDataLoader(this, demand,
				mDaoPacket, mListPacket, handler);
		// LOADING is set before the loader starts so the repaint sent next keeps polling and the
		// fetch thread can later switch it.
		mAllDataLoadState = BookDataLoadState.LOADING;
		packetDataLoader.start();
		mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
	}

	/** All项加载更多 */
	private void loadAllData() {
		// Load-more for the All list, reached only from the footer click.
		mFaceDownloadManager.removeAllPendingDownloadTasks();
		// A second tap while a request is out is ignored, so one page is never asked for twice.
		if (mAllDataLoadState == BookDataLoadState.LOADING)
			return;
		if (!Utils.isHaveInternet(this)) {
			// Offline while the first-in flag is still true, meaning the tab opened with network:
			// only a toast appears and no page moves.
			if (mFirstInHasNetWorkAll) {
				Toast.makeText(this, getString(R.string.network_falled),
						Toast.LENGTH_SHORT).show();
				mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
				return;
			} else {
				// Offline after an offline open: the next local page is read by advancing the
				// cache page, as in cache 1 becoming 2 with a local offset of one page size.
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
				// The local thread sleeps 100 ms and queries before posting, and
				// MSG_LOAD_ALL_FROM_LOCAL_SUCCESS needs this flag to accept its rows and mark the
				// tab LOADED.
				mFromLoadMoreAllLocal = true;
			}
		} else {
			ServerDemand demand = new ServerDemand();
			demand.mController = "Packet";
			demand.mParams.put("Classifi", GlobalConstant.Classi_Review);
			// After offline pages, everything shown is refetched in one request from page 1. With
			// page size N and cache 3, mCurrentPageAll becomes 4 and the request is page 1 with
			// size 4N; collectDataForAll then clears the list and rebuilds it.
			if (mAllLastNetworkError) {
				mCurrentPageAll = mCurrentPageAllCache + 1;
				demand.mParams.put("CurrentPage", 1);
				demand.mParams.put("PageSize", mCurrentPageAll * GlobalConstant.PACKET_LOAD_COUNT);
			} else {
				// Normal load-more: the page number is advanced before the request, and the fetch
				// thread rolls it back on failure or an empty reply.
				mCurrentPageAll++;
				demand.mParams.put("CurrentPage", mCurrentPageAll);
				demand.mParams.put("PageSize", GlobalConstant.PACKET_LOAD_COUNT);
			}
			mListPacket = new ArrayList<Packet>();
			PacketDataLoader packetDataLoader = new PacketDataLoader(this,
					demand, mDaoPacket, mListPacket, handler);
			mAllDataLoadState = BookDataLoadState.LOADING;
			packetDataLoader.start();
			// Cleared so a late local result from an earlier offline tap is dropped once this
			// network request has set LOADING.
			mFromLoadMoreAllLocal = false;
		}
		// Keeps the repaint loop running for the new request.
		mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
	}

	/**
	 * 从本地加载All项数据
	 */
	private void loadAllDataFromLocal() {
		// Runs on a worker thread; the page comes from mCurrentPageAllCache, so the offset is zero
		// for cache 1 and one page size for cache 2.
		mListPacketLocal = new ArrayList<Packet>();
		mListBookPacketLocal = new ArrayList<BookPacket>();
		mListAllBookLocal = new ArrayList<Book>();
		QueryBuilder<Packet, Integer> builder;
		try {
			builder = mDaoPacket.queryBuilder();
			// Newest Id first, the same order checkLocalPacketDelete relies on when it takes the
			// first and last ids as the range.
			builder.orderBy("Id", false);
			Where<Packet, Integer> where = builder.where();
			where.eq("TagId", GlobalConstant.Classi_Review);
			builder.offset((mCurrentPageAllCache - 1) * GlobalConstant.PACKET_LOAD_COUNT);
			builder.limit(GlobalConstant.PACKET_LOAD_COUNT);
			PreparedQuery<Packet> preparedQuery = builder.prepare();
			mListPacketLocal = mDaoPacket.query(preparedQuery);
			int packetId;
			int bookId;
			AllItemData allItemData;
			Book bookToAdd;
			List<AllItemData> listAllItemData = new ArrayList<AllItemData>();
			for (Packet packet : mListPacketLocal) {
				// The link list is shared across packets, so it is cleared before each packet's
				// links are added.
				mListBookPacketLocal.clear();
				packetId = packet.getId();
				mListBookPacketLocal.addAll(mDaoBookPacket.queryForEq(
						"PacketId", packetId));
				List<Book> list = new ArrayList<Book>();

				for (BookPacket bookPacket : mListBookPacketLocal) {
					bookId = bookPacket.getBookId();
					try {
						List<Book> book = mDaoBook.queryForEq("Id", bookId);
						if (book.size() > 0) {
							bookToAdd = book.get(0);
							// A book saved as DOWNLOADING with no live download in the manager is
							// reset before it is shown.
							if (bookToAdd.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
								checkBookIsDownloadingOrNot(mDaoBook,bookToAdd);
							}
							list.add(bookToAdd);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// Packets with no locally stored book are left out of the local preview.
				if (list.size() > 0) {
					allItemData = new AllItemData(packetId, packet.getName(),
							list);
					listAllItemData.add(allItemData);
				}
				
			}
			// Nothing is posted for an empty page, so the UI keeps its current rows and state.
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
	 * 加载单项数据
	 */
	protected void loadSingleData(int label) {
		// Same offline and online rules as loadAllData, per skill, with SINGLE_LOAD_COUNT as the
		// page size; the branch is chosen by mCurrentLabel.
		mFaceDownloadManager.removeAllPendingDownloadTasks();
		ServerDemand demand = new ServerDemand();
		demand.mController = "Book";
		demand.mParams.put("Classifi", GlobalConstant.Classi_Review);
		if (mCurrentLabel == GlobalConstant.LABEL_HEARING) {// Hearing
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkHearing) {
					Toast.makeText(this, getString(R.string.network_falled),
							Toast.LENGTH_SHORT).show();
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
					return;
				} else {
					mHearingLastNetworkError = true;
					// Offline load-more reads the next local Hearing page by advancing the cache
					// page.
					mCurrentPageHearingCache++;
					new Thread(new Runnable() {

						@Override
						public void run() {
							loadSingleDataFromLocal(GlobalConstant.LABEL_HEARING);
						}
					}).start();
					mFromLoadMoreHearingLocal = true;
				}
			} else {
				demand.mParams.put("Label", GlobalConstant.Tag_Hearing);
				// Recovery after offline pages: one request from page 1 sized to cover cache plus
				// one pages, so collectDataForSingle clears and refills the grid in a single step.
				if (mHearingLastNetworkError) {
					mCurrentPageHearing = mCurrentPageHearingCache + 1;
					demand.mParams.put("CurrentPage", 1);
					demand.mParams.put("PageSize", mCurrentPageHearing * GlobalConstant.SINGLE_LOAD_COUNT);
				} else {
					mCurrentPageHearing++;
					demand.mParams.put("CurrentPage", mCurrentPageHearing);
					demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
				}
				// Fresh list handed to the loader; HEARING_BOOK_DATA_GET_SUCCESS and
				// collectDataForSingle read this field, which then points at it.
				mListHearingBook = new ArrayList<Book>();
				SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
						this, demand, mDaoBook, mListHearingBook, handler,
						mCurrentLabel);
				mHearingDataLoadState = BookDataLoadState.LOADING;
				singleDataLoader.start();
				mFromLoadMoreHearingLocal = false;
			}

		} else if (mCurrentLabel == GlobalConstant.LABEL_SPEAKING) {// Speaking
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkSpeaking) {
					Toast.makeText(this, getString(R.string.network_falled),
							Toast.LENGTH_SHORT).show();
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
					return;
				} else {
					mSpeakingLastNetworkError = true;
					mCurrentPageSpeakingCache++;
					new Thread(new Runnable() {

						@Override
						public void run() {
							loadSingleDataFromLocal(GlobalConstant.LABEL_SPEAKING);
						}
					}).start();
					mFromLoadMoreSpeakingLocal = true;
				}
			} else {
				// Speaking follows the Hearing branch step for step, with its own page, cache and
				// flag fields.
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

		} else if (mCurrentLabel == GlobalConstant.LABEL_READING) {// Reading
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkReading) {
					Toast.makeText(this, getString(R.string.network_falled),
							Toast.LENGTH_SHORT).show();
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
					return;
				} else {
					mReadingLastNetworkError = true;
					mCurrentPageReadingCache++;
					new Thread(new Runnable() {

						@Override
						public void run() {
							loadSingleDataFromLocal(GlobalConstant.LABEL_READING);
						}
					}).start();
					mFromLoadMoreReadingLocal = true;
				}
			} else {
				// Reading follows the Hearing branch step for step, with its own page, cache and
				// flag fields.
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

		} else if (mCurrentLabel == GlobalConstant.LABEL_WRITTING) {// Writting
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkWritting) {
					Toast.makeText(this, getString(R.string.network_falled),
							Toast.LENGTH_SHORT).show();
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
					return;
				} else {
					mWrittingLastNetworkError = true;
					mCurrentPageWrittingCache++;
					new Thread(new Runnable() {

						@Override
						public void run() {
							loadSingleDataFromLocal(GlobalConstant.LABEL_WRITTING);
						}
					}).start();
					mFromLoadMoreWrittingLocal = true;
				}
			} else {
				// Writting follows the Hearing branch step for step, with its own page, cache and
				// flag fields.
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
		// Keeps the repaint loop alive so the load-more spinner is hidden once the request ends.
		mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
	}

	/**
	 * 检查下载状态为上次退出时正在下载，现在没有真正下载的请求，重置为未下载
	 * 
	 * @param daoBook
	 * @param book
	 */
	public void checkBookIsDownloadingOrNot(Dao<Book, Integer> daoBook,
			Book book) {
		// Asks the manager whether a download really exists for the book; if not, its saved
		// DOWNLOADING state is reset to not downloaded with progress 0 and saved. It is called
		// from worker threads and from the main thread.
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

	private void initTitle() {
		// Tab switching: each checked button shows one view, hides the other four and starts that
		// tab's first load on its first visit.
		mRadioGroupLabel = (RadioGroup) findViewById(R.id.radioGroup_titleBar);
		mRadioGroupLabel
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {

						// The repaint loop restarts for the newly chosen tab, since each tick
						// looks only at mCurrentLabel.
						mUiHandler
								.removeMessages(MyUiHandler.MSG_UPDATE_PROGRES);
						mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
						switch (checkedId) {
						case R.id.radioButton_all:
							// Queued image loads belong to the tab being left, so they are dropped
							// before mCurrentLabel changes.
							mImageHandler.removeMessages(ImageHandler.MSG_LOAD_IMAGE);
							mCurrentLabel = GlobalConstant.LABEL_ALL;
							mListAll.setVisibility(View.VISIBLE);
							mGridSingleHearing.setVisibility(View.GONE);
							mGridSingleSpeaking.setVisibility(View.GONE);
							mGridSingleReading.setVisibility(View.GONE);
							mGridSingleWritting.setVisibility(View.GONE);
							// Only a tab still UNLOAD loads on selection; coming back to a loaded
							// tab keeps its rows and page.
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

	public void initFootView() {
		// The footer is inflated once; clicking anywhere on it calls loadMoreOnClick.
		mFootView = View.inflate(this, R.layout.load_more, null);
		textViewFootView = (TextView) mFootView
				.findViewById(R.id.textView_load_more);
		mLoadMore = (ProgressBar) mFootView
				.findViewById(R.id.progressBar_load_more);
		mFootView.setOnClickListener(loadMoreOnClick);
	}

	/** 初始化当前单项标签(mCurrentLabel = 1~4)的数据 */
	protected void initSingleData() {
		// First page for the skill tab in mCurrentLabel: local preview thread plus the network
		// request, as initAllData does for All.
		mFaceDownloadManager.removeAllPendingDownloadTasks();
		ServerDemand demand = new ServerDemand();
		demand.mController = "Book";
		demand.mParams.put("Classifi", GlobalConstant.Classi_Review);
		if (mCurrentLabel == GlobalConstant.LABEL_HEARING) {// Hearing
			// Local preview only on page 1 without a pending network error, matching the All rule.
			if (mCurrentPageHearing == 1 && !mHearingLastNetworkError) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_HEARING);
					}
				}).start();
			}
			// Offline at first open only clears the first-in flag; the network request below is
			// sent anyway and its failure arrives as a failed message.
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkHearing) {
					mFirstInHasNetWorkHearing = false;
				}
			}
			demand.mParams.put("Label", GlobalConstant.Tag_Hearing);
			demand.mParams.put("CurrentPage", mCurrentPageHearing);
			demand.mParams.put("PageSize", GlobalConstant.SINGLE_LOAD_COUNT);
			mListHearingBook = new ArrayList<Book>();
			SingleBookDataLoader singleDataLoader = new SingleBookDataLoader(
					this, demand, mDaoBook, mListHearingBook, handler,
					mCurrentLabel);
			// LOADING is set before start, so the local preview, arriving about 100 ms later, is
			// still accepted by the UI handler.
			mHearingDataLoadState = BookDataLoadState.LOADING;
			singleDataLoader.start();
		} else if (mCurrentLabel == GlobalConstant.LABEL_SPEAKING) {// Speaking
			if (mCurrentPageSpeaking == 1 && !mSpeakingLastNetworkError) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_SPEAKING);
					}
				}).start();
			}
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkSpeaking) {
					mFirstInHasNetWorkSpeaking = false;
				}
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
		} else if (mCurrentLabel == GlobalConstant.LABEL_READING) {// Reading
			if (mCurrentPageReading == 1 && !mReadingLastNetworkError) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_READING);
					}
				}).start();
			}
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkReading) {
					mFirstInHasNetWorkReading = false;
				}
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
		} else if (mCurrentLabel == GlobalConstant.LABEL_WRITTING) {// Writting
			if (mCurrentPageWritting == 1 && !mWrittingLastNetworkError) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadSingleDataFromLocal(GlobalConstant.LABEL_WRITTING);
					}
				}).start();
			}
			if (!Utils.isHaveInternet(this)) {
				if (mFirstInHasNetWorkWritting) {
					mFirstInHasNetWorkWritting = false;
				}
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
	 * 从本地加载Hearing,Speaking,Reading,Writting单项数据
	 */
	private void loadSingleDataFromLocal(int label) {
		try {
			// Same 100 ms pause as the All local load before the query runs.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		QueryBuilder<Book, Integer> builder;
		switch (label) {
		case GlobalConstant.LABEL_HEARING:// Hearing
			// Each skill tab matches books by one fixed TagString value; checkLocalBookDelete uses
			// the same four values, so both places must change together.
			String tagStringHearing = "1|3";
			mListHearingBookLocal = new ArrayList<Book>();

			try {
				builder = mDaoBook.queryBuilder();
				builder.orderBy("Id", false);
				Where<Book, Integer> where = builder.where();
				where.eq("TagString", tagStringHearing);
				// Paging uses the cache page: cache 1 gives offset 0, cache 2 gives one
				// SINGLE_LOAD_COUNT, newest Id first.
				builder.offset((mCurrentPageHearingCache - 1) * GlobalConstant.SINGLE_LOAD_COUNT);
				builder.limit(GlobalConstant.SINGLE_LOAD_COUNT);
				PreparedQuery<Book> preparedQuery = builder.prepare();
				mListHearingBookLocal = mDaoBook.query(preparedQuery);

				List<SingleItemData> listSingleItemDataHearing = new ArrayList<SingleItemData>();
				for (Book book : mListHearingBookLocal) {
					// A stored DOWNLOADING state with no live download is reset before the row is
					// built.
					if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						checkBookIsDownloadingOrNot(mDaoBook, book);
					}
					SingleItemData item = new SingleItemData(book);
					listSingleItemDataHearing.add(item);
				}
				// An empty local page posts nothing, so the grid stays as it is.
				if (listSingleItemDataHearing.size() > 0) {
					Message message = new Message();
					message.what = MyUiHandler.MSG_LOAD_HEARING_FROM_LOCAL_SUCCESS;
					message.obj = listSingleItemDataHearing;
					mUiHandler.sendMessage(message);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case GlobalConstant.LABEL_SPEAKING:// Speaking
			// Speaking version of the Hearing local query, with its own TagString and cache page.
			String tagStringSpeaking = "1|4";
			mListSpeakingBookLocal = new ArrayList<Book>();

			try {
				builder = mDaoBook.queryBuilder();
				builder.orderBy("Id", false);
				Where<Book, Integer> where = builder.where();
				where.eq("TagString", tagStringSpeaking);
				builder.offset((mCurrentPageSpeakingCache - 1) * GlobalConstant.SINGLE_LOAD_COUNT);
				builder.limit(GlobalConstant.SINGLE_LOAD_COUNT);
				PreparedQuery<Book> preparedQuery = builder.prepare();
				mListSpeakingBookLocal = mDaoBook.query(preparedQuery);
				List<SingleItemData> listSingleItemDataSpeaking = new ArrayList<SingleItemData>();
				for (Book book : mListSpeakingBookLocal) {
					if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						checkBookIsDownloadingOrNot(mDaoBook, book);
					}
					SingleItemData item = new SingleItemData(book);
					listSingleItemDataSpeaking.add(item);
				}
				if (listSingleItemDataSpeaking.size() > 0) {
					Message message = new Message();
					message.what = MyUiHandler.MSG_LOAD_SPEAKING_FROM_LOCAL_SUCCESS;
					message.obj = listSingleItemDataSpeaking;
					mUiHandler.sendMessage(message);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case GlobalConstant.LABEL_READING:// Reading
			// Reading version of the Hearing local query, with its own TagString and cache page.
			String tagStringReading = "1|5";
			mListReadingBookLocal = new ArrayList<Book>();

			try {
				builder = mDaoBook.queryBuilder();
				builder.orderBy("Id", false);
				Where<Book, Integer> where = builder.where();
				where.eq("TagString", tagStringReading);
				builder.offset((mCurrentPageReadingCache - 1) * GlobalConstant.SINGLE_LOAD_COUNT);
				builder.limit(GlobalConstant.SINGLE_LOAD_COUNT);
				PreparedQuery<Book> preparedQuery = builder.prepare();
				mListReadingBookLocal = mDaoBook.query(preparedQuery);
				List<SingleItemData> listSingleItemDataReading = new ArrayList<SingleItemData>();
				for (Book book : mListReadingBookLocal) {
					if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						checkBookIsDownloadingOrNot(mDaoBook, book);
					}
					SingleItemData item = new SingleItemData(book);
					listSingleItemDataReading.add(item);
				}
				if (listSingleItemDataReading.size() > 0) {
					Message message = new Message();
					message.what = MyUiHandler.MSG_LOAD_READING_FROM_LOCAL_SUCCESS;
					message.obj = listSingleItemDataReading;
					mUiHandler.sendMessage(message);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case GlobalConstant.LABEL_WRITTING:// Writting
			// Writting version of the Hearing local query, with its own TagString and cache page.
			String tagStringWritting = "1|6";
			mListWrittingBookLocal = new ArrayList<Book>();

			try {
				builder = mDaoBook.queryBuilder();
				builder.orderBy("Id", false);
				Where<Book, Integer> where = builder.where();
				where.eq("TagString", tagStringWritting);
				builder.offset((mCurrentPageWrittingCache - 1) * GlobalConstant.SINGLE_LOAD_COUNT);
				builder.limit(GlobalConstant.SINGLE_LOAD_COUNT);
				PreparedQuery<Book> preparedQuery = builder.prepare();
				mListWrittingBookLocal = mDaoBook.query(preparedQuery);
				List<SingleItemData> listSingleItemDataWritting = new ArrayList<SingleItemData>();
				for (Book book : mListWrittingBookLocal) {
					if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
						checkBookIsDownloadingOrNot(mDaoBook, book);
					}
					SingleItemData item = new SingleItemData(book);
					listSingleItemDataWritting.add(item);
				}
				if (listSingleItemDataWritting.size() > 0) {
					Message message = new Message();
					message.what = MyUiHandler.MSG_LOAD_WRITTING_FROM_LOCAL_SUCCESS;
					message.obj = listSingleItemDataWritting;
					mUiHandler.sendMessage(message);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Plain pass-through; touch handling for the gesture detector is done in
		// dispatchTouchEvent.
		return super.onTouchEvent(event);
	}

	/**
	 * All gesture callbacks return false or do nothing, so the detector never consumes an event.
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
		// The detector sees every event first, but its result is ignored and normal dispatch
		// always follows.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called through the MainActivity listener with the ids of books whose files were removed
	 * elsewhere. Every in-memory copy in all five lists is reset, then every adapter repaints; the
	 * database is not written here.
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

	/**
	 * Matches by getId, not get_Id; a book whose id appears twice is simply reset twice, and an
	 * empty list changes nothing.
	 */
	public void BookDelete(List<Integer> list, Book book) {
		for (int i : list) {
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
	 * Null checks let this run even if an adapter has not been built yet.
	 */
	public void RefreshAdapter() {
		if (mListAllAdapter != null)
			mListAllAdapter.notifyDataSetChanged();
		if (mListSingleAdapterHearing != null)
			mListSingleAdapterHearing.notifyDataSetChanged();
		if (mListSingleAdapterSpeaking != null)
			mListSingleAdapterSpeaking.notifyDataSetChanged();
		if (mListSingleAdapterReading != null)
			mListSingleAdapterReading.notifyDataSetChanged();
		if (mListSingleAdapterWritting != null)
			mListSingleAdapterWritting.notifyDataSetChanged();
	}

	/** 有新的任务在下载,All项加1,有对应Single项时Single项也加1 */
	public static synchronized void addBookAllDownloading(Book bookAll,Book bookSingle) {
		// Synchronized on the class, so increments made on different threads are not lost. The
		// skill counter rises only when a skill copy exists, with the tab chosen by the All book's
		// label tag.
		mBookAllHasDownloading++;
		if (bookSingle != null) {
			int labelTag = Utils.getBookLabelTag(bookAll);
			switch (labelTag) {
			case GlobalConstant.Tag_Hearing:// Hearing
				mHearingBookHasDownloading++;
				break;
			case GlobalConstant.Tag_Speaking:// Speaking
				mSpeakingBookHasDownloading++;
				break;
			case GlobalConstant.Tag_Reading:// Reading
				mReadingBookHasDownloading++;
				break;
			case GlobalConstant.Tag_Writting:// Writting
				mWrittingBookHasDownloading++;
				break;
			}
		}
	}

	/**
	 * 每个All项目中的Book与Single项中的Book 应该指向同一个数据，在这里查找这个对应数据
	 * 
	 * @param bookAll
	 * @return 对应的Single项Book,没有时返回null
	 */
	public Book getBookAllRelatedSingleBook(Book bookAll) {
		// The label tag is the number after the first '|': a tag string "a|12" gives 12. With no
		// '|', indexOf returns -1 and the whole string is parsed; non-digits throw
		// NumberFormatException.
		String tagString = bookAll.getTagString();
		int labelTag = Integer.parseInt(tagString.substring(tagString
				.indexOf("|") + 1));
		Book bookSingle = null;
		SingleItemData singleItem;
		int _idSingle;
		switch (labelTag) {
		case GlobalConstant.Tag_Hearing:// Hearing
			// A linear scan by get_Id over the matching skill list; a tag that matches no case, or
			// a skill tab not yet loaded, leaves the result null.
			_idSingle = bookAll.get_Id();
			for (Iterator<SingleItemData> iterator = mListSingleItemDataHearing
					.iterator(); iterator.hasNext();) {
				singleItem = iterator.next();
				if (singleItem.mBook.get_Id() == _idSingle) {
					bookSingle = singleItem.mBook;
					break;
				}
			}
			break;
		case GlobalConstant.Tag_Speaking:// Speaking
			_idSingle = bookAll.get_Id();
			for (Iterator<SingleItemData> iterator = mListSingleItemDataSpeaking
					.iterator(); iterator.hasNext();) {
				singleItem = iterator.next();
				if (singleItem.mBook.get_Id() == _idSingle) {
					bookSingle = singleItem.mBook;
					break;
				}
			}
			break;
		case GlobalConstant.Tag_Reading:// Reading
			_idSingle = bookAll.get_Id();
			for (Iterator<SingleItemData> iterator = mListSingleItemDataReading
					.iterator(); iterator.hasNext();) {
				singleItem = iterator.next();
				if (singleItem.mBook.get_Id() == _idSingle) {
					bookSingle = singleItem.mBook;
					break;
				}
			}
			break;
		case GlobalConstant.Tag_Writting:// Writting
			_idSingle = bookAll.get_Id();
			for (Iterator<SingleItemData> iterator = mListSingleItemDataWritting
					.iterator(); iterator.hasNext();) {
				singleItem = iterator.next();
				if (singleItem.mBook.get_Id() == _idSingle) {
					bookSingle = singleItem.mBook;
					break;
				}
			}
			break;
		}
		return bookSingle;
	}

	/** 有任务下载完成，或下载移除队列,All项减1,有对应Single项时Single项也减1 */
	public synchronized static void reduceBookAllDownloading(Book bookAll,Book bookSingle) {
		// Reverses addBookAllDownloading; callers must pass the same pair as to the add call, or a
		// counter stays non-zero and the repaint loop keeps running.
		mBookAllHasDownloading--;
		if (bookSingle != null) {
			int labelTag = Utils.getBookLabelTag(bookAll);
			switch (labelTag) {
			case GlobalConstant.Tag_Hearing:// Hearing
				mHearingBookHasDownloading--;
				break;
			case GlobalConstant.Tag_Speaking:// Speaking
				mSpeakingBookHasDownloading--;
				break;
			case GlobalConstant.Tag_Reading:// Reading
				mReadingBookHasDownloading--;
				break;
			case GlobalConstant.Tag_Writting:// Writting
				mWrittingBookHasDownloading--;
				break;
			}
		}
	}

	/** 有新的任务在下载,Single项加1,有对应All项时All项也加1 */
	public synchronized static void addBookSingleDownloading(Book bookSingle,Book bookAll) {
		// The skill counter always rises, chosen by the skill book's own label tag; the All
		// counter rises only when an All copy exists.
		int labelTag = Utils.getBookLabelTag(bookSingle);
		switch (labelTag) {
		case GlobalConstant.Tag_Hearing:// Hearing
			mHearingBookHasDownloading++;
			break;
		case GlobalConstant.Tag_Speaking:// Speaking
			mSpeakingBookHasDownloading++;
			break;
		case GlobalConstant.Tag_Reading:// Reading
			mReadingBookHasDownloading++;
			break;
		case GlobalConstant.Tag_Writting:// Writting
			mWrittingBookHasDownloading++;
			break;
		}
		if (bookAll != null) {
			mBookAllHasDownloading++;
		}
	}

	public Book getBookSingleRelatedBookAll(Book bookSingle) {
		// Scans every packet; the break leaves only the inner loop, so if a book sits in several
		// packets the copy in the last matching packet is returned.
		int _idSingle = bookSingle.get_Id();
		Book bookAll = null;
		for (AllItemData allItem : mListAllItemData) {
			for (Book book : allItem.mBooks) {
				if (book.get_Id() == _idSingle) {
					bookAll = book;
					break;
				}
			}
		}
		return bookAll;
	}

	/** 有任务下载完成，或下载移除队列,Single项减1,有对应All项时All项也减1 */
	public synchronized static void reduceBookSingleDownloading(Book bookSingle,
			Book bookAll) {
		// Reverses addBookSingleDownloading with the same pairing rule.
		int labelTag = Utils.getBookLabelTag(bookSingle);
		switch (labelTag) {
		case GlobalConstant.Tag_Hearing:// Hearing
			mHearingBookHasDownloading--;
			break;
		case GlobalConstant.Tag_Speaking:// Speaking
			mSpeakingBookHasDownloading--;
			break;
		case GlobalConstant.Tag_Reading:// Reading
			mReadingBookHasDownloading--;
			break;
		case GlobalConstant.Tag_Writting:// Writting
			mWrittingBookHasDownloading--;
			break;
		}
		if (bookAll != null) {
			mBookAllHasDownloading--;
		}
	}

	/** 用本地加载的数据填充4个技能标签 */
	public void collectDataForSingle(int label,
			List<SingleItemData> listSingleItemData) {
		// Appends local rows; the tab is marked LOADED only for an offline load-more, while a
		// first-page preview leaves it LOADING until the network answers.
		switch (label) {
		case GlobalConstant.LABEL_HEARING: // Hearing
			mListSingleItemDataHearing.addAll(listSingleItemData);
			if (mFromLoadMoreHearingLocal) {
				mHearingDataLoadState = BookDataLoadState.LOADED;
			}
			break;
		case GlobalConstant.LABEL_SPEAKING: // Speaking
			mListSingleItemDataSpeaking.addAll(listSingleItemData);
			if (mFromLoadMoreSpeakingLocal) {
				mSpeakingDataLoadState = BookDataLoadState.LOADED;
			}
			break;
		case GlobalConstant.LABEL_READING: // Reading
			mListSingleItemDataReading.addAll(listSingleItemData);
			if (mFromLoadMoreReadingLocal) {
				mReadingDataLoadState = BookDataLoadState.LOADED;
			}
			break;
		case GlobalConstant.LABEL_WRITTING: // Writting
			mListSingleItemDataWritting.addAll(listSingleItemData);
			if (mFromLoadMoreWrittingLocal) {
				mWrittingDataLoadState = BookDataLoadState.LOADED;
			}
			break;
		}
	}

	/** 用从网络加载的数据填充4个技能标签 */
	public void collectDataForSingle(int label) {
		// Rebuilds a skill grid from the network list, re-reading each book from the database so
		// the row carries its stored download state.
		int bookId;
		List<Book> books;
		Book book;
		switch (label) {
		case GlobalConstant.LABEL_HEARING: // Hearing
			// Page 1, or the single request after offline pages, replaces the grid; when a failure
			// or empty reply rolled the page back to 1, the return flag keeps the rows already
			// shown.
			if (mCurrentPageHearing == 1 || mHearingLastNetworkError) {
				if (!mReturnToPage1Hearing) {
					mListSingleItemDataHearing.clear();
					mHearingLastNetworkError = false;
				}
			}
			for (Book networkBook : mListHearingBook) {
				bookId = networkBook.getId();
				try {
					// Books the loader did not store locally are skipped, so the grid can hold
					// fewer rows than the reply.
					books = mDaoBook.queryForEq("Id", bookId);
					if (books.size() > 0) {
						book = books.get(0);
						if (networkBook.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
							checkBookIsDownloadingOrNot(mDaoBook, book);
						}
						// Every book not yet downloaded is handed to the download manager with its
						// tab label before its row is added.
						checkBookHasDownloadingOrPaused(book,GlobalConstant.LABEL_HEARING);
						SingleItemData item = new SingleItemData(book);
						mListSingleItemDataHearing.add(item);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Set after the rows are in place, so the next repaint tick shows a complete page.
			mHearingDataLoadState = BookDataLoadState.LOADED;
			// Stale-row cleanup runs on its own thread after the list has been filled, so it reads
			// the full list for this page, copied so that the next load cannot change it meanwhile.
			final List<SingleItemData> listHearing = new ArrayList<SingleItemData>(mListSingleItemDataHearing);
			new Thread(new Runnable() {

				@Override
				public void run() {
					checkLocalBookDelete(listHearing, GlobalConstant.LABEL_HEARING);

				}
			}).start();
			break;
		case GlobalConstant.LABEL_SPEAKING: // Speaking
			// Speaking applies the same replace rule and rebuild as Hearing.
			if (mCurrentPageSpeaking == 1 || mSpeakingLastNetworkError) {
				if (!mReturnToPage1Speaking) {
					mListSingleItemDataSpeaking.clear();
					mSpeakingLastNetworkError = false;
				}

			}
			for (Book networkBook : mListSpeakingBook) {
				bookId = networkBook.getId();
				try {
					books = mDaoBook.queryForEq("Id", bookId);
					if (books.size() > 0) {
						book = books.get(0);
						if (networkBook.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
							checkBookIsDownloadingOrNot(mDaoBook, book);
						}
						checkBookHasDownloadingOrPaused(book,GlobalConstant.LABEL_SPEAKING);
						SingleItemData item = new SingleItemData(book);
						mListSingleItemDataSpeaking.add(item);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			mSpeakingDataLoadState = BookDataLoadState.LOADED;
			// Speaking runs the same background cleanup on a copy of its full list.
			final List<SingleItemData> listSpeaking = new ArrayList<SingleItemData>(mListSingleItemDataSpeaking);
			new Thread(new Runnable() {

				@Override
				public void run() {
					checkLocalBookDelete(listSpeaking, GlobalConstant.LABEL_SPEAKING);

				}
			}).start();
			break;
		case GlobalConstant.LABEL_READING: // Reading
			// Reading applies the same replace rule and rebuild as Hearing.
			if (mCurrentPageReading == 1 || mReadingLastNetworkError) {
				if (!mReturnToPage1Reading) {
					mListSingleItemDataReading.clear();
					mReadingLastNetworkError = false;
				}
			}
			for (Book networkBook : mListReadingBook) {
				bookId = networkBook.getId();
				try {
					books = mDaoBook.queryForEq("Id", bookId);
					if (books.size() > 0) {
						book = books.get(0);
						if (networkBook.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
							checkBookIsDownloadingOrNot(mDaoBook, book);
						}
						checkBookHasDownloadingOrPaused(book,GlobalConstant.LABEL_READING);
						SingleItemData item = new SingleItemData(book);
						mListSingleItemDataReading.add(item);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			mReadingDataLoadState = BookDataLoadState.LOADED;
			// Reading runs the same background cleanup on a copy of its full list.
			final List<SingleItemData> listReading = new ArrayList<SingleItemData>(mListSingleItemDataReading);
			new Thread(new Runnable() {

				@Override
				public void run() {
					checkLocalBookDelete(listReading, GlobalConstant.LABEL_READING);

				}
			}).start();
			break;
		case GlobalConstant.LABEL_WRITTING: // Writting
			// Writting applies the same replace rule and rebuild as Hearing.
			if (mCurrentPageWritting == 1 || mWrittingLastNetworkError) {
				if (!mReturnToPage1Writting) {
					mListSingleItemDataWritting.clear();
					mWrittingLastNetworkError = false;
				}
			}
			for (Book networkBook : mListWrittingBook) {
				bookId = networkBook.getId();
				try {
					books = mDaoBook.queryForEq("Id", bookId);
					if (books.size() > 0) {
						book = books.get(0);
						if (networkBook.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) {
							checkBookIsDownloadingOrNot(mDaoBook, book);
						}
						checkBookHasDownloadingOrPaused(books.get(0),GlobalConstant.LABEL_WRITTING);
						SingleItemData item = new SingleItemData(book);
						mListSingleItemDataWritting.add(item);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			mWrittingDataLoadState = BookDataLoadState.LOADED;
			// Writting runs the same background cleanup on a copy of its full list.
			final List<SingleItemData> listWritting = new ArrayList<SingleItemData>(mListSingleItemDataWritting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					checkLocalBookDelete(listWritting, GlobalConstant.LABEL_WRITTING);

				}
			}).start();
			break;
		}
	}

	/** 删除本地数据库中已不在网络列表里的Book及其文件 */
	protected void checkLocalBookDelete(List<SingleItemData> listSingleItemData,int label) {

		// Runs on its own thread with a copy of the grid's rows, kept newest id first, so the
		// first row holds the highest id and the last row the lowest.
		int size = listSingleItemData.size();
		DeleteBuilder<Book, Integer> db;
		List<Book> books = null;
		// An empty grid means the server has no books for this tab, so every stored book with its
		// TagString is deleted together with its cover and PDF files.
		if(size == 0){
			switch (label) {
			case GlobalConstant.LABEL_HEARING:
				try {
					QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
					Where<Book, Integer> where = qb.where();
					where.eq("TagString", "1|3");
					books = mDaoBook.query(qb.prepare());
					// Files are removed before the rows, while their paths can still be read from
					// the loaded books.
					for (Book book : books) {
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl()))
						 new File(book.getmFaceLocalUrl()).delete();
						if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl()))
						new File(book.getmPdfFileLocalUrl()).delete();
					}
					db = mDaoBook.deleteBuilder();
					Where<Book, Integer> where1 = db.where();
					where1.eq("TagString", "1|3");
					mDaoBook.delete(db.prepare());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case GlobalConstant.LABEL_SPEAKING:
				try {
					QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
					Where<Book, Integer> where = qb.where();
					where.eq("TagString", "1|4");
					books = mDaoBook.query(qb.prepare());
					for (Book book : books) {
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl()))
						 new File(book.getmFaceLocalUrl()).delete();
						if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl()))
						new File(book.getmPdfFileLocalUrl()).delete();
					}
					db = mDaoBook.deleteBuilder();
					Where<Book, Integer> where1 = db.where();
					where1.eq("TagString", "1|4");
					mDaoBook.delete(db.prepare());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case GlobalConstant.LABEL_READING:
				try {
					QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
					Where<Book, Integer> where = qb.where();
					where.eq("TagString", "1|5");
					books = mDaoBook.query(qb.prepare());
					for (Book book : books) {
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl()))
						 new File(book.getmFaceLocalUrl()).delete();
						if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl()))
						new File(book.getmPdfFileLocalUrl()).delete();
					}
					
					db = mDaoBook.deleteBuilder();
					Where<Book, Integer> where1 = db.where();
					where1.eq("TagString", "1|5");
					mDaoBook.delete(db.prepare());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case GlobalConstant.LABEL_WRITTING:
				try {
					QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
					Where<Book, Integer> where = qb.where();
					where.eq("TagString", "1|6");
					books = mDaoBook.query(qb.prepare());
					for (Book book : books) {
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl()))
						 new File(book.getmFaceLocalUrl()).delete();
						if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl()))
						new File(book.getmPdfFileLocalUrl()).delete();
					}
					db = mDaoBook.deleteBuilder();
					Where<Book, Integer> where1 = db.where();
					where1.eq("TagString", "1|6");
					mDaoBook.delete(db.prepare());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			}
		}else{
			// For a non-empty grid only books that the server's answer contradicts are deleted;
			// the TagString and last reply size depend on the label.
			String tagString = "";
			int loadSize = 0;
			switch (label) {
			case GlobalConstant.LABEL_HEARING:
				tagString = "1|3";
				loadSize = loadSizeFromNetworkHearing;
				break;
			case GlobalConstant.LABEL_SPEAKING:
				tagString = "1|4";
				loadSize = loadSizeFromNetworkSpeaking;
				break;
			case GlobalConstant.LABEL_READING:
				tagString = "1|5";
				loadSize = loadSizeFromNetworkReading;
				break;
			case GlobalConstant.LABEL_WRITTING:
				tagString = "1|6";
				loadSize = loadSizeFromNetworkWritting;
				break;
			}
			try {
				QueryBuilder<Book, Integer> qb = mDaoBook.queryBuilder();
				Where<Book, Integer> where = qb.where();
				where.eq("TagString", tagString);
				List<Book> listBook = mDaoBook
						.query(qb.prepare());
				// Worked case with page size above 3 and rows 40, 35, 30: stored ids 45 and 20 lie
				// outside the range and are deleted only when the list or last reply is shorter
				// than a page, meaning no further pages exist; 33 lies inside and is absent, so it
				// is deleted; 35 is kept.
				int maxBookId = listSingleItemData.get(0).mBook.getId();
				int minBookId =  listSingleItemData.get(size-1).mBook.getId();
				int id;
				int i;
				boolean beDelete;
				for (Book book : listBook) {
					beDelete = false;
					id = book.getId();
					if (size < GlobalConstant.SINGLE_LOAD_COUNT || loadSize < GlobalConstant.SINGLE_LOAD_COUNT) {
						if ( id < minBookId || id > maxBookId ) {
							beDelete = true;
						}
					}
					if( id <= maxBookId && id >= minBookId){
						// A linear search; i reaching size means the id was not found in the grid.
						for ( i = 0;i < size; i++) {
							if( id == listSingleItemData.get(i).mBook.getId()){
								break;
							}
						}
						if( i == size){
							beDelete = true;
						}
					}
					
					if(beDelete){
						// The database row goes first, then its cover and PDF files, using paths
						// from the loaded book.
						mDaoBook.delete(book);
						if(!Utils.isNullOrEmpty(book.getmFaceLocalUrl()))
							 new File(book.getmFaceLocalUrl()).delete();
							if(!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl()))
							new File(book.getmPdfFileLocalUrl()).delete();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}

	
	}

	/** All项追加从本地加载的数据 */
	public void collectDataForAll(List<AllItemData> listAllItemData) {
		// Same rule as the skill version: offline load-more marks the tab LOADED, while a
		// first-page preview leaves it LOADING.
		mListAllItemData.addAll(listAllItemData);
		if (mFromLoadMoreAllLocal) {
			mAllDataLoadState = BookDataLoadState.LOADED;
		}
	}

	/** All项重新刷新从网络加载的数据 */
	public void collectDataForAll() {
		int packetId;
		int bookId;
		// Same replace rule as collectDataForSingle: page 1 or the catch-up request after offline
		// pages replaces the rows unless the page was rolled back to 1.
		if (mCurrentPageAll == 1 || mAllLastNetworkError) {
			if (!mReturnToPage1All) {
				mListAllItemData.clear();
				mAllLastNetworkError = false;
			}
		}
		AllItemData allItemData;
		// Each packet's books are found by scanning all links, with one database read per match;
		// books missing locally are skipped, but a packet keeps its row even with no books, unlike
		// the local load.
		for (Packet packet : mListPacket) {
			packetId = packet.getId();
			List<Book> list = new ArrayList<Book>();
			for (BookPacket bookPacket : mListBookPacket) {
				if (packetId == bookPacket.getPacketId()) {
					bookId = bookPacket.getBookId();
					try {
						List<Book> bookList = mDaoBook.queryForEq("Id", bookId);
						if (bookList.size() > 0) {
							Book book = bookList.get(0);
							if(book.getmIsPdfFileDownloaded() ==  1){
								checkBookIsDownloadingOrNot(mDaoBook,book);
							}
							// Registers each not-yet-downloaded book with the download manager
							// under the All label before the row is built.
							checkBookHasDownloadingOrPaused(book,GlobalConstant.LABEL_ALL);
							list.add(book);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			allItemData = new AllItemData(packetId, packet.getName(), list);
			mListAllItemData.add(allItemData);
		}
		// Set once all packets are in place, so the next repaint tick shows the whole rebuilt
		// list.
		mAllDataLoadState = BookDataLoadState.LOADED;
		// Packet cleanup runs off the UI thread after mListAllItemData has been rebuilt, on a copy
		// that the next load cannot change under it.
		final List<AllItemData> listAllItemData = new ArrayList<AllItemData>(mListAllItemData);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				checkLocalPacketDelete(listAllItemData);
			}
		}).start();
	}

	/** 删除本地数据库中已不在网络列表里的Packet及其BookPacket */
	protected void checkLocalPacketDelete(List<AllItemData> listAllItemData) {
		// Mirrors checkLocalBookDelete for packets, on a background copy ordered newest first; an
		// empty list removes only the Packet rows of this category.
		int size = listAllItemData.size();
		if (size == 0) {
			try {
				DeleteBuilder<Packet, Integer> db = mDaoPacket
						.deleteBuilder();
				Where<Packet, Integer> where2 = db.where();
				where2.eq("TagId", GlobalConstant.Classi_Review);
				mDaoPacket.delete(db.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			int maxPacketId = listAllItemData.get(0).mPacketId;
			int minPacketId = listAllItemData.get(size - 1).mPacketId;
			int id;
			int i;
			boolean beDelete;
			try {
				QueryBuilder<Packet, Integer> qb = mDaoPacket.queryBuilder();
				Where<Packet, Integer> where = qb.where();
				where.eq("TagId", GlobalConstant.Classi_Review);
				List<Packet> listPacket = mDaoPacket
						.query(qb.prepare());
				for (Packet packet : listPacket) {
					beDelete = false;
					id = packet.getId();
					// The same range rule as for books: ids outside the shown range go only when
					// the list or the last reply is shorter than PACKET_LOAD_COUNT, and ids inside
					// go when absent.
					if (size < GlobalConstant.PACKET_LOAD_COUNT || loadSizeFromNetworkAll < GlobalConstant.PACKET_LOAD_COUNT) {
						if (id < minPacketId || id > maxPacketId) {
							beDelete = true;
						}
					}
					if( id <= maxPacketId && id >= minPacketId){
						for ( i = 0;i < size; i++) {
							if( id == listAllItemData.get(i).mPacketId){
								break;
							}
						}
						if( i == size){
							beDelete = true;
						}
					}
					
					if(beDelete){
						// Deleting a packet also removes its BookPacket links; the books
						// themselves stay.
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

	/**
	 * 第一次检查，刷新列表后，防止重用时页面有遗留正在下载的项目
	 * 
	 * @param book
	 * @param label
	 */
	public void checkBookHasDownloadingOrPaused(Book book, int label) {

		// Any state other than downloaded is handed to the manager with the tab label, and the
		// flag is true only for DOWNLOADING.
		int downloadState = book.getmIsPdfFileDownloaded();
		if (downloadState == GlobalConstant.PDF_FILE_DOWNLOADING || downloadState == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED || downloadState == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) {// 有需要下载的任务
			mDownloadManager.setRelatedBook(book,label,downloadState == GlobalConstant.PDF_FILE_DOWNLOADING);
		}
		
	}

	/**
	 * Receives loader results in order. For All the chain is Packet list, then BookPacket links
	 * for those ids, then the books, and only then MSG_LOAD_ALL_FROM_NETWORK_SUCCESS; each skill
	 * tab needs a single step.
	 */
	private class DataFetchHandlerThread extends HandlerThread implements
			Handler.Callback {

		Context mContext;

		public DataFetchHandlerThread(String name, Context context) {
			super(name);
			mContext = context;
		}

		/**
		 * Returning false lets the Handler's own handleMessage run as well, which for a plain
		 * Handler does nothing.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED:// 网络请求失败
				// arg1 carries the label of the failed request.
				int label = msg.arg1;
				switch (label) {
				case GlobalConstant.LABEL_ALL:
					mAllDataLoadState = BookDataLoadState.NETWORK_ERROR;
					// A failure rolls the page back one step: page 3 becomes 2, page 2 becomes 1
					// with the return flag set, and page 1 stays. The error flag makes the next
					// load refetch from page 1 with a size covering every page shown.
					if(mCurrentPageAll > 1){
						mCurrentPageAll--;
						if(mCurrentPageAll == 1){
							mReturnToPage1All = true;
						}
					}
					mAllLastNetworkError = true;
					break;
				case GlobalConstant.LABEL_HEARING:
					mHearingDataLoadState = BookDataLoadState.NETWORK_ERROR;
					if(mCurrentPageHearing > 1){
						mCurrentPageHearing--;
						if (mCurrentPageHearing == 1) {
							mReturnToPage1Hearing = true;
						}
					}
					mHearingLastNetworkError = true;
					break;
				case GlobalConstant.LABEL_SPEAKING:
					mSpeakingDataLoadState = BookDataLoadState.NETWORK_ERROR;
					if(mCurrentPageSpeaking > 1){
						mCurrentPageSpeaking--;
						if (mCurrentPageSpeaking == 1) {
							mReturnToPage1Speaking = true;
						}
					}
					mSpeakingLastNetworkError = true;
					break;
				case GlobalConstant.LABEL_READING:
					mReadingDataLoadState = BookDataLoadState.NETWORK_ERROR;
					if(mCurrentPageReading > 1){
						mCurrentPageReading--;
						if (mCurrentPageReading == 1) {
							mReturnToPage1Reading = true;
						}
					}
					mReadingLastNetworkError = true;
					break;
				case GlobalConstant.LABEL_WRITTING:
					mWrittingDataLoadState = BookDataLoadState.NETWORK_ERROR;
					if(mCurrentPageWritting > 1){
						mCurrentPageWritting--;
						if (mCurrentPageWritting == 1) {
							mReturnToPage1Writting = true;
						}
					}
					mWrittingLastNetworkError = true;
					break;
				}
				// Shown from this thread, which has a looper, then the UI thread is told to hide
				// the spinner.
				Toast.makeText(mContext, getString(R.string.network_falled),
						Toast.LENGTH_SHORT).show();
				mUiHandler.sendEmptyMessage(GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED);
				break;
			case GlobalConstant.PACKET_DATA_GET_SUCCESS:// 该消息表示从网络加载Packet成功
				// The link list is reset even for an empty reply, so collectDataForAll then finds
				// no stale links.
				mListBookPacket = new ArrayList<BookPacket>();
				List<Integer> packetIds = new ArrayList<Integer>();
				for (Packet packet : mListPacket) {
					packetIds.add(packet.getId());
				}
				// Kept for checkLocalPacketDelete, which removes out-of-range packets only when a
				// reply was shorter than a full page.
				loadSizeFromNetworkAll = packetIds.size();
				// Empty page: the footer is removed and a later page is rolled back, as in 3 back
				// to 2; the success message still goes out so collectDataForAll runs with the
				// empty list.
				if (packetIds.size() == 0) {
					// 没有更多数据了
					if (mCurrentPageAll == 1) {
						mAllDataLoadState = BookDataLoadState.LOADED;
						mUiHandler
								.sendEmptyMessage(MyUiHandler.MSG_REMOVE_FOOTVIEW);
					} else {
						mCurrentPageAll--;
						if (mCurrentPageAll == 1) {
							mReturnToPage1All = true;
						}
						mUiHandler
								.sendEmptyMessage(MyUiHandler.MSG_REMOVE_FOOTVIEW);
						mAllDataLoadState = BookDataLoadState.LOADED;
					}
					mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_ALL_FROM_NETWORK_SUCCESS);
				} else {
					// A non-empty reply clears the return flag and requests the links for these
					// packet ids.
					mReturnToPage1All = false;
					PacketBookDataLoader packetBookDataLoader = new PacketBookDataLoader(
							ReviewActivity.this, packetIds, mDaoBookPacket,
							mListBookPacket, handler);
					packetBookDataLoader.start();
				}
				break;
			case GlobalConstant.PACKET_BOOK_DATA_GET_SUCCESS:// 该消息表示从网络加载BookPacket成功
				mListAllBook = new ArrayList<Book>();
				List<Integer> bookids = new ArrayList<Integer>();
				// Every book id linked to the returned packets goes to AllBookDataLoader, which
				// fills mListAllBook.
				for (BookPacket bookPacket : mListBookPacket) {
					bookids.add(bookPacket.getBookId());
				}
				AllBookDataLoader bookDataLoader = new AllBookDataLoader(
						ReviewActivity.this, bookids, mDaoBook, mListAllBook, handler);
				bookDataLoader.start();
				break;
			case GlobalConstant.ALL_BOOK_DATA_GET_SUCCESS:// 该消息表示从网络加载All项的Book成功
				// Packets, links and books are all in place, so the rebuild moves to the UI
				// thread.
				mUiHandler.sendEmptyMessage(MyUiHandler.MSG_LOAD_ALL_FROM_NETWORK_SUCCESS);
				break;
			case GlobalConstant.HEARING_BOOK_DATA_GET_SUCCESS:// 该消息表示从网络加载Hearing项的Book成功
				// Recorded for checkLocalBookDelete's page-size rule.
				loadSizeFromNetworkHearing = mListHearingBook.size();
				// An empty reply stops auto-load on the grid and rolls a later page back; the
				// success message is still posted so collectDataForSingle runs, clearing the grid
				// when on page 1.
				if (mListHearingBook.size() == 0) {
					if (mCurrentPageHearing == 1) {
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER, GlobalConstant.LABEL_HEARING));
					} else {
						mCurrentPageHearing--;
						if (mCurrentPageHearing == 1) {
							mReturnToPage1Hearing = true;
						}
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER, GlobalConstant.LABEL_HEARING));
					}
					mHearingDataLoadState = BookDataLoadState.LOADED;
					mUiHandler
							.sendEmptyMessage(MyUiHandler.MSG_LOAD_HEARING_FROM_NETWORK_SUCCESS);
				} else {
					// A non-empty reply clears the return flag; LOADED is set later by
					// collectDataForSingle on the UI thread.
					mReturnToPage1Hearing = false;
					mUiHandler
							.sendEmptyMessage(MyUiHandler.MSG_LOAD_HEARING_FROM_NETWORK_SUCCESS);
				}
				break;
			case GlobalConstant.SPEAKING_BOOK_DATA_GET_SUCCESS:// 该消息表示从网络加载Speaking项的Book成功
				// Speaking handles its reply exactly as Hearing does.
				loadSizeFromNetworkSpeaking = mListSpeakingBook.size();
				if (mListSpeakingBook.size() == 0) {
					if (mCurrentPageSpeaking == 1) {
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER, GlobalConstant.LABEL_SPEAKING));
					} else {
						mCurrentPageSpeaking--;
						if (mCurrentPageSpeaking == 1) {
							mReturnToPage1Speaking = true;
						}
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER, GlobalConstant.LABEL_SPEAKING));
					}
					mSpeakingDataLoadState = BookDataLoadState.LOADED;
					mUiHandler
							.sendEmptyMessage(MyUiHandler.MSG_LOAD_SPEAKING_FROM_NETWORK_SUCCESS);
				} else {
					mReturnToPage1Speaking = false;
					mUiHandler
							.sendEmptyMessage(MyUiHandler.MSG_LOAD_SPEAKING_FROM_NETWORK_SUCCESS);
				}
				break;
			case GlobalConstant.READING_BOOK_DATA_GET_SUCCESS:// 该消息表示从网络加载Reading项的Book成功
				// Reading handles its reply exactly as Hearing does.
				loadSizeFromNetworkReading = mListReadingBook.size();
				if (mListReadingBook.size() == 0) {
					if (mCurrentPageReading == 1) {
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER, GlobalConstant.LABEL_READING));
					} else {
						mCurrentPageReading--;
						if (mCurrentPageReading == 1) {
							mReturnToPage1Reading = true;
						}
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER, GlobalConstant.LABEL_READING));
					}
					mReadingDataLoadState = BookDataLoadState.LOADED;
					mUiHandler
							.sendEmptyMessage(MyUiHandler.MSG_LOAD_READING_FROM_NETWORK_SUCCESS);
				} else {
					mReturnToPage1Reading = false;
					mUiHandler
							.sendEmptyMessage(MyUiHandler.MSG_LOAD_READING_FROM_NETWORK_SUCCESS);
				}
				break;
			case GlobalConstant.WRITTING_BOOK_DATA_GET_SUCCESS:// 该消息表示从网络加载Writting项的Book成功
				// Writting handles its reply exactly as Hearing does.
				loadSizeFromNetworkWritting = mListWrittingBook.size();
				if (mListWrittingBook.size() == 0) {
					if (mCurrentPageWritting == 1) {
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER, GlobalConstant.LABEL_WRITTING));
					} else {
						mCurrentPageWritting--;
						if (mCurrentPageWritting == 1) {
							mReturnToPage1Writting = true;
						}
						mUiHandler.sendMessage(mUiHandler.obtainMessage(
								MyUiHandler.MSG_REMOVE_LISTENER, GlobalConstant.LABEL_WRITTING));
					}
					mWrittingDataLoadState = BookDataLoadState.LOADED;
					mUiHandler
							.sendEmptyMessage(MyUiHandler.MSG_LOAD_WRITTING_FROM_NETWORK_SUCCESS);
				} else {
					mReturnToPage1Writting = false;
					mUiHandler
							.sendEmptyMessage(MyUiHandler.MSG_LOAD_WRITTING_FROM_NETWORK_SUCCESS);
				}
				break;
			}
			return false;
		}
	}

	/**
	 * Looper thread that only hosts mImageHandler, so image work queued by the adapters runs off
	 * the UI thread.
	 */
	public class ListUpdateHandlerThread extends HandlerThread {

		public ListUpdateHandlerThread(String name) {
			super(name);
		}

		@Override
		protected void onLooperPrepared() {
			// Created once the looper exists; onCreate spins until this field is set, and
			// mUiHandler must already exist for the send on the next line.
			mImageHandler = new ImageHandler();
			mUiHandler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_PROGRES);
		}

	}

	/**
	 * Callback type that takes a size and the book it belongs to.
	 */
	public interface DownloadProgressListener {
		void onDownloadSize(int size, Book book);
	}

}
