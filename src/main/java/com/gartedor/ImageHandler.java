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
	
	BookView mFaceView;
	
	@Override
	public void handleMessage(Message msg) {
		 // msg.obj must be a List holding the Book at index 0 and the BookView at index 1,
		 // whatever msg.what is.
		 @SuppressWarnings("unchecked")
		List<Object> list = (List<Object>)msg.obj;		 
		Book book = (Book) list.get(0);		 
		mFaceView = (BookView) list.get(1);		 
		switch (msg.what) { 
	  		case MSG_LOAD_IMAGE://加载图片
	  			// 延时1/10秒
	  			try {
	  				// Blocks this handler's looper for 100 ms on every message.
	  				Thread.sleep(100); 
	  			} catch (InterruptedException e) { 
	  				e.printStackTrace(); 
	  			} 

	  			String faceLocalUrl = book.getmFaceLocalUrl();	  			 
		          BitmapDrawable bd = new BitmapDrawable(faceLocalUrl);
	  			if (null != bd.getBitmap()) { 	  				 
	  				book.setDrawable(bd); 
	  				BitmapDisplayer bitmapDisplayer = new BitmapDisplayer(mFaceView, bd);
	  				// The view's context must be an Activity. The cover is set through
	  				// runOnUiThread, so this handler may run on any looper.
	  				Activity activity = (Activity)mFaceView.getContext();
	  				activity.runOnUiThread(bitmapDisplayer);
	  			}
	  			break;
		} 
	}
	
	//显示图片 
	class BitmapDisplayer implements Runnable {	
		BookView mFaceView; 
		BitmapDrawable mBD; 
		public BitmapDisplayer(BookView faceView,BitmapDrawable bd){ 
			mFaceView = faceView; 
			mBD = bd; 
		} 
		public void run() { 
			if (mBD != null) {
				mFaceView.setBookCover(mBD.getBitmap());}
		} 
	}

}
