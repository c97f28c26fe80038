package com.belletra.base.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belletra.base.info.debug.ZLog;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息：网络状态、设备标识、运营商、系统版本
 */
public class DeviceInfo {

	private static final String LOG_TAG = "DeviceInfo";

	/**
	 * @return 当前网络类型："NONE"、"WIFI"或"MOBILE"
	 */
	public static String checkNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	/**
	 * @return SIM卡的IMSI，取不到时为null
	 */
	public static String getMobileIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			ZLog.d(LOG_TAG, "getMobileIMSI: " + e.getMessage());
			return null;
		}
	}

	/**
	 * @return WifiManager给出的MAC地址，取不到时为null
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * @return 网卡wlan0的MAC地址，取不到时为null
	 */
	public static String getMac() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					sb.append(String.format("%02X:", b));
				}
				return sb.substring(0, sb.length() - 1);
			}
		} catch (Exception e) {
			ZLog.d(LOG_TAG, "getMac: " + e.getMessage());
		}
		return null;
	}

	public static String newRandomUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * @return 运营商名称，按IMSI的网络号判断，没有SIM卡时为SIM运营商名
	 */
	public static String getProvidersName(Context context) {
		String imsi = getMobileIMSI(context);
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				return "中国移动";
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				return "中国联通";
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
				return "中国电信";
			}
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getSimOperatorName();
	}

	public static int getSDKLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
