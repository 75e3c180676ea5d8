/*
 * Holds a mutable static flag that Utils.checkNetworkAvailable reads before allowing downloads.
 */
package com.gartedor.util;

public class Global {
	public static Boolean IsDOWNLOAD_NETWORK = true;	//下载是否在移动网络下工作
}
