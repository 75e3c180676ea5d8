/*
 * The constructor starts a probe thread that tells a file already saved from one still to fetch,
 * and reports the result to the manager's handler. The manager then calls download, which loads or
 * resets the per-part lengths, sizes the .tmp file and runs transfer. transfer starts one
 * PartThread per part and polls them, storing progress and notifying the listener each round.
 * Parts write mData under this object's lock, and storeProgress reads it under the same lock.
 * mPaused is the single flag that stops every part, and startDownload relies on download having
 * run once.
 */
package com.gartedor.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.gartedor.PredictionActivity;
import com.gartedor.ReviewActivity;
import com.gartedor.database.Book;
import com.gartedor.database.DownloadLog;
import com.gartedor.util.GlobalConstant;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one PDF into "<save path>.tmp" in mThreadCount parts with HTTP Range requests. The
 * length each part has written is kept in FileService under the URL, so a download paused, or
 * left when the app closed, goes on from there. PDFFileDownloadManager renames the file at 100%.
 */
public class PDFFileDownloader {
	private static final String TAG = "PDFFileDownloader";
	/** Milliseconds between progress reports while the parts run. */
	private static final int REPORT_INTERVAL = 500;

	public Book mBook;
	public Book mBookRealted;
	public int mLabel;
	/** 1 for ReviewActivity, else PredictionActivity, as in PDFFileDownloadManager. */
	private int mClassifi;
	/** Set once download has started, so a resumed download continues through startDownload. */
	public boolean mInited = false;

	private String mDownloadUrl;
	private File mSaveFile;
	private int mThreadCount;
	private FileService mFileService;
	private int mFileSize = 0;
	/** Thread id (1 to mThreadCount) to the length that part has written. */
	private Map<Integer, Integer> mData = new HashMap<Integer, Integer>();
	private volatile boolean mPaused = false;
	private ReviewActivity.DownloadProgressListener mListener;

	/**
	 * Asks the server for the file's length off the UI thread, then sends handler one message
	 * whose obj is this downloader: ALREADY_DOWNLOADED, GET_HEAD_SUCCESS or GET_HEAD_FAILED.
	 */
	public PDFFileDownloader(Context context, String downloadUrl, File saveDir, int threadCount,
			Dao<DownloadLog, Integer> daoDownloadLog, int label, int classifi, Book book,
			Book bookRelated, final Handler handler, Dao<Book, Integer> daoBook) {
		mDownloadUrl = downloadUrl;
		mThreadCount = threadCount;
		mLabel = label;
		mClassifi = classifi;
		mBook = book;
		mBookRealted = bookRelated;
		mFileService = new FileService(context, daoDownloadLog);
		// The saved file takes the URL's last path segment as its name, so a URL ending in
		// /a/b.pdf saves as b.pdf in saveDir.
		mSaveFile = new File(saveDir, downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));

