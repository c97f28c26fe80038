/*
 * Holds one process-wide Context and reads screen size and density from its display metrics, plus
 * string resources; createSingleton must run before getSingleton, which throws otherwise.
 */
package com.belletra.f3d.platform;

import android.content.Context;

import com.belletra.f3d.debug.WLog;

/**
 * 获取平台相关信息：<br>
 * 屏幕宽度、高度、分辨率等
 */
public class PlatformInfo {
	private static PlatformInfo mInstance = null;
	private Context mContext;
	
	/**
	 * The context must be non-null, because the logging calls below already read its display
	 * metrics.
	 */
	private PlatformInfo(Context context) {
		mContext = context;
		
		WLog.d("platForminfo: screen width:" + getScreenWidth());
		WLog.d("platForminfo: screen height:" + getScreenHeight());
		WLog.d("platForminfo: screen density:" + getScreenDensity());
	}
	
	/**
	 * Only the first call builds the instance; later calls, even with another context, are
	 * ignored.
	 */
	public static void createSingleton(Context context) {
		if(mInstance == null) {
			mInstance = new PlatformInfo(context);
		}
	}
	
	public static PlatformInfo getSingleton() {
		if(mInstance == null) {
			throw new RuntimeException("should call PlatformAdapter.createSingleton() first");
		}
		return mInstance;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}
	
	public int getScreenHeight() {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}
	
	public float getScreenDensity() {
		return mContext.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Falls back to the text "context is null" rather than throwing when no context is held.
	 */
	public String getString(int textId) {
		String str = "context is null";
		if(mContext != null) {
			str = mContext.getResources().getString(textId);
		}
		return str;
	}
}
