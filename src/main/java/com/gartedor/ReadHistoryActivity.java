/*
 * Shows reading history as a list built from stored Bookmark rows, each matched to its Book row.
 * Tapping a row opens the book at its saved page, and a confirmed long press deletes the bookmark.
 * onResume starts a worker thread that queries all bookmarks and posts them to DataFetchHandler.
 * On the main thread the handler looks up each bookmark's book, refills the item list and
 * refreshes the adapter. The adapter holds the same list instance the activity edits, so each
 * change to it is followed by an UPDATE_LIST message or a notifyDataSetChanged call.
 */
package com.gartedor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.gartedor.database.Book;
import com.gartedor.database.Bookmark;
import com.gartedor.database.DatabaseOpenHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReadHistoryActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> {
	private Button mButtonBack;
	private ListView mListViewReadHistory;
	/**
	 * This is the same list instance handed to the adapter: the activity fills and trims it, and
	 * the adapter only reads it.
	 */
	private List<ReadHistoryItemData> mListReadHistoryItemData; 
	private ReadHistoryListAdapter mReadHistoryListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.read_history);
		
		TextView textViewTitle = (TextView) findViewById(R.id.title);
		// Title文字
		textViewTitle.setText("最近阅读");
		
		// Created here on the main thread, so its messages are handled there; it must exist before
		// onResume starts the loader thread that posts to it.
		handler = new DataFetchHandler();
		
		// 设定按钮监听器（返回到前一个Activity）
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mListViewReadHistory = (ListView)findViewById(R.id.list_read_history);
		mListReadHistoryItemData = new ArrayList<ReadHistoryItemData>();
		mReadHistoryListAdapter = new ReadHistoryListAdapter(this, mListReadHistoryItemData);
		mListViewReadHistory.setAdapter(mReadHistoryListAdapter);
		mListViewReadHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, 
									View view,
									int position, 
									long id) 
			{
				ReadHistoryItemData item = mListReadHistoryItemData.get(position);
				
				String pdfFilePath = item.pdfFilePath;
				// Saved pages count from one while the viewer's "index" extra counts from zero, so
				// page 5 becomes index 4.
				int index = item.readPage - 1;
				int book_id = item.book_id;
				
				final Uri bookUri = Uri.parse(pdfFilePath);
				Intent openPdfIntent = new Intent(ReadHistoryActivity.this, 
													MuPDFActivity.class);
				openPdfIntent.setAction(Intent.ACTION_VIEW);
				openPdfIntent.setData(bookUri);
				openPdfIntent.putExtra("_id", 
										 book_id);
				openPdfIntent.putExtra("index", 
										 index);
				ReadHistoryActivity.this.startActivity(openPdfIntent);
			}
		});
		mListViewReadHistory.setOnItemLongClickListener
		(
			new AdapterView.OnItemLongClickListener() 
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, 
											   View v,
											   final int position,
											   long id) 
				{
					new AlertDialog.Builder(ReadHistoryActivity.this)
					.setTitle("提示")
					.setMessage("确认删除这条阅读历史？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,
											int which) 
						{
							// The entry is taken out of the list before the database delete, so
							// the row vanishes at once while the delete runs later on a worker
							// thread.
							final ReadHistoryItemData item = mListReadHistoryItemData.get(position);
							mListReadHistoryItemData.remove(position);
							handler.sendEmptyMessage(DataFetchHandler.UPDATE_LIST);
							// Id holds the bookmark's own id, so deleteById removes only the
							// Bookmark row and leaves the Book row in place.
							final int id = item.Id;
				    		new Thread(new Runnable() 
							{
				    			@Override
								public void run() 
				    			{
				    				try 
				    				{
										Dao<Bookmark, Integer> daoBookmark = getHelper().getBookmarkDao();
										daoBookmark.deleteById(id);
										
									} 
				    				catch (SQLException e) 
				    				{
										// A failed delete is only logged; the row is already gone
										// from the screen and comes back on the next reload, since
										// queryForAll still returns it.
										e.printStackTrace();
									}
				    			}
				    		}).start();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					})
					.show();
					// Returning true consumes the long press, so the ordinary item click does not
					// also open the book.
					return true;
				}
			}
		);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() 
	{
		// Reloads on every resume, so a page reached in the reader shows when the user comes back.
		initListData();
		
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void initListData() 
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// Runs off the main thread; the result list reaches the handler through
					// message.obj.
					Dao<Bookmark, Integer> daoBookmark = getHelper().getBookmarkDao();
					List<Bookmark> list = daoBookmark.queryForAll();
					Message message = new Message();
					message.what = DataFetchHandler.READ_HISTORY_DATA_GET_SUCCESS;
					message.obj = list;
		            handler.sendMessage(message);
				} 
				catch (SQLException e) 
				{
					e.printStackTrace();
					// On a query failure the list keeps its previous contents and only a toast is
					// shown.
					handler.sendEmptyMessage(DataFetchHandler.READ_HISTORY_DATA_GET_FAILED);
				}
			}
		}).start();
	}
	
	class DataFetchHandler extends Handler
	{
		public static final int READ_HISTORY_DATA_GET_SUCCESS = 0;
		public static final int READ_HISTORY_DATA_GET_FAILED = 1;
		public static final int UPDATE_LIST = 3;

		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case READ_HISTORY_DATA_GET_SUCCESS:
					List<Bookmark> list = (List<Bookmark>)msg.obj;
					collectReadHistoryItemData(list);
					// collectReadHistoryItemData has already refilled the shared list in place, so
					// only a refresh is needed.
					mReadHistoryListAdapter.notifyDataSetChanged();
					break;
					
				case READ_HISTORY_DATA_GET_FAILED:
					Toast.makeText(ReadHistoryActivity.this, "数据读取异常！", Toast.LENGTH_SHORT).show();
					break;
					
				case UPDATE_LIST:
					mReadHistoryListAdapter.notifyDataSetChanged();
					break;
					
				default: break;
			}
			
			super.handleMessage(msg);
		}
	}
	
    DataFetchHandler handler;
    
	protected void collectReadHistoryItemData(List<Bookmark> list) 
	{
		// Clears the list and queues a refresh, then rebuilds it. This runs on the main thread and
		// issues one Book query per bookmark. The queued UPDATE_LIST is handled only after this
		// method returns.
		mListReadHistoryItemData.clear();
		handler.sendEmptyMessage(DataFetchHandler.UPDATE_LIST);
		
		for(Bookmark bookmark : list)
		{
			try 
			{
				Dao<Book, Integer> daoBook = getHelper().getBookDao();
				Book book = daoBook.queryForId(bookmark.getBookId());
				// Bookmarks whose book no longer exists are skipped, so the list can be shorter
				// than the bookmark table.
				if(book != null)
				{
					ReadHistoryItemData item = new ReadHistoryItemData(bookmark.getId(), 
																	   book.getName(), 
																	   bookmark.getPage(), 
																	   book.getmPdfFileLocalUrl(), 
																	   bookmark.getBookId());
					mListReadHistoryItemData.add(item);
				}
			} 
			catch (SQLException e) {
				// A failed lookup drops only this bookmark's row; the loop goes on with the rest.
				e.printStackTrace();
			}
		}
	}
}
