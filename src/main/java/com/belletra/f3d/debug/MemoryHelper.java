/*
 * Reports memory figures from the system ActivityManager. A static getMemoryLimit serves one-off
 * queries, while a lazily created singleton must be set up by createSingleton before getSingleton
 * is called. After that, updateMemState refreshes the public fields: the per-app limit is read
 * once and cached, while available system memory is re-read on every update.
 */
package com.belletra.f3d.debug;

import android.app.ActivityManager;
import android.content.Context;

/**
 * MemoryHelper辅助工具类
 * 
 * 
 */
public class MemoryHelper {
	private static MemoryHelper mInstance;
	private ActivityManager mActivityManager;
	private ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();

	/**
	 * JAVA App可以占用的最大内存
	 */
	public float memProcessLimit;

	/**
	 * 系统当前所剩的内存
	 */
	public float memSystemAvail;

	private MemoryHelper(Context context) {
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Only the first call creates the instance; later calls ignore their context.
	 */
	public static void createSingleton(Context context) {
		if (mInstance == null) {
			mInstance = new MemoryHelper(context);
		}
	}

	public static int getMemoryLimit(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getMemoryClass();
	}

	public static MemoryHelper getSingleton() {
		if (mInstance == null) {
			throw new RuntimeException("先调用MemoryHelper.CreateSingleton进行初始化！");
		}

		return mInstance;
	}

	/**
	 * 更新内存状态
	 */
	public void updateMemState() {
		updateMemProcessLimit();
		updateMemSystemAvail();
	}

	private void updateMemProcessLimit() {
		// Zero marks the limit as not yet read, so the memory class is fetched only on the first
		// update.
		if (memProcessLimit == 0) {
			memProcessLimit = mActivityManager.getMemoryClass();
		}
	}

	private void updateMemSystemAvail() {
		mActivityManager.getMemoryInfo(mInfo);
		// availMem is in bytes; shifting right by 20 divides by 1,048,576 to give whole megabytes,
		// so 1,610,612,736 bytes gives 1536.
		memSystemAvail = (mInfo.availMem >> 20);
	}
}
