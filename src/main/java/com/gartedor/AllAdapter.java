/*
 * Binds a list of packets, each with one to six books, to list rows that show the packet name, up
 * to six book covers and a download-all button. getView reuses or inflates a row, caches its child
 * views in a ViewHolder, shows as many book frames as the packet has books and hands each frame to
 * initBook. initBook loads the cover from memory, from disk through ImageHandler, or through
 * FaceDownloadManager, then shows the name or state button that fits the book's download status.
 * Taps on any frame go to one shared listener, and download-all replays those taps for books not
 * yet downloaded.
 */
package com.gartedor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartedor.database.Book;
import com.gartedor.download.DownloadItem;
import com.gartedor.download.FaceDownloadManager;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.Utils;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Row count is the number of packets in mListBooks; the list is kept by reference, so changes the
 * caller makes to it appear once the adapter is told the data changed.
 */
public class AllAdapter extends BaseAdapter{
	List<AllItemData> mListBooks;
	
	Context mContext;
	/**
	 * Reached only when a book has no in-memory cover and no usable local cover file, and only if
	 * Utils reports internet.
	 */
	FaceDownloadManager mFaceDownloadManager;
	/**
	 * Set on every book frame in initBook; the download-all button reaches it only indirectly,
	 * through performClick on those frames.
	 */
	OnClickListener mBookClickListener;
	OnClickListener mBookRemoveClickListener;
	/**
	 * Receives MSG_LOAD_IMAGE with the [book, cover view] list for covers already on disk, and is
	 * also handed to FaceDownloadManager for covers it fetches.
	 */
	ImageHandler mImageHandler;
	/**
	 * Passed through to FaceDownloadManager.checkFaceImage rather than queried here.
	 */
	Dao<Book,Integer> mDaoBook;
	
	public AllAdapter(Context context, FaceDownloadManager faceDownloadManager
						,List<AllItemData> listBooks, OnClickListener lister
						,OnClickListener bookRemoveLister, ImageHandler imageHandler
						,Dao<Book, Integer> daoBook){
		mContext = context;
		mFaceDownloadManager = faceDownloadManager;
		mListBooks = listBooks;
		mBookClickListener = lister;
		mBookRemoveClickListener = bookRemoveLister;
		mImageHandler = imageHandler;
		mDaoBook = daoBook;
	}

