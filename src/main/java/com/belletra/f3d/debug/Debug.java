/*
 * Assertion, abort and timing helpers. The plain assert methods and the profiling pair act only
 * while Config3D.debug is true, whereas the _r variants always check and fail through JUnit's
 * Assert. startProfiling stores a nanoTime stamp per tag in a shared map. endProfiling logs the
 * elapsed milliseconds for that tag and removes it, so each end call needs an earlier start with
 * the same tag.
 */
package com.belletra.f3d.debug;

import com.belletra.f3d.config.Config3D;

import java.util.HashMap;

import junit.framework.Assert;

/**
 * 调试工具类
 *
 */
public final class Debug {

	/**
	 * 检查对象非空，如果开启了debug模式，则当o是null时抛出异常
	 * 
	 * @param o
	 *            将要检查的对象
	 */
	public final static void assertNotNull(Object o) {
		if (Config3D.debug) {
			Assert.assertNotNull(o);
		}
	}

	/**
	 * 检查对象非空，不论debug模式是否开启，都会执行这个检查
	 * 
	 * @param o
	 *            将要检查的对象
	 */
	public final static void assertNotNull_r(Object o) {
		Assert.assertNotNull(o);
	}

	/**
	 * 检查真值测试，如果开启了debug模式，则当value是false时抛出异常
	 * 
	 * @param value
	 *            将要检查的值
	 */
	public final static void assertTrue(boolean value) {
		if (Config3D.debug) {
			Assert.assertTrue(value);
		}
	}

	/**
	 * 检查真值测试，不论debug模式是否开启，都会执行这个检查
	 * 
	 * @param value
	 *            将要检查的值
	 */
	public final static void assertTrue_r(boolean value) {
		Assert.assertTrue(value);
	}

	/** 抛出异常 */
	public static final void die(String msg) {
		throw new RuntimeException(msg);
	}

	/** 记录程序运行的时间戳 */
	private static HashMap<String, Long> mTimeMap = new HashMap<String, Long>(64);

	/** 打印运行时间，须紧跟startProfiling使用 */
	public static final void endProfiling(String tag) {
		if (Config3D.debug) {
			// A start for this tag must come first, because get otherwise returns null and
			// unboxing it throws. Multiplying by 1e-6 converts nanoseconds to milliseconds, so
			// 2,500,000 ns prints 2.5 ms.
			final long delta = System.nanoTime() - mTimeMap.get(tag);
			WLog.d("######### " + tag + ": " + (delta * 1e-6) + " ms");
			mTimeMap.remove(tag);
		}
	}

	/** 開始记录运行时间 */
	public static final void startProfiling(String tag) {
		if (Config3D.debug) {
			final long time = System.nanoTime();
			mTimeMap.put(tag, time);
		}
	}

}
