/*
 * Defines a one-method callback interface that passes a single untyped Object argument to its
 * implementer.
 */
package com.galvivia.pluginmanager.base;

/**
 * Implementers must check or cast the argument themselves, because its type is not fixed.
 */
public interface ICallback {
	/**
	 * 插件启动完成后回调
	 */
	public void onComplete(Object arg);
}