		new Thread(new Runnable() {
			public void run() {
				int what;
				if (mSaveFile.exists()) {
					mFileSize = (int) mSaveFile.length();
					what = PDFFileDownloadManager.StartDownloadHandler.ALREADY_DOWNLOADED;
				} else {
					mFileSize = requestFileSize();
					// The probe fails for any length that is not positive, either the 0 from a
					// failed request or the -1 of a missing length, so a transfer never starts
					// with an unknown size.
					what = mFileSize > 0 ? PDFFileDownloadManager.StartDownloadHandler.GET_HEAD_SUCCESS
							: PDFFileDownloadManager.StartDownloadHandler.GET_HEAD_FAILED;
				}
				handler.sendMessage(handler.obtainMessage(what, PDFFileDownloader.this));
			}
		}).start();
	}

	/** The length the server gives for the file, or 0 when the request fails. */
	private int requestFileSize() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mDownloadUrl).openConnection();
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getContentLength();
			}
		} catch (IOException e) {
			Log.e(TAG, "length request failed: " + mDownloadUrl, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return 0;
	}

	public void setRelatedBook(Book bookRelated) {
		mBookRealted = bookRelated;
	}

	public int getFileSize() {
		return mFileSize;
	}

	public String getFileSavePath() {
		return mSaveFile.getPath();
	}

	/**
	 * Runs the transfer on the calling thread, starting from the lengths FileService holds for
	 * this URL, and reports the bytes so far through listener until it ends or is paused.
	 */
	public void download(ReviewActivity.DownloadProgressListener listener) throws IOException {
		mInited = true;
		mListener = listener;
		Map<Integer, Integer> logData = mFileService.getData(mDownloadUrl);
		// Stored lengths are reused only if they were saved for the same number of parts, because
		// block boundaries depend on that count. Otherwise every part restarts at 0 and the log is
		// rewritten.
		if (logData != null && logData.size() == mThreadCount) {
			mData.putAll(logData);
		} else {
			mFileService.delete(mDownloadUrl);
			for (int i = 1; i <= mThreadCount; i++) {
				mData.put(i, 0);
			}
			mFileService.save(mDownloadUrl, mData);
		}
		// Sizing the .tmp file to the full length up front lets each part seek to its own offset
		// and write out of order. "rw" does not truncate, so bytes from an earlier run stay.
		RandomAccessFile file = new RandomAccessFile(getFileSavePath() + ".tmp", "rw");
		file.setLength(mFileSize);
		file.close();
		transfer();
	}

	/** Stops the transfer; what is written stays stored for startDownload. */
	public void pauseDownload() {
		mPaused = true;
	}

	/** Resumes a paused, inited download on its own threads; called on the UI thread. */
	public void startDownload() {
		mPaused = false;
		new Thread(new Runnable() {
			public void run() {
				transfer();
			}
		}).start();
	}

	private void transfer() {
		// Ceiling division splits the bytes and the last part takes what remains. For example, 10
		// bytes over 3 parts gives block 4 and the ranges [0,4), [4,8) and [8,10).
		int block = (mFileSize + mThreadCount - 1) / mThreadCount;
		Thread[] parts = new Thread[mThreadCount];
		for (int i = 1; i <= mThreadCount; i++) {
			parts[i - 1] = new PartThread(i, block * (i - 1), Math.min(block * i, mFileSize));
			parts[i - 1].start();
		}
		boolean running = true;
		// Each round waits up to REPORT_INTERVAL on each part, then stores and reports. A round in
		// which no part is alive is always the last.
		while (running) {
			running = false;
			for (Thread part : parts) {
				try {
					part.join(REPORT_INTERVAL);
				} catch (InterruptedException e) {
					// An interrupt counts as a pause, so the parts stop at their next buffer and
					// the stored lengths can still be resumed.
					mPaused = true;
				}
				running |= part.isAlive();
			}
			// Progress is stored every round, so a later download call resumes from lengths at
			// most one round old.
			int size = storeProgress();
			if (mPaused && !running) {
				return;
			}
			// On completion the stored lengths are removed before the listener hears the full
			// size, so a finished file leaves no log for a later download to resume from.
			if (!running && size == mFileSize) {
				mFileService.delete(mDownloadUrl);
			}
			mListener.onDownloadSize(size, mBook);
			if (!running && size == mFileSize) {
				reduceDownloading();
			}
		}
	}

	/** A finished download leaves its tab's count of downloads, as a paused or failed one does. */
	private void reduceDownloading() {
		// 0为全套、1为听力、2为口语、3为阅读、4为写作
		switch (mLabel) {
		// The All label lowers the packet download count, and the four single labels lower the
		// single count. Any other label changes neither.
		case GlobalConstant.LABEL_ALL:
			if (mClassifi == GlobalConstant.Classi_Review) {
				ReviewActivity.reduceBookAllDownloading(mBook, mBookRealted);
			} else {
				PredictionActivity.reduceBookAllDownloading(mBook, mBookRealted);
			}
			break;
		case GlobalConstant.LABEL_HEARING:
		case GlobalConstant.LABEL_SPEAKING:
		case GlobalConstant.LABEL_READING:
		case GlobalConstant.LABEL_WRITTING:
			if (mClassifi == GlobalConstant.Classi_Review) {
				ReviewActivity.reduceBookSingleDownloading(mBook, mBookRealted);
			} else {
				PredictionActivity.reduceBookSingleDownloading(mBook, mBookRealted);
			}
			break;
		}
	}

	/** Stores each part's length and gives the bytes written in all. */
	private synchronized int storeProgress() {
		// Takes the same lock as the parts' writes, so the stored map and the returned sum see one
		// consistent set of lengths.
		mFileService.update(mDownloadUrl, mData);
		int size = 0;
		for (int length : mData.values()) {
			size += length;
		}
		return size;
	}

	/** Fetches the bytes [start, end) of one part, from where it stopped, until paused. */
	private class PartThread extends Thread {
		private int mThreadId;
		private int mStart;
		private int mEnd;

		PartThread(int threadId, int start, int end) {
			mThreadId = threadId;
			mStart = start;
			mEnd = end;
		}

		@Override
		public void run() {
			int written = mData.get(mThreadId);
			if (mStart + written >= mEnd) {
				return;
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(mDownloadUrl).openConnection();
				conn.setConnectTimeout(10000);
				// The Range end is inclusive, hence mEnd - 1. A part [4,8) with 1 byte written
				// asks for bytes=5-7.
				conn.setRequestProperty("Range", "bytes=" + (mStart + written) + "-" + (mEnd - 1));
				InputStream in = conn.getInputStream();
				// With "rwd", each write reaches the device before the call returns, so a length
				// put into mData always counts bytes already written.
				RandomAccessFile file = new RandomAccessFile(getFileSavePath() + ".tmp", "rwd");
				file.seek(mStart + written);
				byte[] buffer = new byte[8192];
				int len;
				// The pause flag is checked before each read, so a pause stops the part within one
				// buffer. The range check stops the part at its end even if more data would
				// follow.
				while (!mPaused && mStart + written < mEnd && (len = in.read(buffer)) != -1) {
					file.write(buffer, 0, len);
					written += len;
					synchronized (PDFFileDownloader.this) {
						mData.put(mThreadId, written);
					}
				}
				file.close();
				in.close();
			} catch (IOException e) {
				Log.e(TAG, "part " + mThreadId + " failed: " + mDownloadUrl, e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
