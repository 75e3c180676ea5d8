/*
 * Shows a registration form with name, phone and email fields above a checkable course list, and
 * submits the chosen courses to the server. Course pages are fetched on a background thread from
 * two endpoints. Each course not yet in the local Course table is stored there, and the rows go by
 * message to MyUiHandler, which appends them to the adapter's list and refreshes it on the UI
 * thread. Scrolling to the end of the list loads the next page through AutoLoadListener, with
 * mCurrentPageNo shared by both requests. Submitting checks the fields, joins the checked ids and
 * names with "|", sends them on a background thread and reports back through the same handler,
 * which closes the activity on success.
 */
package com.gartedor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gartedor.database.Course;
import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.dataloader.ServerCall;
import com.gartedor.dataloader.ServerDemand;
import com.gartedor.jsonmodel.JsonApplyCourse;
import com.gartedor.util.GlobalConstant;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The ORMLite base activity supplies getHelper(), from which onCreate obtains daoCourse.
 */
public class ApplyActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> { 
		
	EditText mEditTextName;
	EditText mEditTextPhone;
	EditText mEditTextEMAIL;
	ListView mListCourse;
	Button mButtonSubmmit;
	/**
	 * One-based page index shared by both course requests. It is bumped before each auto-load and
	 * stepped back when a page comes back empty or fails.
	 */
	int mCurrentPageNo = 1;
	/**
	 * Rows asked of each endpoint per page, so one page can add up to twice this many list items.
	 */
	public static final int PAGE_SIZE = 50;
	ApplyCourseListAdapter mAdapter;
	/**
	 * Backing list of the adapter. It grows page by page in collectData, and item clicks toggle
	 * its entries in place.
	 */
	List<ApplyCourseListItemData> mListItemData;
	
	/**
	 * Created in onCreate, so it is bound to the UI thread's looper; background threads reach the
	 * views only by sending it messages.
	 */
	MyUiHandler handler;
	ProgressBar mProgressBar;
	
	 
	/**
	 * Stays null if getCourseDao throws in onCreate.
	 */
	Dao<Course, Integer> daoCourse;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // umeng start
		MobclickAgent.onError(this);
		// umeng end
        setContentView(R.layout.apply);
        // Keeps the soft keyboard from opening on the form fields when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("\u96c5\u601d\u73ed\u62a5\u540d\u8868");
        
        
       // Created before initCourseList and the submit thread run, because both send messages to
       // it.
       handler = new MyUiHandler(this); 
        
