package com.galvivia.util.kuaiya;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

public class DeviceUtil {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** 应用首次安装时间(毫秒) */
	public static long getAppFirsttime(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.firstInstallTime;
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** wlan0 网卡的 MAC 地址,形如 aa:bb:cc:dd:ee:ff */
	public static String getMac() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] addr = wlan == null ? null : wlan.getHardwareAddress();
			if (addr == null) {
				return "";
			}
			StringBuilder mac = new StringBuilder();
			for (byte b : addr) {
				if (mac.length() > 0) {
					mac.append(':');
				}
				mac.append(String.format("%02x", b));
			}
			return mac.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
