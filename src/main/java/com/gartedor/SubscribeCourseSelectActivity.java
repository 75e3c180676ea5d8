/*
 * Lists every stored SubscribeCourse row and flips a row's checked flag when it is tapped.
 * onCreate builds an adapter around an empty list, then initAdapterData reads all rows on a worker
 * thread and posts them to MyUiHandler. The handler runs on the main thread, refills the list
 * through collectData and refreshes the adapter. Each tap starts its own thread, which flips the
 * list item and its database row and then posts a refresh. The back button only finishes the
 * activity.
 */
package com.gartedor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.database.SubscribeCourse;
import com.gartedor.util.GlobalConstant;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SubscribeCourseSelectActivity extends OrmLiteBaseActivity<DatabaseOpenHelper>{
	
	SubscribeCourseSelectListAdapter mAdpater;
	ListView mListView;

	/**
	 * Shared between threads: collectData fills it on the main thread, and tap threads read from
	 * it by position. The adapter was built with this same object.
	 */
	List<SubscribeCourseSelectListItemData> mListItemData;
	MyUiHandler handler;
	Button mButtonBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.subscribe_course);
		
		// Created on the main thread, so every message it receives is handled on the main thread,
		// where adapter changes must happen.
		handler = new MyUiHandler();
		mListItemData = new ArrayList<SubscribeCourseSelectListItemData>();
		mAdpater = new SubscribeCourseSelectListAdapter(SubscribeCourseSelectActivity.this,mListItemData);
		mListView = (ListView)findViewById(R.id.listViewSubscribeCourse);
		
		mListView.setAdapter(mAdpater);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				new Thread(new Runnable(){
					
					public void run() {
						SubscribeCourseSelectListItemData item = mListItemData.get(position);
						// Taps on the same row are applied one at a time, so none is lost and the row
						// and the database agree.
						synchronized (item) {
							String name = item.courseName;
							try {
								Dao<SubscribeCourse,Integer> daoSubscribeCourse = getHelper().getSubscribeCourseDao();
								// Matches the row by course name, not by key, so names must be
								// unique for the right row to change. If several rows match, only
								// the first is toggled; if none match, the tap changes nothing.
								List<SubscribeCourse> list = daoSubscribeCourse.queryForEq("Name", name);
								if(list == null||list.size()==0)
									return;
								SubscribeCourse course = list.get(0);
								// Any value other than SUBSCRIBE_COURSE_CHECKED counts as
								// unchecked and becomes checked, so after a tap the flag is always
								// one of the two constants.
								if(item.checked == GlobalConstant.SUBSCRIBE_COURSE_CHECKED)
								{
									item.checked = GlobalConstant.SUBSCRIBE_COURSE_NOT_CHECKED;
									course.setChecked(GlobalConstant.SUBSCRIBE_COURSE_NOT_CHECKED);
								}
								else
								{
									item.checked = GlobalConstant.SUBSCRIBE_COURSE_CHECKED;
									course.setChecked(GlobalConstant.SUBSCRIBE_COURSE_CHECKED);
								}
								// The refresh is posted before the write, so the list shows the
								// new state without waiting for update.
								handler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_LIST);
								daoSubscribeCourse.update(course);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
					
				}).start();
			}
			
		});
		
		mButtonBack            = (Button)findViewById(R.id.button_back);
		
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SubscribeCourseSelectActivity.this.finish();
			}
		});
		
		// Must run after handler and mAdpater exist, because the worker thread posts to handler
		// and the result is fed into mAdpater.
		initAdapterData();
	}

	/**
	 * Reads all rows off the main thread. On SQLException nothing is posted and the list stays
	 * empty.
	 */
	private void initAdapterData() {
		new Thread(new Runnable(){

			List<SubscribeCourse> listSubscribeCourse;
			public void run() {
				DatabaseOpenHelper helper = getHelper();
				try {
					Dao<SubscribeCourse,Integer> daoSubscribeCourse = helper.getSubscribeCourseDao();
					listSubscribeCourse = daoSubscribeCourse.queryForAll();
					Message message = new Message();
					message.what = MyUiHandler.DATA_GET_SUCCESS;
					message.obj = listSubscribeCourse;
					handler.sendMessage(message);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		}).start();
	}

	/**
	 * MSG_UPDATE_LIST only redraws the current items. DATA_GET_SUCCESS first replaces them with
	 * the loaded rows.
	 */
	class MyUiHandler extends Handler{

		public static final int MSG_UPDATE_LIST = 0;
		public static final int DATA_GET_SUCCESS = 1;
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
				case MSG_UPDATE_LIST:
					mAdpater.notifyDataSetChanged();
					break;
				case DATA_GET_SUCCESS:
					List<SubscribeCourse> listSubscribeCourse = (List<SubscribeCourse>) msg.obj;
					collectData(listSubscribeCourse);
					mAdpater.notifyDataSetChanged();
					break;
				default:
					break;
			}
			
			super.handleMessage(msg);
		}
		
		
	}
	
	/**
	 * Clears and refills the list object given to the adapter rather than replacing it, keeping
	 * query order. For example, three rows give three items with the same names and checked
	 * values.
	 */
	private void collectData(List<SubscribeCourse> listSubscribeCourse) {
						
		mListItemData.clear();
		for(SubscribeCourse course : listSubscribeCourse)
		{
			SubscribeCourseSelectListItemData item = new SubscribeCourseSelectListItemData(course.getName(),course.getChecked());
			mListItemData.add(item);
		}
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    // Paired with onResume so the analytics agent sees when this screen is in front.
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	
}
