/*
 * Renders each book as a cover tile that shows either a name label or a pause/start button,
 * depending on its PDF download state. For the cover it uses the bitmap cached on the Book if
 * there is one. Otherwise it posts a load message to ImageHandler when a nonempty local cover file
 * exists, or asks FaceDownloadManager to fetch it. Each tile's book frame gets the shared click
 * listener and a DownloadItem tag built from the row position.
 */
package com.gartedor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartedor.database.Book;
import com.gartedor.download.DownloadItem;
import com.gartedor.download.FaceDownloadManager;
import com.gartedor.util.GlobalConstant;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SingleAdapter extends BaseAdapter {
	Context mContext;
	List<SingleItemData> mBooks;
	int mLabel;
	FaceDownloadManager mFaceDownloadManager;
	View.OnClickListener mBookClickListener;
	View.OnClickListener mBookRemoveClickListener;
	Dao<Book, Integer> mDaoBook;
	ImageHandler mImageHandler;
	
	public SingleAdapter(Context context, 
						 FaceDownloadManager faceDownloadManager,
							    List<SingleItemData> listBooks,
							    int label,
							    View.OnClickListener lister,
							    View.OnClickListener bookRemoveLister,
							    Dao<Book, Integer> daoBook, 
							    ImageHandler imageHandler)
	{
		mContext = context;
		mFaceDownloadManager = faceDownloadManager;
		mBooks = listBooks;
		mLabel = label;
		mBookClickListener = lister;
		mBookRemoveClickListener = bookRemoveLister;
		mDaoBook = daoBook;
		mImageHandler = imageHandler;
	}
	
	@Override
	public int getCount() {
		return mBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: the layout is inflated and its book frame looked up only when no view is
		// being recycled.
		ViewHolder mViewHolder;
        if(convertView==null)
        {
            convertView = View.inflate(mContext, R.layout.list_single_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mBookView = (FrameLayout) convertView.findViewById(R.id.book);
        
            convertView.setTag(mViewHolder);
        }
        else 
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        Book book = mBooks.get(position).mBook;
	    // A new DownloadItem is made on every bind from the row position and 0. It is set as the
	    // frame's tag after initBook, so a recycled frame's tag matches its current row.
	    DownloadItem downloadItem = new DownloadItem(position,
	    													 0);
        initBook(mViewHolder.mBookView, book, downloadItem);
        mViewHolder.mBookView.setTag(downloadItem);    
        return convertView;
	}
	
    private class ViewHolder
    {
        FrameLayout mBookView;
    }
    
	private void initBook(FrameLayout bookView,
						  Book book,
						  DownloadItem downloadItem)
	{
		BookView imageViewFace = (BookView)bookView.findViewById(R.id.imageViewFace);
		String faceLocalUrl = book.getmFaceLocalUrl();
		BitmapDrawable bitmapDrawable = book.getDrawable();
		// A cached bitmap skips all file and download work.
		if(bitmapDrawable != null)
		{
			imageViewFace.setBookCover(bitmapDrawable.getBitmap());
		}
		else
		{
			// The payload is the book followed by its cover view, in that order, and both the load
			// path and the download path receive it.
			List<Object> params = new ArrayList<Object>();
			params.add(book);
			params.add(imageViewFace);
			// A null or empty path goes straight to the download path.
			if(faceLocalUrl != null && !faceLocalUrl.equals(""))
			{
				File file = new File(faceLocalUrl);
				long fileSize = 0;
				FileInputStream fis = null;
				try 
				{
					// A missing or unreadable file leaves fileSize at 0, which sends it down the download
					// path.
					fis = new FileInputStream(file);
					fileSize = fis.available();
				}
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				finally
				{
					if (fis != null)
					{
						try
						{
							fis.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				// Both checks must pass, so a file that exists but reports zero readable bytes is
				// fetched again.
				if(file.exists() && fileSize > 0)
				{
					mImageHandler.sendMessage(mImageHandler.obtainMessage(ImageHandler.MSG_LOAD_IMAGE, params));
				}
				else
				{
					try {
						mFaceDownloadManager.checkFaceImage(mContext,
															book, 
															mDaoBook,
															params, 
															mImageHandler);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				try {
					mFaceDownloadManager.checkFaceImage(mContext,
														book, 
														mDaoBook,
														params, 
														mImageHandler);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		TextView bookName = (TextView)bookView.findViewById(R.id.item_book_name);
		// Keeps the label and the state button from taking focus.
		bookName.setFocusable(false);
		bookName.setFocusableInTouchMode(false);
		Button bookState = (Button)bookView.findViewById(R.id.item_btn_state);
		bookState.setFocusable(false);
		bookState.setFocusableInTouchMode(false);
				
		String sBookName = book.getName();
		// Six states map to three looks. Not downloaded, waiting and requesting show the name with
		// a prefix line; downloading shows a pause button and paused shows a start button;
		// downloaded shows the plain name. A state matching none of these keeps whatever text and
		// visibility the recycled view had.
		if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_NOT_DOWNLOADED) 
		{	
			bookName.setText("请点击下载\n" + sBookName);
			bookName.setVisibility(View.VISIBLE);
			bookState.setVisibility(View.GONE);
		}
		else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADING) 
		{
			bookName.setVisibility( View.GONE);
			bookState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pause));
			bookState.setVisibility( View.VISIBLE);
		}
		else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_PAUSED) 
		{
			bookName.setVisibility( View.GONE);
			bookState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.start));
			bookState.setVisibility( View.VISIBLE);
		}
		else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOADED) 
		{	
			bookName.setText(sBookName);
			bookName.setVisibility(View.VISIBLE);
			bookState.setVisibility(View.GONE);
		}
		else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_WAITING) 
		{	
			bookName.setText("下载等待中\n" + sBookName);
			bookName.setVisibility(View.VISIBLE);
			bookState.setVisibility(View.GONE);
		}
		else if (book.getmIsPdfFileDownloaded() == GlobalConstant.PDF_FILE_DOWNLOAD_REQUESTING) 
		{	
			bookName.setText("下载请求中\n" + sBookName);
			bookName.setVisibility(View.VISIBLE);
			bookState.setVisibility(View.GONE);
		}
		bookView.setOnClickListener(mBookClickListener);
		// Progress is set on every bind whatever the state, so a recycled cover does not keep
		// another book's progress.
		imageViewFace.setProgress(book.getmDownloadProgress());
	}
}
