package com.galvivia.util.kuaiya;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.belletra.base.info.DeviceInfo;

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

	public static String getMac() {
		return DeviceInfo.getMac();
	}

	public static String getModel() {
		return DeviceInfo.getModel();
	}
}
