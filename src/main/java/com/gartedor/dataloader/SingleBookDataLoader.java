/*
 * Fetches one category's books on a background thread with a caller-built ServerDemand. The JSON
 * array becomes Book rows, and each row is inserted locally when its Id is new and appended to the
 * caller's list. mLabel picks which success message the Handler receives. On failure, mLabel
 * travels in arg1, so the receiver knows which category failed. A label outside the four handled
 * ones still saves and lists the books, but sends no message.
 */
package com.gartedor.dataloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gartedor.database.Book;
import com.gartedor.jsonmodel.JsonBook;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.Utils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class SingleBookDataLoader extends Thread
{
	Context mContext;
	Handler mHandler;
	ServerDemand mDemand;
	Dao<Book, Integer> mDaoBook;
	List<Book> mListBook;
	/**
	 * The category this load is for; it has to match one of the GlobalConstant labels to get a
	 * success message.
	 */
	int mLabel;
	
	public SingleBookDataLoader(Context context , ServerDemand demand , Dao<Book, Integer> daoBook , List<Book> listBook , 
								Handler handler , int label)
	{
		mContext = context;
		mDemand = demand;
		mDaoBook = daoBook;
		mListBook = listBook;
		mHandler = handler;
		mLabel = label;
	}
	
	@Override
	public void run()
	{
		// A failure, offline or a null response, carries mLabel in arg1.
		if( !Utils.isHaveInternet(mContext) )
		{
			Message message = new Message();
			message.what = GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED;
			message.arg1 = mLabel;
			
			mHandler.sendMessage(message);
		}
		else
		{
			ServerCall serverCall = new ServerCall(mDemand);
			String result = serverCall.makeServerCalll(mContext);
		
			if( result != null )
			{	
				Gson gson = new GsonBuilder().create();
				
				JsonBook[] books = gson.fromJson(result, JsonBook[].class);
				List<JsonBook> listBooks = Arrays.asList(books);
				
				for (JsonBook book : listBooks) 
				{
					try
					{
						Book bookDB;
						// Same mapping as the other book loaders: server fields are copied, and
						// both download flags start as not downloaded.
						bookDB = new Book(book.getId(), book.getName(), book.getAuthor(), book.getFaceUrl(), book.getPDFUrl(), 
										  book.getTime(), book.getAdminId(), book.getTagString(), GlobalConstant.FACE_NOT_DOWNLOADED, GlobalConstant.PDF_FILE_NOT_DOWNLOADED , null , null , -1 , -1 , -1);
					
						// Skips the insert when a row with this Id exists; the object is still
						// added to the list below.
						if(mDaoBook.queryForEq("Id", book.getId()).size() == 0)
							mDaoBook.create(bookDB);
						
						
						// Inside the try, so a SQLException drops only this book from the list,
						// and the loop goes on.
						mListBook.add(bookDB);
					}catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
			
				// For example, LABEL_READING sends READING_BOOK_DATA_GET_SUCCESS as an empty
				// message, so its arg1 is 0 and no label is carried on success.
				switch (mLabel) 
				{
					case GlobalConstant.LABEL_HEARING:
					{
						mHandler.sendEmptyMessage(GlobalConstant.HEARING_BOOK_DATA_GET_SUCCESS);
						break;
					}
					
					case GlobalConstant.LABEL_SPEAKING:
					{
						mHandler.sendEmptyMessage(GlobalConstant.SPEAKING_BOOK_DATA_GET_SUCCESS);
						break;
					}
					
					case GlobalConstant.LABEL_READING:
					{
						mHandler.sendEmptyMessage(GlobalConstant.READING_BOOK_DATA_GET_SUCCESS);
						break;
					}
					
					case GlobalConstant.LABEL_WRITTING:
					{
						mHandler.sendEmptyMessage(GlobalConstant.WRITTING_BOOK_DATA_GET_SUCCESS);
						break;
					}
					
					default:
						break;
				}
			}
			else
				mHandler.sendMessage(mHandler.obtainMessage(GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED, mLabel, 0));
		}
	}

}
