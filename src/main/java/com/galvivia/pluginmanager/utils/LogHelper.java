package com.galvivia.pluginmanager.utils;

import android.util.Log;

/**
 * 插件管理日志输出
 */
public class LogHelper {
	private static final String LOG_TAG = "PluginManager";

	public static void showInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void catchExceptions(Exception e) {
		Log.e(LOG_TAG, "catchExceptions", e);
	}
}
