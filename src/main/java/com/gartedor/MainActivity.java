/*
 * Hosts two tabs, review and prediction, each running its own activity and switched by a radio
 * group. The launching intent chooses the tab shown first and can pass a start label to it. A
 * function menu opens from a button and closes on its close button, an item click, Back, or a
 * release outside it. Results from the download manager go to the static listeners of both tabs. A
 * database helper is obtained lazily and released in onDestroy, and analytics sessions are paired
 * in onResume and onPause.
 */
package com.gartedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.util.Global;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.SharedPreferencesHelper;
import com.gartedor.util.Utils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

public class MainActivity extends TabActivity {
	
	android.widget.TabHost tabHost; 
	TabHost.TabSpec tabSpec;	
	RadioGroup radioGroup;
	ImageView img;
	DatabaseOpenHelper mDatabaseOpenHelper;
	RadioButton rBtnHuiGu;
	RadioButton rBtnYuCe;
	int mCurrentClassi = GlobalConstant.Classi_Prediction;//Classification of review or prediction
	Button mFunctionButton;
	Button mRemoveCancelButton;
	Button mCloseMenuButton;
	LinearLayout mLayoutMenu;
	ListView mListViewMenu;
	/**
	 * Static so the download manager's result can reach each tab's list; either may be null and is
	 * then skipped.
	 */
	public static BookDownLoadCleanListener mBookDownLoadCleanListener_Prediction;
	public static BookDownLoadCleanListener mBookDownLoadCleanListener_Review;
	int startLeft;
	/**
	 * Full display height, used to stretch the menu's hit rectangle down to the bottom of the
	 * screen.
	 */
	private int windowHeight;
	
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() { 
		 
		@Override 
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The tab tags must match those given to addTab in onCreate; the selected button gets
			// a dark shadow and the other a fully transparent one.
			switch (checkedId) {
			case R.id.radio_huigu:
				tabHost.setCurrentTabByTag("review");
				rBtnHuiGu.setShadowLayer(2, 0, 2, 0xC0000000);
				rBtnYuCe.setShadowLayer(2, 0, 2, 0x00000000);
				mCurrentClassi = GlobalConstant.Classi_Review;
				break;

			case R.id.radio_yuce:
				tabHost.setCurrentTabByTag("prediction");
				rBtnHuiGu.setShadowLayer(2, 0, 2, 0x00000000);
				rBtnYuCe.setShadowLayer(2, 0, 2, 0xC0000000);
				mCurrentClassi = GlobalConstant.Classi_Prediction;
				break;
			}
		} 
	}; 
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Umeng error reporting and an update check start before the layout is built.
		MobclickAgent.onError(this);
		UmengUpdateAgent.update(this);
		
		setContentView(R.layout.main);
		
		// Loads the download-network preference and the screen height before any view that uses
		// them exists.
		init();
		
		//read extras data of this intent
		Intent i = getIntent();
		// Without extras the review tab opens and the label defaults to LABEL_ALL.
		int startClassifi = i.getIntExtra("StartClassifi", GlobalConstant.Classi_Review);
		int startLabel = i.getIntExtra("StartLabel", GlobalConstant.LABEL_ALL);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("START_FETCH_DATA");
		filter.addAction("END_FETCH_DATA");
		
		tabHost = getTabHost();
		
	    Intent intentReview = new Intent(this, ReviewActivity.class);
	    Intent intentPrediction = new Intent(this, PredictionActivity.class);
	    
	    // The start label goes only to the tab chosen to open first; the other tab's activity gets
	    // no label extra.
	    if (startClassifi == GlobalConstant.Classi_Review) {
	    	intentReview.putExtra("StartLabel", startLabel);
	    } else {
	    	intentPrediction.putExtra("StartLabel", startLabel);
	    }
	    
	    tabHost.addTab(tabHost.newTabSpec("review").setIndicator("review").setContent(intentReview));
	    tabHost.addTab(tabHost.newTabSpec("prediction").setIndicator("prediction").setContent(intentPrediction));
	    
	    radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
	    radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	    rBtnHuiGu = (RadioButton) findViewById(R.id.radio_huigu);
	    rBtnYuCe = (RadioButton) findViewById(R.id.radio_yuce);
	      
	    // Must run after the tabs are added and both radio buttons are found, because check fires
	    // the listener, which switches tabs and sets the buttons' shadows.
	    if (startClassifi == GlobalConstant.Classi_Review) {
	    	radioGroup.check(R.id.radio_huigu);
	    } else {
	    	radioGroup.check(R.id.radio_yuce);
	    }
		
		img = new ImageView(this);
		img.setImageResource(R.drawable.radio_background);
		
		mFunctionButton = (Button) findViewById(R.id.button_function);
		mRemoveCancelButton = (Button) findViewById(R.id.button_RemoveCancel);
		mCloseMenuButton = (Button) findViewById(R.id.bt_close_menu);
		mLayoutMenu = (LinearLayout) findViewById(R.id.menu_list);
		mFunctionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLayoutMenu.setVisibility(View.VISIBLE);				
			}
		});
		
		mRemoveCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		mCloseMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLayoutMenu.setVisibility(View.GONE);				
			}
		});
		
