/*
 * Holds screen metrics and a persistent user name as static state shared by the whole process.
 * init creates the PlatformInfo singleton, copies its size and density, puts the longer side in
 * screenWidthPx, logs the values and then loads or creates the user name. Later calls do nothing,
 * so the values from the first Context stay in place. Until init runs, the screen fields are zero
 * and getUserName returns an empty string.
 */
package com.galvivia.crazyspeed.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.UUID;

public class Constant {

	private static final String LOG_TAG = "Constant";
	/**
	 * 标准屏幕宽
	 */
	public static final int STD_SCREEN_WIDTH = 800;
	/**
	 * 标准屏幕高
	 */
	public static final int STD_SCREEN_HEIGHT = 480;

	/**
	 * 屏幕宽
	 */
	public static int screenWidthPx;
	/**
	 * 屏幕高
	 */
	public static int screenHeightPx;
	/**
	 * 屏幕密度
	 */
	public static float screenDensity;
	/**
	 * 是否初始化
	 */
	private static boolean mHasInited = false;

	private static String mUserName = "";

	private static final String USER_NAME = "user_name";

	public static final String SHARED_PREFERENCE_NAME = "client_preferences";

	public static String getUserName() {
		return mUserName;
	}

	public static void init(Context context) {
		if (!mHasInited) {

			initScreenInfo(context);

			showInfo();

			mHasInited = true;

			initUserName(context);
		}
	}

	/**
	 * Swaps the two sides when the width is the smaller one, so a 480 by 800 report becomes 800 by
	 * 480.
	 */
	private static void checkScreenOrantation() {
		if (screenWidthPx < screenHeightPx) {
			int t = screenHeightPx;
			screenHeightPx = screenWidthPx;
			screenWidthPx = t;
		}
	}

	/**
	 * Reuses the name saved under "user_name" if one exists. Otherwise it creates a name and
	 * commits it, so later launches get the same value.
	 */
	private static void initUserName(Context context) {
		SharedPreferences shp = context.getSharedPreferences(
				SHARED_PREFERENCE_NAME, 0);

		if (shp.contains(USER_NAME)) {
			mUserName = shp.getString(USER_NAME, "");
			ZLog.d(LOG_TAG, "get user name from shared preferences:"
					+ mUserName);
		} else {

			mUserName = newRandomUUID();
			ZLog.d(LOG_TAG, "create mUserName:" + mUserName);

			SharedPreferences.Editor editor = shp.edit();
			editor.putString(USER_NAME, mUserName);
			ZLog.d(LOG_TAG, "save mUserName to shared preferences:" + mUserName);
			editor.commit();
		}
	}


	private static void initScreenInfo(Context context) {

		// The singleton must exist before getSingleton is read on the next lines.
		PlatformInfo.createSingleton(context);

		screenDensity = PlatformInfo.getSingleton().getScreenDensity();
		screenWidthPx = PlatformInfo.getSingleton().getScreenWidth();
		screenHeightPx = PlatformInfo.getSingleton().getScreenHeight();

		checkScreenOrantation();
	}

	/**
	 * Removing the dashes from a random UUID leaves 32 hex characters.
	 */
	private static String newRandomUUID() {
		String uuidRaw = UUID.randomUUID().toString();
		return uuidRaw.replaceAll("-", "");
	}

	private static void showInfo() {
		WLog.d("---------------constant info--------------- ");
		WLog.d("screen width: " + screenWidthPx);
		WLog.d("screen height: " + screenHeightPx);
		WLog.d("screen density: " + screenDensity);
		WLog.d("---------------constant info end--------------- ");
	}

}
