/*
 * Loads a book cover from a local file on the handler's thread and passes it to the UI thread for
 * display. Each message's obj must be a list with the Book at index 0 and its BookView at index 1.
 */
package com.gartedor;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.gartedor.database.Book;

import java.util.List;

/**
 * 
 * @ClassName: ImageHandler 
 *
 */
public class ImageHandler extends Handler{
	public static final int MSG_LOAD_IMAGE = 0;//加载图片 
	
	BookView mBookView;
	
	@Override
	public void handleMessage(Message msg) {
		 @SuppressWarnings("unchecked")
		List<Object> list = (List<Object>)msg.obj;		 
		Book book = (Book) list.get(0);		 
		mBookView = (BookView) list.get(1);		 
		switch (msg.what) { 
	  		case MSG_LOAD_IMAGE://加载图片
	  			// 延时1/10秒
	  			try {
	  				Thread.sleep(100); 
	  			} catch (InterruptedException e) { 
	  				e.printStackTrace(); 
	  			} 

	  			String faceLocalUrl = book.getmFaceLocalUrl();	  			 
		          // Decodes the file at that path; getBitmap is null when decoding fails, and then
		          // nothing is cached or shown.
		          BitmapDrawable bitmapDrawable = new BitmapDrawable(faceLocalUrl);
	  			if (null != bitmapDrawable.getBitmap()) { 	  				 
	  				book.setDrawable(bitmapDrawable); 
	  				BitmapDisplayer bitmapDisplayer = new BitmapDisplayer(mBookView, bitmapDrawable);
	  				Activity activity = (Activity)mBookView.getContext();
	  				// Posted to the UI thread because the handler's own thread need not be that
	  				// thread; the view's context must be an Activity for this cast.
	  				activity.runOnUiThread(bitmapDisplayer);
	  			}
	  			break;
		} 
	}
	
	//显示图片 
	class BitmapDisplayer implements Runnable {	
		BookView mBookView; 
		BitmapDrawable mBitmapDrawable; 
		public BitmapDisplayer(BookView bookView,BitmapDrawable bitmapDrawable){ 
			mBookView = bookView; 
			mBitmapDrawable = bitmapDrawable; 
		} 
		public void run() { 
			if (mBitmapDrawable != null) {
				mBookView.setBookCover(mBitmapDrawable.getBitmap());}
		} 
	}

}
