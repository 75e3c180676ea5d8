/*
 * Collects the app's shared constants: preference file and key names, subject and subscription
 * ids, result codes for data loading, PDF download states and menu indexes. Every field is static
 * final, so these values are fixed at compile time and shared by any class that reads them.
 * Several groups are parallel numberings that stay consistent only because their values line up,
 * as noted on each group below.
 */
package com.gartedor.util;

public class GlobalConstant {

	public static final boolean DEBUG_MODE = false;
	public static final String URL = "http://ieltsprediction.api.example";
	public static final String LIVE_URL = "http://mobile.api.example";

	/**
	 * Name of a private preferences file, in the form SharedPreferencesHelper takes as its name
	 * argument.
	 */
	public static final String SharedPreferencesGEdu = "GEduIELTS";
	
	public static final int RADIO_REVIEW = 0;
	public static final int RADIO_PREDICTION = 1;
	public static final int BROADCAST_EXIT = 0;

	public final static String SCREEN_LIGHT_STATE = "Light";
	public final static String LOCK_STATE = "Lock";
	public final static String ALL_UPDATE_STATE = "All Update";
	public final static String BATTERY_STATE = "Battery";
	public final static String DOWNLOAD_NETWORK = "DownloadNetwork";
	
	public final static String USER_CENTER = "GIELTS";

	/**
	 * Display names for the eight subscriptions, in the same review or prediction and skill pairs
	 * as the Subscribe_* ids below.
	 */
	public final static String Subscribe_Review_Hearing_Name = "真题听力";
	public final static String Subscribe_Prediction_Hearing_Name = "预测听力";
	public final static String Subscribe_Review_Speaking_Name = "真题口语";
	public final static String Subscribe_Prediction_Speaking_Name = "预测口语";
	public final static String Subscribe_Review_Reading_Name = "真题阅读";
	public final static String Subscribe_Prediction_Reading_Name = "预测阅读";
	public final static String Subscribe_Review_Writting_Name = "真题写作";
	public final static String Subscribe_Prediction_Writting_Name = "预测写作";

	/**
	 * Group ids are 1 and 2, classification ids 1 and 2, and skill tags 3 to 6, so a skill tag
	 * never shares a value with a classification id.
	 */
	public final static int Group_Classifi = 1;
	public final static int Group_Skill = 2;

	public final static int Classi_Review = 1;
	public final static int Classi_Prediction = 2;

	public final static int Tag_Hearing = 3;
	public final static int Tag_Speaking = 4;
	public final static int Tag_Reading = 5;
	public final static int Tag_Writting = 6;

	/**
	 * Review ids run 1 to 4 and prediction ids 5 to 8, each in hearing, speaking, reading, writing
	 * order, so a prediction id is its review id plus 4 (reading 3 becomes 7).
	 */
	public final static int Subscribe_Review_Hearing = 1;
	public final static int Subscribe_Review_Speaking = 2;
	public final static int Subscribe_Review_Reading = 3;
	public final static int Subscribe_Review_Writting = 4;
	public final static int Subscribe_Prediction_Hearing = 5;
	public final static int Subscribe_Prediction_Speaking = 6;
	public final static int Subscribe_Prediction_Reading = 7;
	public final static int Subscribe_Prediction_Writting = 8;
	/**
	 * Checked is 1 and unchecked is 0, the same pattern used by the FACE, APPLY_COURSE and
	 * SUBSCRIBE_COURSE flags further down.
	 */
	public final static int ALL_UPDATE_CHECKED = 1;

