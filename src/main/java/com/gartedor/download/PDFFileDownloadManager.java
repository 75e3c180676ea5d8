/*
 * Queues and runs PDF downloads for Book records, letting at most MAX_DOWNLOAD run at once.
 * pdfFileDownload builds an encoded URL and hands a new PDFFileDownloader the
 * StartDownloadHandler. That handler's messages carry the downloader and decide whether it starts
 * at once, joins mListDownloadWaiting, is already on disk, or failed. StartWaitingHandler polls
 * the queue each second through startNextDownloadTask until it is empty, while the shared listener
 * reports progress and frees the slot at 100 percent. pauseDownload and startDownload move a
 * downloader between mDownloadBooks, mDownloadBooksPaused and the queue, and mBookLinks keeps a
 * second Book mirrored with the first. pdfFileDownload has to run before the other calls, since it
 * sets the context and book DAO they use.
 */
package com.gartedor.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.gartedor.PredictionActivity;
import com.gartedor.ReviewActivity;
import com.gartedor.database.Book;
import com.gartedor.database.DownloadLog;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.Utils;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PDFFileDownloadManager {
	public static final String LOG_TAG = "PDFFileDownloadManager";

	/**
	 * Cap on entries in mDownloadBooks; with 1, a queued download starts only after the running
	 * one completes or is paused.
	 */
	public static final int MAX_DOWNLOAD = 1;

	private Context mContext;
	private Handler mMyUiHandler;

	/**
	 * Both handlers are built in the constructor through the no-argument Handler constructor, so
	 * they run on the Looper of the thread that creates the manager, and that thread must have a
	 * Looper.
	 */
	private StartDownloadHandler startDownloadHandler;
	private StartWaitingHandler startWaitingHandler;

	/**
	 * Running downloads keyed by the primary book; its size is the count compared with
	 * MAX_DOWNLOAD. Map lookups use Book's own equals and hashCode, while setRelatedBook and
	 * checkBookIsDownloadingOrNot match by get_Id instead.
	 */
	public HashMap<Book, PDFFileDownloader> mDownloadBooks = new HashMap<Book, PDFFileDownloader>();
	/**
	 * Primary book to its linked second book; the value is null when there is no link. Entries
	 * survive a pause, so pauseDownload and startDownload can reach the primary from the linked
	 * book.
	 */
	public HashMap<Book, Book> mBookLinks = new HashMap<Book, Book>();
	/**
	 * Downloaders taken out of mDownloadBooks by pauseDownload, held until startDownload queues
	 * them again.
	 */
	public HashMap<Book, PDFFileDownloader> mDownloadBooksPaused = new HashMap<Book, PDFFileDownloader>();
	/**
	 * FIFO queue: startNextDownloadTask always takes index 0, and both new and resumed tasks are
	 * appended at the end.
	 */
	public List<PDFFileDownloader> mListDownloadWaiting = new ArrayList<PDFFileDownloader>();

	private Dao<Book, Integer> mDaoBook;
	
	// 1为ReviewActivity，其他为PredictionActivity
	private int mClassifi;

	public PDFFileDownloadManager(int classifi, Handler myUiHandler) {
		// 创建对象
		mClassifi = classifi;
		startDownloadHandler = new StartDownloadHandler();
		startWaitingHandler = new StartWaitingHandler();
		mMyUiHandler = myUiHandler;
	}

	/**
	 * Starts only the request phase: book and bookRelated are marked REQUESTING and the downloader
	 * is built, which reports back through startDownloadHandler; nothing enters the maps here.
	 * Every call replaces mContext and mDaoBook, which the handlers and listener then use for all
	 * books. Without an SD path only a toast is shown.
	 */
	public synchronized void pdfFileDownload(Context context, Book book, Book bookRelated,
			Dao<Book, Integer> daoBook, Dao<DownloadLog, Integer> daoDownloadLog, int label) {

		this.mContext = context;
		this.mDaoBook = daoBook;

		// 获取SDCard的路径
		String sdCardPath = Utils.getSDPath();
		if (null != sdCardPath && !sdCardPath.equals("")) {

			// 设置保存在SDCard的路径
			File savePath = new File(sdCardPath + "/GEDU_ieltsprabook"
					+ "/pdf");
			// 如果保存母录不存在就创建
			if (savePath.exists() == false) {
				savePath.mkdirs();
			}
			
			String pdfUrl = book.getPdfUrl();
			// Only the last path segment gets encoded, so the slashes in the prefix survive. If
			// the URL has no '/', lastIndexOf gives -1, the prefix is empty and the whole string
			// is encoded.
			String strPreUrl = pdfUrl.substring(0, pdfUrl.lastIndexOf("/") + 1);
			String strSuf = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
			
			// URLEncoder turns spaces into '+', which a URL path reads literally, so they are
			// swapped for %20: "a b.pdf" becomes "a+b.pdf" and then "a%20b.pdf".
			strSuf = URLEncoder.encode(strSuf);
			strSuf = strSuf.replaceAll("\\+", "%20");
			
			pdfUrl = strPreUrl + strSuf;
			
			book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_REQUESTING);
			if (bookRelated != null) {
				bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_REQUESTING);
			}
			
			// The object is not kept here; it comes back as msg.obj in StartDownloadHandler.
			new PDFFileDownloader(this.mContext, pdfUrl, savePath,
					GlobalConstant.PDF_DOWNLOAD_THREAD_COUNT, daoDownloadLog, label, mClassifi, book, bookRelated, startDownloadHandler, daoBook);

		} else {
			Toast.makeText(context,
					"找不到SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	private int getDownloadingCount() {
		return mDownloadBooks.size();
	}
	
	private int getDownloadWaitingCount() {
		return mListDownloadWaiting.size();
	}

	final ReviewActivity.DownloadProgressListener listener = new ReviewActivity.DownloadProgressListener() {
		@Override
		public void onDownloadSize(int size, final Book book) {// 实时获知文件已经下载的数据长度
			book.setmFileDownloadSize(size);
			// The long multiply keeps size*100 from overflowing int on large files: 512000 of
			// 1024000 bytes gives 51200000 / 1024000 = 50. A total size of 0 would throw
			// ArithmeticException; GET_HEAD_SUCCESS sets the total from getFileSize before the
			// worker starts.
			int progress = (int) (size * 100L / book.getmFileTotalSize());
			book.setmDownloadProgress(progress);
			Book bookRelated = mBookLinks.get(book);
			if (bookRelated != null) {
				bookRelated.setmFileDownloadSize(size);
				bookRelated.setmDownloadProgress(progress);
			}
			// At 100 the ".tmp" file is renamed to its final name. The book also leaves
			// mDownloadBooks, which frees the slot the waiting queue is polled for. This runs on
			// the download's thread, so the maps are changed on the main thread, which reads them,
			// through startDownloadHandler: a Runnable posted to startWaitingHandler has what 0, which
			// its hasMessages check would take for a pending START_ONE_WAITING_DOWNLOAD.
			if (progress == 100) {
				book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOADED);
				final boolean linked = bookRelated != null;
				if (linked) {
					bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOADED);
				}
				File fileDownloadOver = new File(book.getmPdfFileLocalUrl() + ".tmp");
				fileDownloadOver.renameTo(new File(book.getmPdfFileLocalUrl()));
				startDownloadHandler.post(new Runnable() {
					public void run() {
						if (linked) {
							mBookLinks.remove(book);
						}
						mDownloadBooks.remove(book);
					}
				});
			}
			try {
				// Every report writes the primary book's row; the linked book is changed in memory
				// only.
				mDaoBook.update(book);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Starts the head of the waiting queue when a slot is free, otherwise does nothing. The book
	 * goes into mDownloadBooks before any worker runs, so the next poll already sees the slot
	 * taken. A downloader with mInited set resumes through startDownload and keeps its existing
	 * mBookLinks entry; any other gets its link recorded and a new thread calling download with
	 * the shared listener.
	 */
	private synchronized void startNextDownloadTask() {
		if (getDownloadWaitingCount() > 0 && getDownloadingCount() < MAX_DOWNLOAD) {
			// 开启下载，如果存在等待下载的任务；并且当前下载数量小于最大下载数量
			final PDFFileDownloader downloader = mListDownloadWaiting.get(0);
			
			final Book book = downloader.mBook;
			final Book bookRelated = downloader.mBookRealted;
			
			book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOADING);
			if (bookRelated != null) {
				bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOADING);
			}
			
			try {
				// Written synchronously on the handler's thread, before the queue entry is
				// removed.
				mDaoBook.update(book);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			mDownloadBooks.put(book, downloader);
			
			mListDownloadWaiting.remove(0);
			if (downloader.mInited) {
				downloader.startDownload();
			} else {
				mBookLinks.put(book, bookRelated);
				new Thread(new Runnable() {
					public void run() {
						try {
							downloader.download(listener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * Links bookRelated to a running or queued download of the book with the same get_Id and
	 * raises the per-label counter of the activity chosen by mClassifi. Running downloads are
	 * searched first and the first match returns; paused downloads are not searched, so a book
	 * found nowhere leaves everything unchanged. For a running match the counter rises only when
	 * isDownloadingOrNot is true; for a queued match it always rises and bookRelated is marked
	 * WAITING.
	 */
	public void setRelatedBook(final Book bookRelated, int label, boolean isDownloadingOrNot) {
		int idToCheck = bookRelated.get_Id();
		Set<Book> keyBook = mDownloadBooks.keySet();
		Iterator<Book> it = keyBook.iterator();
		while (it.hasNext()) {
			Book candidate = it.next();
			if (candidate.get_Id() == idToCheck) {
				mBookLinks.put(candidate, bookRelated);
				PDFFileDownloader downloader = mDownloadBooks.get(candidate);
				downloader.setRelatedBook(bookRelated);
				if (isDownloadingOrNot) {
					switch (label) {
					// 0为全套、1为听力、2为口语、3为阅读、4为写作
					case GlobalConstant.LABEL_ALL:
						if (mClassifi == GlobalConstant.Classi_Review) {
							ReviewActivity.mBookAllHasDownloading++;
						} else {
							PredictionActivity.mBookAllHasDownloading++;
						}
						break;
					case GlobalConstant.LABEL_HEARING:
						if (mClassifi == GlobalConstant.Classi_Review) {
							ReviewActivity.mHearingBookHasDownloading++;
						} else {
							PredictionActivity.mHearingBookHasDownloading++;
						}
						break;
					case GlobalConstant.LABEL_SPEAKING:
						if (mClassifi == GlobalConstant.Classi_Review) {
							ReviewActivity.mSpeakingBookHasDownloading++;
						} else {
							PredictionActivity.mSpeakingBookHasDownloading++;
						}
						break;
					case GlobalConstant.LABEL_READING:
						if (mClassifi == GlobalConstant.Classi_Review) {
							ReviewActivity.mReadingBookHasDownloading++;
						} else {
							PredictionActivity.mReadingBookHasDownloading++;
						}
						break;
					case GlobalConstant.LABEL_WRITTING:
						if (mClassifi == GlobalConstant.Classi_Review) {
							ReviewActivity.mWrittingBookHasDownloading++;
						} else {
							PredictionActivity.mWrittingBookHasDownloading++;
						}
						break;
					}
				}
				return;
			}
		}
		// For a queued task only the downloader learns the link; mBookLinks is filled when
		// startNextDownloadTask later starts that downloader fresh.
		for (PDFFileDownloader downloader : mListDownloadWaiting) {
			Book candidate = downloader.mBook;
			if (candidate.get_Id() == idToCheck) {
				bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_WAITING);
				downloader.setRelatedBook(bookRelated);
				switch (label) {
				// 0为全套、1为听力、2为口语、3为阅读、4为写作
				case GlobalConstant.LABEL_ALL:
					if (mClassifi == GlobalConstant.Classi_Review) {
						ReviewActivity.mBookAllHasDownloading++;
					} else {
						PredictionActivity.mBookAllHasDownloading++;
					}
					break;
				case GlobalConstant.LABEL_HEARING:
					if (mClassifi == GlobalConstant.Classi_Review) {
						ReviewActivity.mHearingBookHasDownloading++;
					} else {
						PredictionActivity.mHearingBookHasDownloading++;
					}
					break;
				case GlobalConstant.LABEL_SPEAKING:
					if (mClassifi == GlobalConstant.Classi_Review) {
						ReviewActivity.mSpeakingBookHasDownloading++;
					} else {
						PredictionActivity.mSpeakingBookHasDownloading++;
					}
					break;
				case GlobalConstant.LABEL_READING:
					if (mClassifi == GlobalConstant.Classi_Review) {
						ReviewActivity.mReadingBookHasDownloading++;
					} else {
						PredictionActivity.mReadingBookHasDownloading++;
					}
					break;
				case GlobalConstant.LABEL_WRITTING:
					if (mClassifi == GlobalConstant.Classi_Review) {
						ReviewActivity.mWrittingBookHasDownloading++;
					} else {
						PredictionActivity.mWrittingBookHasDownloading++;
					}
					break;
				}
				return;
			}
		}
	}
	
	/**
	 * Linear scan by get_Id rather than containsKey, so another Book instance with the same id
	 * counts as running; paused and queued books give false.
	 */
	public boolean checkBookIsDownloadingOrNot(Book bookToCheck) {
		int idToCheck = bookToCheck.get_Id();
		boolean bDownloadingOrNot = false;
		Set<Book> keyBook = mDownloadBooks.keySet();
		Iterator<Book> it = keyBook.iterator();
		while (it.hasNext()) {
			Book candidate = it.next();
			if (candidate.get_Id() == idToCheck) {
				bDownloadingOrNot = true;
				break;
			}
		}
		return bDownloadingOrNot;
	}
	
	/**
	 * Accepts either the primary book or its linked book. A primary is found with containsKey; a
	 * linked book is found by scanning mBookLinks for the key whose value is that same instance. A
	 * book found in neither map returns with no change.
	 */
	public void pauseDownload(Book bookPause) {
		final Book book;
		Book bookTmp = null;
		if (mDownloadBooks.containsKey(bookPause)) {
			bookTmp = bookPause;
		} else {
			if (mBookLinks.containsValue(bookPause)) {
				Set<Book> keyBook = mBookLinks.keySet();
				Iterator<Book> it = keyBook.iterator();
				while (it.hasNext()) {
					Book candidate = it.next();
					if (mBookLinks.get(candidate) == bookPause) {
						bookTmp = candidate;
						break;
					}
				}
			} else {
				return;
			}
		}
		book = bookTmp;
		
		PDFFileDownloader downloaderPause = mDownloadBooks.get(book);
		downloaderPause.pauseDownload();
		book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED);
		final Book bookRelated = mBookLinks.get(book);
		if (bookRelated != null) {
			bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED);
		}
		// 0为全套、1为听力、2为口语、3为阅读、4为写作
		switch (downloaderPause.mLabel) {
		case GlobalConstant.LABEL_ALL:
			if (mClassifi == GlobalConstant.Classi_Review) {
				ReviewActivity.reduceBookAllDownloading(book, bookRelated);
			} else {
				PredictionActivity.reduceBookAllDownloading(book, bookRelated);
			}
			break;
		case GlobalConstant.LABEL_HEARING:
		case GlobalConstant.LABEL_SPEAKING:
		case GlobalConstant.LABEL_READING:
		case GlobalConstant.LABEL_WRITTING:
			if (mClassifi == GlobalConstant.Classi_Review) {
				ReviewActivity.reduceBookSingleDownloading(book, bookRelated);
			} else {
				PredictionActivity.reduceBookSingleDownloading(book, bookRelated);
			}
			break;
		}
		// The database write runs on its own thread so the caller does not wait for it; the maps
		// below change at once.
		new Thread(new Runnable() {
			public void run() {
				try {
					mDaoBook.update(book);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// Removing the entry frees the slot, but no poll is sent here, so a queued task starts
		// only on the next tick of a polling chain that is already running. mBookLinks keeps its
		// entry so startDownload can find the book from its linked one.
		mDownloadBooks.remove(book);
		mDownloadBooksPaused.put(book, downloaderPause);
	}
	
	/**
	 * Resumes a paused download by queueing it, not by starting it: status becomes WAITING, the
	 * label counters rise again and the downloader goes to the tail of mListDownloadWaiting. The
	 * book lookup works as in pauseDownload.
	 */
	public void startDownload(Book bookStart) {
		final Book book;
		Book bookTmp = null;
		if (mDownloadBooksPaused.containsKey(bookStart)) {
			bookTmp = bookStart;
		} else {
			if (mBookLinks.containsValue(bookStart)) {
				Set<Book> keyBook = mBookLinks.keySet();
				Iterator<Book> it = keyBook.iterator();
				while (it.hasNext()) {
					Book candidate = it.next();
					if (mBookLinks.get(candidate) == bookStart) {
						bookTmp = candidate;
						break;
					}
				}
			} else {
				return;
			}
		}
		book = bookTmp;
		
		PDFFileDownloader downloaderStart = mDownloadBooksPaused.get(book);
		book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_WAITING);
		final Book bookRelated = mBookLinks.get(book);
		if (bookRelated != null) {
			bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_WAITING);
		}
		// 0为全套、1为听力、2为口语、3为阅读、4为写作
		switch (downloaderStart.mLabel) {
		case GlobalConstant.LABEL_ALL:
			if (mClassifi == GlobalConstant.Classi_Review) {
				ReviewActivity.addBookAllDownloading(book, bookRelated);
			} else {
				PredictionActivity.addBookAllDownloading(book, bookRelated);
			}
			break;
		case GlobalConstant.LABEL_HEARING:
		case GlobalConstant.LABEL_SPEAKING:
		case GlobalConstant.LABEL_READING:
		case GlobalConstant.LABEL_WRITTING:
			if (mClassifi == GlobalConstant.Classi_Review) {
				ReviewActivity.addBookSingleDownloading(book, bookRelated);
			} else {
				PredictionActivity.addBookSingleDownloading(book, bookRelated);
			}
			break;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					mDaoBook.update(book);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();
		mListDownloadWaiting.add(downloaderStart);
		mDownloadBooksPaused.remove(book);
		// A polling chain is started only if none is pending, so repeated calls share one chain.
		if (!startWaitingHandler.hasMessages(StartWaitingHandler.START_ONE_WAITING_DOWNLOAD)) {
			startWaitingHandler.sendEmptyMessage(StartWaitingHandler.START_ONE_WAITING_DOWNLOAD);
		}
	}
	
	/**
	 * Handles the downloader's head-request result on the handler's thread, with the
	 * PDFFileDownloader as msg.obj; what values 0 to 2 are the only ones acted on.
	 */
	class StartDownloadHandler extends Handler {// 处理下载请求结果的Handler
		public static final int GET_HEAD_SUCCESS = 0;
		public static final int GET_HEAD_FAILED = 1;
		public static final int ALREADY_DOWNLOADED = 2;
		
		@Override
		public void handleMessage(Message msg) {// 重写handleMessage方法
			int what = msg.what;
			final PDFFileDownloader downloader = (PDFFileDownloader) msg.obj;
			final Book book = downloader.mBook;
			final Book bookRelated = downloader.mBookRealted;
			switch (what) {
			case GET_HEAD_SUCCESS:
				book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOADING);
				book.setmFileTotalSize(downloader.getFileSize());
				book.setmPdfFileLocalUrl(downloader.getFileSavePath());
				if (bookRelated != null) {
					bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOADING);
					bookRelated.setmFileTotalSize(downloader.getFileSize());
					bookRelated.setmPdfFileLocalUrl(downloader.getFileSavePath());
				}
				// With a free slot the book is saved, registered and its worker started at once;
				// otherwise it becomes WAITING and joins the queue. Because the book enters
				// mDownloadBooks before the thread starts, a second GET_HEAD_SUCCESS handled next
				// already sees the slot taken.
				if (getDownloadingCount() < MAX_DOWNLOAD) {
					try {
						mDaoBook.update(book);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					mDownloadBooks.put(book, downloader);
					mBookLinks.put(book, bookRelated);
					new Thread(new Runnable() {
						public void run() {
							try {
								downloader.download(listener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_WAITING);
					if (bookRelated != null) {
						bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOAD_WAITING);
					}
					mListDownloadWaiting.add(downloader);
					if (!startWaitingHandler.hasMessages(StartWaitingHandler.START_ONE_WAITING_DOWNLOAD)) {
						startWaitingHandler.sendEmptyMessage(StartWaitingHandler.START_ONE_WAITING_DOWNLOAD);
					}
				}
				break;

			// A failed request leaves the book out of every map and takes it back off the label
			// counters; its NOT_DOWNLOADED status is not written to the database.
			case GET_HEAD_FAILED:
				Log.e("IELTS", "Net work error!");
				book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_NOT_DOWNLOADED);
				if (bookRelated != null) {
					bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_NOT_DOWNLOADED);
				}
				Toast.makeText(mContext,
						book.getName() + " 下载请求失败，请重试！",
						Toast.LENGTH_SHORT).show();
				// 0为全套、1为听力、2为口语、3为阅读、4为写作
				switch (downloader.mLabel) {
				case GlobalConstant.LABEL_ALL:
					if (mClassifi == GlobalConstant.Classi_Review) {
						ReviewActivity.reduceBookAllDownloading(book, bookRelated);
					} else {
						PredictionActivity.reduceBookAllDownloading(book, bookRelated);
					}
					break;
				case GlobalConstant.LABEL_HEARING:
				case GlobalConstant.LABEL_SPEAKING:
				case GlobalConstant.LABEL_READING:
				case GlobalConstant.LABEL_WRITTING:
					if (mClassifi == GlobalConstant.Classi_Review) {
						ReviewActivity.reduceBookSingleDownloading(book, bookRelated);
					} else {
						PredictionActivity.reduceBookSingleDownloading(book, bookRelated);
					}
					break;
				}
				break;
			// The file is already on disk: status, size, path and a progress of 100 are set as if
			// the download had finished, the counters drop, the row is saved and mMyUiHandler
			// receives what 1.
			case ALREADY_DOWNLOADED:
				book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOADED);
				book.setmFileTotalSize(downloader.getFileSize());
				book.setmPdfFileLocalUrl(downloader.getFileSavePath());
				book.setmDownloadProgress(100);
				if (bookRelated != null) {
					bookRelated.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_DOWNLOADED);
					bookRelated.setmFileTotalSize(downloader.getFileSize());
					bookRelated.setmPdfFileLocalUrl(downloader.getFileSavePath());
					bookRelated.setmDownloadProgress(100);
				}
				// 0为全套、1为听力、2为口语、3为阅读、4为写作
				switch (downloader.mLabel) {
				case GlobalConstant.LABEL_ALL:
					if (mClassifi == GlobalConstant.Classi_Review) {
						ReviewActivity.reduceBookAllDownloading(book, bookRelated);
					} else {
						PredictionActivity.reduceBookAllDownloading(book, bookRelated);
					}
					break;
				case GlobalConstant.LABEL_HEARING:
				case GlobalConstant.LABEL_SPEAKING:
				case GlobalConstant.LABEL_READING:
				case GlobalConstant.LABEL_WRITTING:
					if (mClassifi == GlobalConstant.Classi_Review) {
						ReviewActivity.reduceBookSingleDownloading(book, bookRelated);
					} else {
						PredictionActivity.reduceBookSingleDownloading(book, bookRelated);
					}
					break;
				}
				try {
					mDaoBook.update(book);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mMyUiHandler.sendEmptyMessage(1);
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	class StartWaitingHandler extends Handler {// 负责启动等待中下载任务的Handler
		public static final int START_ONE_WAITING_DOWNLOAD = 0;

		@Override
		public void handleMessage(Message msg) {// 重写handleMessage方法
			int what = msg.what;
			switch (what) {

			// Each tick starts at most one task, then posts itself again after 1000 ms while any
			// remain queued; once the queue is empty the chain stops and removes any pending copy.
			// As a slot frees only on completion or pause, a queued task can wait up to a second
			// after that before it starts.
			case START_ONE_WAITING_DOWNLOAD:
				startNextDownloadTask();
				if (getDownloadWaitingCount() > 0) {
					startWaitingHandler.sendEmptyMessageDelayed(StartWaitingHandler.START_ONE_WAITING_DOWNLOAD, 1000);
				} else {
					startWaitingHandler.removeMessages(StartWaitingHandler.START_ONE_WAITING_DOWNLOAD);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

}
