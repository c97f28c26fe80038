/*
 * Static wrappers over android.util.Log that share one process-wide flag, mDebug. The d, e, i and
 * w methods log only while the flag is set. The d2, e2, i2 and w2 variants ignore the flag and
 * always pass straight through to Log. enable and disable flip the flag, and the change applies to
 * the next call from any caller.
 */
package com.belletra.thirdparty.pay.debug;

import android.util.Log;

public class ZLog {

	/**
	 * Starts true, so the gated methods log until disable is called; being a plain static, one
	 * setting covers every caller.
	 */
	private static boolean mDebug = true;
	
	public static void enable() {
		mDebug = true;
	}
	
	public static void disable() {
		mDebug = false;
	}
	
	public static void d(String tag, String msg) {
		if (mDebug) {
			Log.d(tag, msg);
		}
	}
	
	public static void d(String tag, String msg, Throwable throwable) {
		if (mDebug) {
			Log.d(tag, msg, throwable);
		}
	}
	
	/**
	 * Unlike d, this never checks mDebug, so output still appears after disable has been called.
	 */
	public static void d2(String tag, String msg) {
		Log.d(tag, msg);
	}
	
	public static void d2(String tag, String msg, Throwable throwable) {
		Log.d(tag, msg, throwable);
	}
	
	public static void e(String tag, String msg) {
		if (mDebug) {
			Log.e(tag, msg);
		}
	}
	
	public static void e(String tag, String msg, Throwable throwable) {
		if (mDebug) {
			Log.e(tag, msg, throwable);
		}
	}
	
	public static void e2(String tag, String msg) {
		Log.e(tag, msg);
	}
	
	public static void e2(String tag, String msg, Throwable throwable) {
		Log.e(tag, msg, throwable);
	}
	
	public static void i(String tag, String msg) {
		if (mDebug) {
			Log.i(tag, msg);
		}
	}
	
	public static void i(String tag, String msg, Throwable throwable) {
		if (mDebug) {
			Log.i(tag, msg, throwable);
		}
	}
	
	public static void i2(String tag, String msg) {
		Log.i(tag, msg);
	}
	
	public static void i2(String tag, String msg, Throwable throwable) {
		Log.i(tag, msg, throwable);
	}
	
	public static void w(String tag, String msg) {
		if (mDebug) {
			Log.w(tag, msg);
		}
	}
	
	public static void w(String tag, String msg, Throwable throwable) {
		if (mDebug) {
			Log.w(tag, msg, throwable);
		}
	}
	
	public static void w2(String tag, String msg) {
		Log.w(tag, msg);
	}
	
	public static void w2(String tag, String msg, Throwable throwable) {
		Log.w(tag, msg, throwable);
	}
}
