/*
 * Binds four slide switches to stored preferences: screen keep-on, network download, and a pair of
 * update switches (all-update and select-update) that are kept in opposite states. Each switch's
 * starting position is read from the "GEduIELTS" preferences, and each change is written back.
 * Turning all-update on marks every stored course checked in the background and asks Utils to
 * ensure the course check service runs. Choosing select-update stops that service and opens the
 * course selection screen, whose return triggers the service check again.
 */
package com.gartedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.database.SubscribeCourse;
import com.gartedor.service.SubscribeCourseCheckService;
import com.gartedor.util.Global;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.SharedPreferencesHelper;
import com.gartedor.util.Utils;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.List;

public class SettingsActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> {
	Button mButtonBack;
	// 是否下载计划
	SlipButton mTBDownloadNetwork;
	// 屏幕是否常亮
	SlipButton mTBScreenSleep;
	// 全部更新
	SlipButton mTBAllUpdate;
	// 设置更新
	SlipButton mSelectUpdate;
	// 是否下载计划
	boolean mDownloadNetWork = false;
	// 全部更新状态
	int mAllUpdateState;
	// 课程选择页面的请求码
	public static final int START_CHECK = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.settings);

		TextView textViewTitle = (TextView) findViewById(R.id.title);
		textViewTitle.setText(getString(R.string.settings));

		// 设定按钮监听器（返回到前一个Activity）
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final SharedPreferencesHelper sp = new SharedPreferencesHelper(this,
				"GEduIELTS");

		String battery = sp.getStringValue("Battery");
		mTBScreenSleep = (SlipButton) findViewById(R.id.toggleButtonScreenSleep);
		mTBScreenSleep.setImageResource(R.drawable.bkg_switch,
				R.drawable.bkg_switch, R.drawable.btn_slip);
		// 设置是否常亮
		if (battery == null || (battery != null && battery.equals("no"))) {
			mTBScreenSleep.updateSwitchState(true);
		} else if (battery.equals("yes")) {
			mTBScreenSleep.updateSwitchState(false);
		}

		mTBScreenSleep.setOnSwitchListener(new SlipButton.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The mapping is inverted: switch on stores "no" and switch off stores "yes",
				// matching the read logic above.
				if (isSwitchOn) {
					sp.putStringValue("Battery", "no");
				} else {
					sp.putStringValue("Battery", "yes");
				}
			}
		});

		// 设置是否下载计划
		mDownloadNetWork = sp.getBooleanValue("DownloadNetwork");
		mTBDownloadNetwork = (SlipButton) findViewById(R.id.toggleButtonDownloadNetwork);
		mTBDownloadNetwork.setImageResource(R.drawable.bkg_switch,
				R.drawable.bkg_switch, R.drawable.btn_slip);
		// Only the on state is pushed; when the stored flag is false the switch keeps its default
		// position.
		if (mDownloadNetWork) {
			mTBDownloadNetwork.updateSwitchState(true);
		}
		mTBDownloadNetwork.setOnSwitchListener(new SlipButton.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					sp.putBooleanValue("DownloadNetwork", true);
					// Updates the global flag together with the stored value, so both hold the
					// same setting.
					Global.IsDOWNLOAD_NETWORK = true;
				} else {
					sp.putBooleanValue("DownloadNetwork", false);
					Global.IsDOWNLOAD_NETWORK = false;
				}
			}
		});

		mTBAllUpdate = (SlipButton) findViewById(R.id.toggleButtonAllUpdate);
		mTBAllUpdate.setImageResource(R.drawable.bkg_switch,
				R.drawable.bkg_switch, R.drawable.btn_slip);
		
		mSelectUpdate = (SlipButton) findViewById(R.id.toggleButtonSelectUpdate);
		mSelectUpdate.setImageResource(R.drawable.bkg_switch,
				R.drawable.bkg_switch, R.drawable.btn_slip);
		
		mAllUpdateState = sp.getIntValue("All Update");
		// 设置更新状态
		if(mAllUpdateState == -1)
				mAllUpdateState = GlobalConstant.ALL_UPDATE_CHECKED;
		if(mAllUpdateState == GlobalConstant.ALL_UPDATE_CHECKED){
			mTBAllUpdate.updateSwitchState(true);
			mSelectUpdate.updateSwitchState(false);
			Utils.checkServiceStartedOrNot(SettingsActivity.this);
		}else{
			mTBAllUpdate.updateSwitchState(false);
			mSelectUpdate.updateSwitchState(true);
		}

		mTBAllUpdate.setOnSwitchListener(new SlipButton.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The new state is stored first, whichever way the switch moved.
				sp.putIntValue(GlobalConstant.ALL_UPDATE_STATE, isSwitchOn ? GlobalConstant.ALL_UPDATE_CHECKED
						: GlobalConstant.ALL_UPDATE_UNCHECKED);
				if (isSwitchOn) {
					/**
					 * 全部更新，数据库中所有课程都设为选中
					 */
		    		new Thread(new Runnable() {
		    			@Override
		    			public void run() {
		    				try {
								Dao<SubscribeCourse, Integer> daoSubscribeCourse = getHelper()
										.getSubscribeCourseDao();
								List<SubscribeCourse> list = daoSubscribeCourse
										.queryForAll();
								for (SubscribeCourse subscribeCourse : list) {
									subscribeCourse.setChecked(GlobalConstant.SUBSCRIBE_COURSE_CHECKED);
									daoSubscribeCourse.update(subscribeCourse);
								}
		    				} catch (SQLException e) {
								e.printStackTrace();
							}
		    			}
		    		}).start();
					// Keeps the two update switches in opposite states.
					mSelectUpdate.updateSwitchState(false);
					Utils.checkServiceStartedOrNot(SettingsActivity.this);
				} else {
					mSelectUpdate.updateSwitchState(true);
					// The service is stopped before selection; onActivityResult runs the service
					// check again when the selection screen returns.
					stopService(new Intent(SettingsActivity.this, SubscribeCourseCheckService.class));
					Intent intentSelect2 = new Intent(SettingsActivity.this,
							SubscribeCourseSelectActivity.class);
					startActivityForResult(intentSelect2, START_CHECK);
				}
			}
		});
		// 选择更新
		mSelectUpdate.setOnSwitchListener(new SlipButton.OnSwitchListener(){
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					// Mirrors the all-update off branch: it turns all-update off, stores
					// unchecked, stops the service and opens course selection.
					mTBAllUpdate.updateSwitchState(false);
					sp.putIntValue(GlobalConstant.ALL_UPDATE_STATE, GlobalConstant.ALL_UPDATE_UNCHECKED);
					stopService(new Intent(SettingsActivity.this, SubscribeCourseCheckService.class));
					Intent intentSelect = new Intent(SettingsActivity.this,
							SubscribeCourseSelectActivity.class);
					startActivityForResult(intentSelect, START_CHECK);		
				} else {
					// Turning select-update off turns all-update on, as a tap on it does, so the
					// switches stay opposite and the service runs.
					mTBAllUpdate.performClick();
				}
			}	
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	// 选择后检查更新服务
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The result code is ignored, so backing out of selection still
		// restarts the service check.
		case START_CHECK:
			Utils.checkServiceStartedOrNot(SettingsActivity.this);
			break;
		default:
			break;
		}
	}
}
