/*
 * Runs on a background thread to fetch each requested book by id from the server, turn the JSON
 * into a Book row, store it locally and append it to a list shared with the caller. Results reach
 * the caller only through the Handler. It sends one success message after every id is handled. It
 * sends a failure message when offline, or as soon as any single request returns null; that stops
 * the loop, and books handled before it stay in the list and the table.
 */
package com.gartedor.dataloader;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gartedor.database.Book;
import com.gartedor.jsonmodel.JsonBook;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.Utils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class AllBookDataLoader extends Thread
{
	Context mContext;
	Handler mHandler;
	List<Integer> mBookIds;
	List<Book> mListAllBook;
	/**
	 * Inserts go through this DAO, and the list it fills is the caller's own list, changed from
	 * this thread.
	 */
	Dao<Book, Integer> mDaoBook;
	
	public AllBookDataLoader(Context context , List<Integer> bookIds , Dao<Book, Integer> daoBook , List<Book> listAllBook , Handler handler)
	{
		mContext = context;
		mBookIds = bookIds;
		mDaoBook = daoBook;
		mListAllBook = listAllBook;
		mHandler = handler;
	}
	
	@Override
	public void run() 
	{
		if (Utils.isHaveInternet(mContext)) 
		{
			for (Integer bookId : mBookIds) 
			{
				ServerDemand demand = new ServerDemand();
				demand.mController = "Book";
				demand.mParams.put("BookId", bookId);
				
				ServerCall serverCall = new ServerCall(demand);
				// One request per id, run in order, so ten ids mean ten round trips before the
				// success message.
				String result = serverCall.makeServerCalll(mContext);
				if (result == null) 
				{
					mHandler.sendEmptyMessage(GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED);
					return;
				}
				
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				JsonBook book = gson.fromJson(result, JsonBook.class);
				
				Book bookDB;
				// Server fields are copied as they are; the rest of the arguments are fixed
				// starting values, with both download flags set to not downloaded.
				bookDB = new Book(book.getId(), book.getName(), book.getAuthor(), book.getFaceUrl(), book.getPDFUrl(), 
								  book.getTime(), book.getAdminId(), book.getTagString(), GlobalConstant.FACE_NOT_DOWNLOADED, GlobalConstant.PDF_FILE_NOT_DOWNLOADED , null , null , -1 , -1 , -1);

				try
				{
					// Checking the Id column first stops a re-run from inserting the same book
					// twice; the book is still added to the list when a row already exists.
					if(mDaoBook.queryForEq("Id", book.getId()).size() == 0)
						mDaoBook.create(bookDB);
				}catch(SQLException e)
				{
					e.printStackTrace();
				}
				// This line is outside the try, so a SQLException only skips the insert, and the
				// book still reaches the list.
				mListAllBook.add(bookDB);
			}
			
			mHandler.sendEmptyMessage(GlobalConstant.ALL_BOOK_DATA_GET_SUCCESS);
		}
		else
		{
			mHandler.sendEmptyMessage(GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED);
		}
	}
}
