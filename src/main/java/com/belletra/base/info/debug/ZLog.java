package com.belletra.base.info.debug;

import android.util.Log;

public class ZLog {
	private static boolean mDebug = true;
	public static void enable(){
		mDebug = true;
	}
	public static void disable(){
		mDebug = false;
	}
	/*
	 * outputs log only when debug mode is enable
	 */
	public static void d(String tag, String msg) {
		if (mDebug) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tb) {
		if (mDebug) {
			Log.d(tag, msg, tb);
		}
	}

	/*
	 * outputs log even if it is release version
	 */
	public static void d2(String tag, String msg) {
		Log.d(tag, msg);
	}

	/*
	 * outputs log even if it is release version
	 */
	public static void d2(String tag, String msg, Throwable tb) {
		Log.d(tag, msg, tb);
	}

	public static void e(String tag, String msg) {
		if (mDebug) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tb) {
		if (mDebug) {
			Log.e(tag, msg, tb);
		}
	}

	/*
	 * outputs log even if it is release version
	 */
	public static void e2(String tag, String msg) {
		Log.e(tag, msg);
	}

	/*
	 * outputs log even if it is release version
	 */
	public static void e2(String tag, String msg, Throwable tb) {
		Log.e(tag, msg, tb);
	}

	public static void i(String tag, String msg) {
		if (mDebug) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tb) {
		if (mDebug) {
			Log.i(tag, msg, tb);
		}
	}

	/*
	 * outputs log even if it is release version
	 */
	public static void i2(String tag, String msg) {
		Log.i(tag, msg);
	}

	/*
	 * outputs log even if it is release version
	 */
	public static void i2(String tag, String msg, Throwable tb) {
		Log.i(tag, msg, tb);
	}

	public static void w(String tag, String msg) {
		if (mDebug) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tb) {
		if (mDebug) {
			Log.w(tag, msg, tb);
		}
	}

	/*
	 * outputs log even if it is release version
	 */
	public static void w2(String tag, String msg) {
		Log.w(tag, msg);
	}

	/*
	 * outputs log even if it is release version
	 */
	public static void w2(String tag, String msg, Throwable tb) {
		Log.w(tag, msg, tb);
	}
}
