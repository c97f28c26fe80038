/*
 * Stand-in for com.umeng.analytics.MobclickAgent, the Umeng analytics service (not available from any
 * registry): plain no-ops, only the members the game calls. Its online parameters (getConfigParams) come
 * from the system property "umeng.online.<key>"; unset, the answer is "" as the service gives for an unknown key.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return System.getProperty("umeng.online." + key, "");
	}
}