        try {
			daoCourse = getHelper().getCourseDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        
        mEditTextName = (EditText) findViewById(R.id.editTextName);
        mEditTextPhone = (EditText) findViewById(R.id.editTextPhone);
        mEditTextEMAIL = (EditText) findViewById(R.id.editTextEmail);
        mListCourse =  (ListView) findViewById(R.id.listViewCourse);
        mButtonSubmmit = (Button) findViewById(R.id.buttonSubmit);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
                
        mListItemData = new ArrayList<ApplyCourseListItemData>();
        // The adapter holds the same list instance, so appending to mListItemData and calling
        // notifyDataSetChanged is enough to show new rows.
        mAdapter = new ApplyCourseListAdapter(this,mListItemData);
    	mListCourse.setAdapter(mAdapter);
    	
    	mListCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApplyCourseListItemData item = mListItemData.get(position);
				// Any value other than the checked constant counts as unchecked and becomes
				// checked.
				if(item.Checked == GlobalConstant.APPLY_COURSE_CHECKED)
					item.Checked = GlobalConstant.APPLY_COURSE_NOT_CHECKED;
				else
					item.Checked = GlobalConstant.APPLY_COURSE_CHECKED;
				// The redraw goes through the handler, whose update case also hides the progress
				// bar.
				handler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_LIST);
				
			}
		});
    	
    	mButtonSubmmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String name = mEditTextName.getText().toString();
				final String phone = mEditTextPhone.getText().toString();
				final String email = mEditTextEMAIL.getText().toString();
				
				// Fields are checked in order (name, phone, email), so only the first empty one is
				// reported and nothing is sent.
				if(name == null || name.equals(""))
				{
					Toast.makeText(ApplyActivity.this, "\u8bf7\u8f93\u5165\u59d3\u540d\uff01", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(phone == null || phone.equals(""))
				{
					Toast.makeText(ApplyActivity.this, "\u8bf7\u8f93\u5165\u7535\u8bdd\uff01", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(email == null || email.equals(""))
				{
					Toast.makeText(ApplyActivity.this, "\u8bf7\u8f93\u5165\u90ae\u7bb1\uff01", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Ids and names are collected here on the UI thread, where the list is changed.
				final List<Integer> courses = getCheckedCourses();
				final List<String> courseNames = getCheckedCourseNames();
                // With no course checked, a toast is shown and no request is made.
                if(courses.size() == 0)
                {
                	Toast.makeText(ApplyActivity.this, "\u8bf7\u9009\u62e9\u8bfe\u7a0b\uff01", Toast.LENGTH_SHORT).show();
                	return;
                }
				Toast.makeText(ApplyActivity.this, "\u6b63\u5728\u63d0\u4ea4\u62a5\u540d\uff01", Toast.LENGTH_SHORT).show();
				new Thread(new Runnable() {
					
					public void run() {
						// Example: checked ids 3 and 8 give "3|8|", which is cut at the last "|"
						// to "3|8".
						String courseIds = "";
		                for(int courseId : courses)
		                {
		                	courseIds += courseId + "|";
		                }
		                
		                // On an empty string lastIndexOf returns -1 and subSequence(0, -1) would
		                // throw, so the cut happens only when something was appended.
		                if(!courseIds.equals(""))
		                	courseIds = courseIds.subSequence(0, courseIds.lastIndexOf("|")).toString();
		                
		                // Names are joined the same way. Both lists come from one ordered walk
		                // over mListItemData, so the nth name matches the nth id.
		                String scourseNames = "";
		                for(String courseName : courseNames)
		                {
		                	scourseNames += courseName + "|";
		                }
		                
		                if(!scourseNames.equals(""))
		                	scourseNames = scourseNames.subSequence(0, scourseNames.lastIndexOf("|")).toString();

						
						ServerDemand demand = new ServerDemand();
						demand.mController = "Apply";
						demand.mParams.put("Name", name);
						demand.mParams.put("Phone", phone);
						demand.mParams.put("Email", email);
						demand.mParams.put("Course", courseIds);
						demand.mParams.put("CourseName", scourseNames);

						ServerCall serverCall = new ServerCall(demand);
						String result = serverCall.makeServerCalll(ApplyActivity.this);
						// A null result sends no message, so no outcome toast follows the earlier
						// one.
						if (result != null) {
							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							// The reply is parsed as a JSON boolean: true sends the success
							// message, which closes the activity, and false the failure one.
							boolean returnResult =  gson.fromJson(result, Boolean.class);
							if(!returnResult)
							{
								handler.sendEmptyMessage(MyUiHandler.MSG_SEND_DATA_VIA_NETWORK_FAILED);
	                	    }
							else
							{
								handler.sendEmptyMessage(MyUiHandler.MSG_SEND_DATA_VIA_NETWORK_SUCCESS);
							}
						}
						
					}
				}).start();
				
				
			}
		});
    	
    	// Loads page 1 at once, before any scrolling.
    	initCourseList();
    	
    	AutoLoadListener listener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
			
			public void execute() {
				// The page number is raised before the fetch, so both requests in initCourseList
				// ask for the next page.
				mCurrentPageNo++;
				initCourseList();
			}
		});
    	
    	mListCourse.setOnScrollListener(listener);
    	
    }
        
    /**
     * Starts a new thread that fetches page mCurrentPageNo from both endpoints in turn, saves
     * unseen courses to the database and hands the new rows to the handler.
     */
    private void initCourseList()
	{
    	new Thread(new Runnable() {
			
			public void run() {
				// Shows the progress bar. The failure, empty and success paths each send a message
				// that hides it again.
				handler.sendEmptyMessage(MyUiHandler.MSG_START_GET_DATA);
				
				List<JsonApplyCourse> listJsonCoursesLiveClass =  getLiveClass();
				List<JsonApplyCourse> listJsonCoursesLiveDiscount = getLiveDiscount();
				
				// If either request failed, the whole page is dropped. The failing getter has
				// already posted the network-failure toast; the progress bar is hidden and the page
				// is asked for again at the next auto-load.
				if(listJsonCoursesLiveClass == null || listJsonCoursesLiveDiscount == null)
				{					
					mCurrentPageNo--;
					handler.sendEmptyMessage(MyUiHandler.MSG_DATA_GET_FAILED);
					return;
				}
				
				// Both endpoints empty means the pages are used up, so no rows are added.
				if(listJsonCoursesLiveClass.size() == 0 && listJsonCoursesLiveDiscount.size() == 0)
				{
					//为空表示当前数据已经抓取完毕，所以复原页码，以免影响后续操作 
					mCurrentPageNo--;
					//到底了取消滑动监听
					handler.post(new Runnable() {
						public void run() {
							mListCourse.setOnScrollListener(null);
						}
					});
					handler.sendEmptyMessage(MyUiHandler.MSG_UPDATE_LIST);
				}
				else {
					try {
					// Rows are built in a fresh list off the UI thread and passed by message, so
					// only the UI thread appends to mListItemData.
					List<ApplyCourseListItemData> listItemData = new ArrayList<ApplyCourseListItemData>();
					for(JsonApplyCourse jsonCourse : listJsonCoursesLiveClass)
					{
						// Courses with a null or empty name are neither stored nor shown.
						if(jsonCourse.getName() == null || jsonCourse.getName().equals(""))
							continue;
						Course course = new Course(jsonCourse.getId(), jsonCourse.getName());
						// A Course row is inserted only when no row with that Id exists. An
						// existing row is left as it is, even if its name differs.
						List<Course> list = daoCourse.queryForEq("Id", jsonCourse.getId());
						if(list == null || list.size() == 0)
							daoCourse.create(course);
						ApplyCourseListItemData listItem = new ApplyCourseListItemData(jsonCourse.getId(), jsonCourse.getName(), GlobalConstant.APPLY_COURSE_NOT_CHECKED);
						listItemData.add(listItem);
					}
					// Discount courses are appended after the live-class ones. An id found in both
					// responses gives two list rows.
					for(JsonApplyCourse jsonCourse : listJsonCoursesLiveDiscount)
					{
						if(jsonCourse.getName() == null || jsonCourse.getName().equals(""))
							continue;
						Course course = new Course(jsonCourse.getId(), jsonCourse.getName());
						List<Course> list = daoCourse.queryForEq("Id", jsonCourse.getId());
						if(list == null || list.size() == 0)
							daoCourse.create(course);
						ApplyCourseListItemData listItem = new ApplyCourseListItemData(jsonCourse.getId(), jsonCourse.getName(), GlobalConstant.APPLY_COURSE_NOT_CHECKED);
						listItemData.add(listItem);
					}
			        Message message = new Message();
			        message.what = MyUiHandler.MSG_DATA_GET_SUCESS;
			        message.obj = listItemData;
			        handler.sendMessage(message);
					} catch (SQLException e) {
							e.printStackTrace();
					}
				}
			}

			
			// Requests the current page from the "liveclass" controller. On a null result it posts
			// the network-failure toast and returns null, which the caller treats as failure.
			private List<JsonApplyCourse> getLiveClass() {
				//发送通讯请求，返回json对象	        
		        			
				ServerDemand demand = new ServerDemand();
				demand.mController = "liveclass";
				demand.mParams.put("lessonup", 1199);
				demand.mParams.put("pageno", mCurrentPageNo);
				demand.mParams.put("pagesize", PAGE_SIZE);

				ServerCall serverCall = new ServerCall(demand);
				List<JsonApplyCourse> listJsonCourses =  serverCall.makeServerCalll(ApplyActivity.this, "http://mobile.api.example");
				if(listJsonCourses == null)
		        	handler.sendEmptyMessage(MyUiHandler.MSG_GET_DATA_FROM_NETWORK_FAILED);
				return listJsonCourses;
						
		    }
			
			// Same request and failure handling as getLiveClass, but against the "liveDiscount"
			// controller.
			private List<JsonApplyCourse> getLiveDiscount() {
				//发送通讯请求，返回json对象

				ServerDemand demand = new ServerDemand();
				demand.mController = "liveDiscount";
				demand.mParams.put("lessonup", 1199);
				demand.mParams.put("pageno", mCurrentPageNo);
				demand.mParams.put("pagesize", PAGE_SIZE);

				ServerCall serverCall = new ServerCall(demand);
				List<JsonApplyCourse> listJsonCourses =  serverCall.makeServerCalll(ApplyActivity.this, "http://mobile.api.example");
				if(listJsonCourses == null)
		        	handler.sendEmptyMessage(MyUiHandler.MSG_GET_DATA_FROM_NETWORK_FAILED);
				return listJsonCourses;

		    }
			 
		}).start();
	    
	}
    
    /**
     * Runs on the UI thread from the handler. It appends without checking for duplicates, so a
     * page delivered twice shows twice.
     */
    public void collectData(List<ApplyCourseListItemData> listItemData)
    {
    	mListItemData.addAll(listItemData);
    }
    
    /**
     * Ids of checked rows in list order; this order must match getCheckedCourseNames for the
     * joined strings to line up.
     */
    private List<Integer> getCheckedCourses()
    {
    	List<Integer> courses = new ArrayList<Integer>();
    	for(ApplyCourseListItemData item : mListItemData)
    	{
    		if(item.Checked == GlobalConstant.APPLY_COURSE_CHECKED)
    			courses.add(item.Id);
    	}
    	return courses;
    }
    
    /**
     * One entry per checked row. A null or empty name becomes a fixed placeholder, so the name
     * string keeps as many entries as the id string.
     */
    private List<String> getCheckedCourseNames()
    {
    	List<String> courses = new ArrayList<String>();
    	for(ApplyCourseListItemData item : mListItemData)
    	{
    		if(item.Checked == GlobalConstant.APPLY_COURSE_CHECKED)
    		{
    			if(item.Name == null || item.Name.equals(""))
					courses.add("\u65e0\u540d");
    			else
    				courses.add(item.Name);
    		}
    	}
    	return courses;
    }
    
    /**
     * Carries out on the UI thread every view change asked for by the background threads, chosen
     * by the message's what code.
     */
    class MyUiHandler extends Handler
    {
    	public static final int MSG_DATA_GET_SUCESS = 0;
    	public static final int MSG_DATA_GET_FAILED = 1;
    	public static final int MSG_UPDATE_LIST = 2;
    	public static final int MSG_GET_DATA_FROM_NETWORK_FAILED = 3;
    	public static final int MSG_SEND_DATA_VIA_NETWORK_SUCCESS = 4;
    	public static final int MSG_SEND_DATA_VIA_NETWORK_FAILED = 5;
    	public static final int MSG_START_GET_DATA = 6;
    	
    	/**
    	 * The activity itself, used as the context for toasts.
    	 */
    	Context mContext;
    	
    	public MyUiHandler(Context context)
    	{
    		this.mContext = context;
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what)
    		{
    			case MyUiHandler.MSG_DATA_GET_SUCESS:
    				// obj holds the row list built in initCourseList.
    				List<ApplyCourseListItemData> listItemData =(List<ApplyCourseListItemData>) msg.obj;
    				collectData(listItemData);
    				mProgressBar.setVisibility(View.GONE);
    				mAdapter.notifyDataSetChanged();
    				break;
    			case MyUiHandler.MSG_DATA_GET_FAILED:
    				mProgressBar.setVisibility(View.GONE);
    				break;
    			case MyUiHandler.MSG_UPDATE_LIST:
    				mProgressBar.setVisibility(View.GONE);
    				mAdapter.notifyDataSetChanged();
    				break;
    			case MyUiHandler.MSG_GET_DATA_FROM_NETWORK_FAILED:
    				// Only shows a toast. initCourseList then sends the data-failed message, which
    				// hides the progress bar.
    				Toast.makeText(mContext, getString(R.string.network_falled), Toast.LENGTH_SHORT).show();
    				break;
    			case MyUiHandler.MSG_SEND_DATA_VIA_NETWORK_SUCCESS:
    				Toast.makeText(mContext, "\u63d0\u4ea4\u62a5\u540d\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
    				// Closes the form after a successful submit.
    				finish();
    				break;
    			case MyUiHandler.MSG_SEND_DATA_VIA_NETWORK_FAILED:
    				Toast.makeText(mContext, "\u63d0\u4ea4\u62a5\u540d\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
    				break;
    			case MyUiHandler.MSG_START_GET_DATA:
    				mProgressBar.setVisibility(View.VISIBLE);
    				break;
    		}
    		super.handleMessage(msg);
    	}
    } 
    
    @Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking, paired with the onResume call.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
}