	public final static int ALL_UPDATE_UNCHECKED = 0;
	public final static int SINGLE_LOAD_COUNT = 12;
	public final static int PACKET_LOAD_COUNT = 3;
	public final static int PDF_DOWNLOAD_THREAD_COUNT = 1;
	/**
	 * Result codes are all distinct from -1 to 16, so one handler can switch on them; each SUCCESS
	 * code is even and its FAILED partner is the next odd number (HEARING 6 and 7).
	 */
	public final static int MSG_GET_DATA_FROM_NETWORK_FAILED = -1;
	public final static int PACKET_DATA_GET_SUCCESS = 0;
	public final static int PACKET_DATA_GET_FAILED = 1;
	public final static int PACKET_BOOK_DATA_GET_SUCCESS = 2;
	public final static int PACKET_BOOK_DATA_GET_FAILED = 3;
	public final static int ALL_BOOK_DATA_GET_SUCCESS = 4;
	public final static int ALL_BOOK_DATA_GET_FAILED = 5;
	public final static int HEARING_BOOK_DATA_GET_SUCCESS = 6;
	public final static int HEARING_BOOK_DATA_GET_FAILED = 7;
	public final static int SPEAKING_BOOK_DATA_GET_SUCCESS = 8;
	public final static int SPEAKING_BOOK_DATA_GET_FAILED = 9;
	public final static int READING_BOOK_DATA_GET_SUCCESS = 10;
	public final static int READING_BOOK_DATA_GET_FAILED = 11;
	public final static int WRITTING_BOOK_DATA_GET_SUCCESS = 12;
	public final static int WRITTING_BOOK_DATA_GET_FAILED = 13;

	public final static int UPDATE_BOOKMARK_SUCCESS = 14;
	public final static int UPDATE_BOOKMARK_FAILED = 15;
	public final static int UPDATE_TITLEBAR_AND_APPLYBUTTON = 16;

	// constant of whole book in All_Label
	public final static int BOOK_COUNT_IN_All = 4;

	/**
	 * These string codes "0" to "4" follow the same order as the LABEL_* ints 0 to 4 below.
	 */
	public final static String Review_All_Data_Changed = "0";
	public final static String Review_Hearing_Data_Changed = "1";
	public final static String Review_Speaking_Data_Changed = "2";
	public final static String Review_Reading_Data_Changed = "3";
	public final static String Review_Writting_Data_Changed = "4";

	/**
	 * Both "yes" constants hold the same string, as do both "no" constants, so a stored value only
	 * has meaning together with the key it was saved under.
	 */
	public static final String KEPP_SCREEN_ON = "yes";
	public static final String LOCK_SCREEN = "yes";

	public static final String DO_NOT_KEEP_SCREEN_ON = "no";
	public static final String DO_NOT_LOCK_SCREEN = "no";

	public final static int FACE_DOWNLOADED = 1;
	public final static int FACE_NOT_DOWNLOADED = 0;

	public final static int APPLY_COURSE_CHECKED = 1;
	public final static int APPLY_COURSE_NOT_CHECKED = 0;

	public final static int SUBSCRIBE_COURSE_CHECKED = 1;
	public final static int SUBSCRIBE_COURSE_NOT_CHECKED = 0;

	public final static int NOTIFI_ID = 2703;

	public final static String FETCH_DATA_START = "START_FETCH_DATA";
	public final static String FETCH_DATA_END = "END_FETCH_DATA";

	public final static int LABEL_ALL = 0;
	public final static int LABEL_HEARING = 1;
	public final static int LABEL_SPEAKING = 2;
	public final static int LABEL_READING = 3;
	public final static int LABEL_WRITTING = 4;

	/**
	 * The download states are not numbered in stage order (requesting 6, waiting 5, downloading 1,
	 * downloaded 2), so a range comparison on them would not follow the download flow.
	 */
	public static final int PDF_FILE_DOWNLOAD_REQUESTING = 6;
	public static final int PDF_FILE_DOWNLOAD_WAITING = 5;
	public static final int PDF_FILE_DOWNLOAD_PAUSED = 3;
	public static final int PDF_FILE_DOWNLOADING = 1;
	public static final int PDF_FILE_DOWNLOADED = 2;
	public static final int PDF_FILE_NOT_DOWNLOADED = 0;

	/**
	 * Has a leading slash and no trailing one, so it can be appended directly to the path returned
	 * by Utils.getSDPath.
	 */
	public static final String DATA_DIR = "/GEDU_ieltsprabook";

	/**
	 * Consecutive indexes 0 to 5 for menu entries.
	 */
	public static final int MENU_READ_HISTORY = 0;
	public static final int MENU_DOWNLOAD_CLEAN = 1;
	public static final int MENU_BIND_WEIBO = 2;
	public static final int MENU_SETTINGS = 3;
	public static final int MENU_MORE_APP = 4;
	public static final int MENU_ABOUT = 5;

}
