/*
 * Abstract hook an analytics backend implements to toggle its debug output and to time each
 * Activity between onResume and onPause.
 */
package com.belletra.thirdparty.report;

import android.app.Activity;

public abstract class Base {
	public abstract void enableDebug(boolean enable);
	
	/**
	 * 定义此Activity统计时长的begin()方法
	 * @param activity
	 */
	public abstract void onResume(Activity activity);
	
	/**
	 * 定义此Activity统计时长的end()方法
	 * @param activity
	 */
	public abstract void onPause(Activity activity);
}