	@Override
	public int getCount() {
		return mListBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;

		// The size of this packet's book list picks which branch below lays out the row.
		List<Book> books = mListBooks.get(position).mBooks;
		
		// A row is inflated only when the ListView offers no recycled one; otherwise the holder
		// saved as the tag is reused, so each branch below has to reset the visibility, tags and
		// listener that the previous packet left behind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_all_item, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.mTextViewPacketName = (TextView) convertView.findViewById(R.id.textViewPacketName);
			
			mViewHolder.mBookView1 = (FrameLayout)convertView.findViewById(R.id.book1);
			mViewHolder.mBookView2 = (FrameLayout)convertView.findViewById(R.id.book2);
			mViewHolder.mBookView3 = (FrameLayout)convertView.findViewById(R.id.book3);
			mViewHolder.mBookView4 = (FrameLayout)convertView.findViewById(R.id.book4);
			mViewHolder.mBookView5 = (FrameLayout)convertView.findViewById(R.id.book5);
			mViewHolder.mBookView6 = (FrameLayout)convertView.findViewById(R.id.book6);
			mViewHolder.mParentLine2 = (ViewGroup)convertView.findViewById(R.id.books2);
			
			mViewHolder.mDownloadAll = (Button)convertView.findViewById(R.id.buttonDownloadAll);
			convertView.setTag(mViewHolder);
		}
		else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Frames 1 to 3 form the first line and frames 4 to 6 sit in mParentLine2; for 1 to 3
		// books that second line is GONE, and unused frames on the first line are INVISIBLE so
		// visible ones keep their places. For 2 books, frames 1 and 2 show, frame 3 is INVISIBLE
		// and the second line is GONE.
		int childSize = books.size();
		if(childSize==1){
			mViewHolder.mBookView1.setVisibility(View.VISIBLE);
			mViewHolder.mBookView2.setVisibility(View.INVISIBLE);
			mViewHolder.mBookView3.setVisibility(View.INVISIBLE);
			mViewHolder.mParentLine2.setVisibility(View.GONE);
			
			// The listener reads the button's tag at click time instead of capturing the local
			// list, so a recycled row acts on whichever packet it was bound to last.
			mViewHolder.mDownloadAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Button downloadAll = (Button)v;
					DownloadItem downloaditem = (DownloadItem) downloadAll.getTag();
					
					ViewHolder views = downloaditem.views;
					List<Book> booksAll = downloaditem.books;
					// Only books still in the not-downloaded state get a simulated tap, so a book
					// already downloading, paused or done is left alone.
					if(booksAll.get(0).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView1.performClick();
				}
			});
			
			
			// Each frame's tag holds the row position and the book's index in the packet, so the
			// shared click listener can tell which book the tapped frame shows; index 0 here
			// matches books.get(0).
			DownloadItem downloadItem = new DownloadItem(position, 0);
			initBook(mViewHolder.mBookView1, books.get(0), downloadItem);
			mViewHolder.mBookView1.setTag(downloadItem);
			// Pairs this holder with the packet's books so the button's listener can reach both
			// the frames and their statuses.
			mViewHolder.mDownloadAll.setTag(new DownloadItem(mViewHolder, books));
		}
		else if(childSize==2){
			mViewHolder.mBookView1.setVisibility(View.VISIBLE);
			mViewHolder.mBookView2.setVisibility(View.VISIBLE);
			mViewHolder.mBookView3.setVisibility(View.INVISIBLE);
			mViewHolder.mParentLine2.setVisibility(View.GONE);
			
			mViewHolder.mDownloadAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Button downloadAll = (Button)v;
					DownloadItem downloaditem = (DownloadItem) downloadAll.getTag();
					
					ViewHolder views = downloaditem.views;
					List<Book> booksAll = downloaditem.books;
					// Books are checked in order and each matching frame is clicked right away, so
					// with both not downloaded frame 1 is tapped before frame 2.
					if(booksAll.get(0).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView1.performClick();
					if(booksAll.get(1).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView2.performClick();
				}
			});
			
			DownloadItem downloadItem = new DownloadItem(position, 0);
			initBook(mViewHolder.mBookView1, books.get(0), downloadItem);
			mViewHolder.mBookView1.setTag(downloadItem);
			// The same variable is reused for a new DownloadItem per frame, so each frame keeps
			// its own index.
			downloadItem = new DownloadItem(position, 1);
			initBook(mViewHolder.mBookView2, books.get(1), downloadItem);
			mViewHolder.mBookView2.setTag(downloadItem);
			mViewHolder.mDownloadAll.setTag(new DownloadItem(mViewHolder, books));
		}
		else if(childSize==3){
			mViewHolder.mBookView1.setVisibility(View.VISIBLE);
			mViewHolder.mBookView2.setVisibility(View.VISIBLE);
			mViewHolder.mBookView3.setVisibility(View.VISIBLE);
			mViewHolder.mParentLine2.setVisibility(View.GONE);
			
			mViewHolder.mDownloadAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Button downloadAll = (Button)v;
					DownloadItem downloaditem = (DownloadItem) downloadAll.getTag();
					
					ViewHolder views = downloaditem.views;
					List<Book> booksAll = downloaditem.books;
					if(booksAll.get(0).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView1.performClick();
					if(booksAll.get(1).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView2.performClick();
					if(booksAll.get(2).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView3.performClick();
				}
			});
			
			DownloadItem downloadItem = new DownloadItem(position, 0);
			initBook(mViewHolder.mBookView1, books.get(0), downloadItem);
			mViewHolder.mBookView1.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 1);
			initBook(mViewHolder.mBookView2, books.get(1), downloadItem);
			mViewHolder.mBookView2.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 2);
			initBook(mViewHolder.mBookView3, books.get(2), downloadItem);
			mViewHolder.mBookView3.setTag(downloadItem);
			mViewHolder.mDownloadAll.setTag(new DownloadItem(mViewHolder, books));
		}
		else if(childSize==4){
			// From four books up the second line is shown; frames 5 and 6 stay INVISIBLE so frame
			// 4 keeps its column.
			mViewHolder.mBookView1.setVisibility(View.VISIBLE);
			mViewHolder.mBookView2.setVisibility(View.VISIBLE);
			mViewHolder.mBookView3.setVisibility(View.VISIBLE);
			mViewHolder.mParentLine2.setVisibility(View.VISIBLE);
			mViewHolder.mBookView4.setVisibility(View.VISIBLE);
			mViewHolder.mBookView5.setVisibility(View.INVISIBLE);
			mViewHolder.mBookView6.setVisibility(View.INVISIBLE);
			
			mViewHolder.mDownloadAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Button downloadAll = (Button)v;
					DownloadItem downloaditem = (DownloadItem) downloadAll.getTag();
					
					ViewHolder views = downloaditem.views;
					List<Book> booksAll = downloaditem.books;
					if(booksAll.get(0).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView1.performClick();
					if(booksAll.get(1).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView2.performClick();
					if(booksAll.get(2).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView3.performClick();
					if(booksAll.get(3).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView4.performClick();
				}
			});
			
			DownloadItem downloadItem = new DownloadItem(position, 0);
			initBook(mViewHolder.mBookView1, books.get(0), downloadItem);
			mViewHolder.mBookView1.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 1);
			initBook(mViewHolder.mBookView2, books.get(1), downloadItem);
			mViewHolder.mBookView2.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 2);
			initBook(mViewHolder.mBookView3, books.get(2), downloadItem);
			mViewHolder.mBookView3.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 3);
			initBook(mViewHolder.mBookView4, books.get(3), downloadItem);
			mViewHolder.mBookView4.setTag(downloadItem);
			mViewHolder.mDownloadAll.setTag(new DownloadItem(mViewHolder, books));
		}
		else if(childSize==5){
			// Five books fill the first line and two slots of the second; only frame 6 stays
			// INVISIBLE.
			mViewHolder.mBookView1.setVisibility(View.VISIBLE);
			mViewHolder.mBookView2.setVisibility(View.VISIBLE);
			mViewHolder.mBookView3.setVisibility(View.VISIBLE);
			mViewHolder.mParentLine2.setVisibility(View.VISIBLE);
			mViewHolder.mBookView4.setVisibility(View.VISIBLE);
			mViewHolder.mBookView5.setVisibility(View.VISIBLE);
			mViewHolder.mBookView6.setVisibility(View.INVISIBLE);
			
			mViewHolder.mDownloadAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Button downloadAll = (Button)v;
					DownloadItem downloaditem = (DownloadItem) downloadAll.getTag();
					
					ViewHolder views = downloaditem.views;
					List<Book> booksAll = downloaditem.books;
					if(booksAll.get(0).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView1.performClick();
					if(booksAll.get(1).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView2.performClick();
					if(booksAll.get(2).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView3.performClick();
					if(booksAll.get(3).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView4.performClick();
					if(booksAll.get(4).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView5.performClick();
				}
			});
			
			DownloadItem downloadItem = new DownloadItem(position, 0);
			initBook(mViewHolder.mBookView1, books.get(0), downloadItem);
			mViewHolder.mBookView1.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 1);
			initBook(mViewHolder.mBookView2, books.get(1), downloadItem);
			mViewHolder.mBookView2.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 2);
			initBook(mViewHolder.mBookView3, books.get(2), downloadItem);
			mViewHolder.mBookView3.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 3);
			initBook(mViewHolder.mBookView4, books.get(3), downloadItem);
			mViewHolder.mBookView4.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 4);
			initBook(mViewHolder.mBookView5, books.get(4), downloadItem);
			mViewHolder.mBookView5.setTag(downloadItem);
			mViewHolder.mDownloadAll.setTag(new DownloadItem(mViewHolder, books));
		}
		else if(childSize==6){
			// Six is the most this layout holds: every frame is visible and each index 0 to 5 gets
			// its own tag.
			mViewHolder.mBookView1.setVisibility(View.VISIBLE);
			mViewHolder.mBookView2.setVisibility(View.VISIBLE);
			mViewHolder.mBookView3.setVisibility(View.VISIBLE);
			mViewHolder.mParentLine2.setVisibility(View.VISIBLE);
			mViewHolder.mBookView4.setVisibility(View.VISIBLE);
			mViewHolder.mBookView5.setVisibility(View.VISIBLE);
			mViewHolder.mBookView6.setVisibility(View.VISIBLE);
			
			mViewHolder.mDownloadAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Button downloadAll = (Button)v;
					DownloadItem downloaditem = (DownloadItem) downloadAll.getTag();
					
					ViewHolder views = downloaditem.views;
					List<Book> booksAll = downloaditem.books;
					if(booksAll.get(0).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView1.performClick();
					if(booksAll.get(1).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView2.performClick();
					if(booksAll.get(2).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView3.performClick();
					if(booksAll.get(3).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView4.performClick();
					if(booksAll.get(4).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView5.performClick();
					if(booksAll.get(5).getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED)
						views.mBookView6.performClick();
				}
			});
			
			DownloadItem downloadItem = new DownloadItem(position, 0);
			initBook(mViewHolder.mBookView1, books.get(0), downloadItem);
			mViewHolder.mBookView1.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 1);
			initBook(mViewHolder.mBookView2, books.get(1), downloadItem);
			mViewHolder.mBookView2.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 2);
			initBook(mViewHolder.mBookView3, books.get(2), downloadItem);
			mViewHolder.mBookView3.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 3);
			initBook(mViewHolder.mBookView4, books.get(3), downloadItem);
			mViewHolder.mBookView4.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 4);
			initBook(mViewHolder.mBookView5, books.get(4), downloadItem);
			mViewHolder.mBookView5.setTag(downloadItem);
			downloadItem = new DownloadItem(position, 5);
			initBook(mViewHolder.mBookView6, books.get(5), downloadItem);
			mViewHolder.mBookView6.setTag(downloadItem);
			mViewHolder.mDownloadAll.setTag(new DownloadItem(mViewHolder, books));
		}
		// The button is made visible on every bind, whatever the book count.
		mViewHolder.mDownloadAll.setVisibility(View.VISIBLE);
		// Looked up by position again rather than from the books list, since the name lives on the
		// packet.
		mViewHolder.mTextViewPacketName.setText(mListBooks.get(position).mPacketName);
		
		convertView.invalidate();
		// The same row view is returned whether it was inflated or recycled.
		return convertView;
	}

	/**
	 * Binds one book to one frame in a fixed order: cover, then name or state button, then the
	 * click listener and progress bar.
	 */
	private void initBook(FrameLayout bookView, Book book, DownloadItem downloadItem){
		// Each book frame in the row layout must contain a BookView with this id, or the cast and
		// calls below fail.
		BookView imageViewFace = (BookView)bookView.findViewById(R.id.imageViewFace);
		
		String faceLocalUrl = book.getmFaceLocalUrl();
		// A drawable already kept on the book is drawn directly, skipping both disk and network.
		BitmapDrawable bitmapDrawable = book.getDrawable();
		if(bitmapDrawable!=null){
			imageViewFace.setBookCover(bitmapDrawable.getBitmap());
		}
		else{
			// The list carries the book and its cover view in that order; it is the payload both
			// for the fetch and for MSG_LOAD_IMAGE.
			List<Object> params = new ArrayList<Object>();
			params.add(book);
			params.add(imageViewFace);
			// With no local path, the cover is fetched only when Utils reports internet; offline,
			// nothing is queued and the cover is tried again on the next bind.
			if(faceLocalUrl==null || faceLocalUrl.equals("")){
				try {
					if(Utils.isHaveInternet(mContext))
						mFaceDownloadManager.checkFaceImage(mContext, book, mDaoBook, params, mImageHandler);
				} catch (SQLException e) {
					// A database error is only printed, and binding goes on to the name and state
					// below.
					e.printStackTrace();
				}
			}
			else{
				// fileSize stays 0 when the file cannot be opened, so a missing file falls into the
				// re-fetch branch below. available() stands in for the file's length here.
				long fileSize = 0;
				File file = new File(faceLocalUrl);
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					fileSize = fis.available();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				// Download the cover again when the local file is missing or empty
				if (!file.exists() || fileSize<=0){
					try {
						// As in the no-path case, an offline device leaves the cover unfetched
						// until the row is bound again.
						if(Utils.isHaveInternet(mContext))
							mFaceDownloadManager.checkFaceImage(mContext, book, mDaoBook, params, mImageHandler);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else{
					// The file exists and is non-empty, so the book and view go to the handler as
					// MSG_LOAD_IMAGE instead of being fetched again.
					mImageHandler.sendMessage(mImageHandler.obtainMessage(ImageHandler.MSG_LOAD_IMAGE, params) );
				}
			}
		}

        // Neither the name text nor the state button takes focus, so focus stays with the book
        // frame that carries the click listener.
        TextView bookName = (TextView) bookView.findViewById(R.id.item_book_name);
        bookName.setFocusable(false);
        bookName.setFocusableInTouchMode(false);
        Button bookState = (Button)bookView.findViewById(R.id.item_btn_state);
        bookState.setFocusable(false);
        bookState.setFocusableInTouchMode(false);
        
        // The name is only shown in the not-downloaded, downloaded, waiting and requesting states;
        // the downloading and paused states hide it behind the state button.
        String sBookName = book.getName();
        // 0: not downloaded, 1: downloading, 3: paused, 2: downloaded, 5: waiting, 6: requesting
        if(book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED){
        	// The status text goes on the first line and the book name on a second, via the
        	// newline.
        	bookName.setText("请点击下载\n"+sBookName);
        	bookName.setVisibility(View.VISIBLE);
        	bookState.setVisibility(View.GONE);
        }
        else if(book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING){
        	bookName.setVisibility(View.GONE);
        	// While downloading, the button shows the pause drawable; paused shows the start
        	// drawable instead.
        	bookState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pause));
        	bookState.setVisibility(View.VISIBLE);
        }
        else if(book.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED){
        	bookName.setVisibility(View.GONE);
        	bookState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.start));
        	bookState.setVisibility(View.VISIBLE);
        }
        else if(book.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOADED){
        	// A finished book shows only its plain name and no state button.
        	bookName.setText(sBookName);
        	bookName.setVisibility(View.VISIBLE);
        	bookState.setVisibility(View.GONE);
        }
        else if(book.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOAD_WAITING){
        	// Waiting and requesting use the same layout as not-downloaded, differing only in the
        	// text placed above the name.
        	bookName.setText("下载等待中\n"+sBookName);
        	bookName.setVisibility(View.VISIBLE);
        	bookState.setVisibility(View.GONE);
        }
        else if(book.getmIsPdfFileDownloaded()==GlobalConstant.PDF_FILE_DOWNLOAD_REQUESTING){
        	bookName.setText("下载请求中\n"+sBookName);
        	bookName.setVisibility(View.VISIBLE);
        	bookState.setVisibility(View.GONE);
        }
		
		// All frames share one listener; which book was tapped comes from the frame's DownloadItem
		// tag, which getView sets right after this call returns.
		bookView.setOnClickListener(mBookClickListener);
		// Set on every bind, so a recycled frame never keeps the progress of the book it showed
		// before.
		imageViewFace.setProgress(book.getmDownloadProgress());
	}
	
	/**
	 * One instance per inflated row, stored as the row's tag and also passed to the download-all
	 * button so its listener can click the frames.
	 */
	public class ViewHolder{
		TextView 			mTextViewPacketName;
		FrameLayout 		mBookView1;
		FrameLayout 		mBookView2;
		FrameLayout 		mBookView3;
		FrameLayout 		mBookView4;
		FrameLayout 		mBookView5;
		FrameLayout 		mBookView6;
		ViewGroup			mParentLine2;
		Button				mDownloadAll;
	}
}
