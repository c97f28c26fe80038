package com.belletra.f3d.util;

/**
 * 线程工具
 */
public final class ThreadUtils {

	/**
	 * 当前线程休眠，被中断时不抛出异常
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
