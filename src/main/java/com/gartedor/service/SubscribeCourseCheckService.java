/*
 * Runs a background check on a timer: the first run comes one second after creation, and later
 * runs come every seven days. Each run fetches the subscribed-course list from the server when the
 * device has internet access. It copies each server BookId onto the local SubscribeCourse row with
 * the same Id. It then collects the checked courses whose book is missing from the local Book
 * table and posts one notification that names them and opens MainActivity. The list
 * mListUpdateSubscribeCourse is shared state: judgeHasUpdateOrNot fills it and notifyUpdate reads
 * it, so they must run in that order within one run.
 */
package com.gartedor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.gartedor.MainActivity;
import com.gartedor.R;
import com.gartedor.database.Book;
import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.database.SubscribeCourse;
import com.gartedor.dataloader.ServerCall;
import com.gartedor.dataloader.ServerDemand;
import com.gartedor.jsonmodel.JsonSubscribeCourse;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.Utils;
import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SubscribeCourseCheckService extends OrmLiteBaseService<DatabaseOpenHelper> {
	Dao<Book, Integer> mDaoBook;
	Dao<SubscribeCourse, Integer> mDaoSubscribeCourse;
	/**
	 * Emptied at the start of each timer run, so entries from an earlier run are never counted
	 * again.
	 */
	List<SubscribeCourse> mListUpdateSubscribeCourse;
	Timer timer;
	@Override
	public void onCreate() {
		super.onCreate();
		// If getting a DAO throws, the exception is only printed and the timer is still scheduled
		// below.
		try {
			mDaoBook = getHelper().getBookDao();
			mDaoSubscribeCourse = getHelper().getSubscribeCourseDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mListUpdateSubscribeCourse = new ArrayList<SubscribeCourse>();
		// The Timer runs its tasks on its own background thread, so the network and database work
		// below happens off the main thread.
		timer = new Timer();
		// The task is scheduled with a 1000 ms delay and a period of 7*24*60*60*1000 = 604,800,000
		// ms. schedule() uses a fixed delay, so a late run pushes later runs back.
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				mListUpdateSubscribeCourse.clear();
				if (Utils.isHaveInternet(SubscribeCourseCheckService.this)) {
					checkSubscribeCourseUpdate();
				}
			}
		};
		//七天去检测一次，并且和本地表进行比较
		timer.schedule(timeTask, 1000, 7 * 24 * 60 * 60 * 1000);
	}

	/**
	 * Sends a request to the "Book" controller with arg0 and arg1 both 0. A null reply skips the
	 * database sync and the notification for this run.
	 */
	protected void checkSubscribeCourseUpdate() {
		ServerDemand demand = new ServerDemand();
		demand.mController = "Book";
		demand.mParams.put("arg0", 0);
		demand.mParams.put("arg1", 0);
		ServerCall serverCall = new ServerCall(demand);
		String result = serverCall.makeServerCalll(SubscribeCourseCheckService.this);
		if (result != null) {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JsonSubscribeCourse[] subscribeCourses = null;
			try {
				subscribeCourses = gson.fromJson(result, JsonSubscribeCourse[].class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			// An empty or unreadable answer is taken as a null result, so the timer thread goes on.
			if (subscribeCourses == null) return;
			List<JsonSubscribeCourse> listSubscribeCourses = Arrays.asList(subscribeCourses);
			for (JsonSubscribeCourse subscribeCourse : listSubscribeCourses) {
				try {
					// Only rows that already exist locally are updated, using the first match. A
					// server course with no local row is ignored.
					List<SubscribeCourse> list = mDaoSubscribeCourse.queryForEq("Id", subscribeCourse.getId());
					if (list.size() != 0) {
						SubscribeCourse localCourse = list.get(0);
						localCourse.setBookId(subscribeCourse.getBookId());
						mDaoSubscribeCourse.update(localCourse);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// The list must be filled before notifyUpdate reads it.
			judgeHasUpdateOrNot();
			notifyUpdate();
		}
	}

	/**
	 * Selects rows whose Checked column equals SUBSCRIBE_COURSE_CHECKED, so unchecked courses
	 * never trigger a notification. Any SQLException leaves the list as far as it got.
	 */
	private void judgeHasUpdateOrNot() {
		try {
			QueryBuilder<SubscribeCourse, Integer> queryBuilder = mDaoSubscribeCourse.queryBuilder();
			Where<SubscribeCourse, Integer> where = queryBuilder.where();
			where.eq("Checked", GlobalConstant.SUBSCRIBE_COURSE_CHECKED);
			List<SubscribeCourse> list = mDaoSubscribeCourse.query(queryBuilder.prepare());
			for (SubscribeCourse subscribeCourse : list) {
				//如果BookId不等于0，去查询本地数据库是否存在这本书，不存在则需要提示更新
				if(subscribeCourse.getBookId() != 0){
					if(!bookInLocal(subscribeCourse.getBookId())){
						mListUpdateSubscribeCourse.add(subscribeCourse);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the query gives at least one row. A null list or an SQLException
	 * returns false, which marks the course as needing an update.
	 */
	private boolean bookInLocal(int bookId) {
		List<Book> listBook;
		try {
			listBook = mDaoBook.queryForEq("Id", bookId);
			if(listBook != null){
				if(listBook.size() > 0){
					return true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns early when nothing was collected, so no notification is posted.
	 */
	private void notifyUpdate() {
		if(mListUpdateSubscribeCourse == null || mListUpdateSubscribeCourse.size() == 0){
			return;
		}
		//当前可更新的真题更新总数
		int classifi_review = 0;
		//当前可更新的预测更新总数
		int classifi_prediction = 0;
		//当前可更新的班型是否是听力里面有变化
		int review_hearing = 0;
		//当前可更新的班型是否是口语里面有变化
		int review_speaking = 0;
		//当前可更新的班型是否是阅读里面有变化
		int review_reading = 0;
		//当前可更新的班型是否是写作里面有变化
		int review_writting = 0;
		//当前可更新的班型是否是听力里面有变化
		int prediction_hearing = 0;
		//当前可更新的班型是否是口语里面有变化
		int prediction_speaking = 0;
		//当前可更新的班型是否是阅读里面有变化
		int prediction_reading = 0;
		//当前可更新的班型是否是写作里面有变化
		int prediction_writting = 0;
		StringBuffer stringBuffer = new StringBuffer();
		// Each known id adds one to its section counter and to its group total, and appends its
		// label to the text. An id matching no case is neither counted nor shown. Example: review
		// hearing plus review reading gives classifi_review = 2 and classifi_prediction = 0.
		for(SubscribeCourse subscribeCourse : mListUpdateSubscribeCourse){
			int id = subscribeCourse.getId();
			switch (id) {
			case GlobalConstant.Subscribe_Review_Hearing:
				// "真题听力"
				review_hearing ++;
				classifi_review ++;
				stringBuffer.append(" 真题听力 ");
				break;
			case GlobalConstant.Subscribe_Review_Speaking:
				// "真题口语"
				classifi_review ++;
				review_speaking ++;
				stringBuffer.append(" 真题口语 ");
				break;
			case GlobalConstant.Subscribe_Review_Reading:
				// "真题阅读"
				review_reading ++;
				classifi_review ++;
				stringBuffer.append(" 真题阅读 ");
				break;
			case GlobalConstant.Subscribe_Review_Writting:
				// "真题写作"
				review_writting ++;
				classifi_review ++;
				stringBuffer.append(" 真题写作 ");
				break;
			case GlobalConstant.Subscribe_Prediction_Hearing:
				// "预测听力"
				prediction_hearing ++;
				classifi_prediction ++;
				stringBuffer.append(" 预测听力 ");
				break;
			case GlobalConstant.Subscribe_Prediction_Speaking:
				// "预测口语"
				prediction_speaking ++;
				classifi_prediction ++;
				stringBuffer.append(" 预测口语 ");
				break;
			case GlobalConstant.Subscribe_Prediction_Reading:
				// "预测阅读"
				prediction_reading ++;
				classifi_prediction ++;
				stringBuffer.append(" 预测阅读 ");
				break;
			case GlobalConstant.Subscribe_Prediction_Writting:
				// "预测写作"
				prediction_writting ++;
				classifi_prediction ++;
				stringBuffer.append(" 预测写作 ");
				break;
			}
		}
		CharSequence tickerText = "您订阅的如下板块有更新啦：";
		long when = System.currentTimeMillis();
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		// FLAG_AUTO_CANCEL removes the notification once it is tapped. The LED settings below
		// flash green, 300 ms on and 1000 ms off.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 默认Notification提供的几种属性
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		//更新内容直接开启MainActivity
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Review takes priority: when both groups have updates, the intent targets only the review
		// group, although the text lists all of them. Example: one review speaking and two
		// prediction items give Classi_Review with LABEL_SPEAKING.
		if(classifi_review > 0){
			intent.putExtra("StartClassifi", GlobalConstant.Classi_Review);
			if(classifi_review > 1){
				intent.putExtra("StartLabel", GlobalConstant.LABEL_ALL);
			} else {
				// With exactly one review update, the single counter equal to 1 picks the label.
				if(review_hearing == 1){
					//打开"真题听力"
					intent.putExtra("StartLabel", GlobalConstant.LABEL_HEARING);
				} else if (review_speaking == 1) {
					//打开"真题口语"
					intent.putExtra("StartLabel", GlobalConstant.LABEL_SPEAKING);
				} else if (review_reading == 1) {
					//打开"真题阅读"
					intent.putExtra("StartLabel", GlobalConstant.LABEL_READING);
				} else if (review_writting == 1) {
					//打开"真题写作"
					intent.putExtra("StartLabel", GlobalConstant.LABEL_WRITTING);
				}
			}
		} else if (classifi_prediction > 0){
			//预测板块
			intent.putExtra("StartClassifi", GlobalConstant.Classi_Prediction);
			// More than one prediction update opens the all-sections label, just as the review
			// branch does.
			if(classifi_prediction > 1){
				intent.putExtra("StartLabel", GlobalConstant.LABEL_ALL);
			} else {
				if(prediction_hearing == 1){
					//打开"预测听力"
					intent.putExtra("StartLabel", GlobalConstant.LABEL_HEARING);
				} else if (prediction_speaking == 1) {
					//打开"预测口语"
					intent.putExtra("StartLabel", GlobalConstant.LABEL_SPEAKING);
				} else if (prediction_reading == 1) {
					//打开"预测阅读"
					intent.putExtra("StartLabel", GlobalConstant.LABEL_READING);
				} else if (prediction_writting == 1) {
					//打开"预测写作"
					intent.putExtra("StartLabel", GlobalConstant.LABEL_WRITTING);
				}
			}
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means a later run reuses the same PendingIntent
		// and replaces its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, tickerText, stringBuffer, contentIntent);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) getSystemService(ns);
		// A fixed NOTIFI_ID means each new notification replaces the previous one rather than
		// stacking.
		nm.notify(GlobalConstant.NOTIFI_ID, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns the superclass's default value; no extra work is done per start request.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients can only start this service.
		return null;
	}

	@Override
	public void onDestroy() {
		// Stops all future runs. A task that is already running is not interrupted by cancel().
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
