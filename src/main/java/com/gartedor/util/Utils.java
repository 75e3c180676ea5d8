/*
 * Static helpers for network checks, device and app information, external storage, PDF viewing and
 * keeping the subscription check service running. checkNetworkAvailable combines isHaveInternet,
 * isWifiActive and the Global download flag, and shows a toast for each refusal.
 */
package com.gartedor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.gartedor.R;
import com.gartedor.database.Book;
import com.gartedor.service.SubscribeCourseCheckService;

import java.io.File;
import java.util.List;

public class Utils {
	/**
	 * Scans every network rather than only the active one, and matches the type name "WIFI"
	 * exactly and case-sensitively.
	 */
	public static boolean isWifiActive(Context icontext) {
		ConnectivityManager connectivity = (ConnectivityManager) icontext
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Any exception, including a null ConnectivityManager, is swallowed and reported as no
	 * connection.
	 */
	public static boolean isHaveInternet(final Context context) {
		boolean flag = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			flag = info != null && info.isConnected();
		} catch (Exception e) {
		}
		return flag;
	}

	/** 获取系统版本号 */
	public static float getSystemVersion() {
		// Keeps at most the first three characters before parsing, so "4.4.2" becomes 4.4 and "10"
		// becomes 10.0.
		return Float.valueOf(Build.VERSION.RELEASE.substring(0,
				Math.min(3, Build.VERSION.RELEASE.length())).trim());
	}

	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		String version = "";
		// If the package lookup fails, the empty string is returned.
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isNullOrEmpty(String str) {
		// Only spaces are stripped, so a string made of tabs or newlines counts as not empty.
		if (str == null || str.replaceAll(" ", "").length() <= 0)
			return true;
		return false;
	}

	public static String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			// Returns null when storage is not mounted, so callers must check the result before
			// building paths from it.
			return null;
		}
	}

	public static Intent getPdfFileIntent(String filePath) {
		Intent intent = new Intent();
		// The NEW_TASK flag lets this intent be started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}
	
	public static int getBookLabelTag(Book book){
		String tagString = book.getTagString();
		// Parses the text after the first '|', so "2|4" gives 4. With no '|', indexOf returns -1
		// and the whole string is parsed. Non-numeric text throws NumberFormatException.
		return Integer.parseInt(tagString.substring(tagString.indexOf("|") + 1));
	}
	
	public static void checkServiceStartedOrNot(Context context){

		ActivityManager mgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Searches up to 1000 running services and starts the service only when its class name is
		// absent.
		boolean isServiceStart = isSubscribeCourseCheckServiceStart(
				mgr.getRunningServices(1000),
				SubscribeCourseCheckService.class.getName());
		if (!isServiceStart) {
			Intent intent = new Intent(context,
					SubscribeCourseCheckService.class);
			context.startService(intent);
		}
	}
	
	public static boolean isSubscribeCourseCheckServiceStart(
			List<ActivityManager.RunningServiceInfo> list, String notiServiceName) {
		for (ActivityManager.RunningServiceInfo service : list) {
			if (notiServiceName.equals(service.service.getClassName()))
				return true;
		}
		return false;
	}
	
	public static boolean checkNetworkAvailable(Context context){
		if(!Utils.isHaveInternet(context)){
			Toast.makeText(context, context.getString(R.string.network_falled), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Runs only after the connectivity test passes, so this toast appears when some connection
		// exists, Wi-Fi is not active and the mobile-download flag is off.
		if(!Global.IsDOWNLOAD_NETWORK && !Utils.isWifiActive(context)){
			Toast.makeText(context, "已设置在2G/3G网络下，不允许下载。如需下载请在设置中开启！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
}