//Initialize and set menu list
		mListViewMenu = (ListView) findViewById(R.id.menu_function);
		// Icon order must line up with the menu_list strings and with the MENU_ position constants
		// the click handler switches on.
		int[] pictures = {R.drawable.menu_read_history,R.drawable.menu_download_clean,
				R.drawable.menu_bind_weibo,R.drawable.menu_settings,R.drawable.menu_more_app,R.drawable.menu_about};
		String[] names = getResources().getStringArray(R.array.menu_list);
		MenuAdapter menuAdapter = new MenuAdapter(this, pictures, names);
		mListViewMenu.setAdapter(menuAdapter);
		mListViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case GlobalConstant.MENU_READ_HISTORY: {  //Read History
					Intent intent=new Intent(MainActivity.this, ReadHistoryActivity.class); 
					startActivity(intent); 
					break;
				}
		        case GlobalConstant.MENU_DOWNLOAD_CLEAN: {   //Download Management
		        	Intent intent=new Intent(MainActivity.this, DownLoadCleanActivity.class);
					// Request code 1 is the one onActivityResult handles to refresh both tabs'
					// lists.
					startActivityForResult(intent, 1);
		        	break;
		        }
		        case GlobalConstant.MENU_BIND_WEIBO: {   //User Center
		        	UMServiceFactory.getUMSocialService("USER_CENTER", RequestType.SOCIAL).openUserCenter(MainActivity.this);
		        	break;
		        }
				case GlobalConstant.MENU_SETTINGS: {  //Settings
					Intent intent = new Intent(MainActivity.this,SettingsActivity.class);
					startActivity(intent);
					break;
				}
				case GlobalConstant.MENU_MORE_APP:{  //More apps
		        	Intent intent = new Intent(MainActivity.this, MoreAppActivity.class);
			        startActivity(intent);
					break;
		        }
				case GlobalConstant.MENU_ABOUT:{   //About
		        	Intent intent = new Intent(MainActivity.this, AboutActivity.class);
			        startActivity(intent);
					break;
				}
				}
				//菜单展示时，点击后隐藏菜单
				if(mLayoutMenu.isShown()){
					mLayoutMenu.setVisibility(View.GONE);
				}
			}
		});
		
		// Runs the service check on its own thread so onCreate does not wait for it.
		new Thread(new Runnable(){
	 		@Override
	 		public void run(){
	 			Utils.checkServiceStartedOrNot(MainActivity.this);	 	
	 		}
	 	}
		).start();
	}
	
	//读取设备临时数据
	void init()
	{
		// Reads the preferences file GEduIELTS into the global download flag used by other
		// screens.
		SharedPreferencesHelper helper = new SharedPreferencesHelper(this, "GEduIELTS");
	 
		Global.IsDOWNLOAD_NETWORK = helper.getBooleanValue("DownloadNetwork");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowHeight = wm.getDefaultDisplay().getHeight();
	}
	
	//按键监听事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 
		 // Only the first down event of a Back press is handled, so holding the key does not stack
		 // several dialogs.
		 if(event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount()==0){  
			 //监听返回按钮事件，按下提示框
			 if(mLayoutMenu.isShown()){//菜单在展示时，点击返回，隐藏菜单
				 mLayoutMenu.setVisibility(View.GONE);				 
				 return true;
			 }else{
				 // The cancel button only closes the dialog; the exit button finishes this
				 // activity.
				 Dialog alert = new AlertDialog.Builder(this)
				 .setMessage("确定要退出吗？")
				 .setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {}
							})
						.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();									
								}
							}).create();
					alert.show();	
					return true;
			 }			
		}		    
		// Both branches consume the Back press; other keys, repeats and the release reach super.
		return super.dispatchKeyEvent(event); 
	}	
	
	/**
	 * 
	 * @Title: getHelper
	 *
	 */
	public DatabaseOpenHelper getHelper() { 
		
		// Obtained on the first call and cached for this activity until onDestroy releases it.
		if (mDatabaseOpenHelper == null) { 
			mDatabaseOpenHelper = OpenHelperManager.getHelper(this, DatabaseOpenHelper.class); 
		}  

		return mDatabaseOpenHelper; 
	}
	
	//屏幕事件监听，在菜单范围外点击时隐藏菜单列表
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		// Starts true so a release outside the menu is consumed without reaching the views below.
		boolean flag = true;
		int action =ev.getAction();
		//点击屏幕（松开时）隐藏菜单
		if(action==MotionEvent.ACTION_UP){
			if(mLayoutMenu.isShown()){
				Rect r = new Rect();
				mLayoutMenu.getHitRect(r);
				r.bottom=windowHeight;//底部延伸到屏幕高度
				//点击区域在菜单范围外时，隐藏菜单并消费事件
				if(!r.contains((int) ev.getX(), (int) ev.getY())){
					mLayoutMenu.setVisibility(View.GONE);
					return flag;
				}
			}
		}
		// Every other event goes on to the children, including the down that began a tap outside
		// the menu.
		flag = super.dispatchTouchEvent(ev);
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 1:
			if(resultCode==Activity.RESULT_OK){
				// With RESULT_OK the download manager returns the ids of deleted books under
				// DeleteBooksId, and both tabs receive the same list.
				List<Integer>deleteBooksId = data.getIntegerArrayListExtra("DeleteBooksId");
				if(mBookDownLoadCleanListener_Prediction!=null){
					mBookDownLoadCleanListener_Prediction.RefreshList(deleteBooksId);
				}		
				if(mBookDownLoadCleanListener_Review!=null){
					mBookDownLoadCleanListener_Review.RefreshList(deleteBooksId);
				}				
			}
			break;
		case 64132:
			 /**SSO授权回调 */
			UMSocialService controller = UMServiceFactory.getUMSocialService(
					"GIELTS", RequestType.SOCIAL);
			UMSsoHandler ssoHandler = controller.getConfig().getSinaSsoHandler();
			// Only the Sina handler gets the result, and only when the service configuration
			// provides one.
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Gives back the helper that getHelper obtained.
		if (mDatabaseOpenHelper != null) {
			OpenHelperManager.releaseHelper();
			mDatabaseOpenHelper = null;
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Pairs with onResume so the analytics session covers only the time this activity is in
	    // front.
	    MobclickAgent.onPause(this);	    
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}	
}
